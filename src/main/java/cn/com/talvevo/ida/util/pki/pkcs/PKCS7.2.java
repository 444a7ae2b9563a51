package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PKCS7
{
	private byte[] encData;
	private EnvContext envContext;
	private byte[] signData;
	private ContentInfo cntInfo = null;
	private Session session = null;
	private byte[] data = null;

	/**
	 * 按照内载原文的方式生成P7签名结构的头部和尾部，原文由调用者放在两者之间
	 * 
	 * @param data
	 *            ：要签名的数据流
	 * @param len
	 *            ：原文长度
	 * @param param
	 *            ： 签名参数
	 * @return 第一个元素为头部，第二个元素为尾部
	 * @throws PKIException
	 */
	public List<byte[]> genP7_SignAttach_os(InputStream data, int len, P7Param[] param) throws PKIException {
		// session不能为空
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		try {
			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			// 支持为同一份内容进行多次签名操作
			for (int i = 0; i < param.length; i++) {
				// 判断是否有签名密钥和签名机制
				if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
					throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");
				}
				// The mechanism is checked before its digest OID is looked up and before signing.
				// A rejected mechanism stops the whole call and returns no partial result.
				validGMMech(param[i].GetSignMech());
				// 获取签名对应的摘要算法的OID
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				// 生成摘要算法对象
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				// 添加到摘要算法集合中
				vdigMech.add(algoDig);
				// 执行签名操作
				byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
				if (sign == null)
					throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

				// 生成SignerInfo结构并添加到SignerInfo集合
				vSignInfo.add(GetSignerInfo(param[i], sign));
				// Certificates and CRLs from all signers are merged into one set each. Digest
				// algorithms are added once per signer, even when signers share one.
				X509Cert[] x509certs = param[i].GetSignCerts();
				// 添加证书到证书集合，如果不带证书时，该集合为空
				for (int j = 0; (x509certs != null) && (j < x509certs.length); j++) {
					vCert.add(x509certs[j].getCertStructure());
				}
				X509CRL[] x509crls = param[i].GetCrls();
				// 添加CRL到CRL集合，如果不带CRL时，该集合为空
				for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
					vCrl.add(x509crls[k].getCertificateList());
			}
			DERSet algos;
			DERSet infos;
			DERSet certs;
			DERSet crls;
			// 将摘要算法集合转换成DERSet结构
			algos = new DERSet(vdigMech);
			// 将SignerInfo集合转换成DERSet结构
			infos = new DERSet(vSignInfo);
			// Empty certificate or CRL collections stay null, so those optional fields are left
			// out rather than encoded as empty sets.
			certs = null;
			if (vCert.size() != 0)
				certs = new DERSet(vCert);
			crls = null;
			if (vCrl.size() != 0)
				crls = new DERSet(vCrl);

			// 尾部依次为证书集合、CRL集合和SignerInfo集合
			byte[] binfos = Parser.writeDERObj2Bytes(infos);
			int taillen = binfos.length;
			byte[] bcrl = null;
			if (crls != null) {
				// Implicit tag [1] for CRLs, with tag [0] for certificates below. The tail keeps
				// the SignedData field order: certificates, then CRLs, then signer infos.
				DERTaggedObject crlsData = new DERTaggedObject(false, 1, crls);
				bcrl = Parser.writeDERObj2Bytes(crlsData);
				taillen += bcrl.length;
			}
			byte[] bcert = null;
			if (certs != null) {
				DERTaggedObject certsData = new DERTaggedObject(false, 0, certs);
				bcert = Parser.writeDERObj2Bytes(certsData);
				taillen += bcert.length;
			}
			// The sizes are summed in the order infos, CRLs, certificates, but they are copied in
			// the order certificates [0], CRLs [1], signer infos. With 1200, 300 and 500 bytes,
			// the CRLs start at offset 1200 and the infos at offset 1500 of a 2000-byte tail.
			byte[] tail = new byte[taillen];
			int lenpos = 0;
			if (bcert != null) {
				System.arraycopy(bcert, 0, tail, 0, bcert.length);
				lenpos += bcert.length;
			}
			if (bcrl != null) {
				System.arraycopy(bcrl, 0, tail, lenpos, bcrl.length);
				lenpos += bcrl.length;
			}
			System.arraycopy(binfos, 0, tail, lenpos, binfos.length);

			// DER编码的版本号 INTEGER 1
			byte[] version = { 2, 1, 1 };
			byte[] algo = Parser.writeDERObj2Bytes(algos);

			// 原文的ContentInfo头部：OID、[0]标签头和OCTET STRING头，长度包含原文
			byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(1));
			byte[] bitSrcHder = getAsn1HeadData(4, len);
			// Tag 160 is the constructed context tag [0]. Its length is the OCTET STRING header
			// plus the content, so bitSrcHder must be built first.
			byte[] sourceHder = getAsn1HeadData(160, bitSrcHder.length + len);
			byte[] tmp = new byte[sourceoid.length + sourceHder.length + bitSrcHder.length];
			System.arraycopy(sourceoid, 0, tmp, 0, sourceoid.length);
			System.arraycopy(sourceHder, 0, tmp, sourceoid.length, sourceHder.length);
			System.arraycopy(bitSrcHder, 0, tmp, sourceoid.length + sourceHder.length, bitSrcHder.length);
			// This SEQUENCE length covers the OID, the [0] header, the OCTET STRING header and the
			// len content bytes. Only the headers are copied into sourceSeq.
			byte[] sourceSeqHder = getAsn1HeadData(48, tmp.length + len);
			byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
			System.arraycopy(sourceSeqHder, 0, sourceSeq, 0, sourceSeqHder.length);
			System.arraycopy(tmp, 0, sourceSeq, sourceSeqHder.length, tmp.length);

			// SignedData结构头部
			byte[] sDataHeader = getAsn1HeadData(48,
					version.length + algo.length + sourceSeq.length + len + tail.length);
			// sData holds only the bytes before the content, but its header length already counts
			// len and the tail that follow it. For example, with version 3, algo 15, sourceSeq 17,
			// len 1000 and tail 2000, the encoded length is 3035.
			byte[] sData = new byte[sDataHeader.length + version.length + algo.length + sourceSeq.length];
			System.arraycopy(sDataHeader, 0, sData, 0, sDataHeader.length);
			System.arraycopy(version, 0, sData, sDataHeader.length, version.length);
			System.arraycopy(algo, 0, sData, sDataHeader.length + version.length, algo.length);
			System.arraycopy(sourceSeq, 0, sData, sDataHeader.length + version.length + algo.length,
					sourceSeq.length);

			// 外层[0]标签头
			byte[] cntxtHder = getAsn1HeadData(160, sData.length + len + tail.length);
			byte[] cntxt = new byte[cntxtHder.length + sData.length];
			System.arraycopy(cntxtHder, 0, cntxt, 0, cntxtHder.length);
			System.arraycopy(sData, 0, cntxt, cntxtHder.length, sData.length);

			// 最外层ContentInfo头部
			byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(2));
			byte[] p7hder = getAsn1HeadData(48, p7oid.length + cntxt.length + len + tail.length);
			byte[] header = new byte[p7hder.length + p7oid.length + cntxt.length];
			System.arraycopy(p7hder, 0, header, 0, p7hder.length);
			System.arraycopy(p7oid, 0, header, p7hder.length, p7oid.length);
			System.arraycopy(cntxt, 0, header, p7hder.length + p7oid.length, cntxt.length);

			// The caller must write the header, then exactly len content bytes, then the tail.
			// Every length encoded in the header counts len, so any other number of content bytes
			// leaves the structure unparseable.
			List<byte[]> ls = new ArrayList<>();
			ls.add(header);
			ls.add(tail);
			return ls;
		} catch (Exception ex) {
			throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25", ex);
		}
	}

	/**
	 * 按照分离的方式生成P7签名结构
	 * 
	 * @param data
	 *            ： 要签名的数据流
	 * @param param
	 *            ： 签名参数
	 * @return 编码后的P7签名结构
	 * @throws PKIException
	 */
	public byte[] genP7_SignDetach_os(InputStream data, P7Param[] param) throws PKIException {
		DERObject obj = genP7_SignObjDetach_os(data, param);
		byte[] p7Content = Parser.writeDERObj2Bytes(obj);

		return p7Content;
	}

	/**
	 * 本方法用于分离pkcs7签名
	 * 
	 * @param data
	 *            ：要签名的数据流
	 * @param param
	 *            ： 生成及签名参数。
	 * @return P7签名结构，生成结果为空时返回null
	 * @throws PKIException
	 */
	public DERObject genP7_SignObjDetach_os(InputStream data, P7Param[] param) throws PKIException {
		// session不能为空
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		// 分离签名不包含原文
		byte[] cnt = null;
		try {
			// 构造P7结构
			ContentInfo dataCnt = GetCnt(GetTypeOid(1), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			// 支持为同一份内容进行多次签名操作
			for (int i = 0; i < param.length; i++) {
				// 判断是否有签名密钥和签名机制
				if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
					throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");
				}
				validGMMech(param[i].GetSignMech());
				// 获取签名对应的摘要算法的OID
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				// 生成摘要算法对象
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				// 添加到摘要算法集合中
				vdigMech.add(algoDig);
				byte[] sign;
				// 执行签名操作

				sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
				if (sign == null)
					throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

				// 生成SignerInfo结构并添加到SignerInfo集合
				vSignInfo.add(GetSignerInfo(param[i], sign));
				X509Cert[] x509certs = param[i].GetSignCerts();
				// 添加证书到证书集合，如果不带证书时，该集合为空
				for (int j = 0; (x509certs != null) && (j < x509certs.length); j++) {
					vCert.add(x509certs[j].getCertStructure());
				}
				X509CRL[] x509crls = param[i].GetCrls();
				// 添加CRL到CRL集合，如果不带CRL时，该集合为空
				for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
					vCrl.add(x509crls[k].getCertificateList());
			}
			DERSet algos;
			DERSet infos;
			DERSet certs;
			DERSet crls;
			// 将摘要算法集合转换成DERSet结构
			algos = new DERSet(vdigMech);
			// 将SignerInfo集合转换成DERSet结构
			infos = new DERSet(vSignInfo);
			certs = null;
			if (vCert.size() != 0)
				certs = new DERSet(vCert);
			crls = null;
			if (vCrl.size() != 0)
				crls = new DERSet(vCrl);
			// 填充P7版本
			DERInteger ver = new DERInteger(1);
			SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
			// 将数据放入P7结构中
			cntInfo = GetCnt(GetTypeOid(2), signData);

		} catch (Exception ex) {
			throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25", ex);
		}
		// Returns null when GetCnt produced no ContentInfo. Callers of genP7_SignDetach_os would
		// then pass null to the writer.
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	/**
	 * @param data
	 *            ：要签名的数据流
	 * @param len
	 *            ：原文长度
	 * @param param
	 *            ： 签名参数
	 * @param attach
	 *            ：true:生成内载型原文，false:生成分离的原文
	 * @param out
	 *            ：输出流
	 * @return P7结构长度
	 * @throws PKIException
	 */
	public long genP7_Sign_os(InputStream data, long len, P7Param[] param, boolean attach,
			OutputStream out) throws PKIException {
		long p7len = 0;
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		try {
			byte[] cnt = new byte[1024];
			data.read(cnt);

			// attach为false时不包含数据原文
			if (!attach) {
				cnt = null;
			}
			// 构造P7结构
			ContentInfo dataCnt = GetCnt(GetTypeOid(1), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			// 支持为同一份内容进行多次签名操作
			for (int i = 0; i < param.length; i++) {
				// 判断是否有签名密钥和签名机制
				if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null) {
					throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");
				}
				validGMMech(param[i].GetSignMech());
				// 获取签名对应的摘要算法的OID
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				// 生成摘要算法对象
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				// 添加到摘要算法集合中
				vdigMech.add(algoDig);
				// 执行签名操作
				byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
				if (sign == null)
					throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

				// 生成SignerInfo结构并添加到SignerInfo集合
				vSignInfo.add(GetSignerInfo(param[i], sign));

				X509Cert[] x509certs = param[i].GetSignCerts();
				// 添加证书到证书集合，如果不带证书时，该集合为空
				for (int j = 0; (x509certs != null) && (j < x509certs.length); j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL[] x509crls = param[i].GetCrls();
				// 添加CRL到CRL集合，如果不带CRL时，该集合为空
				for (int k = 0; (x509crls != null) && (k < x509crls.length); k++)
					vCrl.add(x509crls[k].getCertificateList());
			}
			DERSet algos;
			DERSet infos;
			DERSet certs;
			DERSet crls;
			// 将摘要算法集合转换成DERSet结构
			algos = new DERSet(vdigMech);
			// 将SignerInfo集合转换成DERSet结构
			infos = new DERSet(vSignInfo);
			certs = null;
			if (vCert.size() != 0)
				certs = new DERSet(vCert);
			crls = null;
			if (vCrl.size() != 0)
				crls = new DERSet(vCrl);
			// 填充P7版本
			DERInteger ver = new DERInteger(1);
			SignedData signData = new SignedData(ver, algos, dataCnt, certs, crls, infos);
			// 将数据放入P7结构中
			cntInfo = GetCnt(GetTypeOid(2), signData);
			if (cntInfo == null)
				throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25");

		} catch (Exception ex) {
			throw new PKIException("8213", "\u4ea7\u751fP7\u7ed3\u6784\u5931\u8d25", ex);
		}

		this.cntInfo.getDERObject();

		return p7len;
	}

	/**
	 * 按照PKCS#7格式生成数字信封，支持多证书加密
	 * 
	 * @param data
	 *            要加密的明文，如果数据格式是字符串，需要先转换成byte数组再设置
	 * @param param
	 *            生成加密信封的所需要的参数
	 * @return 包含PKCS#7结构的字节数组
	 * @throws PKIException
	 *             如果没有创建session,或者参数初始化没有完成，或者产生PKCS#7结构失败将触发本异常
	 */
	public byte[] genP7_Env(byte[] data, P7Param param) throws PKIException {
		// A JNI session uses its own envelope builder. Other sessions build the DER object here
		// and encode it.
		if (isJniSess())
			return genP7_ENV_JNI(data, param);
		else
			return Parser.writeDERObj2Bytes(genP7_EnvObj(data, param));
	}

	public DERObject genP7_EnvObj(byte[] data, P7Param param) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574,session is null");
		X509Cert certs[] = param.GetEncCerts();
		p7CertInfo certInfos[] = param.getEncCertInfos();
		if (certs == null && certInfos == null) {
			// 证书和证书信息都为空时无法生成接收者信息
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574, cert info is null");
		}

		Mechanism mechs[] = param.GetEnvMech();

		ASN1EncodableVector vInfo = new ASN1EncodableVector();

		// When both arrays are present, only the certificates are used. mechs is indexed in step
		// with them, so it must have at least count entries.
		int count = certs != null ? certs.length : certInfos.length;

		// 考虑到可能使用多证书加密，对每个证书所对应的公钥进行加密后生成接受者信息并添加至接受者信息集合
		for (int i = 0; i < count; i++) {
			byte[] encedKey;
			RecipientInfo recInfo;
			// The recipient mechanism is checked before each key encryption, and the content
			// mechanism is checked before the content is encrypted.
			validGMMech(mechs[i]);
			if (certs != null) {
				// Each recipient gets the same content key, encrypted under that recipient's
				// public key with its own mechanism.
				encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey()
						.getKey());
				recInfo = GetRecInfo(certs[i], mechs[i], encedKey);
			} else {
				encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey()
						.getKey());
				recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
			}
			vInfo.add(recInfo);
		}

		// 添加收件人信息
		DERSet infos = new DERSet(vInfo);
		// 添加版本号
		DERInteger ver = new DERInteger(0);

		byte[] encedData = null;

		// 用加密密钥，按照指定算法加密原文
		validGMMech(param.GetEncMech());
		if (data != null)
			encedData = session.encrypt(param.GetEncMech(), param.GetEncKey(), data);

		// A non-null encData field takes precedence over the result of encrypting data. When data
		// is null, only this field supplies the ciphertext.
		if (encData != null) {
			encedData = encData;
		}

		// 生成加密内容信息
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param.GetEncMech());

		// 生成 EnvelopedData结构并按照对应设置生成PKCS#7结构
		EnvelopedData envData = new EnvelopedData(ver, infos, encedCntInfo);

		cntInfo = GetCnt(GetTypeOid(3), envData);

		if (cntInfo == null)
			return null;
		else

			return cntInfo.getDERObject();
	}

	/**
	 * 对数据进行分段对称加密，结果仍为一个P7结构
	 * 
	 * @param data
	 *            :数据分段
	 * @throws PKIException
	 */
	public byte[] genP7_Env_update(byte[] data) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		// A chunk that is a multiple of 16 bytes goes straight to the session, but only while
		// nothing is buffered. Otherwise it would overtake earlier buffered bytes.
		if ((data.length & 15) == 0 && envContext.buffer.size() == 0) {
			return session.encryptUpdate(envContext.handle, GetP7Cnt().GetEncMech(), data);
		} else {
			envContext.buffer.put(data);
			byte[] tmp = envContext.buffer.getBlock();
			// When the buffer yields no block, this chunk produces no output. Callers must accept
			// null from this method.
			if (tmp != null) {
				return session.encryptUpdate(envContext.handle, GetP7Cnt().GetEncMech(), tmp);
			}
		}

		return null;
	}

	/**
	 * 对数据进行分段对称加密，结果仍为一个P7结构
	 * 
	 * @param data
	 *            :最后一段数据
	 * @throws PKIException
	 */
	public byte[] genP7_Env_final(byte[] data) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "\u53c2\u6570\u4e0d\u5b8c\u6574");

		// 缓冲区为空时直接处理本段数据
		if (envContext.buffer.size() == 0) {
			return session.encryptFinal(envContext.handle, GetP7Cnt().GetEncMech(), data);
		} else {
			// Buffered bytes must precede the final chunk, so the chunk is appended and everything
			// is drained into a single encryptFinal call.
			envContext.buffer.put(data);
			byte[] tmp = envContext.buffer.getAll();
			return session.encryptFinal(envContext.handle, GetP7Cnt().GetEncMech(), tmp);
		}
	}
}
