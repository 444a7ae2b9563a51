/*
 * Holds the two GeneralizedTime bounds of an attribute certificate. It can be built from an ASN.1
 * sequence (directly or through getInstance), from two time objects, or from an XML node with
 * notBefore and notAfter children. getDERObject writes them back as a two-element SEQUENCE with
 * notBefore first, matching the order the sequence constructor reads.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 属性证书有效期类
 * 该类表示属性证书的有效期，包含证书的生效时间和证书的失效时间，并均以GeneralizedTime
 * 的格式来表示 
 * 以Sequence方式编码
 */
public class AttCertValidityPeriod implements DEREncodable {

	DERGeneralizedTime notBeforeTime;

	DERGeneralizedTime notAfterTime;

	public static AttCertValidityPeriod getInstance(
			Object obj) {
		// An existing instance is returned unchanged and a sequence is wrapped; anything else,
		// null included, fails both tests and is rejected.
		if (obj instanceof AttCertValidityPeriod) {
			return (AttCertValidityPeriod) obj;
		} else if (obj instanceof ASN1Sequence) {
			return new AttCertValidityPeriod((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public AttCertValidityPeriod(DERGeneralizedTime notBeforeTime,
			DERGeneralizedTime notAfterTime) {
		this.notBeforeTime = notBeforeTime;
		this.notAfterTime = notAfterTime;
	}

	public AttCertValidityPeriod(ASN1Sequence seq) {
		// Element 0 is always read as the start and element 1 as the end; any other time type
		// there raises a ClassCastException.
		notBeforeTime = (DERGeneralizedTime) seq.getObjectAt(0);
		notAfterTime = (DERGeneralizedTime) seq.getObjectAt(1);

	}

	public DERGeneralizedTime getNotBeforeTime() {
		return notBeforeTime;
	}

	public DERGeneralizedTime getNotAfterTime() {
		return notAfterTime;
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(notBeforeTime);
		v.add(notAfterTime);

		return new DERSequence(v);
	}

	
	public AttCertValidityPeriod(Node nl) throws PKIException {
		Node cnode = null;
		NodeList nodelist = nl.getChildNodes();
		if (nodelist.getLength() == 0) {
			throw new PKIException("XML内容缺失," +
					"AttrCertValidityPeriod.AttrCertValidityPeriod()," +
					"属性证书有效期没有子节点");
		}
		// A later duplicate child overwrites an earlier one, and a missing child leaves its field
		// null.
		for (int i = 0; i < nodelist.getLength(); i++) {
			cnode = nodelist.item(i);
			String sname = cnode.getNodeName();
			// <notBefore>
			if (sname.equals("notBefore")) {
				// The first child must be a Text node; an empty element gives null here and
				// getData then throws a NullPointerException.
				Text txt = (Text) cnode.getFirstChild();
				String value = txt.getData();
				this.notBeforeTime = new DERGeneralizedTime(value.trim());
			}
			// <notAfter>
			if (sname.equals("notAfter")) {
				Text txt = (Text) cnode.getFirstChild();
				String value = txt.getData();
				this.notAfterTime = new DERGeneralizedTime(value.trim());
			}
		}

	}
}
