/*
 * Builds a clearance attribute value from an XML element and encodes it as a DER sequence of
 * implicitly tagged fields. The constructor reads policyId, an optional classList number and any
 * SecurityCategory children. getDERObject assembles them in tag order 0, 1, 2, and it skips the
 * class list when absent and the category set when empty.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 保密许可属性值 (RFC 3281 4.4.6)
 * 
 * <pre>
 * Clearance ::= SEQUENCE {
 *       policyId            [0] OBJECT IDENTIFIER,
 *       classList           [1] ClassList DEFAULT {unclassified},
 *       securityCategories  [2] SET OF SecurityCategory OPTIONAL }
 * </pre>
 * 
 * XML: policyId(OID), classList(0-255, ClassList位串的第一个字节, 0x40为unclassified), SecurityCategory子元素(任意个)
 */
public class ClearanceSyntax implements DEREncodable {

	private DERObjectIdentifier policyId;

	private DERBitString classList = null;

	private ASN1EncodableVector securityCategories = new ASN1EncodableVector();

	/**
	 * Throws PKIException when policyId is missing. A classList value that is not a number raises
	 * NumberFormatException instead.
	 */
	public ClearanceSyntax(Node nl) throws PKIException {
		Node policy = DOMNodeParser.child(nl, "policyId");
		if (policy == null) {
			throw new PKIException("XML内容缺失,ClearanceSyntax没有policyId子节点");
		}
		policyId = new DERObjectIdentifier(DOMNodeParser.text(policy));
		Node classes = DOMNodeParser.child(nl, "classList");
		if (classes != null) {
			int bits = Integer.parseInt(DOMNodeParser.text(classes));
			// Only the low eight bits of the number survive the byte cast. For example, 64 becomes
			// the single byte 0x40, and 320 also becomes 0x40. A padding of 0 means all eight bits
			// are used.
			classList = new DERBitString(new byte[] {(byte) bits}, 0);
		}
		NodeList nodelist = nl.getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			// Element names are matched case-sensitively here, unlike in DOMNodeParser.child.
			if (nodelist.item(i).getNodeName().equals("SecurityCategory")) {
				securityCategories.add(new SecurityCategory(nodelist.item(i)));
			}
		}
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERTaggedObject(false, 0, policyId));
		if (classList != null) {
			v.add(new DERTaggedObject(false, 1, classList));
		}
		if (securityCategories.size() > 0) {
			v.add(new DERTaggedObject(false, 2, new DERSet(securityCategories)));
		}
		return new DERSequence(v);
	}
}
