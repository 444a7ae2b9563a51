/*
 * Holds an attribute's OID and a vector of its values. The vector is filled by decoding an ASN.1
 * sequence, from an OID and set, through the setters, or from an XML node whose attrvalues child
 * lists role, clearance or group entries. toASN1Object rebuilds the SEQUENCE on every call,
 * wrapping the current values in a new DER SET. getAttrValues and
 * setAttrValues(DEREncodableVector) hand over the same vector object, so changes made through
 * either side show up in what is encoded.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.bouncycastle.asn1.x509.RoleSyntax;

/**
 * 属性类
 * 构成属性证书部分，编码方式如下所示：
 * <pre>
 * Attribute ::= SEQUENCE {
 * 		 type	OBJECT IDENTIFIER, 
 * 		 values SET OF AttributeValue
 * }
 * </pre>
 *
 */
public class Attribute extends ASN1Encodable {

	public final static String ROLE_ATTRIBUTE_OID = "2.5.4.72";

	public final static String CLEARANCE_ATTRIBUTE_OID = "2.5.1.5.55";

	public final static String GROUP_ATTRIBUTE_OID = "2.5.24.4";

	/** 属性的OID */
	private DERObjectIdentifier attrType;

	/** Set of AttributeValue */
	private DEREncodableVector attrValues;

	/**
	 * 创建对象
	 */
	public Attribute() {
		attrValues = new DEREncodableVector();
	}

	public static Attribute getInstance(Object o) {
		// A null argument is returned as null rather than rejected, unlike every other type that
		// is not handled.
		if (o == null || o instanceof Attribute) {
			return (Attribute) o;
		}
		if (o instanceof ASN1Sequence) {
			return new Attribute((ASN1Sequence) o);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	/**
	 * 通过解码方式创建Attribute
	 * 
	 * @param seq
	 *            Attribute的DER编码的序列对象
	 */
	public Attribute(ASN1Sequence seq) {
		// Element 0 must be the OID and element 1 a SET; otherwise the casts throw a
		// ClassCastException.
		attrType = (DERObjectIdentifier) seq.getObjectAt(0);
		attrValues = new DEREncodableVector((ASN1Set) seq.getObjectAt(1));
	}

	public Attribute(DERObjectIdentifier attrType, ASN1Set attrValues) {
		this.attrType = attrType;
		this.attrValues = new DEREncodableVector(attrValues);
	}

	public DERObjectIdentifier getAttrType() {
		return attrType;
	}

	public ASN1Set getAttrValuesSet() {
		// A new DERSet is built on each call from the current vector, so it reflects values added
		// since the last call.
		return new DERSet(attrValues);
	}

	public DEREncodableVector getAttrValues() {
		return attrValues;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(attrType);
		v.add(getAttrValuesSet());

		return new DERSequence(v);
	}

	/**
	 * 属性值的个数
	 * 
	 * @return 属性值的个数
	 */
	public int getAttributeValuesSize() {
		return this.attrValues.size();
	}

	/**
	 * 返回第i个属性值的ASN1Encodable对象
	 * 
	 * @param i
	 *            第i个属性对象
	 * @return 返回属性值
	 */
	public ASN1Encodable getValueObjAt(int i) {
		// Valid indexes run from 0 to getAttributeValuesSize() minus one; the cast fails for a
		// value added through addAttValueObject that is a DEREncodable but not an ASN1Encodable.
		return (ASN1Encodable) attrValues.get(i);
	}

	protected void setTttrType(DERObjectIdentifier type) {
		this.attrType = type;
	}

	protected void setTttrType(String oid) {
		this.attrType = new DERObjectIdentifier(oid);
	}

	public void setAttrValues(ASN1Set values) {
		this.attrValues = new DEREncodableVector(values);
	}

	public void setAttrValues(DEREncodableVector attrValues) {
		this.attrValues = attrValues;
	}

	protected void addAttValueObject(DEREncodable obj) {
		// The guard is needed because setAttrValues(DEREncodableVector) can store null.
		if (this.attrValues == null) {
			this.attrValues = new DEREncodableVector();
		}
		this.attrValues.add(obj);
	}
	//Constructor for Xml
	public Attribute(Node nl) throws PKIException {
        Node cnode = null;
        NodeList nodelist = nl.getChildNodes();
        if (nodelist.getLength() == 0) {
            throw new PKIException("XML内容缺失,Attribute.Attribute(),"+
            		               "Attribute没有子节点");
        }
       
        // A type child sets the OID from its trimmed text, and an attrvalues child replaces the
        // whole value vector; with repeated children only the last one counts, and a missing type
        // leaves attrType null.
        for (int i = 0; i < nodelist.getLength(); i++) {
            cnode = nodelist.item(i);
            String sname = cnode.getNodeName();
            // <type>
            if (sname.equals("type")) {
                Text txt = (Text)cnode.getFirstChild();
                String stype = txt.getData();
                this.attrType = new DERObjectIdentifier(stype.trim());
            }
            //<attrvalues>
            if (sname.equals("attrvalues")) {
            	this.attrValues =  generateAttrvalues(cnode);
            }
        }
    }
    
	public DEREncodableVector generateAttrvalues(Node nl) throws PKIException {
		Node cnode = null;
		DEREncodableVector vector = new DEREncodableVector();
        NodeList nodelist = nl.getChildNodes();
        // An empty attrvalues node is rejected, while children with unrecognised names are skipped
        // without error.
        if (nodelist.getLength() == 0) {
            throw new PKIException("XML内容缺失,Attrvalues,"+
            		               "属性值集合没有子节点");
        }
        
        for (int i = 0; i < nodelist.getLength(); i++) {
        	 cnode = nodelist.item(i);
             String sname = cnode.getNodeName();
             if(sname.equals("RoleAttribute")){
            	 // Role entries are parsed through DOMNodeParser, while clearance and group
            	 // entries parse their own node in their constructors.
            	 RoleSyntax roleattr = DOMNodeParser.roleSyntax(cnode);
            	 vector.add(roleattr);
             }
             if(sname.equals("ClearanceAttribute")){
            	 ClearanceSyntax clrattr = new ClearanceSyntax(cnode);
            	 vector.add(clrattr);
             }
             if(sname.equals("GroupAttribute")){
            	 IetfAttrSyntax groupattr = new IetfAttrSyntax(cnode);
                 vector.add(groupattr);
             }
        }
        return vector;
    }
    
}
