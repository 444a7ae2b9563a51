/*
 * Key revoke request carrying only the user certificate number. It can be built from a bare
 * INTEGER or from a SEQUENCE whose first item is that INTEGER, but getDERObject always writes a
 * one-element SEQUENCE. getRequestType reports 2.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

/**
 * 密钥作废请求
 */
public class RevokeKeyRequest implements KMProtocolRequest {

	/**
	 * 由SEQUENCE或INTEGER构造请求,其他类型返回null
	 */
	public static RevokeKeyRequest getInstance(DERObject obj) {
		if (obj instanceof ASN1Sequence) {
			return new RevokeKeyRequest((ASN1Sequence) obj);
		} else if (obj instanceof DERInteger) {
			return new RevokeKeyRequest((DERInteger) obj);
		}
		return null;
	}

	/**
	 * 用户证书序列号
	 */
	private DERInteger userCertNo;

	public RevokeKeyRequest(DERInteger userCertNo) {
		this.userCertNo = userCertNo;
	}

	/**
	 * Only the first element is read; any further elements are ignored.
	 */
	public RevokeKeyRequest(ASN1Sequence seq) {
		this.userCertNo = DERInteger.getInstance(seq.getObjectAt(0));
	}

	/**
	 * @see cn.com.talvevo.ida.util.pki.asn1.DEREncodable#getDERObject()
	 */
	public DERObject getDERObject() {
		// The result is always a SEQUENCE, so a request built from a bare INTEGER encodes in the
		// wrapped form.
		ASN1EncodableVector v1 = new ASN1EncodableVector();
		v1.add(this.userCertNo);
		return new DERSequence(v1);
	}

	/**
	 * 获取密钥作废请求类型.
	 * 
	 * @see cn.com.talvevo.ida.util.pki.protocol.km.KMProtocolRequest#getRequestType()
	 */
	public int getRequestType() {
		return 2;
	}

	public DERInteger getUserCertNo() {
		return this.userCertNo;
	}
}
