/*
 * Assembles and signs a version-2 X.509 attribute certificate. Setters feed the TBS fields to a
 * V2AttributeCertificateInfoGenerator. setSignatureAlg must run before signing, because it fills
 * both mechanism, used for signing, and sigAlg, used in the outer structure. generateX509AttCert
 * then builds attCertInfo, signs its DER bytes through a Session into signature, and wraps info,
 * algorithm and signature in a SEQUENCE. An XML overload instead reads attCertInfo from an element
 * and takes the algorithm from its OID.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.w3c.dom.Element;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;
import org.bouncycastle.asn1.x509.V2AttributeCertificateInfoGenerator;

/**
 * 此类用于产生属性证书
 */
public class V2X509AttCertGenerator {
	/** V2AttributeCertificateInfoGenerator */
	private V2AttributeCertificateInfoGenerator v2AttCert = null;
	/** ASN.1对象 */
	private AttributeCertificateInfo attCertInfo = null;
	/** 算法信息 */
	private Mechanism mechanism = null;
	/** 设备名称 */
	private String deviceName = null;
	/**算法标识*/
	private AlgorithmIdentifier sigAlg = null;
	/**公钥*/
	private JKey pubKey = null;
	/**SignatureValue签名值*/
	private DERBitString signature = null;
    

	/**
	 * 构造函数 
	 */
	public V2X509AttCertGenerator() {
		// attCertInfo stays null until generateSignature, setAttCertInfo or the XML path fills it.
		this.v2AttCert = new V2AttributeCertificateInfoGenerator();
	}

	/**
	 * 设置持有者。
	 * @param holder : 证书持有者
	 */
	public void setHolder(Holder holder) {
		v2AttCert.setHolder(toBCHolder(holder));
	}

	/**
	 * 持有者按RFC 3281的隐式标签转换为BouncyCastle的Holder
	 */
	protected static org.bouncycastle.asn1.x509.Holder toBCHolder(Holder holder) {
		// Each Holder field that is present is written under an implicit tag: 0, 1 and 2 in turn.
		// Absent fields are skipped; for example, a holder with only entityName becomes SEQUENCE {
		// [1] entityName }.
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (holder.baseCertificateID != null) {
			v.add(new DERTaggedObject(false, 0, holder.baseCertificateID));
		}
		if (holder.entityName != null) {
			v.add(new DERTaggedObject(false, 1, holder.entityName));
		}
		if (holder.objectDigestInfo != null) {
			v.add(new DERTaggedObject(false, 2, holder.objectDigestInfo));
		}
		return org.bouncycastle.asn1.x509.Holder.getInstance(new DERSequence(v));
	}
	
	/**
	 * 向证书中添加属性
	 * @param oid : 属性类型的OID
	 * @param value : 属性值
	 */
	public void addAttribute(String oid, ASN1Encodable value) {
		// The single value is wrapped in a one-element set, since an attribute carries a SET of
		// values.
		v2AttCert.addAttribute(new org.bouncycastle.asn1.x509.Attribute(new DERObjectIdentifier(oid), new DERSet(value)));
	}

	/**
	 * 向证书中添加属性
	 * @param attribute : 属性
	 */
	public void addAttribute(Attribute attribute) {
		// The local Attribute is encoded and then parsed back as the library's Attribute type.
		v2AttCert.addAttribute(org.bouncycastle.asn1.x509.Attribute.getInstance(attribute.getDERObject()));
	}

	/**
	 * 设置证书序列号
	 * @param serialNumber : 属性证书序列号
	 * @throws PKIException
	 */
	public void setSerialNumber(DERInteger serialNumber) throws PKIException{
		if (serialNumber == null){
			// A null serial is rejected here with code 8152 before it reaches the generator.
			throw new PKIException("8152",  "证书序列号不能为空");
		}
		v2AttCert.setSerialNumber(serialNumber);
	}
	
	/**
	 * 设置签名算法
	 * @param signatureAlgorithm
	 * @throws PKIException
	 */
	public void setSignatureAlg(String signatureAlgorithm) throws PKIException {
		// The three RSA names must match exactly, while ECDSA, DSA and SM2 match by suffix. For
		// example, any name ending in "SHA1withECDSA" gets the "SHA1withECDSA" mechanism.
		if (signatureAlgorithm == null) {
			throw new PKIException("8154","签名算法不能为空");
		} else if (signatureAlgorithm.equals("MD2withRSAEncryption")) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (signatureAlgorithm.equals("MD5withRSAEncryption")) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (signatureAlgorithm.equals("SHA1withRSAEncryption")) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (signatureAlgorithm.endsWith("SHA1withECDSA")) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if (signatureAlgorithm.endsWith("SHA1withDSA")) {
			mechanism = new Mechanism("SHA1withDSA");
		}
		else if (signatureAlgorithm.endsWith("SM3withSM2Encryption")) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		}
		else {
			throw new PKIException("8150",
					"不支持的签名算法: " + signatureAlgorithm);
		}

