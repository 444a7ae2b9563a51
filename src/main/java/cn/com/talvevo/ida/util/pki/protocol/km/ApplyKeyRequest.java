/*
 * Carries a key application request: the requested key type and length, the algorithms for
 * returning the key, and the user's details. It is built either from values or from a parsed
 * SEQUENCE read by fixed position, and getDERObject writes the same six positions back.
 * getRequestType returns 0, the tag that KSRequest uses both to wrap this request and to pick this
 * class again when decoding.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * 密钥申请请求类
 * <pre>
 * ApplyKeyRequest ::= SEQUENCE {
 * 		appKeyType	 			AlgorithmIdentifier,--应用申请密钥类型（如SM2）
 * 		appKeyLen	   			INTEGER,--应用申请密钥长度
 * 		retAsymAlg				AlgorithmIdentifier,--应用申请返回密钥算法（如SM2）
 *		retSymAlg				AlgorithmIdentifier,--应用申请返回密钥加密的对称算法类型（如SM4）
 *		retHashAlg				AlgorithmIdentifier,--应用申请返回密钥加密的Hash算法类型（如SM3）
 *		appUserInfo				AppUserInfo--应用用户信息
 * }
 * </pre>
 */
public class ApplyKeyRequest implements KMProtocolRequest {

	/**
	 * 应用申请密钥类型（如SM2）
	 */
	private AlgorithmIdentifier appKeyType;
		
	/**
	 * 应用申请密钥长度
	 */
	private DERInteger appKeyLen;
	
	/**
	 * 应用申请返回密钥算法（如SM2）
	 */
	private AlgorithmIdentifier retAsymAlg;
	
	/**
	 * 应用申请返回密钥加密的对称算法类型（如SM4）
	 */
	private AlgorithmIdentifier retSymAlg;
	
	/**
	 * 应用申请返回密钥加密的Hash算法类型（如SM3）
	 */
	private AlgorithmIdentifier retHashAlg;
	
	/**
	 * 应用用户信息
	 */
	private AppUserInfo appUserInfo;

	public ApplyKeyRequest(AlgorithmIdentifier appKeyType,
			DERInteger appKeyLen, AlgorithmIdentifier retAsymAlg,
			AlgorithmIdentifier retSymAlg, AlgorithmIdentifier retHashAlg,
			AppUserInfo appUserInfo){
		this.appKeyType = appKeyType;
		this.appKeyLen = appKeyLen;
		this.retAsymAlg = retAsymAlg;
		this.retSymAlg = retSymAlg;
		this.retHashAlg = retHashAlg;
		this.appUserInfo = appUserInfo;
	}
	
	/**
	 * 使用ASN1Sequence构造本实体对象
	 * @param seq	
	 */
	public ApplyKeyRequest(ASN1Sequence seq){
		this.appKeyType = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
		this.appKeyLen = DERInteger.getInstance(seq.getObjectAt(1));
		this.retAsymAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		this.retSymAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(3));
		this.retHashAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(4));
		// Element 5 becomes AppUserInfo only if it is a SEQUENCE; otherwise appUserInfo stays null
		// while the five algorithm and length fields are still read.
		DEREncodable appUserInfo = seq.getObjectAt(5);
		if(appUserInfo instanceof ASN1Sequence){
			this.appUserInfo = new AppUserInfo((ASN1Sequence)appUserInfo);
		}
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.appKeyType);
		v.add(this.appKeyLen);
		v.add(this.retAsymAlg);
		v.add(this.retSymAlg);
		v.add(this.retHashAlg);
		// The user info is nested as its own SEQUENCE, matching the sixth element that the ASN.1
		// constructor expects.
		v.add(this.appUserInfo.getDERObject());
		return new DERSequence(v);
	}

	/**
	 * 请求类型：0 申请密钥
	 */
	public int getRequestType() {
		// KSRequest writes this value as the tag number and decodes tag 0 back into this class, so
		// changing it breaks the round trip.
		return 0;
	}

	public AlgorithmIdentifier getAppKeyType() {
		return appKeyType;
	}

	public DERInteger getAppKeyLen() {
		return appKeyLen;
	}

	public AlgorithmIdentifier getRetAsymAlg() {
		return retAsymAlg;
	}

	public AlgorithmIdentifier getRetSymAlg() {
		return retSymAlg;
	}

	public AlgorithmIdentifier getRetHashAlg() {
		return retHashAlg;
	}

	public AppUserInfo getAppUserInfo() {
		return appUserInfo;
	}

}
