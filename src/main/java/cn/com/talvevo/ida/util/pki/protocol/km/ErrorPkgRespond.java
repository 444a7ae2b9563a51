/*
 * Carries an error number and an optional text description as a KM response of type 3. Encoding
 * always produces a SEQUENCE, while decoding also accepts a bare INTEGER holding only the error
 * number.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFreeText;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * <pre>
 * ErrPkg  ::= SEQUENCE {
 * 		errNo    	INTEGER,
 * 		errDesc 	[0] PKIFreeText OPTIONAL
 * }
 * </pre>
 */
public class ErrorPkgRespond implements KMProtocolRespond{

	/**
	 * 错误码
	 */
	private BigInteger errNo;
	
	/**
	 * 错误描述
	 */
	private String errDesc;
	
	public ErrorPkgRespond(BigInteger errNo, String errDesc){
		this.errNo = errNo;
		this.errDesc = errDesc;
	}
	
	/**
	 * 使用ASN1Sequence或单个INTEGER构造本实体对象
	 * @param obj	
	 */
	public ErrorPkgRespond(DERObject obj){
		if(obj instanceof ASN1Sequence){
			ASN1Sequence seq = (ASN1Sequence) obj;
			Enumeration e = seq.getObjects();
			this.errNo = ((DERInteger)e.nextElement()).getValue();
			// The tag number of the second element is not checked. Its inner object is read as the
			// free-text SEQUENCE, and only the first string is kept.
			if(e.hasMoreElements()){
				DERTaggedObject targedObject = (DERTaggedObject) e.nextElement();
				this.errDesc = new PKIFreeText((ASN1Sequence)targedObject.getObject()).getStringAt(0).getString();
			}
		}else{
			this.errNo = ((DERInteger)obj).getValue();
		}
		
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(this.errNo));
		// A description that is null or only whitespace is left out, so ErrorPkgRespond(5, "  ")
		// encodes as SEQUENCE { 5 } and decodes with errDesc null.
		if(this.errDesc != null && !"".equals(this.errDesc.trim())){
			v.add(new DERTaggedObject(true, 0, new PKIFreeText(new DERUTF8String(this.errDesc))));
		}
		return new DERSequence(v);
	}

	/**
	 * 响应类型：3 错误包
	 */
	public int getRespondType() {
		return 3;
	}

	public BigInteger getErrNo() {
		return errNo;
	}

	public String getErrDesc() {
		return errDesc;
	}


}
