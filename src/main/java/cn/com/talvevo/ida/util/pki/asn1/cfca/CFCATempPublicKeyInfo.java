/*
 * Holds a temporary public key as an algorithm OID, a key-pair number and an octet string. The
 * first 8 bytes of that octet string give the key type and the rest is the key itself. The number
 * and key are wrapped in an inner SEQUENCE, DER-encoded and carried as an octet string inside the
 * outer sequence. The sequence constructor unwraps this nesting, getDERObject rebuilds it, and
 * getKeyType and getTempPubKey split the stored bytes at offset 8.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

/**
 * CFCATempPublicKeyInfo ::= SEQUENCE {
 *   algorithm   OBJECT IDENTIFIER,
 *   content     OCTET STRING -- DER encoding of SEQUENCE {
 *                                number      INTEGER,
 *                                tempPubKey  OCTET STRING }
 * }
 */
public class CFCATempPublicKeyInfo implements DEREncodable {
	private DERObjectIdentifier algId;                     //算法标识
	private DERInteger          number;                    //密钥对句柄
	private DEROctetString      tempPubKey;                //SM2公钥类型|临时公钥-SM2用户(x,y坐标)临时公钥-RSA用户

	//密钥类型标识,位于临时公钥数据的前8个字节
	public static byte[] KEY_TYPE_SM2 = new byte[] {0x00,(byte)0xB4,0x00,0x00,0x00,0x01,0x00,0x00};
	public static byte[] KEY_TYPE_RSA = new byte[] {0x00,(byte)0x34,0x00,0x00,0x00,0x01,0x00,0x00};
	
	public static CFCATempPublicKeyInfo getInstance(
			ASN1TaggedObject obj, boolean explicit) {
		// Unwraps the tagged object into its sequence, explicitly or implicitly as the flag says,
		// then parses that sequence.
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static CFCATempPublicKeyInfo getInstance(Object obj) {
		if (obj instanceof CFCATempPublicKeyInfo) {
			return (CFCATempPublicKeyInfo) obj;
		}

		if (obj instanceof ASN1Sequence) {
			return new CFCATempPublicKeyInfo((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	/**
	 * 构造函数
	 *
	 * @param algId 算法标识
	 * @param ID 密钥对句柄
	 * @param keyType 密钥类型标识
	 * @param tempPubKey 用户的临时公钥
	 */	
	public CFCATempPublicKeyInfo(DERObjectIdentifier algId, int ID, byte[] keyType, byte[] tempPubKey) {
		super();
		this.algId = algId;
		this.number = new DERInteger(ID);

		// Puts the type prefix first and the key after it; for example, the 8-byte SM2 prefix with
		// a 128-byte key gives a 136-byte octet string, and getTempPubKey returns its last 128
		// bytes.
		byte[] key = new byte[keyType.length + tempPubKey.length];  
		System.arraycopy(keyType, 0, key, 0, keyType.length);  
		System.arraycopy(tempPubKey, 0, key, keyType.length, tempPubKey.length);  

		this.tempPubKey = new DEROctetString(key);
	}

	/**
	 * constructor
	 *
	 * @param seq
	 */
	public CFCATempPublicKeyInfo(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

		// The first element must be the OID and the second must be an octet string; any further
		// elements are ignored.
		this.algId = DERObjectIdentifier.getInstance(e.nextElement());

		DEROctetString derOct = (DEROctetString) e.nextElement();
		ByteArrayInputStream bis = new ByteArrayInputStream(derOct.getOctets());  
		ASN1InputStream stream = new ASN1InputStream(bis);  
	    DERObject derObj = null;    
	    try {  
		    // If the inner bytes fail to parse, the constructor returns with only algId set, and
		    // number and tempPubKey stay null.
		    derObj = stream.readObject();
	    } catch (Exception e1) {
			return;
	    }  

		ASN1Sequence asn1seq = (ASN1Sequence) derObj;

		e = asn1seq.getObjects();
		this.number = DERInteger.getInstance(e.nextElement());
		this.tempPubKey = (DEROctetString) e.nextElement();
	}

	public DERObjectIdentifier getAlgorithmId() {
		return algId;
	}

	public int getNumber() {
		return this.number.getValue().intValue();
	}

	public byte[] getKeyType() {
		byte[] keyType = new byte[8]; 
		// Needs at least 8 stored bytes; with fewer, arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(this.tempPubKey.getOctets(), 0, keyType, 0, 8);
		return keyType;
	}

	public byte[] getTempPubKey() {
		byte[] tempKey = new byte[this.tempPubKey.getOctets().length-8]; 
		System.arraycopy(this.tempPubKey.getOctets(), 8, tempKey, 0, this.tempPubKey.getOctets().length-8);
		return tempKey;
	}

	@Override
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(this.number);
		v.add(this.tempPubKey);
		
		DERSequence seq = new DERSequence(v);
		
		// DEROctetString built from an encodable stores that object's DER encoding, which is the
		// form the sequence constructor parses back.
		DEROctetString derOct = new DEROctetString(seq);
		
		ASN1EncodableVector v1 = new ASN1EncodableVector();
		v1.add(this.algId);
		v1.add(derOct);
		
		return new DERSequence(v1);
	}
}
