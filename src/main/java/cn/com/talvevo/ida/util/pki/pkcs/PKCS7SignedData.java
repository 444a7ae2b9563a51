/*
 * Parses a PKCS#7 ContentInfo that wraps SignedData and checks its first signer against a
 * certificate the caller supplies. The load overloads funnel into one another: file to bytes,
 * bytes (raw DER or Base64) to stream, and the stream is parsed into the signedData field. The
 * getContent and verifyP7SignedData methods read that field, so a load must succeed before they
 * are called. They pick the signed bytes, either embedded or passed in, and hand them with the
 * first SignerInfo to verifySignerInfo. verifySignerInfo matches issuer and serial, picks a
 * Mechanism from the digest OID, and asks the shared Session to check the signature.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * PKCS7签名数据包的解析与验证
 */
public class PKCS7SignedData {

	/**
	 * Crypto session set by the constructor; every signature check in this class runs through its
	 * verifySign.
	 */
	private Session session = null;

	/**
	 * Parsed packet shared by all getContent and verify calls; it stays null until a load
	 * succeeds.
	 */
	private SignedData signedData = null;

	/**
	 * 构造函数
	 * 
	 * @param session
	 *            密码设备会话
	 */
	public PKCS7SignedData(Session session) {
		this.session = session;
	}

	/**
	 * 从字节数组中载入数据
	 * 
	 * @param data
	 *            PKCS7SignedData的数据包，支持DER编码的原始格式或经过Base64编码的格式
	 * @throws PKIException
	 *             如果载入失败则抛出异常
	 */
	public void load(byte[] data) throws PKIException {

		// Detects Base64 text so a PEM-style or plain Base64 packet and raw DER bytes both reach
		// the same stream parser.
		boolean isB64 = Parser.isBase64Encode(data);

		byte[] bs = isB64 ? Base64.decode(Parser.convertBase64(data))
				: data;

		ByteArrayInputStream bis = new ByteArrayInputStream(bs);
		// Parsing and error wrapping happen in load(InputStream), so every byte source ends in the
		// same failure code.
		load(bis);
	}

	/**
	 * 从signedData对象中载入数据
	 * 
	 * @param signedData
	 *            SignedData 对象实例
	 * @throws PKIException
	 *             如果载入失败则抛出异常
	 */
	public void load(SignedData signedData) throws PKIException {
		// Takes the caller's object as is; no ContentInfo unwrapping or parsing is done on this
		// path.
		this.signedData = signedData;
	}

	/**
	 * 从文件中载入数据
	 * 
	 * @param fileName
	 *            文件名称
	 * @throws PKIException
	 *             如果载入失败则抛出异常
	 */
	public void load(String fileName) throws PKIException {
		byte[] data;

		try {
			// Reads the whole file into memory and then delegates to load(byte[]), so a file may
			// also hold raw DER or Base64.
			FileInputStream fin = new FileInputStream(fileName);
			data = new byte[fin.available()];
			fin.read(data);
			fin.close();

		} catch (Exception ex) {
			throw new PKIException("8175",
					"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", ex);
		}

		load(data);
	}

	/**
	 * 从输入流中载入数据
	 * 
	 * @param ins
	 *            PKCS7 SignedData 的输入流
	 * @throws PKIException
	 *             如果载入失败则抛出异常
	 */
	public void load(InputStream ins) throws PKIException {
		ASN1InputStream ais = new ASN1InputStream(ins);
		SignedData sd;

		try {
			// Expects the first ASN.1 object to be a sequence; any other type fails the cast,
			// which is caught below and rethrown as PKIException.
			ASN1Sequence seq = (ASN1Sequence) ais.readObject();
			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			// The ContentInfo content is reinterpreted as SignedData; wrong structure raises an
			// exception that is wrapped the same way.
			sd = SignedData.getInstance(contentInfo.getContent());

			ins.close();
			ais.close();
		} catch (Exception ex) {
			throw new PKIException("8175",
					"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", ex);
		} catch (Throwable e) {
			throw new PKIException("8175",
					"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25",  (Exception)e);
		}

		// The field is assigned only after a successful parse, so a failed load keeps whatever
		// packet was loaded before.
		signedData = sd;

	}

