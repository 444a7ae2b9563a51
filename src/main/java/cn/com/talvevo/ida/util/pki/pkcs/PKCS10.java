/*
 * Builds and parses PKCS#10 certificate requests from Bouncy Castle ASN.1 types, and hands signing
 * and verification to a Session. Two static tables translate between algorithm names and signature
 * OIDs. Generation goes from name to OID to Mechanism, while loading goes from the request's OID
 * straight to a Mechanism. The generate methods DER-encode the request info, sign those bytes, and
 * wrap info, algorithm identifier and signature in a CertificationRequest; the _DER and _B64
 * variants then serialize it. The load methods unwrap text or Base64 input, may verify the
 * signature, and fill the subject, key and attribute fields that the getters read afterwards.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCACertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.util.CFCAUtil;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * Title: PKCS10证书请求
 * </p>
 */

public class PKCS10 {
	/**
	 * MD2withRSA算法
	 */
	public static final String MD2_RSA = "MD2withRSAEncryption";

	/**
	 * MD5withRSA算法
	 */
	public static final String MD5_RSA = "MD5withRSAEncryption";

	/**
	 * SHA1withDSA算法
	 */
	public static final String SHA1_DSA = "SHA1withDSA";

	/**
	 * SHA1withEC算法
	 */
	public static final String SHA1_EC_DSA = "SHA1withECDSA";

	/**
	 * SHA224withEC算法
	 */
	public static final String SHA224_EC_DSA = "SHA224withECDSA";

	/**
	 * SHA256withEC算法
	 */
	public static final String SHA256_EC_DSA = "SHA256withECDSA";

	/**
	 * SHA1withRSA算法
	 */
	public static final String SHA1_RSA = "SHA1withRSAEncryption";

	/**
	 * SHA256withRSA算法
	 */
	public static final String SHA256_RSA = "SHA256withRSAEncryption";

	/**
	 * SHA384withRSA算法
	 */
	public static final String SHA384_RSA = "SHA384withRSAEncryption";

	/**
	 * SHA512withRSA算法
	 */
	public static final String SHA512_RSA = "SHA512withRSAEncryption";

	// 算法
	private static Hashtable algs = new Hashtable();

	// OIDs
	private static Hashtable oids = new Hashtable();

