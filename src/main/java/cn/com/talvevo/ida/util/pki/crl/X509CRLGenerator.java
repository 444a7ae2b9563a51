/*
 * Builds and signs an X.509 version 2 certificate revocation list and returns its DER bytes.
 * Callers first set the issuer, this-update time and signature algorithm, and optionally add a
 * next-update time, revoked entries and extensions; all of these collect in a
 * V2TBSCertListGenerator and an OID-keyed extension table. generateCRL checks the required fields,
 * then generateSignature encodes the to-be-signed list and signs it through the given Session.
 * constructCRL then wraps the list, the algorithm and the signature into the final sequence.
 * SetDnRules must be called before setIssuer(String) for the rules to affect the issuer name.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V2TBSCertListGenerator;
import org.bouncycastle.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;
import cn.com.talvevo.ida.util.pki.cert.dn.DNRulesConverter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The reason-code constants follow the CRLReason numbering of RFC 5280, where 7 is unused and so
 * has no constant here.
 */
public class X509CRLGenerator {

	/**
	 *未定义的撤消原因
	 */
	public static final int UNSPECIFIED = 0;
	/**
	 *CA私钥泄漏
	 */
	public static final int CA_COMPROMISE			 = 2;
	/**
	 *私钥泄漏
	 */
	public static final int KEY_COMPROMISE			 = 1;
	/**
	 *从属关系改变
	 */
	public static final int AFFILIATION_CHANGED	 = 3;
	/**
	 *证书被代替
	 */
	public static final int SUPERSEDED				 = 4;
	/**
	 *运营中止
	 */
	public static final int CESSATION_OF_OPERATION = 5;
	/**
	 *证书挂起
	 */
	public static final int CERTIFICATE_HOLD		 = 6;
	/**
	 *从CRL中删除
	 */
	public static final int REMOVE_FROM_CRL			 = 8;
	/**
	 *取消特权
	 */
	public static final int PRIVILEGE_WITHDRAWN	 = 9;
	/**
	 *AA破坏
	 */
	public static final int AA_COMPROMISE			 = 10;

	/**
	 * Chosen by setSignatureAlg and used only by generateSignature to drive the Session signing
	 * calls.
	 */
	private Mechanism mechanism					 = null;
	private V2TBSCertListGenerator tbsCRLGen	 = null;
	private AlgorithmIdentifier sigAlg			 = null;
	/**
	 * Filled by generateSignature and read by constructCRL, so constructCRL is only meaningful
	 * after a signature has been produced.
	 */
	private TBSCertList tbsCRL					 = null;
	private DERBitString signature				 = null;
	/**
	 * issuerName and thisUpdate are kept only so that generateCRL can check that the matching
	 * setters were called.
	 */
	private String issuerName					 = null;
	private Date thisUpdate						 = null;
	/**
	 * Keyed by DERObjectIdentifier, so adding a second extension with the same OID replaces the
	 * first.
	 */
	private Hashtable extensionSet				 = null;
	private HashMap dnrules						 = null;

	/**
	 * 构造函数
	 */
	public X509CRLGenerator() {
		// The extension table starts empty, and an empty table means no extensions field is
		// written.
		tbsCRLGen	 = new V2TBSCertListGenerator();
		extensionSet = new Hashtable();
	}

	/**
	 * 添加撤销证书
	 * @param certSerialNumber      十六进制表示的证书序列号
	 * @param revokeTime  Date型的撤销时间
	 */
	public void addRevokeCert(String certSerialNumber, Date revokeTime) {
		// The serial is parsed as hexadecimal, so "0A1F" becomes 2591; a non-hex string makes
		// BigInteger throw NumberFormatException.
		BigInteger bigIntSN = new BigInteger(certSerialNumber, 16);
		// Overloads without a reason pass 0, the same value as UNSPECIFIED.
		tbsCRLGen.addCRLEntry(new DERInteger(bigIntSN), new Time(revokeTime), 0);
	}

