/*
 * Builds an attribute-certificate targeting extension from an XML DOM node and encodes it as an
 * ASN.1 extension. The constructor collects each "Targets" child into targetsVec. toASN1Object
 * wraps those targets in a SEQUENCE, stores its DER bytes as the octet string extnValue, and
 * returns the SEQUENCE of OID, critical flag and that value. extnValue is set only as a side
 * effect of toASN1Object, and setCritical must be called before encoding to take effect.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ACTargetingExtension extends AbstractStandardExtension {
    private DERObjectIdentifier extnID = X509Extensions.ACTargeting;
    private DERBoolean          critical = new DERBoolean(true); // 要求为true
    private DEREncodableVector  targetsVec;
    private DEROctetString      extnValue;

    public ACTargetingExtension(Node nl) throws PKIException {
        Node cnode = null;
        NodeList nodelist = nl.getChildNodes();
        // Only a node with no children at all is rejected; children with other names are skipped,
        // so a node holding only whitespace text passes and encodes an empty targets SEQUENCE.
        if (nodelist.getLength() == 0) {
            throw new PKIException("XML内容缺失,ACTargetingExtension.ACTargetingExtension(),属性证书定向扩展没有子节点");
        }
        Targets syntax;
        targetsVec = new DEREncodableVector();
        for (int i = 0; i < nodelist.getLength(); i++) {
            cnode = nodelist.item(i);
            if (cnode.getNodeName().equals("Targets")) {
                syntax = new Targets(cnode);
                targetsVec.add(syntax);
            }
        }
    }

    public String getOID() {
        return this.extnID.getId();
    }

    public void setCritical(boolean critical) {
        this.critical = new DERBoolean(critical);
    }

    public boolean getCritical() {
        return this.critical.isTrue();
    }

    public DERObject toASN1Object() throws PKIException {
        DEREncodableVector vec = new DEREncodableVector();
        vec.add(this.extnID);
        vec.add(this.critical);
        DERObject asnobj;
        Targets tgs;
        DEREncodableVector vec1 = new DEREncodableVector();
        for (int i = 0; i < targetsVec.size(); i++) {
            // The cast holds because the constructor adds only Targets objects to targetsVec.
            tgs = (Targets) this.targetsVec.get(i);
            asnobj = tgs.getDERObject();
            vec1.add(asnobj);
        }
        DERSequence asn1 = new DERSequence(vec1);
        // The extension value carries the DER bytes of the targets sequence, not the object
        // itself, so it is wrapped in an octet string.
        byte[] arr = Parser.writeDERObj2Bytes(asn1);
        this.extnValue = new DEROctetString(arr);
        vec.add(this.extnValue);
        return new DERSequence(vec);
    }


    public byte[] encode() throws PKIException {
        DERObject object = this.toASN1Object();
        // The octet string is built from the whole extension sequence, so getOctets yields that
        // sequence's DER bytes.
        return new DEROctetString(object).getOctets();
    }


    public void decode(DERObject obj) throws PKIException {
        throw new UnsupportedOperationException("Method decode() not yet implemented.");
    }

}
