/*
 * Holds the four fields of a PKCS#7 digested-data structure and converts them between a parsed
 * ASN.1 sequence and a DER sequence. Instances come from getInstance, from the sequence
 * constructor when decoding, or from the field constructor when building. toASN1Object writes the
 * fields in the same order the sequence constructor reads them, so decoding and then encoding
 * keeps every field at its position.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 DigestedData
 * 
 * <pre>
 * DigestedData ::= SEQUENCE {
 *     version Version,
 *     digestAlgorithm DigestAlgorithmIdentifier,
 *     contentInfo ContentInfo,
 *     digest Digest }
 * </pre>
 */
public class DigestedData extends ASN1Encodable {
	private DERInteger version;

	private AlgorithmIdentifier digestAlgorithm;

	private ContentInfo contentInfo;

	private ASN1OctetString digest;

	/**
	 * Returns null for null and the same object for an existing instance. Only ASN1Sequence input
	 * is parsed; any other type raises IllegalArgumentException naming its class.
	 */
	public static DigestedData getInstance(Object obj) {
		if (obj == null || obj instanceof DigestedData) {
			return (DigestedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new DigestedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in DigestedData: "
				+ obj.getClass().getName());
	}

	/**
	 * Reads fixed positions 0 to 3, so a shorter sequence fails and any extra elements are
	 * ignored. A wrong type at position 0 or 3 raises ClassCastException.
	 */
	public DigestedData(ASN1Sequence seq) {
		version = (DERInteger) seq.getObjectAt(0);
		digestAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		contentInfo = ContentInfo.getInstance(seq.getObjectAt(2));
		digest = (ASN1OctetString) seq.getObjectAt(3);
	}

	public DigestedData(DERInteger version, AlgorithmIdentifier digestAlgorithm,
			ContentInfo contentInfo, ASN1OctetString digest) {
		this.version = version;
		this.digestAlgorithm = digestAlgorithm;
		this.contentInfo = contentInfo;
		this.digest = digest;
	}

	public DERInteger getVersion() {
		return version;
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public ASN1OctetString getDigest() {
		return digest;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(digestAlgorithm);
		v.add(contentInfo);
		v.add(digest);
		return new DERSequence(v);
	}
}
