/*
 * Holds the final request of a multi-packet signature verification. It carries a signature method,
 * the signer as either a certificate or a certificate serial number, an intermediate hash value
 * with its declared length, and the signature. The first two constructors fix type at 1 or 2
 * according to which signer identity they receive. The third constructor parses a tagged SEQUENCE
 * of six or seven elements and checks each element's ASN.1 type. getTag writes the fields back
 * under implicit tag 10, with the certificate under [0] or the serial number under [1], and
 * getReqType returns the same 10.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

public class VerifySignedDataFinalRequest implements IRequest {

	/**
	 * Values of type: 1 means cert is set and certSN stays null, and 2 means the reverse.
	 */
	private static final int useCert = 1;
	private static final int useCertSN = 2;
	
	
	// 签名算法类型
	private int signMethod;
	
	// Cert 1或CertSN 2
	private int type;
	
	// 在type=1的情况下使用证书
	private X509Cert cert;
	
	// 在type=2的情况下使用证书序列号
	private byte[] certSN;
	
	// 杂凑中间值长度
	private int hashValueLen;
	
	// 杂凑中间值
	private byte[] hashValue;
	
	// 签名值
	private byte[] signature;
	
	// 构造方式1
	public VerifySignedDataFinalRequest(int signMethod, X509Cert cert,
			int hashValueLen, byte[] hashValue, byte[] signature) {
		super();
		this.type = useCert;
		this.signMethod = signMethod;
		this.cert = cert;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.signature = signature;
	}

	// 构造方式2
	public VerifySignedDataFinalRequest(int signMethod, byte[] certSN,
			int hashValueLen, byte[] hashValue, byte[] signature) {
		super();
		this.type = useCertSN;
		this.signMethod = signMethod;
		this.certSN = certSN;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.signature = signature;
	}
	
	// 构造方式3
	public VerifySignedDataFinalRequest(DERTaggedObject tag) throws SVSException{
		DERObject reqObj = tag.getObject();
		if (!(reqObj instanceof DERSequence)) {
			throw new SVSException("01100001",
					"SVS多包验证数字签名结束请求格式错误");
		}
		DERSequence sequence = (DERSequence) reqObj;
		int size = sequence.size();
		// 字段数只允许为6或7个，证书序列号及其后的字段按从末尾起的位置解析
		if (size != 6 && size != 7) {
			throw new SVSException("01100002",
					"SVS多包验证数字签名结束请求属性数量错误");
		}
		// 签名算法类型
		DEREncodable signMethodObj = sequence.getObjectAt(0);
		if(!(signMethodObj instanceof DERInteger)){
			throw new SVSException("01100003",
					"SVS多包验证数字签名结束请求签名算法类型属性ASN1类型错误");
		}
		DERInteger signMethodInt = (DERInteger)signMethodObj;
		this.signMethod = signMethodInt.getValue().intValue();
		
		// Type类型
		DEREncodable typeObj = sequence.getObjectAt(1);
		if(!(typeObj instanceof DERInteger)){
			throw new SVSException("01100004",
					"SVS多包验证数字签名结束请求Type属性ASN1类型错误");
		}
		DERInteger typeInt = (DERInteger)typeObj;
		// Any type other than 1 or 2 is rejected with 01100007, but only after the size and
		// signMethod checks have already passed.
		this.type = typeInt.getValue().intValue();
		
		// 分别解析证书及证书序列号
		if(type == 1){
			// 签名证书
			DEREncodable certObj = sequence.getObjectAt(2);
			// For type 1 the certificate is always taken from index 2, wrapped in a context tag
			// whose content must be a SEQUENCE, whatever the sequence size.
			if(!(certObj instanceof DERTaggedObject)){
				throw new SVSException("01100005",
						"SVS多包验证数字签名结束请求签名证书属性ASN1类型错误");
			}
			DERTaggedObject tagged = (DERTaggedObject)certObj;
			DERObject cert = tagged.getObject();
			if(!(cert instanceof DERSequence)){
				throw new SVSException("01100005",
						"SVS多包验证数字签名结束请求签名证书属性ASN1类型错误");
			}
			this.cert = new X509Cert(new X509CertificateStructure((DERSequence)cert));
		}
		else if(type == 2){
			// 签名证书序列号
			DEREncodable certSNObj = sequence.getObjectAt(size-4);
			// For type 2 the serial number is found by counting from the end. In a 7-element
			// sequence, size-4 is index 3, and in a 6-element one it is index 2. Either way the
			// last three elements are left for hash length, hash and signature.
			if(!(certSNObj instanceof DERTaggedObject)){
				throw new SVSException("01100006",
						"SVS多包验证数字签名结束请求签名证书序列号属性ASN1类型错误");
			}
			DERTaggedObject tagged = (DERTaggedObject)certSNObj;
			DERObject certSN = tagged.getObject();
			if(!(certSN instanceof DEROctetString)){
				throw new SVSException("01100006",
						"SVS多包验证数字签名结束请求签名证书序列号属性ASN1类型错误");
			}
			this.certSN = ((DEROctetString)certSN).getOctets();
		}
		else{
			throw new SVSException("01100007",
					"SVS多包验证数字签名结束请求Type属性值错误");
		}
		
		// 杂凑中间值长度
		DEREncodable hashValueLenObj = sequence.getObjectAt(size-3);
		// The last three elements are always read at size-3, size-2 and size-1. With 6 elements
		// these are indexes 3, 4 and 5, and with 7 elements they are 4, 5 and 6, for either type.
		if(!(hashValueLenObj instanceof DERInteger)){
			throw new SVSException("01100008",
					"SVS多包验证数字签名结束请求杂凑中间值长度属性ASN1类型错误");
		}
		DERInteger hashValueLenInt = (DERInteger)hashValueLenObj;
		// The declared length is stored as read and is not compared here with the length of
		// hashValue.
		this.hashValueLen = hashValueLenInt.getValue().intValue();
		
		// 杂凑中间值
		DEREncodable hashValueObj = sequence.getObjectAt(size-2);
		if(!(hashValueObj instanceof DEROctetString)){
			throw new SVSException("01100009",
					"SVS多包验证数字签名结束请求杂凑中间值属性ASN1类型错误");
		}
		DEROctetString hashValueOctets = (DEROctetString)hashValueObj;
		this.hashValue = hashValueOctets.getOctets();
		
		// 签名值
		DEREncodable signatureObj = sequence.getObjectAt(size-1);
		if(!(signatureObj instanceof DEROctetString)){
			throw new SVSException("01100010",
					"SVS多包验证数字签名结束请求签名值属性ASN1类型错误");
		}
		DEROctetString signatureOctets = (DEROctetString)signatureObj;
		this.signature = signatureOctets.getOctets();
	}
	
	/**
	 * 该方法使用SVS数据请求包，获取SVS的请求ASN1数据。请求格式为：
	 * 
	 * <pre>
	 * 多包验证数字签名 ::= [10] IMPLICIT SEQUENCE{
	 *		signMethod               INTEGER,--签名算法类型
	 *		type                     INTEGER,   --1：Cert 2：CertSN
	 *		cert                     [0]X509证书结构 OPTIONAL（typ=1时）,
	 *		certSN                   [1]OCTET STRING OPTIONAL（typ=2时），
	 *		hashValueLen             INTEGER,--杂凑中间值长度
	 *		hashValue                OCTET STRING,--杂凑中间值
	 *		signature                OCTET STRING --签名值
	 * }
	 * </pre>
	 * 
	 * @return SVS数据请求包对象
	 */
	@Override
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		DERInteger type = new DERInteger(this.type);
		v.add(type);
		// 将证书内容或证书序列号还原为ASN1类型
		if(this.type == useCert){
			X509CertificateStructure x509 = cert.getCertStructure();
			DERTaggedObject certTag = new DERTaggedObject(false,0,x509);
			v.add(certTag);
		}else if(this.type == useCertSN){
			DEROctetString certSN = new DEROctetString(this.certSN);
			DERTaggedObject certSNTag = new DERTaggedObject(false,1,certSN);
			v.add(certSNTag);
		}
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DEROctetString signature = new DEROctetString(this.signature);
		// These three must stay last and in this order, because the parsing constructor locates
		// them at size-3, size-2 and size-1.
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(signature);
		DERSequence req = new DERSequence(v);
		// The number 10 must stay equal to getReqType.
		DERTaggedObject tag = new DERTaggedObject(false, 10, req);
		return tag;
	}

	@Override
	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataFinalType;
	}

	public int getSignMethod() {
		return signMethod;
	}

	public int getType() {
		return type;
	}

	public X509Cert getCert() {
		return cert;
	}

	public byte[] getCertSN() {
		return certSN;
	}

	public int getHashValueLen() {
		return hashValueLen;
	}

	public byte[] getHashValue() {
		return hashValue;
	}

	public byte[] getSignature() {
		return signature;
	}

	@Override
	public int getReqType() {
		return 10;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("signMethod=");
		sb.append(signMethod);
		sb.append(",type=");
		sb.append(type);
		// For type 1 the serial printed comes from the certificate, while for type 2 the raw
		// serial bytes are shown in Base64.
		if(type==1){
			sb.append(",certSN=");
			sb.append(cert.getStringSerialNumber());
			sb.append(",certDN=");
			sb.append(cert.getSubject());
		}else if(type==2){
			sb.append(",certSN=");
			sb.append(certSN == null ? "null" : new String(Base64.encode(certSN)));
		}
		sb.append(",hashValueLen=");
		sb.append(hashValueLen);
		sb.append(",hashValue=");
		sb.append(new String(Base64.encode(hashValue)));
		sb.append(",signature=");
		sb.append(new String(Base64.encode(signature)));
		sb.append("]");
		return sb.toString();
	}

}