	/**
	 * 获取P7SignedData中被签名的原文数据
	 * 
	 * @param cert
	 *            签名证书
	 * @return 被签名的原文数据
	 * @throws PKIException
	 *             如果验签错误则抛出异常
	 */
	public byte[] getContent(X509Cert cert) throws PKIException {
		byte[] sourceData;

		ContentInfo contentInfo = signedData.getContentInfo();
		// For data and TSTInfo content types the signed bytes are the embedded octet string; any
		// other type is signed over its DER encoding.
		if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data) ||
				contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)
				) {
			// A detached signature carries no embedded content, so there is nothing to return and
			// the call fails here.
			if (contentInfo.getContent() == null) {

				Exception ex = new Exception("no sourceData to be verify.");
				throw new PKIException("8175",
						"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25 \u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", ex);
			}

			sourceData = ((ASN1OctetString) contentInfo.getContent())
					.getOctets();
		}

		else {
			 sourceData=Parser.writeDERObj2Bytes(contentInfo
					.getContent().getDERObject());
			
		}
		
		// Only the first SignerInfo is checked; further signers in the packet are never looked at.
		SignerInfo signerInfo = SignerInfo.getInstance(signedData
				.getSignerInfos().getObjectAt(0));
		
		boolean f= this.verifySignerInfo(sourceData, signerInfo, cert);
		// Unlike verifyP7SignedData, a failed check throws here, so callers get content only when
		// the signature is valid.
		if (!f){
			throw new PKIException("8175",
					"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25 \u9a8c\u8bc1PKCS7\u7b7e\u540d\u5931\u8d25");
		}
		
		return sourceData;

		

	}

	/**
	 * 验证SignerInfo签名
	 * 
	 * @param content
	 *            原文数据
	 * @param signerInfo
	 *            需要被验证签名的 SignerInfo 信息
	 * @param cert
	 *            原文签名者证书
	 * @return 验证通过返回true,否则返回false
	 */
	public boolean verifySignerInfo(byte[] content, SignerInfo signerInfo,
			X509Cert cert) {
		try {

			String issuer = cert.getIssuer();
			BigInteger sn = cert.getSerialNumber();

			// Rebuilds issuer and serial from the certificate to compare with the SignerInfo, so a
			// certificate for a different signer returns false before any crypto runs.
			IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(new X509Name(issuer), sn);
			IssuerAndSerialNumber actualIssuerAndSN = signerInfo
					.getIssuerAndSerialNumber();

			if (!userIssuerAndSN.equals(actualIssuerAndSN)) {
				return false;
			}
			
			DERObjectIdentifier encryptionId = signerInfo
			.getDigestEncryptionAlgorithm().getObjectId();

			// Only RSA or SM2 signature algorithm OIDs are accepted; the check only gates, and the
			// mechanism chosen below depends on the digest OID alone.
			if (!encryptionId.equals(PKCSObjectIdentifiers.rsaEncryption)&&
					!encryptionId.equals(PKCSObjectIdentifiers.SM2)){
						
						return false;	
			}
					

			encryptionId = signerInfo
					.getDigestEncryptionAlgorithm().getObjectId();
	
			
			
			DERObjectIdentifier digestId = signerInfo.getDigestAlgorithm()
					.getObjectId();

			Mechanism signM;
			

			// Maps the digest OID to a signature mechanism name, for example sha256 to
			// SHA256withRSAEncryption, and any of the three SM2 OIDs to SM3withSM2Encryption. An
			// unknown digest returns false.
			if (digestId.equals(PKCSObjectIdentifiers.md2)) {
				signM = new Mechanism("MD2withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.md5)) {
				signM = new Mechanism("MD5withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha1)) {
				signM = new Mechanism("SHA1withRSAEncryption");
			} else if(digestId.equals(PKCSObjectIdentifiers.SM2) ||
					digestId.equals(PKCSObjectIdentifiers.SM2_SIGN) ||
					digestId.equals(PKCSObjectIdentifiers.SM2_CHANGE)){
	
				signM = new Mechanism("SM3withSM2Encryption");
			
			}  else if (digestId.equals(PKCSObjectIdentifiers.sha224)) {
				signM = new Mechanism("SHA224withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha256)) {
				signM = new Mechanism("SHA256withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha384)) {
				signM = new Mechanism("SHA384withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha512)) {
				signM = new Mechanism("SHA512withRSAEncryption");
			} else {
				return false;
			}

			// The SignerInfo encrypted digest field holds the raw signature value that the session
			// checks against content.
			byte[] signature = signerInfo.getEncryptedDigest().getOctets();

			JKey pubKey = cert.getPublicKey();
			// The session hashes the content and verifies it with the certificate's public key
			// under the chosen mechanism.
			return session.verifySign(signM, pubKey, content, signature);
		} catch (Exception e) {
			// Any failure, such as a malformed certificate, a missing field or a session error,
			// reads as a failed verification and is never thrown.
			return false;
		}
	}
	
	/**
	 * 验证SignerInfo签名
	 * 
	 * @param content
	 *            原文数据
	 * @param signerInfo
	 *            需要被验证签名的 SignerInfo 信息
	 * @param cert
	 *            原文签名者证书
	 * @return 验证通过返回true,否则返回false
	 */
	public boolean verifySignerInfo(InputStream content, SignerInfo signerInfo,
			X509Cert cert) {
		try {
			String issuer = cert.getIssuer();
			BigInteger sn = cert.getSerialNumber();
			IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(new X509Name(issuer), sn);
			IssuerAndSerialNumber actualIssuerAndSN = signerInfo
					.getIssuerAndSerialNumber();

			if (!userIssuerAndSN.equals(actualIssuerAndSN)) {
				return false;
			}

			DERObjectIdentifier encryptionId = signerInfo
					.getDigestEncryptionAlgorithm().getObjectId();

			if (!encryptionId.equals(PKCSObjectIdentifiers.rsaEncryption)&&
					!encryptionId.equals(PKCSObjectIdentifiers.SM2)){
				
				return false;			
			}

			DERObjectIdentifier digestId = signerInfo.getDigestAlgorithm()
					.getObjectId();

			Mechanism signM;

			if (digestId.equals(PKCSObjectIdentifiers.md2)) {
				signM = new Mechanism("MD2withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.md5)) {
				signM = new Mechanism("MD5withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha1)) {
				signM = new Mechanism("SHA1withRSAEncryption");
			} else if(digestId.equals(PKCSObjectIdentifiers.SM2) ||
					digestId.equals(PKCSObjectIdentifiers.SM2_SIGN) ||
					digestId.equals(PKCSObjectIdentifiers.SM2_CHANGE)){
				
				signM = new Mechanism("SM3withSM2Encryption");
			
			} else if (digestId.equals(PKCSObjectIdentifiers.sha224)) {
				signM = new Mechanism("SHA224withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha256)) {
				signM = new Mechanism("SHA256withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha384)) {
				signM = new Mechanism("SHA384withRSAEncryption");
			} else if (digestId.equals(PKCSObjectIdentifiers.sha512)) {
				signM = new Mechanism("SHA512withRSAEncryption");
			} else {
				return false;
			}
			
			
			byte[] signature = signerInfo.getEncryptedDigest().getOctets();

			JKey pubKey = cert.getPublicKey();
			// The stream is passed straight to the session, so the caller keeps ownership of it.
			return session.verifySign(signM, pubKey, content, signature);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 验证P7SignedData
	 * 
	 * @param cert
	 *            原文签名者证书
	 * @return 验证通过则返回true,否则,返回false
	 * @throws PKIException
	 *             如果无法创建相关对象则抛出异常
	 */
	public boolean verifyP7SignedData(X509Cert cert) throws PKIException {
		byte[] sourceData;

		ContentInfo contentInfo = signedData.getContentInfo();
		// Picks the signed bytes the same way as getContent, so this works only when the content
		// is embedded in the packet.
		if (contentInfo.getContentType().equals(PKCSObjectIdentifiers.data) ||
		       	contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)	
		) {
			if (contentInfo.getContent() == null) {

				Exception ex = new Exception("no sourceData to be verify.");
				throw new PKIException("8175",
						"\u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25 \u89e3\u6790PKCS7\u7b7e\u540d\u6570\u636e\u5305\u5931\u8d25", ex);
			}

			sourceData = ((ASN1OctetString) contentInfo.getContent())
					.getOctets();
		}

		else {
			 
			 sourceData=Parser.writeDERObj2Bytes(contentInfo
						.getContent().getDERObject());
		
			
			

		}

		SignerInfo signerInfo = SignerInfo.getInstance(signedData
				.getSignerInfos().getObjectAt(0));
		
	
		// Returns false on a bad signature where getContent would throw; a missing embedded
		// content still throws above.
		return this.verifySignerInfo(sourceData, signerInfo, cert);


	}

	/**
	 * 验证P7SignedData
	 * 
	 * @param sourceData
	 *            被签名的原文
	 * @param cert
	 *            原文签名者证书
	 * @return 验证通过返回true,否则返回false
	 * @throws PKIException
	 *             如果无法创建相关对象则抛出异常
	 */
	public boolean verifyP7SignedData(byte[] sourceData, X509Cert cert)
			throws PKIException {

		ContentInfo contentInfo = signedData.getContentInfo();

		// For detached packets the caller supplies the original bytes, and only the first
		// SignerInfo is checked against them.
		SignerInfo signerInfo = SignerInfo.getInstance(signedData
				.getSignerInfos().getObjectAt(0));

		return this.verifySignerInfo(sourceData, signerInfo, cert);
	}
	
	/**
	 * 验证P7SignedData
	 * 
	 * @param sourceData
	 *            被签名的原文输入流
	 * @param cert
	 *            原文签名者证书
	 * @return 验证通过返回true,否则返回false
	 * @throws PKIException
	 *             如果无法创建相关对象则抛出异常
	 */
	public boolean verifyP7SignedData(InputStream sourceData, X509Cert cert)
			throws PKIException {

		ContentInfo contentInfo = signedData.getContentInfo();


		// Same as the byte-array overload, with the content read from the stream.
		SignerInfo signerInfo = SignerInfo.getInstance(signedData
				.getSignerInfos().getObjectAt(0));

		return this.verifySignerInfo(sourceData, signerInfo, cert);
	}

	
	/**
	 * Sample run: opens a session, loads a packet and a certificate from files, verifies against
	 * known source bytes, then extracts the embedded content.
	 */
	public static void main(String [] args){
		JCrypto jcrypto=JCrypto.getInstance();
		
		try{
			jcrypto.initialize("JSOFT_LIB", null);
			
			Session session=jcrypto.openSession("JSOFT_LIB");
			
			byte[] SOURCE = "中华人民共和国示例科技有限公司TEST327".getBytes();
			
			PKCS7SignedData p7=new PKCS7SignedData(session);
			p7.load("d:/p7.sign");
					
			FileInputStream fin = new FileInputStream("d:/1.cer");		 
			
			X509Cert cert= new X509Cert(fin);
	
			// Checks the signature over caller-supplied bytes; the getContent call below then
			// checks it again over the embedded content.
			boolean rv= p7.verifyP7SignedData(SOURCE, cert);
			
			if(rv){
				System.out.println("verify success...");				
			}else{
				System.out.println("verify failed...");
			}
			
			byte [] source=p7.getContent(cert);
			
			System.out.println(new String(source));
			
		}catch(Exception ex){
			
			// Prints any failure from load, certificate parsing or getContent instead of
			// rethrowing.
			System.out.println(ex.toString());	
	
		}
		
		
	}

}
