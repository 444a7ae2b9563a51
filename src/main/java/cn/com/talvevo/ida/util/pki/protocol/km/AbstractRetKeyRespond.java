/*
 * Holds the three fields shared by key-return responses (certificate serial number, public key,
 * signed-and-enveloped private key) and converts them to and from a three-element DER SEQUENCE.
 * One constructor takes the values directly, and the other reads them from a parsed sequence in
 * the same order that getDERObject writes them.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * @desc 返回密钥响应抽象类
 */
public abstract class AbstractRetKeyRespond implements KMProtocolRespond{
	/**
	 * 用户证书序列号
	 */
	private BigInteger userCertNo;
	
	/**
	 * 返回用户公钥
	 */
	private SubjectPublicKeyInfo retPubKey;
	
	/**
	 * 返回用户私钥
	 */
	private SignedAndEnvelopedData retPriKey;
	
	public AbstractRetKeyRespond(BigInteger userCertNo,
		SubjectPublicKeyInfo retPubKey,SignedAndEnvelopedData retPriKey){
		this.userCertNo = userCertNo;
		this.retPubKey = retPubKey;
		this.retPriKey = retPriKey;
	}
	
	/**
	 * Reads the elements strictly in the order INTEGER, public key info, enveloped data. A shorter
	 * sequence makes nextElement throw, and elements after the third are ignored.
	 */
	public AbstractRetKeyRespond(ASN1Sequence seq){
		Enumeration e = seq.getObjects();
		this.userCertNo = ((DERInteger)(e.nextElement())).getValue();
		this.retPubKey = SubjectPublicKeyInfo.getInstance(e.nextElement());
		this.retPriKey = SignedAndEnvelopedData.getInstance(e.nextElement());
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(this.userCertNo));
		v.add(this.retPubKey);
		v.add(this.retPriKey);
		return new DERSequence(v);
	}

	public BigInteger getUserCertNo() {
		return userCertNo;
	}

	public SubjectPublicKeyInfo getRetPubKey() {
		return retPubKey;
	}

	public SignedAndEnvelopedData getRetPriKey() {
		return retPriKey;
	}

	
}
