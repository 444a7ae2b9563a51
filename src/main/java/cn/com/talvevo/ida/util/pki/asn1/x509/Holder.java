package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.ObjectDigestInfo;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * 如下：
 * <pre>
 * Holder ::= SEQUENCE {
 *       baseCertificateID   [0] IssuerSerial OPTIONAL,
 *                           -- the issuer and serial number of
 *                           -- the holder's Public Key Certificate
 *       entityName          [1] GeneralNames OPTIONAL,
 *                           -- the name of the claimant or role
 *       objDigestInfo       [2] ObjectDigestInfo OPTIONAL
 *                           -- used to directly authenticate the holder,
 *                           -- for example, an executable
 *       }
 * </pre>
 * 
 * @see AttributeCertificateInfo
 */
public class Holder implements DEREncodable {
	IssuerSerial baseCertificateID;

	GeneralNames entityName;

	ObjectDigestInfo objectDigestInfo;

	/**
	 * An existing Holder is returned as is and a sequence is parsed. Anything else, including
	 * null, throws IllegalArgumentException.
	 */
	public static Holder getInstance(Object obj) {
		if (obj instanceof Holder) {
			return (Holder) obj;
		}
		if (!(obj instanceof ASN1Sequence)) {
			throw new IllegalArgumentException("unknown object in factory");
		}
		return new Holder((ASN1Sequence) obj);
	}

	public Holder() {
	}

	/**
	 * Child names must match exactly, case included. Children with other names, such as whitespace
	 * text nodes, are skipped, and a repeated name overwrites the earlier value. Only a node with
	 * no children at all is rejected.
	 */
	public Holder(Node node) throws PKIException {
		NodeList nodelist = node.getChildNodes();
		if (nodelist.getLength() == 0){
			throw new PKIException("XML内容缺失", "Holder没有子节点");
		}
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node cnode = nodelist.item(i);
			String sname = cnode.getNodeName();
			if (sname.equals("BasecertificateID")) {
				this.baseCertificateID = DOMNodeParser.issuerSerial(cnode);
			}
			
			if (sname.equals("EntityName")) {
				this.entityName = DOMNodeParser.generalNames(cnode);
			}
			
			if (sname.equals("Objectdigestinfo")) {
				this.objectDigestInfo = DOMNodeParser.objectDigestInfo(cnode);
			}
		}
	}

	/**
	 * Constructor from ASN1Sequence.
	 * <p>
	 * The sequence is of type {@link Holder}:
	 * <p>
	 * 
	 * <pre>
	 *                 Holder ::= SEQUENCE {
	 *                       baseCertificateID   [0] IssuerSerial OPTIONAL,
	 *                       -- the issuer and serial number of
	 *                       -- the holder's Public Key Certificate
	 *                       entityName          [1] GeneralNames OPTIONAL,
	 *                       -- the name of the claimant or role
	 *                       objectDigestInfo    [2] ObjectDigestInfo OPTIONAL
	 *                       -- used to directly authenticate the holder,
	 *                       -- for example, an executable
	 *                       }
	 * </pre>
	 * 
	 * @param seq
	 *            The ASN.1 sequence.
	 */
	public Holder(ASN1Sequence seq) {

		// Every element must be a tagged object, or the cast fails. Tags may come in any order, a
		// repeated tag overwrites the earlier value, and a tag outside 0 to 2 throws.
		for (int i = 0; i != seq.size(); i++) {
			ASN1TaggedObject tObj = (ASN1TaggedObject) seq.getObjectAt(i);

			switch (tObj.getTagNo()) {
			case 0:
				// Tags 0 and 2 are read as implicit and tag 1 as explicit, matching how
				// getDERObject writes them.
				baseCertificateID = IssuerSerial.getInstance(tObj, false);
				break;
			case 1:
				entityName = GeneralNames.getInstance(tObj.getObject());
				break;
			case 2:
				objectDigestInfo = ObjectDigestInfo.getInstance(tObj, false);
				break;
			default:
				throw new IllegalArgumentException("unknown tag in Holder");
			}
		}
	}

	/**
	 * Fields are written in tag order 0, 1, 2 and null fields are left out, so a Holder with no
	 * fields encodes as an empty SEQUENCE.
	 */
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		if (baseCertificateID != null) {
			v.add(new DERTaggedObject(false, 0, baseCertificateID));
		}
		if (entityName != null) {
			v.add(new DERTaggedObject(true, 1, entityName.getDERObject()));
		}
		if (objectDigestInfo != null) {
			v.add(new DERTaggedObject(false, 2, objectDigestInfo));
		}

		return new DERSequence(v);
	}

	/*
	 创建Holder
	 */
	public static Holder getInstance(String holder) throws PKIException{
		// Builds a Holder with only entityName: one directory name parsed from the string, wrapped
		// in explicit [1], then parsed back through the sequence constructor.
		DEREncodableVector ve = new DEREncodableVector();
		GeneralName gn;
		
		X509Name name = new X509Name(holder);
		gn = new GeneralName(name);					//创建GeneralName主题
		
		ve.add(gn.getDERObject());
		
		DERSequence seq = new DERSequence(ve);
		DERTaggedObject entityName = new DERTaggedObject(true, 1, seq); 
		DERSequence holderseq = new DERSequence(entityName.getDERObject());
		
		return new Holder(holderseq);
	}
	
	/**
	 * Gives one entity name per line, or null when entityName is not set.
	 */
	public String toString(){
		if(entityName != null){
			String[] names = toStringArr();
			StringBuffer buf=new StringBuffer();
			for(int i = 0; i< names.length; i++){
				if(buf.length()>0){
					buf.append("\n");
				}
				
				buf.append(names[i]);
			}
			return buf.toString();
		} else {
			return null;
		}
	}
	
	public String[] toStringArr(){
		if(entityName == null){
			return null;
		}
		
		String[] names = new String[entityName.getNames().length];
		for(int i =0;i<names.length;i++){
			names[i] = entityName.getNames()[i].toString();
		}
		return names;
	}

	public GeneralNames getEntityName(){
		return entityName;
	}
	
	public void setEntityName(GeneralNames entityName){
		this.entityName = entityName;
	}
}
