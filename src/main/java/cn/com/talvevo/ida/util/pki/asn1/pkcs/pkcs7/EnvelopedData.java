/*
 * Holds a PKCS#7 enveloped-data structure: a version, the set of per-recipient entries and the
 * encrypted content. It is decoded from an ASN.1 sequence or built from fields. toASN1Object
 * writes the three fields back in the order the sequence constructor reads them.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 EnvelopedData
 * 
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *     version Version,
 *     recipientInfos RecipientInfos,
 *     encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class EnvelopedData extends ASN1Encodable {
	private DERInteger version;

	/**
	 * Kept as a raw set, and its elements are not converted here. Each element can be wrapped with
	 * RecipientInfo.getInstance.
	 */
	private ASN1Set recipientInfos;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Uses the same dispatch as the other PKCS#7 wrappers: null gives null, an instance comes back
	 * unchanged, a sequence is parsed and any other type is rejected with
	 * IllegalArgumentException.
	 */
	public static EnvelopedData getInstance(Object obj) {
		if (obj == null || obj instanceof EnvelopedData) {
			return (EnvelopedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new EnvelopedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in EnvelopedData: "
				+ obj.getClass().getName());
	}

	/**
	 * Reads positions 0 to 2 by index. A version element that is not a DERInteger raises
	 * ClassCastException.
	 */
	public EnvelopedData(ASN1Sequence seq) {
		version = (DERInteger) seq.getObjectAt(0);
		recipientInfos = ASN1Set.getInstance(seq.getObjectAt(1));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(2));
	}

	public EnvelopedData(DERInteger version, ASN1Set recipientInfos,
			EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	public DERInteger getVersion() {
		return version;
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
