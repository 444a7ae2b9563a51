/*
 * Holds a PKCS#7 signed-and-enveloped structure and converts it between an ASN.1 sequence and a
 * DER sequence. The sequence constructor reads the four mandatory fields in order and then sorts
 * the remaining elements by tag: context tag 0 fills certificates, tag 1 fills crls and an
 * untagged element fills signerInfos. toASN1Object writes the fields back in schema order and
 * leaves out the optional sets that are null.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 SignedAndEnvelopedData
 * 
 * <pre>
 * SignedAndEnvelopedData ::= SEQUENCE {
 *     version Version,
 *     recipientInfos RecipientInfos,
 *     digestAlgorithms DigestAlgorithmIdentifiers,
 *     encryptedContentInfo EncryptedContentInfo,
 *     certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *     crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *     signerInfos SignerInfos }
 * </pre>
 */
public class SignedAndEnvelopedData extends ASN1Encodable {
	private DERInteger version;

	private ASN1Set recipientInfos;

	private ASN1Set digestAlgorithms;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Null when the optional [0] element is absent, and toASN1Object then omits it. crls behaves
	 * the same way for [1].
	 */
	private ASN1Set certificates;

	private ASN1Set crls;

	private ASN1Set signerInfos;

	public static SignedAndEnvelopedData getInstance(Object obj) {
		if (obj == null || obj instanceof SignedAndEnvelopedData) {
			return (SignedAndEnvelopedData) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new SignedAndEnvelopedData((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException(
				"unknown object in SignedAndEnvelopedData: "
						+ obj.getClass().getName());
	}

	/**
	 * Walks an enumeration instead of fixed indexes because the optional tagged elements shift the
	 * position of signerInfos. For example, a six-element sequence carrying only a [1] element has
	 * crls at index 4 and signerInfos at index 5.
	 */
	public SignedAndEnvelopedData(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();
		version = (DERInteger) e.nextElement();
		recipientInfos = ASN1Set.getInstance(e.nextElement());
		digestAlgorithms = ASN1Set.getInstance(e.nextElement());
		encryptedContentInfo = EncryptedContentInfo.getInstance(e.nextElement());
		// If more than one untagged element follows, the last one read is kept as signerInfos.
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof ASN1TaggedObject) {
				ASN1TaggedObject tagged = (ASN1TaggedObject) o;
				if (tagged.getTagNo() == 0) {
					// The false argument reads the tag as implicit: the tag stands in place of the
					// SET tag, so its content is read as the set itself, which matches the
					// IMPLICIT in the schema.
					certificates = ASN1Set.getInstance(tagged, false);
				} else if (tagged.getTagNo() == 1) {
					crls = ASN1Set.getInstance(tagged, false);
				} else {
					// Decoding stops on any tag number other than 0 or 1; such an element is not
					// skipped.
					throw new IllegalArgumentException(
							"unknown tag in SignedAndEnvelopedData: "
									+ tagged.getTagNo());
				}
			} else {
				signerInfos = ASN1Set.getInstance(o);
			}
		}
	}

	public SignedAndEnvelopedData(DERInteger version, ASN1Set recipientInfos,
			ASN1Set digestAlgorithms, EncryptedContentInfo encryptedContentInfo,
			ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.digestAlgorithms = digestAlgorithms;
		this.encryptedContentInfo = encryptedContentInfo;
		this.certificates = certificates;
		this.crls = crls;
		this.signerInfos = signerInfos;
	}

	public DERInteger getVersion() {
		return version;
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public ASN1Set getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public ASN1Set getCertificates() {
		return certificates;
	}

	public ASN1Set getCrls() {
		return crls;
	}

	public ASN1Set getSignerInfos() {
		return signerInfos;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(digestAlgorithms);
		v.add(encryptedContentInfo);
		// The tags are built implicit to mirror the decoding side, so an encoded object decodes
		// back to the same optional fields.
		if (certificates != null) {
			v.add(new DERTaggedObject(false, 0, certificates));
		}
		if (crls != null) {
			v.add(new DERTaggedObject(false, 1, crls));
		}
		v.add(signerInfos);
		return new DERSequence(v);
	}
}
