package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.DigestedData;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds PKCS#7 structures through a Session; every public builder throws "8216" while session is
 * null, and the Obj builders keep their last result in cntInfo.
 */
public class PKCS7 {
	private EnvContext envContext;
	private ContentInfo cntInfo = null;
	private Session session = null;

	private byte[] data = null;
	private P7Param p7cnt = null;
	/**
	 * When true, each signer of a signed-and-enveloped message signs the encoded auth data instead
	 * of the raw content. Off by default.
	 */
	private boolean isSignAuthData = false;
	private boolean isVerifySignAuthData = true;

	/**
	 * State from genP7_Env_init kept for later calls: the encryption handle and buffer for the
	 * content that follows the returned header.
	 */
	private class EnvContext {
		private Buffer buffer;
		private JHandle handle;
		private Object iv;
		private p7recCertKey rec[];
		private boolean status = false;
	}

	/**
	 * Returns only the DER prefix of an enveloped ContentInfo; no content is encrypted here. Every
	 * enclosing length already counts encLen, so exactly encLen ciphertext bytes must follow this
	 * prefix, or each outer length is wrong.
	 */
	public byte[] genP7_Env_init(long sourceLen, P7Param param) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		validGMMech(param.GetEncMech());
		p7cnt = param;
		envContext = new EnvContext();

