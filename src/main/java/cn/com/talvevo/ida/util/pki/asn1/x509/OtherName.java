/*
 * Holds an X.509 OtherName as a type OID plus a value, and converts it to and from the ASN.1
 * SEQUENCE of that OID and an explicit [0]-tagged value. Parsing reads element 0 as the OID and
 * unwraps the tag around element 1. getDERObject rebuilds the same shape, so a parsed instance
 * re-encodes to its input form. getInstance picks a parsing route by input type and returns null
 * for null.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * OtherName结构
 */      
public class OtherName
    implements DEREncodable
{
	/**类型标识*/
	private DERObjectIdentifier typeID = null;
	/**值*/
	private DEREncodable value = null;

	/**
	 * 构造函数
	 * <pre>
	 * OtherName ::= SEQUENCE {
	 *      type-id    OBJECT IDENTIFIER,
	 *      value      [0] EXPLICIT ANY DEFINED BY type-id }
	 * </pre>
	 */
    public OtherName(ASN1Sequence  seq)
    {
    	typeID = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        // Element 1 must be a DERTaggedObject, or the cast fails; only its inner object is kept,
        // and the [0] tag is added back when encoding.
        value = ((DERTaggedObject) seq.getObjectAt(1)).getObject();
    }
    
    public OtherName(DERObjectIdentifier _typeID, DEREncodable _value)
    {
            typeID = _typeID;
            value = _value;
    }
    
    public static OtherName getInstance(ASN1TaggedObject obj, boolean explicit)
    {
    	return new OtherName(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public static OtherName getInstance(Object obj)
    {
        if(obj == null || obj instanceof OtherName)
        {
        	return (OtherName)obj;
        }

        if(obj instanceof ASN1TaggedObject)
        {
        	// The tagged object is read implicitly (explicit=false), so its content itself is
        	// taken as the OtherName sequence.
        	return getInstance((ASN1TaggedObject) obj, false);
        }
        
        if(obj instanceof ASN1Sequence)
        {
        	return new OtherName(ASN1Sequence.getInstance(obj));
        }
        
        throw new IllegalArgumentException("unknown object in factory:" + obj.getClass().getName());
    }
    
    public DERObjectIdentifier getTypeID()
    {
    	return typeID;
    }
    
    public DEREncodable getValue()
        {
        return value;
        }
    
    public DERObject getDERObject()
        {
    	ASN1EncodableVector v = new ASN1EncodableVector();
    	v.add(typeID);
    	// The value is wrapped again in an explicit [0] tag, which matches what the sequence
    	// constructor unwraps.
    	v.add(new DERTaggedObject(true, 0, value));
    	return new DERSequence(v);
        }
}
