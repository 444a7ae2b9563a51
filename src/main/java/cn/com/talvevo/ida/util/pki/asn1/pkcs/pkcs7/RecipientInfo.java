/*
 * Holds one PKCS#7 recipient entry: a version, the issuer name and serial number that identify the
 * recipient's certificate, the key-encryption algorithm and the encrypted content key. It is
 * decoded from an ASN.1 sequence through getInstance or the sequence constructor, or it is built
 * from fields. toASN1Object emits the four fields in the order the sequence constructor reads
 * them.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 RecipientInfo
 * 
 * <pre>
 * RecipientInfo ::= SEQUENCE {
 *     version Version,
 *     issuerAndSerialNumber IssuerAndSerialNumber,
 *     keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *     encryptedKey EncryptedKey }
 * </pre>
 */
public class RecipientInfo extends ASN1Encodable {
	private DERInteger version;

	private IssuerAndSerialNumber issuerAndSerialNumber;

	private AlgorithmIdentifier keyEncryptionAlgorithm;

	/**
	 * Holds the encrypted key bytes as an octet string. Nothing here decrypts them or checks them
	 * against keyEncryptionAlgorithm.
	 */
	private ASN1OctetString encryptedKey;

	/**
	 * Suits the elements of EnvelopedData.getRecipientInfos(): a sequence element is parsed, and
	 * null or an existing instance is returned unchanged. Any other type raises
	 * IllegalArgumentException.
	 */
	public static RecipientInfo getInstance(Object obj) {
		if (obj == null || obj instanceof RecipientInfo) {
			return (RecipientInfo) obj;
		}
		if (obj instanceof ASN1Sequence) {
			return new RecipientInfo((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in RecipientInfo: "
				+ obj.getClass().getName());
	}

	/**
	 * Positions 0 to 3 are read by index. The casts at positions 0 and 3 fail with
	 * ClassCastException when the element has another type.
	 */
	public RecipientInfo(ASN1Sequence seq) {
		version = (DERInteger) seq.getObjectAt(0);
		issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(seq.getObjectAt(1));
		keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		encryptedKey = (ASN1OctetString) seq.getObjectAt(3);
	}

	public RecipientInfo(DERInteger version,
			IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier keyEncryptionAlgorithm,
			ASN1OctetString encryptedKey) {
		this.version = version;
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.encryptedKey = encryptedKey;
	}

	public DERInteger getVersion() {
		return version;
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedKey() {
		return encryptedKey;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(issuerAndSerialNumber);
		v.add(keyEncryptionAlgorithm);
		v.add(encryptedKey);
		return new DERSequence(v);
	}
}
