/*
 * Holds one byte array for an SVS export-certificate request and converts it to and from ASN.1.
 * getTag writes it as an OCTET STRING inside a one-element SEQUENCE under tag [0]. The tag
 * constructor accepts that form or a bare OCTET STRING and rejects anything else with
 * SVSException. getRequestType gives the shared SVSType constant, while getReqType gives the plain
 * 0 that also serves as the tag number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

public class ExportCertRequest implements IRequest{
    
	private byte[] identification; // 证书主题DN或持有者证件号码；UTF-8编码
    
	public ExportCertRequest(byte[] identification) {
		this.identification = identification;
	}
    
	/**
	 * Reads the tag's inner object as the sequence written by getTag, or as a bare octet string.
	 */
	public ExportCertRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		// A one-element sequence is unwrapped to its single element; a sequence of any other size
		// falls through to the type check below and is rejected.
		if (derObj instanceof ASN1Sequence && ((ASN1Sequence) derObj).size() == 1)
			derObj = ((ASN1Sequence) derObj).getObjectAt(0).getDERObject();
		if (!(derObj instanceof DEROctetString))
			throw new SVSException("01000001", "SVS导出证书请求格式错误");
		DEROctetString octetString = (DEROctetString) derObj;
		this.identification = octetString.getOctets();
	}
    
	public DERTaggedObject getTag() {
		DEROctetString identification = new DEROctetString(this.identification);
		DEREncodableVector v = new DEREncodableVector();
		v.add(identification);
		DERSequence req = new DERSequence(v);
		// false selects implicit tagging, so tag [0] takes the place of the SEQUENCE's own tag in
		// the encoding.
		DERTaggedObject tag = new DERTaggedObject(false, 0, req);
		return tag;
	}
    
	public DERInteger getRequestType() {
		return SVSType.ExportCertType;
	}
    
	public byte[] getIdentification() {
		return identification;
	}
	
	public int getReqType() {
		return 0;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[identification=").append(new String(Base64.encode(identification))).append("]");
		return sb.toString();
	}
}
