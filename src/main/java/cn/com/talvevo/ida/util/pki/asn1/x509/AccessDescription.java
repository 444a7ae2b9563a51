/*
 * Models one access method and location pair from a certificate's authority information access
 * extension, as a two-element ASN.1 sequence: parsed from a sequence by one constructor, or built
 * empty and filled through the setters, then DER-encoded by toASN1Object.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * 该类表示证书的机构信息访问(AIA)扩展中的AccessDescription(accessMethod accessLocation)
 */
public class AccessDescription extends ASN1Encodable {
	/** 目录访问方法*/
	DERObjectIdentifier accessMethod;
	/** 扩展项访问地址（一般为URL）*/
	GeneralName accessLocation;

	/**
	 * Both fields stay null until the setters fill them.
	 */
	public AccessDescription() {
		this.accessMethod = null;
		this.accessLocation = null;
	}

	/**
	 * Reads only elements 0 and 1; element 0 must already be a DERObjectIdentifier or the cast
	 * throws, and any extra elements are ignored.
	 */
	public AccessDescription(ASN1Sequence seq) {
		this.accessMethod = (DERObjectIdentifier) seq.getObjectAt(0);
		this.accessLocation = GeneralName.getInstance(seq.getObjectAt(1));

	}

	/**
	 * Adds method before location, matching the order the sequence constructor reads, so an
	 * encoded value parses back unchanged.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector accessDescription = new ASN1EncodableVector();
		accessDescription.add(accessMethod);
		accessDescription.add(accessLocation);
		return new DERSequence(accessDescription);
	}

	public GeneralName getAccessLocation() {
		return accessLocation;
	}

	public DERObjectIdentifier getAccessMethod() {
		return accessMethod;
	}

	public void setAccessLocation(GeneralName accessLocation) {
		this.accessLocation = accessLocation;
	}

	public void setAccessMethod(DERObjectIdentifier accessMethod) {
		this.accessMethod = accessMethod;
	}

}
