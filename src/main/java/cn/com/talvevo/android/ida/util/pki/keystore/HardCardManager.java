/*
 * Wraps a hardware cryptographic card session to generate key pairs and PKCS#10 requests, store
 * certificates and keys under a CKID, import PFX bundles, delete objects and manage the PIN. The
 * constructor initializes the software library, then the hardware library with the "PKITOOL"
 * configuration, and opens the hardware session; most public methods then delegate to that one
 * session field. Double-certificate imports pack several hex-encoded fields into a single
 * certificate object labelled sm2DoubleCert or rsaDoubleCert. Each field is preceded by a 5-byte
 * ASCII decimal length, and the record starts with a 2-byte ASCII field count. Finalize releases
 * the hardware library opened by the constructor.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.log.JITLOG;
import cn.com.talvevo.android.ida.util.pki.cipher.JKey_Android;
import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.android.ida.util.pki.cipher.param.GenKeyAttribute_Android;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.android.ida.util.pki.util.UUIDUtil;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.util.encoders.Hex;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class HardCardManager {

	/**
	 * Library registry used to open both the software session and the hardware session.
	 */
	private JCrypto jcrypto = null;
	// 加密卡接口 JExtCardLib
	JExtCardLib session = null;

	/**
	 * Configuration name passed to the hardware library's initialize, openSession and finalize, so
	 * all three refer to the same library instance.
	 */
	private String cfg = "PKITOOL";

	public HardCardManager() throws Exception {

		// Construction fails with PKIException if the hardware session cannot be opened, so a
		// constructed instance always holds a non-null session.
		this.jcrypto = JCrypto.getInstance();

		JITLOG.LOG(" HardCardManager构造函数......begin");

		// 初始化软库
		JITLOG.LOG("jcrypto 初始化软库");
		// The software library is initialized first because ImportPFXCert and
		// getPrivateKeyByPubKey later open "JSOFT_LIB" sessions to verify signatures made on the
		// card.
		this.jcrypto.initialize("JSOFT_LIB", null);

		// 初始化硬库
		JITLOG.LOG("jcrypto 初始化硬库");
		this.jcrypto.initialize("JHARD_ANDROID", cfg);

		// The cast requires the hardware library to return a JExtCardLib; the card-specific calls
		// used below exist only on that type.
		this.session = (JExtCardLib) this.jcrypto.openSession("JHARD_ANDROID", cfg);

		if (this.session == null) {
			JITLOG.LOG(" HardCardManager构造函数......异常.  jcrypto.openSession(JCrypto.JHARD_ANDROID, cfg) == null");
			throw new PKIException("HardCardManager create session error!");
		}
		this.cfg = this.cfg;
		JITLOG.LOG(" HardCardManager构造函数......end");
	}

	/**
	 * 生产P10证书请求数据
	 * 
	 * @param subject
	 *            证书主题
	 * @param keyType
	 *            密钥类型 SM2 或 RSA
	 */
	public P10RequestData genP10Request(String subject, String keyType,
			int keySize) throws Exception {
		// Generates a fresh UUID as the CKID, then lets the private overload create the key pair
		// and request under that identifier, so the CKID returned in P10RequestData links the
		// later certificate import to the key.
		JITLOG.LOG("函数开始");
		// 生成CKID
		String CKID = UUIDUtil.uuid();
		System.out.println("==================== CKID:" + CKID);
		JITLOG.LOG("产生CKID号：{0}", CKID);

		// 生成p10请求数据
		P10RequestData p10data = this.genP10Request(CKID, subject, keyType,
				keySize);

		JITLOG.LOG("函数结束");

		return p10data;
	}

	/**
	 * 生产P10证书请求数据 更新
	 * 
	 * @param subject
	 *            证书主题
	 * @param keyType
	 *            密钥类型 SM2 或 RSA
	 */
	public P10RequestData genP10Request4Update(String CKID, String subject,
			String keyType, int keySize) throws Exception {

		// Reuses the caller's CKID, deleting the old key pair and then its certificate first; if
		// either deletion fails it returns null before any new key is generated, so a new key is
		// never created beside a stale one under the same CKID.
		JITLOG.LOG("函数开始");

		// 删除旧的密钥
		if (!this.DestroyKeyPair(CKID)) {
			JITLOG.LOG("根据CKID 删除密钥对失败，CKID号：{0}", CKID);
			return null;
		}

		if (!this.DestroyCert(CKID)) {
			JITLOG.LOG("根据CKID 删除证书失败 ，CKID号：{0}", CKID);
			return null;
		}

		// 生成p10请求数据
		P10RequestData p10data = this.genP10Request(CKID, subject, keyType,
				keySize);

		JITLOG.LOG("函数结束");

		return p10data;
	}

	/**
	 * 导入证书, 调用方法写入证书对象
	 * 
	 * @param CKID
	 *            密钥ID号
	 * @param cert
	 *            证书对象
	 * @throws Exception
	 */
	public boolean ImportCert(String CKID, X509Cert cert) throws Exception {

		// Stores only the certificate object, using the subject as label and the given CKID, which
		// ties it to a key pair created earlier by genP10Request under that CKID.
		JITLOG.LOG("函数开始");

		JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID, cert.getSubject());

		byte[] lable = cert.getSubject().getBytes();

		if (!this.session.createCertObject(lable, cert.getEncoded(),
				CKID.getBytes())) {
			JITLOG.LOG("函数结束，失败");
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}

	/**
	 * 导入单证，写入证书对象和公钥对象。
	 * 
	 * @param cert
	 *            证书对象
	 * @throws Exception
	 */
	public boolean ImportCert(X509Cert cert) throws Exception {

		// Imports a certificate without a private key: a random UUID becomes the CKID, and both a
		// certificate object and a public key object are created under it. A failure on the second
		// step returns false but leaves the certificate object already written.
		JITLOG.LOG("函数开始");
		// 产生CKID
		byte[] CKID = UUID.randomUUID().toString().getBytes();
		byte[] lable = cert.getSubject().getBytes();
		JITLOG.LOG("CKID:{0} ,lable:{1}", new String(CKID), cert.getSubject());

		if (!this.session.createCertObject(lable, cert.getEncoded(), CKID)) {
			JITLOG.LOG("函数结束，创建证书对象失败");
			return false;
		}

		if (!this.session.createPublicKeyObject(CKID, lable, cert.getPublicKey())) {
			JITLOG.LOG("函数结束，创建证书公钥对象失败");
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}

	/**
	 * 
	 * @param CKID
	 *            密钥ID号
	 * @param cert
	 *            证书对象
	 * @param envCert
	 *            加密证书对象
	 * @throws Exception
	 */
	public boolean UpdateDoubleCert(String CKID, X509Cert cert,
			X509Cert envCert) throws Exception {

		// Stores both certificates as one certificate object whose count field is "2", giving the
		// layout count, signing-cert length, signing cert, encryption-cert length, encryption
		// cert.
		JITLOG.LOG("函数开始");

		JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID, cert.getSubject());

		byte[] lable = "sm2DoubleCert".getBytes();

		// lable,
		// [count 2 bytes][cert length 5 bytes][cert data]
		// [envCert length 5 bytes][envcert data]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// cert
		byte[] num = new byte[2];
		// The count is the ASCII digit copied into a 2-byte field, leaving the second byte zero.
		System.arraycopy("2".getBytes(), 0, num, 0, "2".getBytes().length);
		baos.write(num);

		byte[] certEncode = Hex.encode(cert.getEncoded());
		// Worked example: a 612-byte DER certificate hex-encodes to 1224 bytes, so length is
		// "1224" and len becomes '1','2','2','4',0. A hex length of six or more digits does not
		// fit the 5-byte field and makes arraycopy throw.
		byte[] length = ("" + certEncode.length).getBytes();
		byte[] len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(certEncode);

		// envCert
		byte[] envCertEncode = Hex.encode(envCert.getEncoded());
		length = ("" + envCertEncode.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(envCertEncode);

		byte[] data = baos.toByteArray();

		if (!this.session.createCertObject(lable, data, CKID.getBytes())) {
			JITLOG.LOG("函数结束，失败");
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}

	/**
	 * 
	 * @param CKID
	 *            密钥ID号
	 * @param cert
	 *            证书对象
	 * @param envCert
	 *            加密证书对象
	 * @param envPriKey
	 *            加密私钥数据(新CA为签名和封装的p7数据)
	 * @throws Exception
	 */
	public boolean ImportDoubleCert(String CKID, X509Cert cert,
			X509Cert envCert, byte[] envPriKey) throws Exception {

		// Parses envPriKey as a DER sequence and picks a format from its first element. An
		// INTEGER, taken as a PKCS#7 version, selects SignedAndEnvelopedData parsing; anything
		// else is read as an AlgorithmIdentifier followed by the wrapped key, public key and
		// encrypted private key. Both branches yield the same four values, which are then written
		// with the two certificates as a six-field record.
		JITLOG.LOG("函数开始");

		JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID, cert.getSubject());

		byte[] lable = "sm2DoubleCert".getBytes();

		// lable,
		// [count 2 bytes][cert length 5 bytes][cert data]
		// [envCert length 5 bytes][envcert data][enc type ...][my envkey
		// ...]...[my pub key...][my pri key..]
		byte[] encedSysKey;
		byte[] encedPriKey;
		byte[] pubData;
		String encType;

		// 1、new CA , 方式一
		ASN1Sequence seq = DERSequence
				.getInstance(Parser.writeBytes2DERObj(envPriKey));

		// The PKCS#7 structure is parsed a second time from the same bytes, because seq was only
		// used to test the first element.
		if (seq.getObjectAt(0) instanceof DERInteger) {
			JITLOG.LOG("GO TO NEW CA");

			// parse p7
			SignedAndEnvelopedData senvData = SignedAndEnvelopedData
					.getInstance(Parser.writeBytes2DERObj(envPriKey));

			// 1 parse enc type
			String oid = senvData.getEncryptedContentInfo()
					.getContentEncryptionAlgorithm().getObjectId().getId();

			// The content-encryption OID maps to the stored type name. SM1 is rejected with error
			// C0000903 when the hardware type is "JITMODEL", and any OID other than SM4 or SM1 is
			// recorded as "SF33".
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
			} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
				if("JITMODEL".equals(PKIConstant.getJHardType())){
					System.out.println("... "+PKIConstant.getJHardType()+",no support Mechanism sm1");
					throw new PKIException("C0000903", "密码模块 不支持sm1算法!");
				}
				encType = "SM1";
			} else {
				encType = "SF33";
			}

			// 2 parse envkey
			DERSet set = (DERSet) senvData.getRecipientInfos();
			// Only the first recipient info is read, and its encrypted key bytes become the
			// wrapped symmetric key.
			RecipientInfo info = RecipientInfo.getInstance(set.getObjectAt(0));
			// The public key field is derived from the encryption certificate's public key,
			// converted by Util.hardKey2SoftPubKey; the encrypted private key is the raw encrypted
			// content of the envelope.
			encedSysKey = Hex.encode(info.getEncryptedKey().getOctets());

			// 3 parse pubKey
			pubData = Hex.encode(Util.hardKey2SoftPubKey(envCert
					.getPublicKey()));

			// 4 parse priKey
			encedPriKey = Hex.encode(senvData.getEncryptedContentInfo()
					.getEncryptedContent().getOctets());
		} else {
			// In this format the elements are read by position: 0 is the algorithm, 1 is the
			// wrapped key re-encoded as a complete DER object, and 2 and 3 are bit strings whose
			// contents become the public key and the encrypted private key.
			JITLOG.LOG("GO TO OLD CA");

			// 2、old CA , 方式一
			// 1 parse envType
			AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(seq
					.getObjectAt(0));
			String oid = algo.getObjectId().getId();
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
			} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
				if("JITMODEL".equals(PKIConstant.getJHardType())){
					System.out.println("... "+PKIConstant.getJHardType()+",no support Mechanism sm1");
					throw new PKIException("C0000903", "密码模块 不支持sm1算法!");
				}
				encType = "SM1";
			} else {
				encType = "SF33";
			}

			// 2 parse envkey
			encedSysKey = Hex.encode(Parser.writeDERObj2Bytes(seq
					.getObjectAt(1)));

			// 3 parse pubKey
			pubData = Hex
					.encode(((DERBitString) seq.getObjectAt(2)).getBytes());

			// 4 parse priKey
			encedPriKey = Hex.encode(((DERBitString) seq.getObjectAt(3))
					.getBytes());
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// cert
		byte[] num = new byte[2];
		// Count "6" covers signing cert, encryption cert, encryption type, wrapped key, public key
		// and encrypted private key, in that order.
		System.arraycopy("6".getBytes(), 0, num, 0, "6".getBytes().length);
		baos.write(num);

		byte[] certEncode = Hex.encode(cert.getEncoded());
		byte[] length = ("" + certEncode.length).getBytes();
		byte[] len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(certEncode);

		// envCert
		byte[] envCertEncode = Hex.encode(envCert.getEncoded());
		length = ("" + envCertEncode.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(envCertEncode);

		// enc type
		byte[] encTypeByte = Hex.encode(encType.getBytes());
		// The type name is hex-encoded like the other fields, so "SM4" is stored as the 6 bytes
		// "534d34" with length "6".
		length = ("" + encTypeByte.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(encTypeByte);

		// enc key
		length = ("" + encedSysKey.length).getBytes();
		// encedSysKey, pubData and encedPriKey were already hex-encoded while parsing, so they are
		// written as they are.
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(encedSysKey);

		// pub key
		length = ("" + pubData.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(pubData);

		// pri key
		length = ("" + encedPriKey.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(encedPriKey);

		byte[] data = baos.toByteArray();

		if (!this.session.createCertObject(lable, data, CKID.getBytes())) {
			JITLOG.LOG("函数结束，失败");
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}
	

	/**
	 * RSA密钥 导入双证
	 * 
	 * @param CKID
	 *            密钥ID号
	 * @param cert
	 *            证书对象
	 * @param envCert
	 *            加密证书对象
	 * @throws Exception
	 */
	public boolean UpdateRSADoubleCert(String CKID, X509Cert cert,
			X509Cert envCert) throws Exception {

		// Same two-certificate layout and count "2" as UpdateDoubleCert, but with the label
		// rsaDoubleCert.
		JITLOG.LOG("函数开始");

		JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID, cert.getSubject());

		byte[] lable = "rsaDoubleCert".getBytes();

		// lable,
		// [count 2 bytes][cert length 5 bytes][cert data]
		// [envCert length 5 bytes][envcert data]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// cert
		byte[] num = new byte[2];
		System.arraycopy("2".getBytes(), 0, num, 0, "2".getBytes().length);
		baos.write(num);

		byte[] certEncode = Hex.encode(cert.getEncoded());
		byte[] length = ("" + certEncode.length).getBytes();
		byte[] len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(certEncode);

		// envCert
		byte[] envCertEncode = Hex.encode(envCert.getEncoded());
		length = ("" + envCertEncode.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(envCertEncode);

		byte[] data = baos.toByteArray();

		if (!this.session.createCertObject(lable, data, CKID.getBytes())) {
			JITLOG.LOG("函数结束，失败");
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}

	/**
	 * RSA密钥，导入双证，<br>
	 * 加密私钥结构支持3des和sm1两种 <br>
	 * 
	 * @param CKID
	 *            密钥ID号
	 * @param cert
	 *            证书对象
	 * @param envCert
	 *            加密证书对象
	 * @param encedSysKey
	 *            系统密钥(加密的 密钥)
	 * @param encType
	 *            加密类型(3DES、SM1)
	 * @param encedPriKey
	 *            用户加密的RSA私钥
	 * @param keyPair
	 *            密钥交换对 pubKey + priKey
	 * @throws Exception
	 */
	public boolean ImportRSADoubleCert(String CKID, X509Cert cert,
			X509Cert envCert, byte[] encedSysKey, String encType,
			byte[] encedPriKey, JKeyPair keyPair) throws Exception {

		Log.i("RSADoubleCert","encType："+encType);
		// Only "3DES" and "SM1" are accepted; any other encType, including null, throws before
		// anything is logged or written.
		if ("3DES".equals(encType) || "SM1".equals(encType)){
		}else {
			throw new Exception("..temporary no support Mechanism ");
		}
		
		JITLOG.LOG("函数开始");

		JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID, cert.getSubject());

		byte[] lable = "rsaDoubleCert".getBytes();

		// The public key field comes from the encryption certificate, not from the keyPair
		// argument.
		byte[] pubData = Hex.encode(Util.hardKey2SoftPubKey(envCert
				.getPublicKey()));

		// lable,
		// [count 2 bytes][cert length 5 bytes][cert data]
		// [envCert length 5 bytes][envcert data][enc
		// type...][encedSysKey...][my pub key...][my pri key..]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// cert
		byte[] num = new byte[2];
		System.arraycopy("6".getBytes(), 0, num, 0, "6".getBytes().length);
		baos.write(num);

		byte[] certEncode = Hex.encode(cert.getEncoded());
		byte[] length = ("" + certEncode.length).getBytes();
		byte[] len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(certEncode);

		// envCert
		byte[] envCertEncode = Hex.encode(envCert.getEncoded());
		length = ("" + envCertEncode.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(envCertEncode);

		// enc type
		byte[] encTypeByte = Hex.encode(encType.getBytes());
		length = ("" + encTypeByte.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(encTypeByte);

		// enc key
		encedSysKey = Hex.encode(encedSysKey);
		// The caller passes the wrapped key raw; unlike ImportDoubleCert, this method does the hex
		// encoding itself before taking the length.
		length = ("" + encedSysKey.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(encedSysKey);

		// pub key
		length = ("" + pubData.length).getBytes();
		len = new byte[5];
		System.arraycopy(length, 0, len, 0, length.length);
		baos.write(len);
		baos.write(pubData);

		// pri key
		encedPriKey = Hex.encode(encedPriKey);
		// The encrypted private key is likewise hex-encoded here, and it closes the six-field
		// record with count "6".
		byte[] length1 = ("" + encedPriKey.length).getBytes();
		byte[] len1 = new byte[5];
		System.arraycopy(length1, 0, len1, 0, length1.length);
		baos.write(len1);
		baos.write(encedPriKey);

		byte[] data = baos.toByteArray();

		if (!this.session.createCertObject(lable, data, CKID.getBytes())) {
			JITLOG.LOG("函数结束，失败");
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}

	/**
	 * 根据加密证书，密钥索引，私钥索引 创建公钥对象 和 私钥对象
	 * 
	 * @param CKID
	 * @param subject
	 * @param pubKey
	 * @param priKey
	 * @throws Exception
	 */

	public boolean ImportCertKey(String CKID, String subject, JKey pubKey,
			JKey priKey) throws Exception {

		// Creates the public key object and then the private key object under the same CKID, using
		// the subject as label. If the second step fails, the public key object stays on the card.
		JITLOG.LOG("函数开始");

		if (!this.session.createPublicKeyObject(CKID.getBytes(), subject.getBytes(),
				pubKey)) {
			JITLOG.LOG("函数结束，创建证书公钥对象失败。CKID:{0} ,lable:{1}", CKID,
					subject);
			return false;
		}

		if (!this.session.createPrivateKeyObject(CKID.getBytes(), subject.getBytes(),
				priKey)) {
			JITLOG.LOG("函数结束，创建证书私钥对象失败。CKID:{0} ,lable:{1}", CKID,
					subject);
			return false;
		}

		JITLOG.LOG("函数结束，成功");

		return true;
	}

	/**
	 * 导入pfx证书包
	 * 
	 * @param pfx_data
	 *            pfx证书包
	 * @param pw
	 *            获取私钥的口令
	 * @throws Exception
	 */
	public boolean ImportPFXCert(byte[] pfx_data, String pw) throws Exception {

		// Matches the PFX private key to its certificate by signing on the card and verifying each
		// certificate's public key in software, then stores the key only under the CKID of the
		// certificate that matched.
		JITLOG.LOG("函数开始");

		// session_soft
		Session session_soft = this.jcrypto.openSession("JSOFT_LIB");
		JITLOG.LOG("打开软库成功");
		// Fixed data signed by the temporarily imported private key; its only use is as the probe
		// for the verification below.
		byte[] SOURCE = "ExampleSignSourceData0327".getBytes();

		// parse pfx

		PKCS12 p12 = new PKCS12();
		// Decryption needs the password; the private key and certificate chain are read only after
		// it.
		p12.load(pfx_data);
		p12.decrypt(pw.toCharArray());

		// 私钥
		JKey privateKey = p12.getPrivateKey();
		// 证书
		X509Cert[] cert = p12.getCerts();

		// The check reads privateKey.getKey(), so it assumes getPrivateKey returned an object even
		// when the key is absent.
		if (privateKey.getKey() == null) {
			JITLOG.LOG("函数结束，在pfx中获取私钥失败");
			return false;
		}

		JITLOG.LOG("在pfx中获取证书和私钥成功");

		// 硬件操作

		// CKID
		byte[] tempCKID = UUID.randomUUID().toString().getBytes();

		// 导入私钥
		if (!this.session.createPrivateKeyObject(tempCKID, "".getBytes(),
				privateKey)) {
			JITLOG.LOG("函数结束，导入私钥失败");
			return false;
		}

		// 构造硬件私钥对象
		JKey tempPriKey = new JKey("RSA_Private_CKID", tempCKID);

		// The temporary private key is referenced by its CKID with type "RSA_Private_CKID", and
		// signing uses SHA1withRSAEncryption, so this path handles RSA keys only.
		Mechanism cryptoM = new Mechanism("SHA1withRSAEncryption");

		// 私钥 签名
		byte[] signedData = this.session.sign(cryptoM, tempPriKey, SOURCE);

		JITLOG.LOG("用私钥做签名成功");

		boolean isImportPriKey = false;

		// Every certificate in the bundle gets its own random CKID with a certificate object and a
		// public key object. The private key is also written under a CKID only when that
		// certificate's public key verifies the probe signature. After the loop the temporary key
		// pair is deleted, and the result is true only if at least one certificate matched.
		for (int i = 0; i < cert.length; i++) {
			// 产生CKID
			byte[] CKID = UUID.randomUUID().toString().getBytes();
			byte[] lable = cert[i].getSubject().getBytes();
			JITLOG.LOG("产生CKID : {0} , lable : {1}", new String(CKID), cert[i]
					.getSubject());

			// 导入证书
			if (!this.session.createCertObject(lable, cert[i].getEncoded(), CKID)) {
				JITLOG.LOG("函数结束，导入证书失败");
				return false;
			}

			// 导入公钥
			if (!this.session.createPublicKeyObject(CKID, lable, cert[i].getPublicKey())) {
				JITLOG.LOG("函数结束，导入公钥失败");
				return false;
			}

			// 验证证书对应的公钥
			if (session_soft.verifySign(cryptoM, cert[i].getPublicKey(),
					SOURCE, signedData)) {
				// More than one certificate verifying would store the private key under more than
				// one CKID.
				if (!this.session.createPrivateKeyObject(CKID, lable, privateKey)) {
					JITLOG.LOG("函数结束，导入私钥失败");
					return false;
				}

				isImportPriKey = true;
			}
		}

		// 删除临时密钥对
		this.DestroyKeyPair(new String(tempCKID));

		JITLOG.LOG("函数结束，成功");

		return isImportPriKey;
	}

	/**
	 * 根据CKID 删除密钥对
	 * 
	 * @param CKID
	 * @throws Exception
	 */
	public boolean DestroyKeyPair(String CKID) throws Exception {

		// Deletion goes through a key-generation attribute carrying the CKID and a mechanism named
		// "RSA". That name is used whatever type of key is stored, including the SM2 keys created
		// by genP10Request.
		JITLOG.LOG("函数开始");

		GenKeyAttribute_Android genKeyAttribute = new GenKeyAttribute_Android();
		genKeyAttribute.setUserCKID(true);
		genKeyAttribute.setCkID(CKID);
		Mechanism mechanism = new Mechanism("RSA", genKeyAttribute);
		boolean isTF = this.session.DestroyKeyPair(mechanism);

		JITLOG.LOG("函数结束，{0}", isTF ? "成功" : "失败");

		return isTF;
	}

	/**
	 * 根据CKID 删除证书
	 * 
	 * @param CKID
	 * @throws Exception
	 */
	public boolean DestroyCert(String CKID) throws Exception {
		JITLOG.LOG("函数开始");
		// Passes no label, only the CKID bytes, to identify the certificate object.
		boolean isTF =  this.session.destroyCertObject(null, CKID.getBytes());
		JITLOG.LOG("函数结束，{0}", isTF ? "成功" : "失败");
		return isTF;

	}

	/**
	 * 获取设备的所有证书
	 * 
	 * @return 证书所用数据集中对象
	 * @throws Exception
	 */
	public List<KeyEntry> getCerts() throws Exception {
		JITLOG.LOG("函数开始");
		// Returns whatever list the card session builds.
		List<KeyEntry> list = this.session.getCerts();
		JITLOG.LOG("函数结束,成功");
		return list;

	}

	/**
	 * 修改pin口令，或叫密码
	 * 
	 * @param oldPin
	 * @param newPin
	 * @throws Exception
	 */
	public boolean ChangePin(String oldPin, String newPin) throws Exception {
		JITLOG.LOG("函数开始");
		// Both PINs are converted with String.getBytes, so they use the platform default charset.
		boolean isTF = this.session.ChangePin(oldPin.getBytes(), newPin.getBytes());
		JITLOG.LOG("函数结束，{0}", isTF ? "成功" : "失败");
		return isTF;
	}

	/**
	 * 根据公钥对象 库内查找匹配的私钥
	 * 
	 * @param pubKey
	 */
	private JKey getPrivateKeyByPubKey(JKey pubKey) {

		// Finds the card key matching pubKey by signing fixed data with each stored CKID as an RSA
		// private key and verifying the signature in a software session against pubKey. The loop
		// stops at the first successful verification.
		JKey_Android privateKey = null;

		try {

			Session soft_session = this.jcrypto.openSession("JSOFT_LIB");
			byte[] sourceData = "test0123456789".getBytes();

			Mechanism mechanism = new Mechanism("SHA1withRSAEncryption");

			boolean b = false;
			if (session instanceof JExtCardLib) {
				JExtCardLib jExtCardLib = session;
				List<byte[]> ckids = jExtCardLib.getCKIDList();
				// If no CKID verifies, privateKey still holds the last candidate tried. It is null
				// only when the list is empty or a PKIException occurs before the first
				// assignment.
				for (byte[] ckid : ckids) {
					String s = new String(ckid);
					privateKey = new JKey_Android("RSA_Private_CKID", ckid);
					// 私钥 签名
					byte[] sign = this.session.sign(mechanism, privateKey,
							sourceData);
					b = soft_session.verifySign(mechanism, pubKey, sourceData,
							sign);
					if (b) {
						break;
					}
				}
			}
		} catch (PKIException e) {
			// ignore
		}

		return privateKey;
	}

	/**
	 * 产生密钥，生成 P10证书请求数据
	 * 
	 * @param CKID
	 *            密钥ID号
	 * @param subject
	 * @param keyType
	 */
	private P10RequestData genP10Request(String CKID, String subject,
			String keyType, int keySize) throws Exception {
		// Builds a key-generation template that carries the caller's CKID and uses the subject as
		// label, so the card key can later be found by the CKID returned with the request.
		JITLOG.LOG("函数开始");
		Mechanism genKeyM = null;
		String signAlg = null;
		// keyType is compared ignoring case. "RSA" pairs with SHA1withRSAEncryption and "SM2" with
		// SM3withSM2Encryption; any other value returns null before any key is generated.
		if (keyType.equalsIgnoreCase("RSA")) {
			// 构建 密钥对 模板
			GenKeyAttribute_Android genKeyAttribute = new GenKeyAttribute_Android();
			genKeyAttribute.setUserCKID(true);
			genKeyAttribute.setCkID(CKID);
			genKeyAttribute.setCkLable(subject);
			genKeyM = new Mechanism("RSA", genKeyAttribute);
			// 构建 签名算法
			signAlg = "SHA1withRSAEncryption";
			JITLOG.LOG("构建RSA算法 属性 成功");

		} else if (keyType.equalsIgnoreCase("SM2")) {
			// 构建 密钥对 模板
			GenKeyAttribute_Android genKeyAttribute = new GenKeyAttribute_Android();
			genKeyAttribute.setUserCKID(true);
			genKeyAttribute.setCkID(CKID);
			genKeyAttribute.setCkLable(subject);
			genKeyM = new Mechanism("SM2", genKeyAttribute);
			// 构建 签名算法
			signAlg = "SM3withSM2Encryption";
			JITLOG.LOG("构建SM2算法 属性 成功");

		} else {
			JITLOG.LOG("函数结束，失败。不是RSA密钥");
			return null;
		}

		// The key pair is generated on the card; prv is then a card-resident key reference used
		// for signing.
		JKeyPair keyPair = this.session.generateKeyPair(genKeyM, keySize);
		JITLOG.LOG("产生RSA密钥成功");
		JKey pub = keyPair.getPublicKey();
		JKey prv = keyPair.getPrivateKey();

		// PKCS10 is built on the hardware session, so the request is signed on the card with the
		// new private key.
		PKCS10 pKCS10Parser = new PKCS10(this.session);

		byte[] p10Request = pKCS10Parser.generateCertificationRequestData_B64(
				signAlg, subject, pub, null, prv);
		JITLOG.LOG("产生证书请求成功");

		P10RequestData p10RequestData = new P10RequestData();
		// The Base64 bytes are turned into a String for the request, and the CKID is returned
		// alongside it for the later certificate import.
		p10RequestData.setP10Request(new String(p10Request));
		p10RequestData.setCKID(CKID);
		JITLOG.LOG("产生证书p10请求成功");
		JITLOG.LOG("函数结束，成功");

		return p10RequestData;

	}

	/**
	 * 资源释放
	 * 
	 * @throws Exception
	 */
	public boolean Finalize() throws Exception {
		JITLOG.LOG("函数开始");
		// Releases only the hardware library registered under cfg; the software library
		// initialized in the constructor is not finalized here.
		boolean isTF = this.jcrypto.finalize("JHARD_ANDROID", cfg);
		JITLOG.LOG("函数结束，{0}", isTF ? "成功" : "失败");
		return isTF;

	}

	/**
	 * 根据证书类型(单证，双证)，对应的公钥对象 获取对应的私钥 生成 P10请求数据
	 * 
	 * @param keyEntity
	 */
	public P10RequestData getOldP10Request(String subject, String keyType,
			KeyEntry keyEntity) throws Exception {
		// Takes the bytes of the entry's key reference as the CKID and reuses the existing key
		// instead of generating one, as genP10Request does.
		JITLOG.LOG("函数开始");
		// 获取 CKID
		JITLOG.LOG("获取CKID号：{0}", keyEntity.getKey());
		P10RequestData p10data = this.getOldP10Request(new String(keyEntity
				.getKey().getKey()), subject, keyType, keyEntity);

		JITLOG.LOG("函数结束");

		return p10data;
	}

	/**
	 * 根据老证书 获取 新个人证书 P10 请求数据，RSA密钥
	 * 
	 * @param CKID
	 *            密钥索引
	 * @param subject
	 *            证书主题
	 * @param keyType
	 *            证书类型
	 * @param keyEntity
	 *            证书对象集(原来的 单证对应一个证书 和 对应的密钥；双证对应 签名证书和加密证书 和 所对应的 私钥)
	 */
	private P10RequestData getOldP10Request(String CKID, String subject,
			String keyType, KeyEntry keyEntity) throws Exception {
		JITLOG.LOG("函数开始");
		String signAlg = null;
		// Only RSA is accepted here; SM2 or any other keyType returns null.
		if (keyType.equalsIgnoreCase("RSA")) {
			// 构建 签名算法
			signAlg = "SHA1withRSAEncryption";

			JITLOG.LOG("构建RSA算法 属性 成功");

		} else {
			JITLOG.LOG("函数结束，失败。不是RSA密钥");
			return null;
		}

		// The public key comes from the entry's certificate, and the request is signed on the card
		// with the entry's existing key.
		PKCS10 pKCS10Parser = new PKCS10(this.session);

		byte[] p10Request = pKCS10Parser.generateCertificationRequestData_B64(
				signAlg, subject, keyEntity.getCert().getPublicKey(), null, keyEntity.getKey());
		JITLOG.LOG("产生证书请求成功");

		P10RequestData p10RequestData = new P10RequestData();
		p10RequestData.setP10Request(new String(p10Request));
		p10RequestData.setCKID(CKID);
		JITLOG.LOG("产生证书p10请求成功");
		JITLOG.LOG("函数结束，成功");

		return p10RequestData;
	}

	/**
	 * 根据 CKID 获取加密证书对象
	 * 
	 * @param CKID
	 * @throws Exception
	 */
	public KeyEntry getEnvCert(String CKID) throws Exception {

		JITLOG.LOG("函数开始");
		// Looks up the encryption certificate entry stored under the CKID bytes.
		KeyEntry keyEntry = this.session.getEnvCert(CKID.getBytes());
		JITLOG.LOG("函数结束,成功");
		return keyEntry;
	}

	/**
	 * 根据口令 身份认证
	 * 
	 * @param pinCode
	 *            口令
	 * @return boolean
	 * @throws Exception
	 */
	public boolean verifyPin(String pinCode) throws Exception {
		JITLOG.LOG("verifyPin函数开始");
		// Authenticates the card session with the PIN, converted with the platform default
		// charset.
		boolean isPin = this.session.verifyPin(pinCode.getBytes());
		JITLOG.LOG("verifyPin函数结束，{0}", isPin ? "成功" : "失败");
		return isPin;
	}
}
