/*
 * Converts elements of an attribute-certificate XML document into BouncyCastle ASN.1 objects, with
 * one static builder per structure. Lookups go through child, which returns the first element
 * child whose name matches without regard to case. required turns a missing child into a
 * PKIException that names both the parent and the child. The builders nest:
 * attributeCertificateInfo calls generalNames, which calls generalName for each element child,
 * while issuerSerial, objectDigestInfo and roleSyntax combine the same helpers with hexadecimal
 * and OID text.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AttCertIssuer;
import org.bouncycastle.asn1.x509.AttributeCertificateInfo;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.ObjectDigestInfo;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.asn1.x509.V2Form;
import org.bouncycastle.util.encoders.Hex;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 属性证书XML中的节点到BouncyCastle ASN.1对象的转换(BouncyCastle的类没有DOM构造函数).
 * 子节点按名称匹配, 不区分大小写; 叶子节点的值为去掉首尾空白的文本.
 * 
 * <pre>
 * GeneralName:     &lt;x type="4"&gt;cn=a,c=cn&lt;/x&gt;  第一个属性为GeneralName的标签号(缺省为4, directoryName)
 * GeneralNames:    每个子元素是一个GeneralName
 * IssuerSerial:    issuer(GeneralNames), serial(十六进制)
 * ObjectDigestInfo: digestedObjectType, otherObjectTypeID(可选), digestAlgorithm(OID), objectDigest(十六进制)
 * RoleSyntax:      roleAuthority(GeneralNames, 可选), roleName(GeneralName, 一般为type="6"的URI)
 * AttributeCertificateInfo: version(缺省1, 即v2), holder, issuer(GeneralNames), signature(OID),
 *                  serialNumber(十六进制), attrCertValidityPeriod, attributes(Attribute子元素),
 *                  issuerUniqueID(十六进制, 可选), extensions(ACTargetingExtension/NoRevocationExtension子元素, 可选)
 * </pre>
 */
public class DOMNodeParser {

	/**
	 * 节点的文本, 去掉首尾空白
	 */
	public static String text(Node node) {
		// getTextContent joins the text of all descendants, so an element that has child elements
		// yields their combined text.
		return node.getTextContent().trim();
	}

	/**
	 * 名为name的第一个子元素, 没有时为null
	 */
	public static Node child(Node node, String name) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// The node-type check skips text and comment nodes, so whitespace between elements
			// never matches.
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE
					&& list.item(i).getNodeName().equalsIgnoreCase(name)) {
				return list.item(i);
			}
		}
		return null;
	}

	private static Node required(Node node, String name) throws PKIException {
		Node c = child(node, name);
		if (c == null) {
			throw new PKIException("XML内容缺失," + node.getNodeName() + "没有" + name + "子节点");
		}
		return c;
	}

	public static GeneralName generalName(Node node) throws PKIException {
		int tag = GeneralName.directoryName;
		// The tag is read from item 0 of the attribute map, whatever that attribute is named. A
		// value that is not a number raises NumberFormatException, not PKIException.
		if (node.getAttributes() != null && node.getAttributes().getLength() > 0) {
			tag = Integer.parseInt(node.getAttributes().item(0).getNodeValue().trim());
		}
		try {
			// GeneralName parses the text according to the tag; for example, tag 4 reads
			// "cn=a,c=cn" as an X.500 name. An IllegalArgumentException from that parse is
			// rethrown as PKIException.
			return new GeneralName(tag, text(node));
		} catch (IllegalArgumentException e) {
			throw new PKIException("XML内容错误," + node.getNodeName(), e);
		}
	}

	public static GeneralNames generalNames(Node node) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		NodeList list = node.getChildNodes();
		// Every element child counts as a name, whatever its own name. An element with no element
		// children raises PKIException.
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				v.add(generalName(list.item(i)));
			}
		}
		if (v.size() == 0) {
			throw new PKIException("XML内容缺失," + node.getNodeName() + "没有GeneralName子节点");
		}
		return new GeneralNames(new DERSequence(v));
	}

	/**
	 * The serial text is parsed as base 16, so "1f" gives 31. A value that is not hexadecimal
	 * raises NumberFormatException.
	 */
	public static IssuerSerial issuerSerial(Node node) throws PKIException {
		return new IssuerSerial(generalNames(required(node, "issuer")), new DERInteger(
				new BigInteger(text(required(node, "serial")), 16)));
	}

	public static ObjectDigestInfo objectDigestInfo(Node node) throws PKIException {
		// otherObjectTypeID may be absent and is then passed as null. The digest text is
		// hex-decoded into raw bytes.
		Node other = child(node, "otherObjectTypeID");
		return new ObjectDigestInfo(Integer.parseInt(text(required(node, "digestedObjectType"))),
				other == null ? null : text(other), new AlgorithmIdentifier(new DERObjectIdentifier(
						text(required(node, "digestAlgorithm")))), Hex.decode(text(required(node,
						"objectDigest"))));
	}

	public static RoleSyntax roleSyntax(Node node) throws PKIException {
		Node authority = child(node, "roleAuthority");
		return new RoleSyntax(authority == null ? null : generalNames(authority),
				generalName(required(node, "roleName")));
	}

	/**
	 * Assembles the fields into one sequence in the exact order AttributeCertificateInfo expects
	 * and lets that class parse it, so these add calls must keep their order. The optional
	 * issuerUniqueID and extensions are appended only when present.
	 */
	public static AttributeCertificateInfo attributeCertificateInfo(Element node) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		Node version = child(node, "version");
		v.add(new DERInteger(version == null ? 1 : Integer.parseInt(text(version))));
		v.add(V2X509AttCertGenerator.toBCHolder(new Holder(required(node, "holder"))));
		v.add(new AttCertIssuer(new V2Form(generalNames(required(node, "issuer")))));
		// The signature algorithm identifier always carries an explicit NULL parameter.
		v.add(new AlgorithmIdentifier(new DERObjectIdentifier(text(required(node, "signature"))),
				new DERNull()));
		v.add(new DERInteger(new BigInteger(text(required(node, "serialNumber")), 16)));
		v.add(new AttCertValidityPeriod(required(node, "attrCertValidityPeriod")).getDERObject());
		ASN1EncodableVector attrs = new ASN1EncodableVector();
		NodeList list = required(node, "attributes").getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				// Only element children become attributes. The attributes element must exist but
				// may be empty, which gives an empty sequence.
				attrs.add(new Attribute(list.item(i)));
			}
		}
		v.add(new DERSequence(attrs));
		Node uid = child(node, "issuerUniqueID");
		if (uid != null) {
			// The hex bytes become a bit string with no unused bits.
			v.add(new DERBitString(Hex.decode(text(uid))));
		}
		Node extensions = child(node, "extensions");
		if (extensions != null) {
			ASN1EncodableVector exts = new ASN1EncodableVector();
			list = extensions.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				// Children are matched by exact, case-sensitive name, and nodes with any other
				// name, including text nodes, are skipped.
				if (list.item(i).getNodeName().equals("ACTargetingExtension")) {
					exts.add(new ACTargetingExtension(list.item(i)).toASN1Object());
				} else if (list.item(i).getNodeName().equals("NoRevocationExtension")) {
					exts.add(new NoRevocationExtension(list.item(i)));
				}
			}
			v.add(new DERSequence(exts));
		}
		try {
			// Structural errors found while parsing the assembled sequence come out as
			// PKIException.
			return new AttributeCertificateInfo(new DERSequence(v));
		} catch (IllegalArgumentException e) {
			throw new PKIException("XML内容错误,AttributeCertificateInfo", e);
		}
	}
}
