/*
 * Models an attribute value made of an optional policy-authority GeneralNames and a list of values
 * that must all share one kind: octet strings, object identifiers or UTF8 strings. Instances are
 * filled from a decoded ASN.1 sequence, from an XML node, or by the add methods. The field
 * valueChoice records the kind set by the first value added, and any later value of another kind
 * throws IllegalArgumentException. getDERObject writes the authority, if present, as explicit tag
 * [0], followed by the values SEQUENCE, and getValues returns a typed array chosen by valueChoice.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.util.encoders.Hex;

import java.util.Enumeration;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * IetfAttrSyntax.
 * 
 * <pre>
 *     IetfAttrSyntax ::= SEQUENCE {
 *      policyAuthority [0] GeneralNames OPTIONAL,
 *      values SEQUENCE OF CHOICE {
 *        octets OCTET STRING,
 *        oid OBJECT IDENTIFIER,
 *        string UTF8String
 *      }
 * }
 * </pre>
 */
public class IetfAttrSyntax implements DEREncodable {
	/**
	 * Type codes stored in valueChoice; the XML type attribute values "1", "2" and "3" map onto
	 * these in generalIetfValue.
	 */
	public static final int VALUE_OCTETS = 1;

	public static final int VALUE_OID = 2;

	public static final int VALUE_UTF8 = 3;

	GeneralNames policyAuthority = null;
	
	/**
	 * Attribute values in insertion order; the add methods keep them all of the type recorded in
	 * valueChoice.
	 */
	DEREncodableVector values = new DEREncodableVector();

	/**
	 * -1 means no value has been added yet; the first add method called fixes the type.
	 */
	int valueChoice = -1;

	public IetfAttrSyntax() {
	}

	/**
	 * The authority is taken from element 0 when that element is tagged, or when the sequence has
	 * exactly two elements even if untagged; i then points at the values SEQUENCE. For example, a
	 * one-element sequence holding a SEQUENCE of UTF8Strings leaves i at 0 and no authority.
	 */
	public IetfAttrSyntax(ASN1Sequence seq) {
		int i = 0;
		if (seq.getObjectAt(0) instanceof ASN1TaggedObject) {
			this.policyAuthority = GeneralNames.getInstance(((ASN1TaggedObject)seq.getObjectAt(0)).getObject());
			i++;
		} else if (seq.size() == 2)
		{
			this.policyAuthority = GeneralNames.getInstance(seq.getObjectAt(0));
			i++;
		}

		if (!(seq.getObjectAt(i) instanceof ASN1Sequence)) {
			throw new IllegalArgumentException("Non-IetfAttrSyntax encoding");
		}

		// Each element goes through addValue, so a sequence that mixes value types is rejected
		// here.
		iniValues((ASN1Sequence) seq.getObjectAt(i));
	}

	/**
	 * The given values are copied and valueChoice stays -1, so getValueType reports -1 and
	 * getValues casts the elements as DERUTF8String.
	 */
	public IetfAttrSyntax(GeneralNames policyAuthority, ASN1EncodableVector values) {
		this.policyAuthority = policyAuthority;
		this.values = new DEREncodableVector(new DERSequence(values));
	}

	public IetfAttrSyntax(GeneralNames policyAuthority, ASN1Sequence values) {
		this.policyAuthority = policyAuthority;
		iniValues(values);
	}
	
	/**
	 * Child nodes other than PolicyAuthority and IetfValue are ignored. Each IetfValue appends to
	 * the same vector, and valueChoice takes the value returned by the last one.
	 */
	public IetfAttrSyntax(Node nl) throws PKIException{
		NodeList nodelist = nl.getChildNodes();
		  if (nodelist.getLength() == 0) {
			  throw new PKIException("XML内容缺失,IetfAttrSyntax.IetfAttrSyntax(),GroupAttribute没有子节点"); 
		  }
		  for (int i = 0; i < nodelist.getLength(); i++) { 
			  Node cnode = nodelist.item(i);
			  String sname = cnode.getNodeName(); 
			  if (sname.equals("PolicyAuthority")) { 
				  this.policyAuthority = DOMNodeParser.generalNames(cnode); 
			  }
			  if(sname.equals("IetfValue")){
				  this.valueChoice = generalIetfValue(cnode,this.values);
			  }
		  }
	}
	
	private void iniValues(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

		while (e.hasMoreElements()) {
			DERObject obj = (DERObject) e.nextElement();
			this.addValue(obj);
		}
	}

	public GeneralNames getPolicyAuthority() {
		return policyAuthority;
	}

	public int getValueType() {
		return valueChoice;
	}

	/**
	 * Any type other than octets or OID, including -1, falls through to the UTF8 branch.
	 */
	public Object[] getValues() {
		if (getValueType() == VALUE_OCTETS) {
			ASN1OctetString[] tmp = new ASN1OctetString[values.size()];
			for (int i = 0; i != tmp.length; i++) {
				tmp[i] = (ASN1OctetString) values.get(i);
			}

			return tmp;
		}
		if (getValueType() == VALUE_OID) {
			DERObjectIdentifier[] tmp = new DERObjectIdentifier[values.size()];
			for (int i = 0; i != tmp.length; i++) {
				tmp[i] = (DERObjectIdentifier) values.get(i);
			}

			return tmp;
		}

		DERUTF8String[] tmp = new DERUTF8String[values.size()];
		for (int i = 0; i != tmp.length; i++) {
			tmp[i] = (DERUTF8String) values.get(i);
		}

		return tmp;
	}

