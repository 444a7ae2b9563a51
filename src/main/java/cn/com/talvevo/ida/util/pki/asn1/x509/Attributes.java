/*
 * Wraps an ASN.1 sequence of attributes and converts each element to an Attribute only when it is
 * read by index.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

/**
 * 属性证书中的属性序列: attributes SEQUENCE OF Attribute
 */
public class Attributes {

	private ASN1Sequence seq;

	public Attributes(ASN1Sequence seq) {
		this.seq = seq;
	}

	public int getSize() {
		return seq.size();
	}

	public Attribute getAttributeAt(int i) {
		return Attribute.getInstance(seq.getObjectAt(i));
	}
}