		envContext.buffer = new Buffer();
		envContext.handle = session.encryptInit(param.GetEncMech(), param.GetEncKey());
		// Predicted ciphertext length for sourceLen bytes under this mechanism; it must match what
		// the later encryption produces.
		long encLen = getPaddingLength(param.GetEncMech(), sourceLen);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(GetTypeOid(1));
		CBCParam cbc = (CBCParam) param.GetEncMech().getParam();
		AlgorithmIdentifier algoEnc;
		if (cbc == null)
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()));
		else {
			DEREncodable cbcparam = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()), cbcparam);
		}
		dos.writeObject(algoEnc);
		dos.close();

		// Tag 128 (0x80) is the implicit [0] primitive encryptedContent; its length is the
		// ciphertext that is not in this array.
		byte[] encHder = getAsn1HeadData(128, (int) encLen);
		byte[] tmp = bos.toByteArray();

		int encCntlen = tmp.length + encHder.length;
		// Tag 48 (0x30) is SEQUENCE. Its length is the OID and algorithm bytes, the [0] header and
		// encLen.
		byte[] encCntHder = getAsn1HeadData(48, (int) encLen + encCntlen);

		byte[] encCnt = new byte[encCntHder.length + encCntlen];
		System.arraycopy(encCntHder, 0, encCnt, 0, encCntHder.length);
		System.arraycopy(tmp, 0, encCnt, encCntHder.length, tmp.length);
		System.arraycopy(encHder, 0, encCnt, encCntHder.length + tmp.length, encHder.length);

		X509Cert[] certs = param.GetEncCerts();
		p7CertInfo certInfos[] = param.getEncCertInfos();
		if (certs == null && certInfos == null)
			throw new PKIException("8216", "参数不完整");
		// mechs is indexed in step with the recipients, so it needs at least count entries. When
		// certs is set, certInfos is ignored.
		Mechanism mechs[] = param.GetEnvMech();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count;
		if (certs != null)
			count = certs.length;
		else
			count = certInfos.length;
		for (int i = 0; i < count; i++) {
			validGMMech(mechs[i]);
			byte[] encedKey;
			if (certs != null) {
				// Each recipient gets the same content key, wrapped with that recipient's public
				// key.
				encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
			} else {
				encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			RecipientInfo recInfo = certs != null ? GetRecInfo(certs[i], mechs[i], encedKey)
					: GetRecInfo(certInfos[i], mechs[i], encedKey);
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		DERInteger ver = new DERInteger(0);

		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		DEROutputStream dos1 = new DEROutputStream(bos1);
		dos1.writeObject(ver);
		dos1.writeObject(infos);
		tmp = bos1.toByteArray();
		dos1.close();

		byte[] envCnt = new byte[tmp.length + encCnt.length];
		System.arraycopy(tmp, 0, envCnt, 0, tmp.length);
		System.arraycopy(encCnt, 0, envCnt, tmp.length, encCnt.length);

		// Each wrapper adds encLen again because the ciphertext sits inside every level. Example:
		// with envCnt of 200 bytes and encLen 64, this SEQUENCE header declares 264.
		byte[] hder = getAsn1HeadData(48, envCnt.length + (int) encLen);
		byte[] envData = new byte[hder.length + envCnt.length];
		System.arraycopy(hder, 0, envData, 0, hder.length);
		System.arraycopy(envCnt, 0, envData, hder.length, envCnt.length);
		byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(3));
		// Tag 160 (0xA0) is the explicit [0] content field of ContentInfo.
		byte[] hder1 = getAsn1HeadData(160, envData.length + (int) encLen);
		byte[] cntdata = new byte[hder1.length + envData.length];

		System.arraycopy(hder1, 0, cntdata, 0, hder1.length);
		System.arraycopy(envData, 0, cntdata, hder1.length, envData.length);
		byte[] hder2 = getAsn1HeadData(48, cntdata.length + (int) encLen + oid.length);
		byte[] rv = new byte[hder2.length + cntdata.length + oid.length];
		System.arraycopy(hder2, 0, rv, 0, hder2.length);
		System.arraycopy(oid, 0, rv, hder2.length, oid.length);
		System.arraycopy(cntdata, 0, rv, hder2.length + oid.length, cntdata.length);

		return rv;
	}

	/**
	 * Same layout as genP7_Env_init, except the whole stream is encrypted into enc first, because
	 * only then is encLen known. The returned prefix must be written before the bytes in enc. With
	 * null data, encLen is 0 and nothing is written to enc.
	 */
	public byte[] genP7_Env_os(InputStream data, P7Param param, OutputStream enc) throws PKIException, IOException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		long encLen = 0;
		validGMMech(param.GetEncMech());
		if (data != null) {
			encLen = session.encrypt(param.GetEncMech(), param.GetEncKey(), data, enc);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(GetTypeOid(1));
		CBCParam cbc = (CBCParam) param.GetEncMech().getParam();
		AlgorithmIdentifier algoEnc;
		if (cbc == null)
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()));
		else {
			DEREncodable cbcparam = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()), cbcparam);
		}
		dos.writeObject(algoEnc);
		dos.close();

		byte[] encHder = getAsn1HeadData(128, (int) encLen);
		byte[] tmp = bos.toByteArray();

		int encCntlen = tmp.length + encHder.length;
		byte[] encCntHder = getAsn1HeadData(48, (int) encLen + encCntlen);

		byte[] encCnt = new byte[encCntHder.length + encCntlen];
		System.arraycopy(encCntHder, 0, encCnt, 0, encCntHder.length);
		System.arraycopy(tmp, 0, encCnt, encCntHder.length, tmp.length);
		System.arraycopy(encHder, 0, encCnt, encCntHder.length + tmp.length, encHder.length);

		X509Cert[] certs = param.GetEncCerts();
		p7CertInfo certInfos[] = param.getEncCertInfos();
		if (certs == null && certInfos == null)
			throw new PKIException("8216", "参数不完整");
		Mechanism mechs[] = param.GetEnvMech();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count;
		if (certs != null)
			count = certs.length;
		else
			count = certInfos.length;
		for (int i = 0; i < count; i++) {
			validGMMech(mechs[i]);
			byte[] encedKey;
			if (certs != null) {
				encedKey = session.encrypt(mechs[i], certs[i].getPublicKey(), param.GetEncKey().getKey());
			} else {
				encedKey = session.encrypt(mechs[i], certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			RecipientInfo recInfo = certs != null ? GetRecInfo(certs[i], mechs[i], encedKey)
					: GetRecInfo(certInfos[i], mechs[i], encedKey);
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		DERInteger ver = new DERInteger(0);

		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		DEROutputStream dos1 = new DEROutputStream(bos1);
		dos1.writeObject(ver);
		dos1.writeObject(infos);
		tmp = bos1.toByteArray();
		dos1.close();

		byte[] envCnt = new byte[tmp.length + encCnt.length];
		System.arraycopy(tmp, 0, envCnt, 0, tmp.length);
		System.arraycopy(encCnt, 0, envCnt, tmp.length, encCnt.length);

		byte[] hder = getAsn1HeadData(48, envCnt.length + (int) encLen);
		byte[] envData = new byte[hder.length + envCnt.length];
		System.arraycopy(hder, 0, envData, 0, hder.length);
		System.arraycopy(envCnt, 0, envData, hder.length, envCnt.length);
		byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(3));
		byte[] hder1 = getAsn1HeadData(160, envData.length + (int) encLen);
		byte[] cntdata = new byte[hder1.length + envData.length];

		System.arraycopy(hder1, 0, cntdata, 0, hder1.length);
		System.arraycopy(envData, 0, cntdata, hder1.length, envData.length);
		byte[] hder2 = getAsn1HeadData(48, cntdata.length + (int) encLen + oid.length);
		byte[] rv = new byte[hder2.length + cntdata.length + oid.length];
		System.arraycopy(hder2, 0, rv, 0, hder2.length);
		System.arraycopy(oid, 0, rv, hder2.length, oid.length);
		System.arraycopy(cntdata, 0, rv, hder2.length + oid.length, cntdata.length);

		return rv;

	}
	
	/**
	 * JNI sessions go through their own routine; all other sessions build the ASN.1 object here.
	 */
	public byte[] genP7_SignEnv(byte[] data, P7Param[] param) throws PKIException {
		if (isJniSess()) {
			return genP7_SignENV_JNI(data, param);
		}
		return Parser.writeDERObj2Bytes(genP7_SignEnvObj(data, param));
	}


	/**
	 * Each param adds a digest algorithm, a signer info and one recipient, taken only from the
	 * first entry of its certs or certInfos and its envelope mechanisms. The content is encrypted
	 * with param[0]'s key and mechanism. Recipients added by another param can only decrypt it if
	 * that param carries the same encryption key. An empty param array fails at param[0].
	 */
	public SignedAndEnvelopedData get_SignEnvObj(byte[] data, P7Param[] param) throws PKIException {

		if (session == null)
			throw new PKIException("8216", "参数不完整");
		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
		ASN1EncodableVector vCert = new ASN1EncodableVector();
		ASN1EncodableVector vCrl = new ASN1EncodableVector();
		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();

		for (int i = 0; i < param.length; i++) {
			if (param[i].GetPrvKey() == null || param[i].GetSignMech() == null)
				throw new PKIException("8216", "参数不完整");
			validGMMech(param[i].GetSignMech());
			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			vdigMech.add(algoDig);
			if (isSignAuthData && param[i].GetAuthData() != null)
				data = AuthData2bytes(param[i].GetAuthData());
			byte[] sign = session.sign(param[i].GetSignMech(), param[i].GetPrvKey(), data);
			if (sign == null)
				throw new PKIException("8213", "产生P7结构失败");
			vSignInfo.add(GetSignerInfo(param[i], sign));
			X509Cert[] x509certs = param[i].GetEncCerts();
			p7CertInfo[] certInfos = param[i].getEncCertInfos();
			if (x509certs == null && certInfos == null)
				throw new PKIException("8216", "参数不完整");
			Mechanism mechs[] = param[i].GetEnvMech();
			validGMMech(mechs[0]);
			if (x509certs != null && x509certs.length > 0) {
				byte[] encedKey = session.encrypt(mechs[0], x509certs[0].getPublicKey(), param[i].GetEncKey().getKey());
				Mechanism recMech[] = param[i].GetEnvMech();
				RecipientInfo recInfo = GetRecInfo(x509certs[0], recMech[0], encedKey);
				vInfo.add(recInfo);
			} else {
				byte[] encedKey = session.encrypt(mechs[0], certInfos[0].getPubKey(), param[i].GetEncKey().getKey());
				Mechanism recMech[] = param[i].GetEnvMech();
				RecipientInfo recInfo = GetRecInfo(certInfos[0], recMech[0], encedKey);
				vInfo.add(recInfo);
			}

			X509Cert[] signCerts = param[i].GetSignCerts();
			for (int j = 0; signCerts != null && j < signCerts.length; j++) {
				vCert.add(signCerts[j].getCertStructure());
			}
			X509CRL[] x509crls = param[i].GetCrls();
			for (int k = 0; x509crls != null && k < x509crls.length; k++) {
				vCrl.add(x509crls[k].getCertificateList());
			}
		}
		DERSet algos = new DERSet(vdigMech);
		DERSet infos = new DERSet(vSignInfo);
		// The certificate and CRL sets are left out when no signer supplied any.
		DERSet certs = null;
		if (vCert.size() != 0)
			certs = new DERSet(vCert);
		DERSet crls = null;
		if (vCrl.size() != 0)
			crls = new DERSet(vCrl);

		DERSet recinfos = new DERSet(vInfo);

		validGMMech(param[0].GetEncMech());
		byte[] encedData = session.encrypt(param[0].GetEncMech(), param[0].GetEncKey(), data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param[0].GetEncMech());

		// The signed-and-enveloped structure is written with version 1, where the other builders
		// here use 0.
		DERInteger ver = new DERInteger(1);
		return new SignedAndEnvelopedData(ver, recinfos, algos, encedCntInfo, certs, crls, infos);
	}

	public DERObject genP7_SignEnvObj(byte[] data, P7Param[] param) throws PKIException {
		SignedAndEnvelopedData SignEnv = get_SignEnvObj(data, param);
		if (SignEnv == null)
			return null;
		cntInfo = GetCnt(GetTypeOid(4), SignEnv);
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	public byte[] genP7_Dig(byte[] data, Mechanism digMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_DigObj(data, digMech));
	}
	
	
	/**
	 * The content is embedded as a data ContentInfo next to its digest, so the output grows with
	 * the input.
	 */
	public DERObject genP7_DigObj(byte[] data, Mechanism digMech) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		ContentInfo dataCnt = GetCnt(GetTypeOid(1), data);
		validGMMech(digMech);
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(GetDigOid(digMech));
		DERInteger ver = new DERInteger(0);
		byte[] digData = session.digest(digMech, data);
		DEROctetString oct = new DEROctetString(digData);
		DigestedData dig = new DigestedData(ver, algoDig, dataCnt, oct);
		cntInfo = GetCnt(GetTypeOid(5), dig);
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	public byte[] genP7_Enc(byte[] data, JKey key, Mechanism encMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_EncObj(data, key, encMech));
	}

	

	public DERObject genP7_EncObj(byte[] data, JKey key, Mechanism encMech) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "参数不完整");
		validGMMech(encMech);
		byte[] encedData = session.encrypt(encMech, key, data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, encMech);
		DERInteger ver = new DERInteger(0);
		EncryptedData enc = new EncryptedData(ver, encedCntInfo);
		cntInfo = GetCnt(GetTypeOid(6), enc);
		if (cntInfo == null)
			return null;

		return cntInfo.getDERObject();
	}

	/**
	 * Verifies one signer of the structure returned by GetP7Cnt. A non-null src replaces the
	 * embedded source. Certificates embedded in the message take precedence over the certs
	 * argument.
	 */
	public boolean verifyP7Sign( p7signInfo info, byte[] src, X509Cert[] certs) throws PKIException {
		if (session == null)
			throw new PKIException("8216", "参数不完整,session is null");
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整, p7 parse error.");
		}
		byte[] data = src;
		if (data == null) {
			data = param.GetSource();
		}
		if (data == null)
			throw new PKIException("8216", "参数不完整");

		if (param.GetSignCerts() == null && certs == null) {
			throw new PKIException("8216", "参数不完整, no certs to verify");
		}
		if (param.GetSignCerts() != null)
			certs = param.GetSignCerts();

		Mechanism mech = new Mechanism(info.getSignMech());
		String sn = info.getSn();
		int j = 0;
		for (j = 0; j < certs.length; j++) {
			// sn must use the same hex form produced here by toString(16), or no certificate
			// matches.
			if (sn.equals(certs[j].getSerialNumber().toString(16)))
				break;
		}
		if (j >= certs.length) {
			throw new PKIException("8216", "参数不完整,no cert to verify.");
		}

		// When authenticated attributes are present and are not a timestamp info, the content
		// digest must equal the one in the attributes. The signature is then checked over the
		// encoded attributes, not the content. A digest mismatch returns false rather than
		// throwing.
		if (isVerifySignAuthData && info.getAuths() != null && !AuthDataIsTstInfo(info.getAuths())) {
			Mechanism mechanism = Mechanism.signMech2DigMech(mech);
			if (mechanism == null)
				throw new PKIException("8216", "参数不完整,get digest mech error.");
			byte[] srcdig = session.digest(mechanism, data);
			byte[] dig = AuthData2Digbytes(info.getAuths());
			if (dig == null)
				throw new PKIException("8216", "参数不完整,get digest in auth data error.");

			if (!isEqualArray(dig, srcdig)) {
				return false;
			}
			data = AuthData2bytes(info.getAuths());
		}
		byte[] sign = info.getSignature();
		boolean rv = session.verifySign(mech, certs[j].getPublicKey(), data, sign);
		return rv;
	}

	/**
	 * Both arrays must be non-null; arrays of different length are unequal.
	 */
	private boolean isEqualArray(byte[] a, byte[] b) {
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		return true;

	}

}