		// The OID is looked up by the string as passed, not by the mechanism name chosen above.
		DERObjectIdentifier oid = PKIConstant.sigAlgName2OID.get(signatureAlgorithm);

		// The same identifier, with NULL parameters, goes into the TBS signature field and the
		// sigAlg field, so the inner and outer algorithms agree.
		this.sigAlg = new AlgorithmIdentifier(oid, new DERNull());
		v2AttCert.setSignature(sigAlg);
	}
	
	/**
	 * 设置签发者信息。
	 * @param issuer 签发者结构。
	 */
	public void setIssuer(AttCertIssuer issuer) {
		v2AttCert.setIssuer(issuer);
	}
	
	/**
	 * 设置证书的有效开始时间
	 * @param startDate : 证书有效开始时间
	 */

	public void setStartDate(DERGeneralizedTime startDate) {
		v2AttCert.setStartDate(startDate);
	}
	
	/**
	 * 设置证书的有效结束时间
	 * @param endDate : 证书有效结束时间
	 */
	public void setEndDate(DERGeneralizedTime endDate) {
		v2AttCert.setEndDate(endDate);
	}
	
	/**
	 * 设置签发者ID。
	 * @param issuerUniqueID DERBitString实例。
	 */
	public void setIssuerUniqueID(DERBitString issuerUniqueID) {
		v2AttCert.setIssuerUniqueID(issuerUniqueID);
	}
	
	/**
	 * 设置X509扩展
	 * @param extensions : 属性证书扩展集
	 */	
	public void setExtensions(X509Extensions extensions) {
		v2AttCert.setExtensions(extensions);
	}

	/**
	 * 生成二进制格式的证书
	 * @param priKey : 证书签名所用密钥
	 * @param session : 密码机会话
	 * @return 二进制格式的证书
	 * @throws PKIException
	 */
	public byte[] generateX509AttCert(JKey priKey,Session session) throws PKIException {	
		//生成签名
		generateSignature(priKey,session);
		//生成证书
		return constructAttCertificate();
	}


    public byte[] generateX509AttCert(JKey prikey, Session session, Element xmlnode) throws PKIException {
		// Here the TBS info comes from the XML element, and the generator and fields set through
		// setters are not used for it.
		this.attCertInfo = DOMNodeParser.attributeCertificateInfo(xmlnode);
		// 根据证书信息中签名算法的OID设置签名算法
		this.setSignatureAlg(generateMechanisNameByOID(this.attCertInfo.getSignature().getObjectId().getId()));
		//生成签名
		this.signCertInfo(prikey,session);
		//生成证书
		return constructAttCertificate();

	}

    /**
     * 根据签名算法标识的OID得到mechanisname
     * @param oid：签名算法标识的OID
     * @return mechanisname：空为未找到
     */
    public static String generateMechanisNameByOID(String oid){
	// Only the sha1WithRSAEncryption OID is mapped. Any other OID returns null, which
	// setSignatureAlg then rejects with code 8154.
	String result=null;
	//sha1WithRSAEncryption
     	if ("1.2.840.113549.1.1.5".equals(oid))
     	{
      		result="SHA1withRSAEncryption";
     	}

	return result;
     }

	/**
	 * 生成签名
	 * @param priKey : 证书签名所用密钥
	 * @param session : 密码机会话
	 * @throws PKIException
	 */
	private void generateSignature(JKey priKey,Session session) throws PKIException {

		try {
			// Failures while building the info are rethrown as code 8552 carrying the cause's
			// message.
			this.attCertInfo = this.v2AttCert.generateAttributeCertificateInfo();
		} catch (Exception e) {
			throw new PKIException("8552",
					"属性证书产生过程出现异常:" + e.getMessage());
		}
		
		//签名
		this.signCertInfo(priKey,session);
	}

	/**
	 * 对证书信息进行签名
	 * @param priKey : 证书签名所用密钥
	 * @param session : 密码机会话
	 * @throws PKIException
	 */
	public void signCertInfo(JKey priKey,Session session) throws PKIException {
		byte []attcert = null;
		try {
			// The signature covers exactly the DER bytes of attCertInfo, so that field must be
			// final before this runs.
			attcert = Parser.writeDERObj2Bytes(this.attCertInfo.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8159", "TBS证书转byte[]数组失败", ex);
		}
		
		// 做签名
		byte []signatureData = null;
		try {
			// Signing is delegated to the session with the mechanism chosen earlier; any failure
			// becomes code 5 with its cause.
			signatureData = session.sign(this.mechanism, priKey, attcert);
		} catch (Exception ex) {
			throw new PKIException("5", "签名操作失败", ex);
		}
		
		//组装signature
		this.signature = new DERBitString(signatureData);
		
	}

	protected byte[] constructAttCertificate() throws PKIException  {
		// The result is SEQUENCE { attCertInfo, sigAlg, signature }, so all three must have been
		// set by earlier calls.
		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(this.attCertInfo); // TBSSignCert
		v.add(this.sigAlg); // signatureAlgorithm
		v.add(this.signature); // signature
		DERSequence sequence = new DERSequence(v);

		byte []attCertData = null;
		try {
			attCertData = Parser.writeDERObj2Bytes(sequence.getDERObject());
		} catch (Exception ex) {
			throw new PKIException("8158", "证书转byte[]失败", ex);
		}
		
		return attCertData;
	}
	
	/**
	 * 设置签发者ID
	 * @param issuerUniqueID ：签发者ID
	 */
	public void setIssuerUniqueID(byte[] issuerUniqueID){
		// A null array is ignored, leaving any previously set unique ID in place.
		if(issuerUniqueID != null){
			this.v2AttCert.setIssuerUniqueID(new DERBitString(issuerUniqueID));
		}
	}
	
	/**
	 * 基取Attribute Certificate信息
	 * @return 返回AttributeCertificateInfo
	 */
	public AttributeCertificateInfo getAttCertInfo() {
		return attCertInfo;
	}
	
	/**
	 * 设置AttributeCertificateInfo信息
	 * @param attCertInfo
	 */
	public void setAttCertInfo(AttributeCertificateInfo attCertInfo) {
		// signCertInfo signs whatever info is stored here, but the two-argument
		// generateX509AttCert rebuilds it from the generator and overwrites it.
		this.attCertInfo = attCertInfo;
	}

	/**
	 * 基取设备名称
	 * @return 返回设备名称
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * 设置设备名称
	 * @param deviceName
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * 基取算法
	 * @return 返回算法
	 */
	public Mechanism getMechanism() {
		return mechanism;
	}

	/**
	 * 设置算法
	 * @param mechanism
	 */
	public void setMechanism(Mechanism mechanism) {
		this.mechanism = mechanism;
	}

	/**
	 * 基取公钥
	 * @return 返回公钥
	 */
	public JKey getPubKey() {
		return pubKey;
	}

	/**
	 * 设置公钥 
	 * @param pubKey
	 */
	public void setPubKey(JKey pubKey) {
		this.pubKey = pubKey;
	}
	
	/**
	 * 基取签名算法标识
	 * @return 返回签名算法标识
	 */
	public AlgorithmIdentifier getSigAlg() {
		return sigAlg;
	}

	/**
	 * 设置签名算法标识
	 * @param sigAlg
	 */
	public void setSigAlg(AlgorithmIdentifier sigAlg) {
		// Only the outer algorithm changes; the generator's signature field set by setSignatureAlg
		// keeps its old value.
		this.sigAlg = sigAlg;
	}

	/**
	 * 基取签名值
	 * @return 返回签名值
	 */
	public DERBitString getSignature() {
		return signature;
	}

	/**
	 * 设置签名值
	 * @param signature
	 */
	public void setSignature(DERBitString signature) {
		this.signature = signature;
	}

	/**
	 * 基取V2AttributeCertificateInfo实例
	 * @return V2AttributeCertificateInfoGenerator实例
	 */
	public V2AttributeCertificateInfoGenerator getV2AttCert() {
		return v2AttCert;
	}

	/**
	 * 设置V2AttributeCertificateInfo实例
	 * @param attCert
	 */
	public void setV2AttCert(V2AttributeCertificateInfoGenerator attCert) {
		// Fields given earlier through the setters belong to the old generator and are not carried
		// over.
		v2AttCert = attCert;
	}
}
