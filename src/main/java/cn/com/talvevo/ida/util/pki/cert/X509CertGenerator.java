/*
 * Builds and signs a DER-encoded X.509 v3 certificate. Each setter checks its input, keeps a plain
 * copy in a field and hands the ASN.1 form to a V3TBSCertificateGenerator. Extensions are
 * collected in a Hashtable keyed by OID, with a Vector recording the order they were added.
 * generateX509Cert checks that every required field is present, then generateSignature builds and
 * signs the to-be-signed structure, and constructCertificate wraps it into the final certificate.
 * DN rules only affect subject and issuer strings passed in after SetDnRules has been called.
 */
package cn.com.talvevo.ida.util.pki.cert;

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
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import cn.com.talvevo.ida.util.pki.cert.dn.DNRulesConverter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class X509CertGenerator {
	/**
	 * Set only by setSignatureAlg and passed to Session.sign, so a signature algorithm must be
	 * chosen before signing.
	 */
	private Mechanism mechanism = null;
	private String deviceName = null;
	/**
	 * Receives the ASN.1 form of every setter value; created once in the constructor and reused
	 * for the life of this object.
	 */
	private V3TBSCertificateGenerator tbsCertGen = null;

	private AlgorithmIdentifier sigAlg = null;

	/**
	 * The plain copies below are kept only so generateX509Cert can tell which required setters
	 * have run, because the generator itself is not queried.
	 */
	private String subject = null;
	private String issuer = null;
	private BigInteger serialNumber = null;
	private Date notBefore = null;
	private Date notAfter = null;
	private JKey pubKey = null;

	/**
	 * Filled in by generateSignature and read by constructCertificate, so the two must run in that
	 * order.
	 */
	private DERBitString signature = null;
	private TBSCertificateStructure tbsCert = null;

	/**
	 * Adding an OID that is already present replaces its entry here, but ordering receives the OID
	 * a second time.
	 */
	private Hashtable extensionSet = null;
	/**
	 * Stays null until SetDnRules is called; while null, string names are parsed with default
	 * X509Name rules.
	 */
	private HashMap dnrules = null;
	private Vector ordering = new Vector();

	public X509CertGenerator() {
		tbsCertGen = new V3TBSCertificateGenerator();
		extensionSet = new Hashtable();
	}

	/***************************************************************************
	 * 设置证书序列号, 以16进制的形式设置序列号
	 * 
	 * @param strSerialNumber 证书序列号(十六进制格式)
	 * @throws PKIException
	 */
	public void setSerialNumber(String strSerialNumber) throws PKIException {
		if (strSerialNumber == null) {
			throw new PKIException("8152", "证书序列号不能为空");
		}

		// The string is read as base 16, so "1A" gives serial 26; a non-hex string throws
		// NumberFormatException from BigInteger rather than a PKIException.
		serialNumber = new BigInteger(strSerialNumber, 16);
		tbsCertGen.setSerialNumber(new DERInteger(serialNumber));
	}

	public void setSerialNumber(BigInteger serialNumber) throws PKIException {
		if (serialNumber == null) {
			throw new PKIException("8152", "证书序列号不能为空");
		}

		this.serialNumber = serialNumber;
		tbsCertGen.setSerialNumber(new DERInteger(serialNumber));
	}

	/***************************************************************************
	 * 设置证书主题
	 * 
	 * @param subject
	 *            证书主题(X.500 Name)
	 * @throws PKIException
	 */
	public void setSubject(String subject) throws PKIException {
		if (subject == null || subject.trim().length() == 0) {
			throw new PKIException("8151", "证书主题不能为空");
		}

		this.subject = subject;
		// The default parse is replaced by a rule-driven parse only when DN rules were set before
		// this call; setting rules later does not re-parse an earlier subject.
		X509Name x509Sub = new X509Name(subject);
		if (dnrules != null) {
			x509Sub = new X509Name(subject, new DNRulesConverter(dnrules));
		}
		tbsCertGen.setSubject(x509Sub);
	}

	/***************************************************************************
	 * 设置证书主题
	 * 
	 * @param x509SubjectName
	 *            证书主题(X509Name)
	 * @throws PKIException
	 */
	public void setSubject(X509Name x509SubjectName) throws PKIException {
		if (x509SubjectName == null) {
			throw new PKIException("8151", "证书主题不能为空");
		}

		// The name's string form is checked, so an X509Name with no components is rejected just
		// like a blank string.
		this.subject = x509SubjectName.toString();
		if (subject.trim().length() == 0) {
			throw new PKIException("8151", "证书主题不能为空");
		}

		tbsCertGen.setSubject(x509SubjectName);
	}

	/***************************************************************************
	 * 设置颁发者
	 * 
	 * @param issuer
	 *            颁发者(X.500 Name)
	 * @throws PKIException
	 */
	public void setIssuer(String issuer) throws PKIException {
		if (issuer == null || issuer.trim().length() == 0) {
			throw new PKIException("8153", "颁发者不能为空");
		}

		this.issuer = issuer;
		// Same DN-rule handling as setSubject(String): the rules apply only if SetDnRules ran
		// first.
		X509Name x509Issuer = new X509Name(issuer);
		if (dnrules != null) {
			x509Issuer = new X509Name(issuer, new DNRulesConverter(dnrules));
		}
		tbsCertGen.setIssuer(x509Issuer);
	}

	/***************************************************************************
	 * 设置颁发者
	 * 
	 * @param x509IssuerName
	 *            颁发者( X509Name )
	 * @throws PKIException
	 */
	public void setIssuer(X509Name x509IssuerName) throws PKIException {
		if (x509IssuerName == null) {
			throw new PKIException("8153", "颁发者不能为空");
		}

		this.issuer = x509IssuerName.toString();
		if (issuer.trim().length() == 0) {
			throw new PKIException("8153", "颁发者不能为空");
		}

		tbsCertGen.setIssuer(x509IssuerName);
	}

	/***************************************************************************
	 * 设置有效期始日期
	 * 
	 * @param notBefore
	 *            有效期始日期
	 * @throws PKIException
	 */
	public void setNotBefore(Date notBefore) throws PKIException {
		if (notBefore == null) {
			throw new PKIException("8156", "证书有效期开始时间不能为空");
		}

		this.notBefore = notBefore;
		tbsCertGen.setStartDate(new Time(notBefore));
	}

	/***************************************************************************
	 * 设置有效期止日期
	 * 
	 * @param notAfter
	 *            有效期止日期
	 * @throws PKIException
	 */
	public void setNotAfter(Date notAfter) throws PKIException {
		if (notAfter == null) {
			throw new PKIException("8155", "证书有效期结束时间不能为空");
		}

		this.notAfter = notAfter;
		tbsCertGen.setEndDate(new Time(notAfter));
	}

	/***************************************************************************
	 * 设置证书公钥
	 * 
	 * @param pubKey
	 *            公钥
	 * @throws PKIException
	 */
	public void setPublicKey(JKey pubKey) throws PKIException {
		if (pubKey == null) {
			throw new PKIException("8157", "证书公钥不能为空");
		}

		// The key is stored before conversion, so the field stays set even if conversion then
		// throws.
		this.pubKey = pubKey;

		SubjectPublicKeyInfo spki;

		try {
			// Any failure in turning the key into SubjectPublicKeyInfo is wrapped as error 8134.
			spki = Parser.key2SPKI(pubKey);

		} catch (Exception ex) {
			throw new PKIException("8134", "公钥转换为主题公钥信息失败", ex);
		}

		tbsCertGen.setSubjectPublicKeyInfo(spki);
	}

	/***************************************************************************
	 * 设置证书签名算法 MD2withRSAEncryption MD5withRSAEncryption
	 * SHA1withRSAEncryption ...
	 * 
	 * @param signatureAlgorithm
	 *            签名算法
	 * @throws PKIException
	 */
	public void setSignatureAlg(String signatureAlgorithm) throws PKIException {
		if (signatureAlgorithm == null) {
			throw new PKIException("8154", "签名算法不能为空");
		}
		// RSA names must match exactly, while the ECDSA, DSA and SM2 names are matched by suffix,
		// so "xSHA256withECDSA" also selects the SHA256withECDSA mechanism. Any name that matches
		// no branch throws 8150 before the OID is looked up.
		if (signatureAlgorithm.equals("MD2withRSAEncryption")) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (signatureAlgorithm.equals("MD5withRSAEncryption")) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (signatureAlgorithm.equals("SHA1withRSAEncryption")) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (signatureAlgorithm.endsWith("SHA1withECDSA")) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if (signatureAlgorithm.endsWith("SHA1withDSA")) {
			mechanism = new Mechanism("SHA1withDSA");
		} else if (signatureAlgorithm.equals("SHA224withRSAEncryption")) {
			mechanism = new Mechanism("SHA224withRSAEncryption");
		} else if (signatureAlgorithm.equals("SHA256withRSAEncryption")) {
			mechanism = new Mechanism("SHA256withRSAEncryption");
		} else if (signatureAlgorithm.equals("SHA384withRSAEncryption")) {
			mechanism = new Mechanism("SHA384withRSAEncryption");
		} else if (signatureAlgorithm.equals("SHA512withRSAEncryption")) {
			mechanism = new Mechanism("SHA512withRSAEncryption");
		} else if (signatureAlgorithm.endsWith("SHA224withECDSA")) {
			mechanism = new Mechanism("SHA224withECDSA");
		} else if (signatureAlgorithm.endsWith("SHA256withECDSA")) {
			mechanism = new Mechanism("SHA256withECDSA");
		} else if (signatureAlgorithm.endsWith("SHA384withECDSA")) {
			mechanism = new Mechanism("SHA384withECDSA");
		} else if (signatureAlgorithm.endsWith("SHA512withECDSA")) {
			mechanism = new Mechanism("SHA512withECDSA");
		} else if (signatureAlgorithm.endsWith("SM3withSM2Encryption")) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		} else {
			throw new PKIException("8150", "不支持的签名算法: " + signatureAlgorithm);
		}
		DERObjectIdentifier oid = null;
		// SM2 gets a fixed OID; every other name is looked up in sigAlgName2OID using the string
		// exactly as it was passed in, not the canonical mechanism name.
		if (signatureAlgorithm.endsWith("SM3withSM2Encryption")) {
			oid = new DERObjectIdentifier("1.2.156.10197.1.501");
		} else {
			oid = PKIConstant.sigAlgName2OID
					.get(signatureAlgorithm);
		}
		// Every algorithm, ECDSA and SM2 included, gets a NULL parameters field. The same
		// identifier is used again in the outer certificate.
		sigAlg = new AlgorithmIdentifier(oid, new DERNull());

		tbsCertGen.setSignature(sigAlg);
	}

	/**
	 * 设置签发者唯一标识
	 * 
	 * @param issuerUniqueID
	 */
	public void setIssuerUniqueID(byte[] issuerUniqueID) {
		// A null ID is silently ignored, which leaves the field out of the certificate.
		if (issuerUniqueID != null) {
			tbsCertGen.setIssuerUniqueID(new DERBitString(issuerUniqueID));
		}
	}

	/**
	 * 设置证书主题唯一标识
	 * 
	 * @param subjectUniqueID
	 */
	public void setSubjectUniqueID(byte[] subjectUniqueID) {
		if (subjectUniqueID != null) {
			tbsCertGen.setSubjectUniqueID(new DERBitString(subjectUniqueID));
		}
	}

	/**
	 * 添加扩展项
	 * 
	 * @param extension
	 *            扩展项
	 */
	public void addExtensiond(Extension extension) throws PKIException {
		// The extension is encoded now, when it is added, not at signing time; an encoding failure
		// is wrapped as error 8160.
		DERObjectIdentifier derOID = new DERObjectIdentifier(extension.getOID());
		byte[] extensionValue = null;
		boolean isCritical = extension.getCritical();
		try {
			extensionValue = extension.encode();
		} catch (PKIException ex) {
			throw new PKIException("8160", "扩展域编码错误", ex);
		}

		DEROctetString derOctet = new DEROctetString(extensionValue);
		extensionSet.put(derOID, new X509Extension(extension.getCritical(),
				derOctet));
		ordering.add(derOID);
	}

	/**
	 * 设置扩展项列表
	 * 
	 * @param extensions
	 *            扩展项列表
	 */
	public void setExtensiond(Vector extensions) throws PKIException {
		// Entries are added on top of what is already stored; nothing is cleared. Each element
		// must be an Extension. A failure part way leaves the earlier elements already added.
		for (int i = 0, size = extensions.size(); i < size; i++) {
			Extension extension = (Extension) extensions.get(i);
			DERObjectIdentifier derOID = new DERObjectIdentifier(extension
					.getOID());
			byte[] extensionValue = null;
			boolean isCritical = extension.getCritical();
			try {
				extensionValue = extension.encode();
			} catch (PKIException ex) {
				throw new PKIException("8160", "扩展域编码错误", ex);
			}

			DEROctetString derOctet = new DEROctetString(extensionValue);
			extensionSet.put(derOID, new X509Extension(extension.getCritical(),
					derOctet));
			ordering.add(derOID);
		}
	}

	/**
	 * 添加扩展项
	 * 
	 * @param oid
	 * @param isCritical
	 * @param derValue
	 * @throws PKIException
	 */
	public void addExtension(String oid, boolean isCritical,
			byte[] derValue) throws PKIException {
		// derValue is wrapped in an OCTET STRING exactly as given, with no check that it is valid
		// DER.
		DERObjectIdentifier derOID = new DERObjectIdentifier(oid);
		byte[] extensionValue = derValue;
		DEROctetString derOctet = new DEROctetString(extensionValue);
		extensionSet.put(derOID, new X509Extension(isCritical, derOctet));
		ordering.add(derOID);
	}

	public void setExtensiond(X509Extensions x509Extensions)
			throws PKIException {
		// A null argument is a no-op. Otherwise each extension object is copied across as it is,
		// keeping the order in which the source enumerates its OIDs.
		if (x509Extensions == null) {
			return;
		}
		for (Enumeration e = x509Extensions.oids(); e.hasMoreElements();) {
			DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement();
			X509Extension x509Extension = x509Extensions.getExtension(oid);
			extensionSet.put(oid, x509Extension);
			ordering.add(oid);
		}
	}

	/**
	 * 校验必填项后签名并生成 DER 编码的证书
	 */
	public byte[] generateX509Cert(JKey priKey, Session session)
			throws PKIException {
		// These checks repeat the setter checks because any setter may never have been called; the
		// first missing field stops generation with its own error code.
		if (issuer == null || issuer.trim().length() == 0) {
			throw new PKIException("8153", "颁发者不能为空");
		}

		if (subject == null || subject.trim().length() == 0) {
			throw new PKIException("8151", "证书主题不能为空");
		}

		if (pubKey == null) {
			throw new PKIException("8157", "证书公钥不能为空");
		}

		if (sigAlg == null) {
			throw new PKIException("8154", "签名算法不能为空");
		}

		if (serialNumber == null) {
			throw new PKIException("8152", "证书序列号不能为空");
		}

		if (notBefore == null) {
			throw new PKIException("8156", "证书有效期开始时间不能为空");
		}

		if (notAfter == null) {
			throw new PKIException("8155", "证书有效期结束时间不能为空");
		}

		// Order matters: generateSignature fills tbsCert and signature, which constructCertificate
		// needs.
		generateSignature(priKey, session);
		return constructCertificate();
	}

	private void generateSignature(JKey priKey, Session session)
			throws PKIException {

		// When no extensions were added, the extensions field is left out of the TBS structure
		// entirely.
		if (extensionSet.size() > 0) {
			tbsCertGen.setExtensions(new X509Extensions(ordering, extensionSet));
		}

		tbsCert = tbsCertGen.generateTBSCertificate();

		byte[] bTBSCert = null;
		try {
			// These DER bytes are exactly what gets signed, so the TBS must not change after this
			// point.
			bTBSCert = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8159", "TBS证书转byte[]数组失败", ex);
		}

		byte[] signatureData = null;
		try {
			// Any signing failure, including a missing mechanism or an unsuitable private key, is
			// wrapped as error "5".
			signatureData = session.sign(mechanism, priKey, bTBSCert);
		} catch (Exception ex) {
			throw new PKIException("5", "签名操作失败", ex);
		}
		// The raw signature bytes become a BIT STRING with no unused bits.
		signature = new DERBitString(signatureData);
	}

	private byte[] constructCertificate() throws PKIException {
		// The order follows the X.509 Certificate SEQUENCE: tbsCertificate, signatureAlgorithm,
		// signatureValue.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbsCert);
		v.add(sigAlg);
		v.add(signature);

		DERSequence sequence = new DERSequence(v);

		try {
			byte[] certData = Parser.writeDERObj2Bytes(sequence.getDERObject());
			return certData;
		} catch (Exception ex) {
			throw new PKIException("8158", "证书转byte[]失败", ex);
		}
	}

	/**
	 * A Map that is not a HashMap throws ClassCastException; passing null turns the rules off.
	 * Only later calls to setSubject(String) and setIssuer(String) use the rules.
	 */
	public void SetDnRules(Map rules) {
		dnrules = (HashMap) rules;
	}

}