	/**
	 * 添加撤销证书
	 * @param certSerialNumber      十六进制表示的证书序列号
	 * @param revokeTime  Date型的撤销时间
	 * @param reason 撤销原因
	 */
	public void addRevokeCert(String certSerialNumber, Date revokeTime, int reason) {
		BigInteger bigIntSN = new BigInteger(certSerialNumber, 16);
		tbsCRLGen.addCRLEntry(new DERInteger(bigIntSN), new Time(revokeTime),
							  reason);
	}

	/**
	 * 添加撤销证书
	 * @param certSerialNumber 证书序列号
	 * @param revokeTime 撤销时间
	 */
	public void addRevokeCert(BigInteger certSerialNumber, Date revokeTime) {
		tbsCRLGen.addCRLEntry(new DERInteger(certSerialNumber),
							  new Time(revokeTime),
							  0);
	}

	/**
	 * 添加撤销证书
	 * @param certSerialNumber 证书序列号
	 * @param revokeTime 撤销时间
	 * @param reason 撤销原因
	 */
	public void addRevokeCert(BigInteger certSerialNumber, Date revokeTime,
							  int reason) {
		tbsCRLGen.addCRLEntry(new DERInteger(certSerialNumber),
							  new Time(revokeTime),
							  reason);
	}

	/**
	 * 设置颁发者
	 * @param issuerName 颁发者
	 */
	public void setIssuer(String issuerName) {
		this.issuerName = issuerName;
		// The plain X509Name is built first and is kept only when no DN rules were set.
		X509Name x509Issuer	 = new X509Name(issuerName);

		if(dnrules != null) {
			x509Issuer = new X509Name(issuerName, new DNRulesConverter(dnrules));
		}
		tbsCRLGen.setIssuer(x509Issuer);
	}

	/**
	 * 设置颁发者对象
	 * @param x509IssuerName 颁发者
	 */
	public void setIssuer(X509Name x509IssuerName) {
		// The string form is stored so that the non-empty issuer check in generateCRL passes for
		// this overload too.
		this.issuerName = x509IssuerName.toString();
		tbsCRLGen.setIssuer(x509IssuerName);
	}