	/**
	 * <pre>
	 *      IetfAttrSyntax ::= SEQUENCE {
	 *      policyAuthority [0] GeneralNames OPTIONAL,
	 *      values SEQUENCE OF CHOICE {
	 *      octets OCTET STRING,
	 *      oid OBJECT IDENTIFIER,
	 *      string UTF8String
	 *      }
	 *      }
	 * </pre>
	 */
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		if (policyAuthority != null) {
			// The two-argument DERTaggedObject uses explicit tagging, which matches the
			// constructor reading the authority back with getObject().
			v.add(new DERTaggedObject(0, policyAuthority.getDERObject()));
		}
		// The values SEQUENCE is always written, even when empty.
		v.add(new DERSequence(values));
		return new DERSequence(v);
	}
	
	public void setPolicyAuthority(GeneralNames policyAuthority){
		this.policyAuthority =policyAuthority;
	}
	
	/**
	 * The vector is replaced without touching valueChoice, so the recorded type is not checked
	 * against the new contents.
	 */
	public void setValues(DEREncodableVector values){
		this.values = values;
	}

	/**
	 * Add an attribute value.
	 */
	public void addValue(DERObject value) {
		// The type comes from the runtime class. For example, adding an OID first sets valueChoice
		// to 2; adding a DERUTF8String next gives type 3, which is not 2, so it throws.
		int type = 0;

		if (value instanceof DERObjectIdentifier) {
			type = VALUE_OID;
		} else if (value instanceof DERUTF8String) {
			type = VALUE_UTF8;
		} else if (value instanceof DEROctetString) {
			type = VALUE_OCTETS;
		} else {
			throw new IllegalArgumentException("Bad value type encoding IetfAttrSyntax");
		}

		if (valueChoice < 0) {
			valueChoice = type;
		}

		if (type != valueChoice) {
			throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
		}

		values.add(value);
	}

	/**
	 * Add an attribute value.
	 */
	public void addUTF8String(String value) {
		if (valueChoice < 0) {
			valueChoice = VALUE_UTF8;
		}

		if (valueChoice != VALUE_UTF8) {
			throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
		}

		values.add(new DERUTF8String(value));
	}

	/**
	 * Add an attribute value.
	 */
	public void addOIDString(String oid) {
		if (valueChoice < 0) {
			valueChoice = VALUE_OID;
		}

		if (valueChoice != VALUE_OID) {
			throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
		}

		values.add(new DERObjectIdentifier(oid));
	}

	/**
	 * Add an attribute value.
	 */
	public void addOctectString(byte[] octect) {
		if (valueChoice < 0) {
			valueChoice = VALUE_OCTETS;
		}

		if (valueChoice != VALUE_OCTETS) {
			throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
		}

		values.add(new DEROctetString(octect));
	}
	
	/**
	 * The string is hex-decoded before wrapping; for example, "0a1b" becomes the two bytes 0x0a
	 * and 0x1b.
	 */
	public void addOctectString(String octectstr) {
		if (valueChoice < 0) {
			valueChoice = VALUE_OCTETS;
		}

		if (valueChoice != VALUE_OCTETS) {
			throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
		}

		values.add(new DEROctetString(Hex.decode(octectstr)));
	}
	
	/**
	 * Returns the chosen type code, or -1 when the type attribute is not "1", "2" or "3"; in that
	 * case no values are added. Values are appended straight to the given vector without
	 * addValue's mixing check.
	 */
	public int generalIetfValue(Node nl,DEREncodableVector values) throws PKIException{
		int choice = -1;
		NodeList nodelist = nl.getChildNodes();
		if(nodelist.getLength() == 0){
			throw new PKIException("XML内容缺失,IetfAttrSyntax.generalIetfValue(),IetfValue没有子节点");
		}
		// The type is read from the node's first attribute, whatever its name.
		String type = nl.getAttributes().item(0).getNodeValue();
		if(type.equals("1")){ //OCTETS
			choice = VALUE_OCTETS;
		}if(type.equals("2")){//OID
			choice = VALUE_OID;
		} if(type.equals("3")){//UTF8
			choice = VALUE_UTF8;
		}
		if(choice == VALUE_OCTETS){
			for(int i=0;i<nodelist.getLength();i++){
				Node cnode = nodelist.item(i);
				if(cnode.getNodeName().equals("value")){
					// The first child of each "value" element must be a Text node; its trimmed
					// text is used.
					Text txt = (Text) cnode.getFirstChild();
					String svalue = txt.getData();
					String strim = svalue.trim();
					// Octet values are the trimmed text's bytes in the platform default charset,
					// not hex-decoded.
					byte[] arr = strim.getBytes();
					DEROctetString oct = new DEROctetString(arr);
					values.add(oct);
				}
			}
		}
		if(choice == VALUE_OID){
			for(int i=0;i<nodelist.getLength();i++){
				Node cnode = nodelist.item(i);
				if(cnode.getNodeName().equals("value")){
					Text txt = (Text) cnode.getFirstChild();
					String svalue = txt.getData();
					DERObjectIdentifier oid = new DERObjectIdentifier(svalue.trim());
					values.add(oid);
				}
			}
		}
		if(choice == VALUE_UTF8){
			for(int i=0;i<nodelist.getLength();i++){
				Node cnode = nodelist.item(i);
				if(cnode.getNodeName().equals("value")){
					Text txt = (Text) cnode.getFirstChild();
					String svalue = txt.getData();
					DERUTF8String utf8 = new DERUTF8String(svalue.trim());
					values.add(utf8);
				}
			}
		}
		return choice;
	}
}
