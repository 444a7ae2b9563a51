/*
 * Encodes an application user's details as a DER SEQUENCE: four required positional fields (serial
 * number, public key, validity start and end) followed by up to three explicitly tagged optional
 * fields. The ASN.1 constructor reads that layout back and getDERObject writes it, so the tag
 * numbers 0, 1 and 2 must stay the same in both.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class AppUserInfo implements DEREncodable{
	
	/**
	 * 用户证书序列号
	 */
	private DERInteger userCertNo;
	
	/**
	 * 用户公钥
	 */
	private SubjectPublicKeyInfo userPubKey;
	
	/**
	 * 有效期开始日期
	 */
	private DERGeneralizedTime notBefore;
	
	/**
	 * 有效期结束时刻
	 */
	private DERGeneralizedTime notAfter;
	
	/**
	 * 可选：用户名标识
	 */
	private DEROctetString userName;
	
	/**
	 * 可选：数字证书签发的业务代码
	 */
	private String dsCode;
	
	/**
	 * 可选：扩展信息
	 */
	private String extendInfo;

	public AppUserInfo(DERInteger userCertNo, SubjectPublicKeyInfo userPubKey,
			DERGeneralizedTime notBefore, DERGeneralizedTime notAfter,
			 DEROctetString userName, String dsCode, String extendInfo){
		this.userCertNo = userCertNo;
		this.userPubKey = userPubKey;
		this.notBefore = notBefore;
		this.notAfter = notAfter;
		this.userName = userName;
		this.dsCode = dsCode;
		this.extendInfo = extendInfo;
	}
	
	public AppUserInfo(ASN1Sequence seq){
		this.userCertNo = DERInteger.getInstance(seq.getObjectAt(0));
		this.userPubKey = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(1));
		this.notBefore = DERGeneralizedTime.getInstance(seq.getObjectAt(2));
		this.notAfter = DERGeneralizedTime.getInstance(seq.getObjectAt(3));
		// 可选字段：[0] userName, [1] dsCode, [2] extendInfo
		for(int i=4; i < seq.size(); i++){
			DEREncodable obj = seq.getObjectAt(i);
			if(obj instanceof DERTaggedObject){
				DERTaggedObject tag = (DERTaggedObject) obj;
				if(tag.getTagNo() == 0){
					DERObject userName = tag.getObject();
					// A tag 0 that does not wrap an OCTET STRING is dropped silently, leaving
					// userName null.
					if(userName instanceof DEROctetString){
						this.userName = (DEROctetString) userName;
					}
				}else if(tag.getTagNo() == 1){
					// Only the first string of the free-text sequence is kept; any further strings
					// are lost.
					this.dsCode = PKIFreeText.getInstance(tag, true).getStringAt(0).getString();
				}else if(tag.getTagNo() == 2){
					this.extendInfo = PKIFreeText.getInstance(tag, true).getStringAt(0).getString();
				}
			}
		}
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.userCertNo);
		v.add(this.userPubKey);
		v.add(this.notBefore);
		v.add(this.notAfter);
		if(this.userName != null){
			// Explicit tagging here matches the decoder, which takes the OCTET STRING from the
			// tag's inner object.
			DERTaggedObject tag0 = new DERTaggedObject(true, 0, this.userName);
			v.add(tag0);
		}
		// Null and empty strings are both left out, so an object built with dsCode "" decodes back
		// with dsCode null.
		if(this.dsCode != null && this.dsCode.length() != 0){
			DERTaggedObject tag1 = new DERTaggedObject(true, 1, new PKIFreeText(new DERUTF8String(this.dsCode)));
			v.add(tag1);
		}
		if(this.extendInfo != null && this.extendInfo.length() != 0){
			DERTaggedObject tag2 = new DERTaggedObject(true, 2, new PKIFreeText(new DERUTF8String(this.extendInfo)));
			v.add(tag2);
		}
		return new DERSequence(v);
	}

	public DERInteger getUserCertNo() {
		return userCertNo;
	}

	public SubjectPublicKeyInfo getUserPubKey() {
		return userPubKey;
	}

	public DERGeneralizedTime getNotBefore() {
		return notBefore;
	}

	public DERGeneralizedTime getNotAfter() {
		return notAfter;
	}

	public DEROctetString getUserName() {
		return userName;
	}

	public String getDsCode() {
		return dsCode;
	}

	public String getExtendInfo() {
		return extendInfo;
	}
	
}
