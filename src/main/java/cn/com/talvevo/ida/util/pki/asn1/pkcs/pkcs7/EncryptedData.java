/*
 * Holds a PKCS#7 encrypted-data structure made of a version and an encrypted content description.
 * It is decoded from an ASN.1 sequence or built from fields, and it is re-encoded as a DER
 * sequence in the same field order.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 EncryptedData
 * 
 * <pre>
 * EncryptedData ::= SEQUENCE {
 *     version Version,
 *     encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class EncryptedData extends ASN1Encodable {
	private DERInteger version;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Null passes through as null and an existing instance is returned as is. A sequence is
	 * parsed, and any other type raises IllegalArgumentException.
	 */
	public static EncryptedData getInstance(Object obj) {
		if (obj == null || obj instanceof EncryptedData) {
			return (EncryptedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new EncryptedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in EncryptedData: "
				+ obj.getClass().getName());
	}

	/**
	 * Only positions 0 and 1 are read, so any later elements are lost when the object is
	 * re-encoded.
	 */
	public EncryptedData(ASN1Sequence seq) {
		version = (DERInteger) seq.getObjectAt(0);
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(1));
	}

	public EncryptedData(DERInteger version,
			EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public DERInteger getVersion() {
		return version;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
