/*
 * Holds an encrypted private key as an algorithm identifier paired with the encrypted bytes. It is
 * built either by decoding an ASN.1 sequence or from an identifier and raw bytes, and getDERObject
 * writes the pair back as a DER sequence in the order the decoding constructor reads it.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class EncryptedPrivateKeyInfo implements PKCSObjectIdentifiers, DEREncodable {

	private AlgorithmIdentifier encryptionAlgId;

	private ASN1OctetString encryptedData;

	public EncryptedPrivateKeyInfo(ASN1Sequence seq) {

		// The sequence must hold the algorithm identifier first and an octet string second; a
		// shorter sequence makes nextElement throw, and any elements after the second are ignored.
		Enumeration e = seq.getObjects();
		encryptionAlgId = new AlgorithmIdentifier((ASN1Sequence) e
				.nextElement());
		encryptedData = (ASN1OctetString) e.nextElement();

	}

	public EncryptedPrivateKeyInfo(AlgorithmIdentifier algId, byte[] encoding) {
		this.encryptionAlgId = algId;
		this.encryptedData = new DEROctetString(encoding);
	}

	public AlgorithmIdentifier getEncryptionAlgorithm() {
		return encryptionAlgId;
	}

	public byte[] getEncryptedData() {
		return encryptedData.getOctets();
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(encryptionAlgId);
		v.add(encryptedData);
		return new DERSequence(v);
	}

}