	static {
		// Name-to-OID table read by both generate methods. Every OID stored here is also a key in
		// oids, so a new algorithm must be added to both tables or generation would find an OID
		// with no Mechanism to sign with.
		algs.put(SHA1_RSA, PKCSObjectIdentifiers.sha1WithRSAEncryption);
		algs.put(MD5_RSA, PKCSObjectIdentifiers.md5WithRSAEncryption);
		algs.put(MD2_RSA, PKCSObjectIdentifiers.md2WithRSAEncryption);
		algs.put(SHA1_DSA, PKCSObjectIdentifiers.sha1WithDSA);
		algs.put(SHA1_EC_DSA, PKCSObjectIdentifiers.sha1WithECEncryption);
		algs.put(SHA224_EC_DSA, X9ObjectIdentifiers.ecdsa_with_SHA224);
		algs.put(SHA256_EC_DSA, X9ObjectIdentifiers.ecdsa_with_SHA256);
		algs.put(SHA256_RSA, PKCSObjectIdentifiers.sha256WithRSAEncryption);
		algs.put(SHA384_RSA, PKCSObjectIdentifiers.sha384WithRSAEncryption);
		algs.put(SHA512_RSA, PKCSObjectIdentifiers.sha512WithRSAEncryption);
		algs.put("SM3withSM2Encryption", PKCSObjectIdentifiers.sm2_with_sm3);
		// No public constant exists for this name or the SM3/SM2 name, so callers must pass these
		// exact strings.
		algs.put("SHA224withRSAEncryption", PKCSObjectIdentifiers.sha224WithRSAEncryption);

		// OID-to-Mechanism table. The load path uses only this table, so a request whose OID is
		// absent here is rejected whatever the verify setting.
		oids.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, new Mechanism(SHA1_RSA));
		oids.put(PKCSObjectIdentifiers.md5WithRSAEncryption, new Mechanism(MD5_RSA));
		oids.put(PKCSObjectIdentifiers.md2WithRSAEncryption, new Mechanism(MD2_RSA));
		oids.put(PKCSObjectIdentifiers.sha1WithDSA, new Mechanism(SHA1_DSA));
		oids.put(PKCSObjectIdentifiers.sha1WithECEncryption, new Mechanism(SHA1_EC_DSA));
		oids.put(X9ObjectIdentifiers.ecdsa_with_SHA224, new Mechanism(SHA224_EC_DSA));
		oids.put(X9ObjectIdentifiers.ecdsa_with_SHA256, new Mechanism(SHA256_EC_DSA));
		oids.put(PKCSObjectIdentifiers.sha256WithRSAEncryption, new Mechanism(SHA256_RSA));
		oids.put(PKCSObjectIdentifiers.sha384WithRSAEncryption, new Mechanism(SHA384_RSA));
		oids.put(PKCSObjectIdentifiers.sha512WithRSAEncryption, new Mechanism(SHA512_RSA));
		oids.put(PKCSObjectIdentifiers.sm2_with_sm3, new Mechanism("SM3withSM2Encryption"));
		oids.put(PKCSObjectIdentifiers.sha224WithRSAEncryption, new Mechanism("SHA224withRSAEncryption"));

	}

	/**
	 * 是否加载配置文件
	 */
	public static boolean LoadedConfigFile = false;

	// PKCS#10主题信息
	private String subject = null;

	/**
	 * Parsed subject, set only by load. While it is null, getX509NameSubject parses the subject
	 * string instead.
	 */
	private X509Name x509Name = null;

	/**
	 * Either the key passed to a generate method or the key decoded from a loaded request's
	 * SubjectPublicKeyInfo.
	 */
	private JKey pubKey = null;

	/**
	 * Attribute set stored by generate or taken from a loaded request. It may be null, which
	 * getX509Extensions treats as having no extensions.
	 */
	private ASN1Set attributes = null;

	// 密码服务模块对象
	private Session session = null;

	// 是否验证P10的签名
	private boolean needVerify = false;

	/**
	 * Second reference to the loaded subject, read only by checkSubRules, so that method needs
	 * load to have run first.
	 */
	private X509Name xSub = null;

	/**
	 * 使用指定session创建P10
	 * 
	 * @param session
	 *            密码服务模块对象
	 */
	public PKCS10(Session session) {
		// A null session makes the constructor open the software module through the JCrypto
		// singleton; any exception from opening is caught here and not rethrown.
		if (session == null) {
			try {
				// 采用软件模块
				this.session = JCrypto.getInstance().openSession("JSOFT_LIB");
			} catch (Exception e) {
			}
			return;
		} else {
			this.session = session;
		}
	}

	/**
	 * 生成证书申请文件内容
	 * 
	 * @param signatureAlgorithm
	 *            PKCS10签名算法
	 * @param subject
	 *            PKCS10主题信息
	 * @param pubKey
	 *            待签名的公钥对象
	 * @param attributes
	 *            额外信息
	 * @param signingKey
	 *            用于签名的私钥
	 * @return 证书请求
	 * @throws PKIException
	 *             生成失败抛此异常
	 */
	public CertificationRequest generateCertificationRequest(String signatureAlgorithm, String subject, JKey pubKey,
			ASN1Set attributes, JKey signingKey) throws PKIException {
		// These fields are assigned before any argument is checked, so they hold the new values
		// even when a check below throws.
		this.subject = subject;
		this.pubKey = pubKey;
		this.attributes = attributes;

		X509Name p10Subject = new X509Name(subject);

		// Names must match a key exactly: for example "SHA1withRSA", without the Encryption
		// suffix, is not in algs and fails here with code 8173.
		DERObjectIdentifier signOID = (DERObjectIdentifier) algs.get(signatureAlgorithm);
		if (signOID == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b7e\u540d\u7b97\u6cd5 "
							+ signatureAlgorithm);
		}
		if (subject == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u4e3b\u9898\u4fe1\u606f\u5fc5\u987b\u4e0d\u4e3a\u7a7a");
		}
		if (pubKey == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u516c\u94a5\u5fc5\u987b\u4e0d\u4e3a\u7a7a");
		}
		if (signingKey == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u7b7e\u540d\u79c1\u94a5\u5fc5\u987b\u4e0d\u4e3a\u7a7a");
		}

		// 签名算法标识
		AlgorithmIdentifier algID = new AlgorithmIdentifier(signOID, null);

		// 公钥信息

		SubjectPublicKeyInfo spki = Parser.key2SPKI(pubKey);

		// CertificationRequestInfo
		CertificationRequestInfo crqInfo = new CertificationRequestInfo(p10Subject, spki, attributes);
		// These exact DER bytes are what gets signed. load later re-encodes the parsed info to DER
		// and verifies against that, which works because DER gives one encoding per value.
		byte[] b_crqInfo = Parser.writeDERObj2Bytes(crqInfo.getDERObject());

		// Never null here, because every OID value in algs is also a key in oids.
		Mechanism mech = (Mechanism) oids.get(signOID);

		// 签名CertificationRequestInfo信息
		byte[] signData = session.sign(mech, signingKey, b_crqInfo);

		// 填写签名信息 CertificationRequest
		DERBitString signature = new DERBitString(signData);
		// The algorithm identifier has no parameters; the request is returned unserialized,
		// pairing the signed info with its algorithm and signature.
		return new CertificationRequest(crqInfo, algID, signature);
	}

	/**
	 * 生成证书申请文件内容,DER编码格式
	 * 
	 * @param signatureAlgorithm
	 *            PKCS10签名算法
	 * @param subject
	 *            PKCS10主题信息
	 * @param pubKey
	 *            待签名的公钥对象
	 * @param attributes
	 *            额外属性
	 * @param signingKey
	 *            用于签名的私钥
	 * @return DER编码格式的PKCS10证书请求
	 */
	public byte[] generateCertificationRequestData_DER(String signatureAlgorithm, String subject, JKey pubKey,
			ASN1Set attributes, JKey signingKey) throws PKIException {
		// Same inputs and checks as generateCertificationRequest; only the output is serialized to
		// DER bytes.
		CertificationRequest certReq = generateCertificationRequest(signatureAlgorithm, subject, pubKey, attributes,
				signingKey);
		byte[] data = Parser.writeDERObj2Bytes(certReq.getDERObject());
		return data;
	}

	/**
	 * 生成证书申请文件内容,BASE64编码格式
	 * 
	 * @param signatureAlgorithm
	 *            PKCS10签名算法
	 * @param subject
	 *            PKCS10主题信息
	 * @param pubKey
	 *            待签名的公钥对象
	 * @param attributes
	 *            额外属性
	 * @param signingKey
	 *            用于签名的私钥
	 * @return BASE64编码格式的PKCS10证书请求
	 */
	public byte[] generateCertificationRequestData_B64(String signatureAlgorithm, String subject, JKey pubKey,
			ASN1Set attributes, JKey signingKey) throws PKIException {
		CertificationRequest certReq = generateCertificationRequest(signatureAlgorithm, subject, pubKey, attributes,
				signingKey);
		byte[] data = Parser.writeDERObj2Bytes(certReq.getDERObject());
		// Returns the ASCII Base64 of the DER encoding, with no header or footer lines.
		return Base64.encode(data);
	}

	/**
	 * 装载申请文件内容
	 * 
	 * @param certficationRequest
	 *            PKCS10证书请求
	 * @throws PKIException
	 *             解析失败抛此异常
	 */
	public void load(CertificationRequest certficationRequest) throws PKIException {
		// 是否要验证p10签名
		load(certficationRequest, "auto");
	}

	/**
	 * 装载申请文件内容
	 * 
	 * @param certficationRequest
	 *            PKCS10证书请求
	 * @param verifyP10
	 *            是否验证P10，true代表验证，false代表不验证,auto代表从配置文件中读取
	 * @throws PKIException
	 *             解析失败抛此异常
	 */
	public void load(CertificationRequest certficationRequest, String verifyP10) throws PKIException {
		// 算法标识
		DERObjectIdentifier signOID = certficationRequest.getSignatureAlgorithm().getObjectId();

		// Lookup uses the OID found in the request, so an algorithm outside oids is rejected with
		// 8173 before any verify decision is made.
		Mechanism signM = (Mechanism) oids.get(signOID);
		if (signM == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b7e\u540d\u7b97\u6cd5 "
							+ signOID.toString());
		}
		// 签名值bit string
		byte[] signData = certficationRequest.getSignature().getBytes();

		// 签名部分
		CertificationRequestInfo crqInfo = certficationRequest.getCertificationRequestInfo();

		// Re-encoding the parsed info reproduces the signed bytes as long as the request was DER
		// encoded.
		byte[] b_crqInfo = Parser.writeDERObj2Bytes(crqInfo.getDERObject());

		// 公钥信息
		SubjectPublicKeyInfo spki = crqInfo.getSubjectPublicKeyInfo();

		// The public key is decoded and stored before verification, so it stays in pubKey even if
		// verification then fails.
		pubKey = Parser.SPKI2Key(spki);
		// Matching ignores case: "TRUE" forces verification, "False" skips it, and any other
		// value, "auto" or null included, defers to the session configuration.
		if ("false".equalsIgnoreCase(verifyP10))
			this.needVerify = false;
		else if ("true".equalsIgnoreCase(verifyP10))
			this.needVerify = true;
		else {
			// Without a configuration tag on the session, the default is to verify.
			if (session.getCfgTag() != null)
				this.needVerify = session.getCfgTag().isVerifyP10Signature();
			else
				this.needVerify = true;

		}
		// 验证PKCS#10签名值
		if (needVerify) {
			// Verification uses the public key carried in the request itself, checking that the
			// request was signed with the matching private key.
			boolean f = session.verifySign(signM, pubKey, b_crqInfo, signData);
			if (!f) {
				throw new PKIException("8174",
						"\u89e3\u6790P10\u7533\u8bf7\u4e66\u5931\u8d25 \u7b7e\u540d\u9a8c\u8bc1\u5931\u8d25");
			}
		}
		// 主题信息
		xSub = crqInfo.getSubject();
		// The subject fields and attributes are set only after verification passes, so a failed
		// check leaves them as they were.
		x509Name = crqInfo.getSubject();
		subject = crqInfo.getSubject().toString();

		// 特殊属性集
		attributes = crqInfo.getAttributes();
	}

	/**
	 * 装载申请文件内容
	 * 
	 * @param data
	 *            PKCS10申请文件内容
	 * @throws PKIException
	 *             解析失败抛此异常
	 */
	public void load(byte[] data) throws PKIException {
		// Delegates with "auto", so the session configuration decides whether the signature is
		// checked.
		load(data, "auto");
	}

	/**
	 * 装载申请文件内容
	 * 
	 * @param data
	 *            PKCS10申请文件内容
	 * @param verifyP10
	 *            是否验证P10，true代表验证，false代表不验证,auto代表从配置文件中读取
	 * @throws PKIException
	 *             解析失败抛此异常
	 */
	public void load(byte[] data, String verifyP10) throws PKIException {
		// The bytes are read as text, with the platform default charset, only to look for a header
		// line.
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
		try {
			String str = bufferReader.readLine();
			// Only the first line is tested, ignoring case, for the BEGIN NEW CERTIFICATE REQUEST
			// marker.
			if (str != null && str.toUpperCase().indexOf("BEGIN NEW CERTIFICATE REQUEST") != -1) {
				StringBuffer strBuffer = new StringBuffer();
				// Body lines are joined without separators until the END marker; if that marker is
				// missing, everything up to the end of input is taken.
				while ((str = bufferReader.readLine()) != null
						&& str.toUpperCase().indexOf("END NEW CERTIFICATE REQUEST") == -1) {
					strBuffer.append(str);
				}
				data = strBuffer.toString().getBytes();
				// The joined text goes through Parser.convertBase64 before decoding, the same path
				// used for Base64 input without a header.
				data = Parser.convertBase64(data);
				data = Base64.decode(data);
			} else {
				// Without a header, only data that Parser.isBase64Encode accepts is decoded;
				// anything else is passed on unchanged as DER.
				boolean isB64 = Parser.isBase64Encode(data);
				if (isB64) {
					data = Parser.convertBase64(data);
					data = Base64.decode(data);
				}
			}
		} catch (IOException ex1) {
			throw new PKIException("8174", "\u89e3\u6790P10\u7533\u8bf7\u4e66\u5931\u8d25", ex1);
		}
		// 解析
		CertificationRequest certificationRequest;
		try {
			// 48 is 0x30, the DER tag of a SEQUENCE, which a CertificationRequest starts with.
			// Empty data also ends here, because reading data[0] throws and the catch turns that
			// into 8174.
			if (data[0] != 48) {
				throw new Exception();
			}
			// A cast or parse failure also lands in the catch below, whose new exception replaces
			// the original cause.
			ASN1Sequence sequence = (ASN1Sequence) Parser.writeBytes2DERObj(data);
			certificationRequest = new CertificationRequest(sequence);
		} catch (Exception e) {
			throw new PKIException("8174", "\u89e3\u6790P10\u7533\u8bf7\u4e66\u5931\u8d25",
					new Exception("The PKCS10 CertificationRequest content error."));
		}
		// Parsing and verification continue in the CertificationRequest overload with the same
		// verify setting.
		load(certificationRequest, verifyP10);
	}

	/**
	 * 生成CFCA证书申请文件内容
	 * 
	 * @param signatureAlgorithm
	 *            PKCS10签名算法
	 * @param subject
	 *            PKCS10主题信息
	 * @param pubKey
	 *            待签名的公钥对象
	 * @param attributes
	 *            额外信息
	 * @param signingKey
	 *            用于签名的私钥
	 * @return 证书请求
	 * @throws PKIException
	 *             生成失败抛此异常
	 */

	public CertificationRequest generateCFCACertificationRequest(String signatureAlgorithm, String subject,
			JKey pubKey, ASN1Set attributes, JKey signingKey) throws PKIException {
		// Follows the same steps and checks as generateCertificationRequest. The difference is
		// that the request info is an extended type that also carries a fixed string and a
		// temporary public key info derived from spki.
		this.subject = subject;
		this.pubKey = pubKey;
		this.attributes = attributes;

		X509Name p10Subject = new X509Name(subject);

		DERObjectIdentifier signOID = (DERObjectIdentifier) algs.get(signatureAlgorithm);
		if (signOID == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b7e\u540d\u7b97\u6cd5 "
							+ signatureAlgorithm);
		}
		if (subject == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u4e3b\u9898\u4fe1\u606f\u5fc5\u987b\u4e0d\u4e3a\u7a7a");
		}
		if (pubKey == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u516c\u94a5\u5fc5\u987b\u4e0d\u4e3a\u7a7a");
		}
		if (signingKey == null) {
			throw new PKIException("8173",
					"\u4ea7\u751fP10\u7533\u8bf7\u4e66\u5931\u8d25 \u7b7e\u540d\u79c1\u94a5\u5fc5\u987b\u4e0d\u4e3a\u7a7a");
		}

		// 签名算法标识
		AlgorithmIdentifier algID = new AlgorithmIdentifier(signOID, null);

		// 公钥信息

		SubjectPublicKeyInfo spki = Parser.key2SPKI(pubKey);

		// Derived from spki, the same key info that is passed into the request info below.
		CFCATempPublicKeyInfo cfca = CFCAUtil.paserSubjectPublicKeyInfo2CFCATempPublicKeyInfo(spki);

		// CertificationRequestInfo
		CFCACertificationRequestInfo crqInfo = new CFCACertificationRequestInfo(p10Subject, spki, "111111", cfca,
				attributes);
		// The extended info is DER-encoded and signed like the standard one, then wrapped in a
		// standard CertificationRequest.
		byte[] b_crqInfo = Parser.writeDERObj2Bytes(crqInfo.getDERObject());

		Mechanism mech = (Mechanism) oids.get(signOID);

		// 签名CertificationRequestInfo信息
		byte[] signData = session.sign(mech, signingKey, b_crqInfo);

		// 填写签名信息 CertificationRequest
		DERBitString signature = new DERBitString(signData);
		return new CertificationRequest(crqInfo, algID, signature);
	}

	/**
	 * 生成证书申请文件内容,DER编码格式
	 * 
	 * @param signatureAlgorithm
	 *            PKCS10签名算法
	 * @param subject
	 *            PKCS10主题信息
	 * @param pubKey
	 *            待签名的公钥对象
	 * @param attributes
	 *            额外属性
	 * @param signingKey
	 *            用于签名的私钥
	 * @return DER编码格式的PKCS10证书请求
	 */
	public byte[] generateCFCACertificationRequestData_DER(String signatureAlgorithm, String subject, JKey pubKey,
			ASN1Set attributes, JKey signingKey) throws PKIException {
		// DER form of the extended request built by the method above.
		CertificationRequest certReq = generateCFCACertificationRequest(signatureAlgorithm, subject, pubKey, attributes,
				signingKey);
		byte[] data = Parser.writeDERObj2Bytes(certReq.getDERObject());
		return data;
	}

	/**
	 * 生成证书申请文件内容,BASE64编码格式
	 * 
	 * @param signatureAlgorithm
	 *            PKCS10签名算法
	 * @param subject
	 *            PKCS10主题信息
	 * @param pubKey
	 *            待签名的公钥对象
	 * @param attributes
	 *            额外属性
	 * @param signingKey
	 *            用于签名的私钥
	 * @return BASE64编码格式的PKCS10证书请求
	 */
	public byte[] generateCFCACertificationRequestData_B64(String signatureAlgorithm, String subject, JKey pubKey,
			ASN1Set attributes, JKey signingKey) throws PKIException {
		CertificationRequest certReq = generateCFCACertificationRequest(signatureAlgorithm, subject, pubKey, attributes,
				signingKey);
		byte[] data = Parser.writeDERObj2Bytes(certReq.getDERObject());
		// Base64 of the same DER bytes, with no header lines.
		return Base64.encode(data);
	}

	/**
	 * 获取特殊属性集
	 * 
	 * @return 特殊属性集
	 */
	public ASN1Set getAttributes() {
		return attributes;
	}

	/**
	 * 获取X509v3Extension对象列表
	 * 
	 * @return X509v3Extension对象列表
	 */
	public X509Extensions getX509Extensions() {
		// Returns null when there are no attributes or when none of them is an extension request.
		X509Extensions x509Extensions = null;
		if (attributes == null) {
			return null;
		}
		Enumeration e = attributes.getObjects();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			// Entries that are not DER sequences holding at least an identifier and a value set
			// are skipped.
			if (!(o instanceof DERSequence)) {
				continue;
			}
			DERSequence seq = (DERSequence) o;
			if (seq.size() < 2) {
				continue;
			}
			DERObjectIdentifier identifier = (DERObjectIdentifier) seq.getObjectAt(0);
			// Only the first extensionRequest attribute is used, and from its value set only the
			// first element, which is converted to X509Extensions.
			if (PKCSObjectIdentifiers.pkcs_9_at_extensionRequest.equals(identifier)) {
				DERSet set = (DERSet) seq.getObjectAt(1);
				Enumeration e1 = set.getObjects();
				x509Extensions = X509Extensions.getInstance(e1.nextElement());
				break;
			}
		}
		return x509Extensions;
	}

	/**
	 * 获取主题信息
	 * 
	 * @return 主题信息
	 */
	public X509Name getX509NameSubject() {
		// x509Name is set only by load; otherwise a new name is parsed from the subject string on
		// each call.
		if (x509Name == null) {
			return new X509Name(subject);
		} else {
			return x509Name;
		}
	}

	/**
	 * 获取公钥对象
	 * 
	 * @return 公钥对象
	 */
	public JKey getPubKey() {
		return pubKey;
	}

	/**
	 * 获取主题信息
	 * 
	 * @return 主题信息
	 */
	public String getSubject() {
		// After load, this holds the parsed X509Name's toString form rather than text supplied by
		// a caller.
		return subject;
	}

	/**
	 * 主题校验和编码
	 */
	public boolean checkSubRules() throws Exception {
		// Walks every RDN set of the loaded subject. xSub is set only by load, so this must follow
		// a load.
		ASN1Sequence seq = (ASN1Sequence) xSub.getDERObject();
		Enumeration e = seq.getObjects();
		while (e.hasMoreElements()) {
			ASN1Set set = (ASN1Set) e.nextElement();
			// Multi-valued RDNs are checked one element at a time.
			for (int i = 0; i < set.size(); i++) {
				ASN1Sequence s = (ASN1Sequence) set.getObjectAt(i);
				// Country (C) values must be PrintableString and every other attribute must be
				// UTF8String; for example, a cn encoded as PrintableString returns false.
				if (X509Name.C.equals(s.getObjectAt(0))) {
					if (!(s.getObjectAt(1) instanceof DERPrintableString)) {
						return false;
					}
				} else {
					if (!(s.getObjectAt(1) instanceof DERUTF8String)) {
						return false;
					}
				}
			}
		}
		// True only when every attribute value passed its check, which includes a subject with no
		// RDNs.
		return true;
	}

	/**
	 * Demonstrates a generate-then-parse flow: it makes a 1024-bit RSA key pair, writes a
	 * SHA1withRSA request as DER, then loads a request file and reads its key and subject.
	 */
	public static void main(String[] args) {
		try {

			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);

			// A second module name is initialized as well, but only the software module opened
			// below is used.
			jcrypto.initialize("JSJY05B_LIB", null);

			Session session = jcrypto.openSession("JSOFT_LIB");

			// 产生签名密钥对
			JKeyPair keyPair = session.generateKeyPair(new Mechanism("RSA"), 1024);
			JKey pub = keyPair.getPublicKey();
			JKey prv = keyPair.getPrivateKey();
			// 签名算法
			String signatureAlgorithm = SHA1_RSA;
			// 主题信息
			String subject = "c=cn, cn=\u5357\u4eacCA";
			// 属性信息
			ASN1Set attributes = null;

			// This parser shares the session opened above, so signing runs in the software module.
			PKCS10 pKCS10Parser = new PKCS10(session);

			// 产生证书请求,DER编码
			byte[] p10data = pKCS10Parser.generateCertificationRequestData_DER(signatureAlgorithm, subject, pub,
					attributes, prv);
			// 文件采用DER编码格式保存
			FileOutputStream fos = new FileOutputStream("d:/rsa.req");
			fos.write(p10data);
			fos.flush();
			fos.close();

			// 解析P10部分
			PKCS10 p10 = new PKCS10(null);
			FileInputStream fis = new FileInputStream("d:\\1.req");

			// The buffer is sized by available(), and a single read call is issued into it.
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			// Loads with "auto", so whether the signature is verified follows the session
			// configuration.
			p10.load(data);
			// Runs the encoding check on the loaded subject; any exception reaches the catch
			// below.
			p10.checkSubRules();
			JKey pubKey = p10.getPubKey();

			// Prints the length of the byte array returned by getKey for the loaded public key.
			System.out.println("key len:" + pubKey.getKey().length);

			System.out.println(p10.getSubject());

			System.out.println("PKCS10 success!");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