	/**
	 * 设置本次发布时间
	 * @param thisUpdate Date型的本次更新时间
	 */
	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
		tbsCRLGen.setThisUpdate(new Time(thisUpdate));
	}

	/**
	 * 设置下次发布时间
	 * @param nextUpdate Date型的下次更新时间
	 */
	public void setNextUpdate(Date nextUpdate) {
		// Optional: generateCRL does not check it, so the list is built without a nextUpdate time
		// when this setter is never called.
		tbsCRLGen.setNextUpdate(new Time(nextUpdate));
	}

	/**
	 * 设置算法
	 * @param signatureAlorithm 签名算法
	 * @throws PKIException
	 */
	public void setSignatureAlg(String signatureAlorithm) throws
		PKIException {
		if(signatureAlorithm == null) {
			//8154 签名算法不能为空
			throw new PKIException("8154", "签名算法不能为空");
		}

		// Names are matched one by one, and any name not matched throws 8150 before the mechanism,
		// sigAlg or the generator is changed.
		if(signatureAlorithm.equals("MD2withRSAEncryption")) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if(signatureAlorithm.equals("MD5withRSAEncryption")) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if(signatureAlorithm.equals("SHA1withRSAEncryption")) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (signatureAlorithm.equals("SHA224withRSAEncryption")) {
			mechanism = new Mechanism("SHA224withRSAEncryption");
		} else if (signatureAlorithm.equals("SHA256withRSAEncryption")) {
			mechanism = new Mechanism("SHA256withRSAEncryption");
		} else if (signatureAlorithm.equals("SHA384withRSAEncryption")) {
			mechanism = new Mechanism("SHA384withRSAEncryption");
		} else if (signatureAlorithm.equals("SHA512withRSAEncryption")) {
			mechanism = new Mechanism("SHA512withRSAEncryption");
		}

		else if (signatureAlorithm.equals("SHA224withECDSA")) {
			mechanism = new Mechanism("SHA224withECDSA");
		} else if (signatureAlorithm.equals("SHA256withECDSA")) {
			mechanism = new Mechanism("SHA256withECDSA");
		} else if (signatureAlorithm.endsWith("SHA384withECDSA")) {
			mechanism = new Mechanism("SHA384withECDSA");
		} else if (signatureAlorithm.endsWith("SHA512withECDSA")) {
			mechanism = new Mechanism("SHA512withECDSA");
		} else if (signatureAlorithm.endsWith("SHA1withECDSA")) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if(signatureAlorithm.endsWith("SHA1withDSA")) {
			mechanism = new Mechanism("SHA1withDSA");
		} else if(signatureAlorithm.endsWith("SM3withSM2Encryption")) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		} else {
			//8150 不支持的签名算法
			throw new PKIException("8150",
								   "不支持的签名算法: " + signatureAlorithm);
		}

		// The OID is looked up with the caller's string exactly as passed, not with the mechanism
		// name.
		DERObjectIdentifier oid = PKIConstant.sigAlgName2OID.get(
			signatureAlorithm);

		// Only the four SHA-2 RSA names get an explicit NULL parameter; every other algorithm is
		// encoded with its parameters absent.
		if(signatureAlorithm.equals(
			"SHA224withRSAEncryption") || signatureAlorithm.equals("SHA256withRSAEncryption" ) ||
			signatureAlorithm.equals("SHA384withRSAEncryption"
) || signatureAlorithm.equals("SHA512withRSAEncryption")) {
			sigAlg = new AlgorithmIdentifier(oid, new DERNull());
		} else {
			sigAlg = new AlgorithmIdentifier(oid);
		}
		// The same identifier is written inside the to-be-signed list here and outside it in
		// constructCRL, so both copies match.
		tbsCRLGen.setSignature(sigAlg);
	}

	/**
	 * 设置扩展项
	 * @param extensions 扩展项
	 * @throws PKIException
	 */
	public void setExtension(Vector extensions) throws PKIException {
		// Entries are added to any extensions already collected; the table is never cleared, and a
		// null vector throws NullPointerException.
		int size = extensions.size();
		for (int i = 0; i < size; i++) {
			Extension extension				 = (Extension) extensions.get(i);
			DERObjectIdentifier derOID		 = new
				DERObjectIdentifier(
				extension.getOID());
			extension.getCritical();
			byte[] extensionValue			 = null;
			try {
				// An encoding failure is rewrapped as code 8160, and extensions processed earlier
				// in the loop stay in the table.
				extensionValue = extension.encode();
			} catch (PKIException ex) {
				//8160 扩展域编码错误
				throw new PKIException("8160", "扩展域编码错误", ex);
			}
			DEROctetString derOctet = new DEROctetString(extensionValue);
			extensionSet.put(derOID, new X509Extension(extension.getCritical(),
				derOctet));
		}
	}

	/**
	 * 添加扩展项
	 * @param extension 扩展项
	 * @throws PKIException
	 */
	public void addExtension(Extension extension) throws PKIException {
		// Same steps as one iteration of setExtension.
		DERObjectIdentifier derOID = new DERObjectIdentifier(extension.getOID());
		extension.getCritical();
		byte[] extensionValue = null;
		try {
			extensionValue = extension.encode();
		} catch (PKIException ex) {
			//8160 扩展域编码错误
			throw new PKIException("8160", "扩展域编码错误", ex);
		}
		DEROctetString derOctet = new DEROctetString(extensionValue);
		extensionSet.put(derOID, new X509Extension(extension.getCritical(),
			derOctet));
	}

	/**
	 * 生成CRL
	 * @param priKey 签名私钥
	 * @param session 硬件设备的实例
	 * @return 返回CRL的byte数组
	 * @throws PKIException
	 */
	public byte[] generateCRL(JKey priKey, Session session) throws PKIException
	{
		// The three checks run before any encoding or signing, so a missing field fails without
		// touching the session.
		if(issuerName == null || issuerName.equals(""))
		{
			//8153 颁发者不能为空
			throw new PKIException("8153", "颁发者不能为空");
		}
		if(thisUpdate == null)
		{
			//8163 CRL本次更新时间不能为空
			throw new PKIException("8163", "CRL本次更新时间不能为空");
		}
		if(sigAlg == null)
		{
			//8154 签名算法不能为空
			throw new PKIException("8154", "签名算法不能为空");
		}

		// Signing must come first because constructCRL reads the tbsCRL and signature fields that
		// generateSignature sets.
		generateSignature(priKey, session);
		return constructCRL();
	}

	private void generateSignature(JKey priKey, Session session) throws
		PKIException {
		//add extension to tbsCRLGen
		if(extensionSet.size() > 0) {
			// The extensions are attached only now, so extensions added at any point before
			// generateCRL are included.
			tbsCRLGen.setExtensions(new X509Extensions(extensionSet));
		}
		// Revoked entries, issuer, times and algorithm set earlier are all frozen into this
		// structure; later setter calls do not change it.
		tbsCRL	 = tbsCRLGen.generateTBSCertList();

		byte[] bTBSCRL = null;
		try{
			bTBSCRL = Parser.writeDERObj2Bytes(tbsCRL.getDERObject());
		}catch(Exception ex){
			//8165 TBS CRL转byte[]数组失败
			throw new PKIException("8165", "TBS CRL转byte[]数组失败", ex);
		}

		byte[] signatureData = null;
		try {
			// large data is signed in 1024-byte chunks
			if(bTBSCRL.length > 1024 * 1024) {
				// The streamed path is taken only above 1,048,576 bytes; smaller lists are signed
				// in one call to session.sign.
				JHandle handle			 = session.SignInit(mechanism, priKey);
				ByteArrayInputStream bais = new ByteArrayInputStream(bTBSCRL);
				// The loop stops once 1024 or fewer bytes remain, so those bytes always go in the
				// final update. For 1,050,000 bytes, 1025 full chunks (1,049,600 bytes) are sent
				// in the loop and 400 bytes in the last update; for 2,097,152 bytes, 2047 chunks
				// are sent in the loop and a full 1024-byte chunk in the last update.
				while(bais.available() > 1024) {
					byte[] data = new byte[1024];
					bais.read(data);
					session.SignUpdate(handle, data);
				}
				byte[] data = new byte[bais.available()];
				bais.read(data);
				session.SignUpdate(handle, data);
				signatureData = session.SignFinal(handle);
			} else {
				signatureData = session.sign(mechanism, priKey, bTBSCRL);
			}
		} catch (Exception ex) {
			//5 签名操作失败
			throw new PKIException("5", "签名操作失败", ex);
			}

		// The raw signature bytes become a BIT STRING with no unused bits, as the CRL
		// signatureValue field needs.
		signature = new DERBitString(signatureData);

	}

	private byte[] constructCRL() throws PKIException {
		// The order tbsCertList, signatureAlgorithm, signatureValue is the CertificateList
		// sequence defined by X.509, so it must not change.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbsCRL);
		v.add(sigAlg);
		v.add(signature);

		DERSequence sequence = new DERSequence(v);
		byte[] certData		 = null;
		try {
			certData = Parser.writeDERObj2Bytes(sequence.getDERObject());
		} catch (Exception ex) {
			//8164 CRL转byte[]失败
			throw new PKIException("8164", "CRL转byte[]失败", ex);
		}
		return certData;
	}

	/**
	 * 设置字段排序规则
	 * @param rules 排序规则
	 */
	public void SetDnRules(Map rules) {
		// The argument is cast to HashMap, so any other Map implementation throws
		// ClassCastException; the rules only affect later setIssuer(String) calls.
		dnrules = (HashMap) rules;
	}
}
