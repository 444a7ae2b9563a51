/*
 * Key revoke response holding the revoked certificate number as a BigInteger. It decodes either a
 * SEQUENCE whose first item is an INTEGER or a bare INTEGER, and it always encodes as a
 * one-element SEQUENCE. Its type code 2 is the tag KSRespond uses to select this class.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * 密钥作废响应.KM返回作废的证书编号。
 */
public class RevokeKeyRespond implements KMProtocolRespond {

	/**
	 * 作废的证书编号
	 */
	private BigInteger userCertNo;

	public RevokeKeyRespond(BigInteger userCertNo) {
		this.userCertNo = userCertNo;
	}

	/**
	 * Any object that is not a SEQUENCE is cast straight to DERInteger, so other types throw
	 * ClassCastException.
	 */
	public RevokeKeyRespond(DERObject obj) {
		if (obj instanceof ASN1Sequence) {
			ASN1Sequence seq = (ASN1Sequence) obj;
			Enumeration e = seq.getObjects();
			// Only the first element is read; the remaining elements are ignored.
			this.userCertNo = ((DERInteger) e.nextElement()).getValue();
		} else {
			this.userCertNo = ((DERInteger) obj).getValue();
		}
	}

	/**
	 * 
	 * @see cn.com.talvevo.ida.util.pki.asn1.DEREncodable#getDERObject()
	 */
	public DERObject getDERObject() {
		ASN1EncodableVector v1 = new ASN1EncodableVector();
		v1.add(new DERInteger(userCertNo));
		return new DERSequence(v1);
	}

	/**
	 * 获取密钥作废类型.
	 * 
	 * @see cn.com.talvevo.ida.util.pki.protocol.km.KMProtocolRespond#getRespondType()
	 */
	public int getRespondType() {
		return 2;
	}

	/**
	 * 获取用户证书编号.
	 * 
	 * @return userCertNo 用户证书编号.
	 */
	public BigInteger getUserCertNo() {
		return userCertNo;
	}
}
