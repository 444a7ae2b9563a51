/*
 * Identifies an entity by hash algorithm, general name, public-key hash and certificate serial
 * number, stored as plain Java values where possible and encoded as a four-element DER SEQUENCE.
 * The ASN.1 constructor reads the elements in the same order that getDERObject writes them.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * 实体名称结构类
 * <pre>
 * EntName ::= SEQUENCE {
 * 		hashAlgorithm		AlgorithmIdentifier,
 * 		entName				GeneralName,
 * 		entPubKeyHash		OCTET STRING,
 * 		serialNumber		INTEGER
 * }
 * </pre>
 */
public class EntName implements DEREncodable {
	
	/**
	 * HASH算法
	 */
	private AlgorithmIdentifier hashAlgorithm;
	
	/**
	 * 实体名称
	 */
	private GeneralName entName;
	
	/**
	 * 实体公钥信息哈希
	 */
	private byte[] entPubKeyHash;
	
	/**
	 * 证书序列号
	 */
	private BigInteger serialNumber;

	public EntName(AlgorithmIdentifier hashAlgorithm, GeneralName entName, byte[] entPubKeyHash, BigInteger serialNumber) {
		this.hashAlgorithm = hashAlgorithm;
		this.entName = entName;
		this.entPubKeyHash = entPubKeyHash;
		this.serialNumber = serialNumber;
	}
	
	/**
	 * 使用ASN1Sequence构造本实体对象
	 * @param seq
	 */
	public EntName(ASN1Sequence seq) {
		// Elements are consumed in order, so a sequence with fewer than four items throws from
		// nextElement and any extra items are ignored. Element 2 must be an OCTET STRING and
		// element 3 an INTEGER, or the casts fail.
		Enumeration e = seq.getObjects();
		this.hashAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());
		this.entName = GeneralName.getInstance(e.nextElement());
		this.entPubKeyHash = ((DEROctetString)(e.nextElement())).getOctets();
		this.serialNumber = ((DERInteger)(e.nextElement())).getValue();
	}

	public AlgorithmIdentifier getHashAlgorithm() {
		return hashAlgorithm;
	}

	public GeneralName getEntName() {
		return entName;
	}

	public byte[] getEntPubKeyHash() {
		return entPubKeyHash;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}
	
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.hashAlgorithm);
		v.add(this.entName);
		// The hash bytes and serial number are kept unwrapped and are wrapped again on each
		// encode.
		v.add(new DEROctetString(this.entPubKeyHash));
		v.add(new DERInteger(this.serialNumber));
		return new DERSequence(v);
	}
	
}
