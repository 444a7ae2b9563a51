/*
 * Holds a key restore request made of three algorithm identifiers (asymmetric, symmetric, hash), a
 * user certificate number and a user public key. The sequence constructor reads them by fixed
 * positions 0 to 4, and getDERObject writes them in that same order, so an encoded request parses
 * back into equal fields. getRequestType reports 1, which sets this request apart from
 * RevokeKeyRequest's 2.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * 密钥恢复请求.
 */
public class RestoreKeyRequest implements KMProtocolRequest {
	/** 客户指定的加密密钥算法 */
	private AlgorithmIdentifier retAsymAlg;

	/** 恢复的私钥使用的对称算法 */
	private AlgorithmIdentifier retSymAlg;

	/** 杂凑算法 */
	private AlgorithmIdentifier retHashAlg;

	/**
	 * 用户证书编号
	 */
	private DERInteger userCertNo;

	/**
	 * 用户公钥
	 */
	private SubjectPublicKeyInfo userPubKey;

	/**
	 * Values are stored as passed with no checks; getDERObject emits them in this parameter order.
	 */
	public RestoreKeyRequest(AlgorithmIdentifier retAsymAlg,
			AlgorithmIdentifier retSymAlg, AlgorithmIdentifier retHashAlg,
			DERInteger userCertNo, SubjectPublicKeyInfo userPubKey) {
		this.retAsymAlg = retAsymAlg;
		this.retSymAlg = retSymAlg;
		this.retHashAlg = retHashAlg;
		this.userCertNo = userCertNo;
		this.userPubKey = userPubKey;
	}

	/**
	 * Positions are fixed: the sequence needs at least five items, and any items after index 4 are
	 * ignored; getInstance converts each raw element into its typed form.
	 */
	public RestoreKeyRequest(ASN1Sequence seq) {
		this.retAsymAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
		this.retSymAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		this.retHashAlg = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		this.userCertNo = DERInteger.getInstance(seq.getObjectAt(3));
		this.userPubKey = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(4));
	}

	/**
	 * @see cn.com.talvevo.ida.util.pki.asn1.DEREncodable#getDERObject()
	 */
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// This order must stay in step with the indices 0 to 4 read by the sequence constructor.
		v.add(this.retAsymAlg);
		v.add(this.retSymAlg);
		v.add(this.retHashAlg);
		v.add(this.userCertNo);
		v.add(this.userPubKey);
		return new DERSequence(v);
	}

	/**
	 * 返回请求类型
	 * 
	 * @see cn.com.talvevo.ida.util.pki.protocol.km.KMProtocolRequest#getRequestType()
	 */
	public int getRequestType() {
		return 1;
	}

	/**
	 * @return Returns the retAsymAlg.
	 */
	public AlgorithmIdentifier getRetAsymAlg() {
		return retAsymAlg;
	}

	/**
	 * @return Returns the retHashAlg.
	 */
	public AlgorithmIdentifier getRetHashAlg() {
		return retHashAlg;
	}

	/**
	 * @return Returns the retSymAlg.
	 */
	public AlgorithmIdentifier getRetSymAlg() {
		return retSymAlg;
	}

	/**
	 * @return Returns the userCertNo.
	 */
	public DERInteger getUserCertNo() {
		return userCertNo;
	}

	/**
	 * @return Returns the userPubKey.
	 */
	public SubjectPublicKeyInfo getUserPubKey() {
		return userPubKey;
	}
}
