package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class EncryptedPrivateKeyInfo implements PKCSObjectIdentifiers, DEREncodable {

	private AlgorithmIdentifier encryptionAlgId;

	private ASN1OctetString encryptedData;

	public EncryptedPrivateKeyInfo(ASN1Sequence seq) {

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
