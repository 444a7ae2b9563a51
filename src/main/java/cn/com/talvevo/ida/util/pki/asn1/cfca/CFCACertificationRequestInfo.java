/*
 * Models a certificate request body with extra fields. After the subject key info it places an
 * implicitly tagged [0] sequence holding a challenge password and a temporary public key, and it
 * can add optional attributes under [1]. It is built either by parsing a sequence or from separate
 * parts, and both paths fill this class's own fields. getDERObject re-encodes from those fields,
 * so output follows this extended layout.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * PKCS10证书申请结构
 * 
 * <blockquote>
 * 
 * <pre>
 * CFCACertificationRequestInfo ::= SEQUENCE {
 *   version     INTEGER { v1(0) } (v1,...),
 *   subject     Name,
 *   subjectPKInfo SEQUENCE {
 *          algorithm         AlgorithmIdentifier{{ PKInfoAlgorithms }},
 *          subjectPublicKey  BIT STRING
 *   },
 *   [0] IMPLICIT SEQUENCE {
 *          challengePassword AlgorithmIdentifier,
 *          tempPubKey        CFCATempPublicKeyInfo
 *   },
 *   attributes [1] IMPLICIT SET OPTIONAL
 * }
 * 
 * </pre>
 * 
 * </blockquote>
 */
public class CFCACertificationRequestInfo extends CertificationRequestInfo {
	DERInteger version = new DERInteger(0);
	X509Name subject;
	SubjectPublicKeyInfo subjectPKInfo;
	ASN1Set attributes = null;
	AlgorithmIdentifier challengePassword;
	CFCATempPublicKeyInfo tempPubKey;
	
	/**
	 * Hides the superclass factory, so callers going through this class get the extended parse.
	 */
	public static CertificationRequestInfo getInstance(Object o)
	{
		return getInstance_2(o);
	}

	/**
	 * constructor
	 *
	 * @param seq
	 */
	public CFCACertificationRequestInfo(ASN1Sequence seq)
	{
	    super(seq);
	    // Copies the version, subject and key info read by the superclass into this class's
	    // fields, which getDERObject encodes.
	    this.version = getVersion();
	    this.subject = getSubject();
	    this.subjectPKInfo = getSubjectPublicKeyInfo();
	    // Element 3 must be a [0] tagged object whose implicit content is a sequence of the
	    // challenge password followed by the temporary key; other shapes fail here with an
	    // exception.
	    ASN1Sequence tmp = ASN1Sequence.getInstance((ASN1TaggedObject) seq.getObjectAt(3), false);
	    this.challengePassword = AlgorithmIdentifier.getInstance(tmp.getObjectAt(0));
	    this.tempPubKey = CFCATempPublicKeyInfo.getInstance(tmp.getObjectAt(1));
	    // A fifth element, if present, is read as the [1] implicit attribute set; a four-element
	    // sequence leaves attributes null.
	    if (seq.size() > 4) {
	    	this.attributes = ASN1Set.getInstance((ASN1TaggedObject) seq.getObjectAt(4), false);
	    }
	}
	
	/**
	 * 构造函数
	 *
	 * @param subjectDN 证书主体信息
	 * @param pki 证书公钥
	 * @param challengePassword 密码挑战题
	 * @param tempPKI 临时公钥
	 * @param attributes 扩展信息
	 */	
	public CFCACertificationRequestInfo(X509Name subjectDN,
			SubjectPublicKeyInfo pki, String challengePassword,
			CFCATempPublicKeyInfo tempPKI, ASN1Set attributes) {
	    super(subjectDN,pki,attributes);
        this.subject = subjectDN;
        this.subjectPKInfo = pki;
        this.attributes = attributes;
        // The password is carried as an AlgorithmIdentifier: the challenge-password attribute OID,
        // with the text as a printable string parameter.
        this.challengePassword = new AlgorithmIdentifier(
        		PKCSObjectIdentifiers.pkcs_9_at_challengePassword, 
        		new DERPrintableString(challengePassword));
        this.tempPubKey = tempPKI;
        
        // version always holds the preset 0 here, and challengePassword in this check is the
        // String parameter, not the field.
        if (this.subject == null || this.version == null || this.subjectPKInfo == null ||
        		challengePassword == null || tempPubKey == null) {
        	throw new IllegalArgumentException("Not all mandatory fields set in CFCACertificationRequestInfo generator.");
        }
	}
	
	/**
	 * Returns the object itself if it already has this type, parses an ASN1Sequence, and rejects
	 * anything else, including null, with IllegalArgumentException.
	 */
	public static CFCACertificationRequestInfo getInstance_2(
		    Object obj)
		    {
		        if (obj instanceof CFCACertificationRequestInfo)
		        {
		            return (CFCACertificationRequestInfo)obj;
		        }
		        else if (obj instanceof ASN1Sequence)
		        {
		            return new CFCACertificationRequestInfo((ASN1Sequence)obj);
		        }

		        throw new IllegalArgumentException("unknown object in factory");
		    }

	@Override
	public ASN1Set getAttributes() {
		return attributes;
	}

	@Override
	public DERObject getDERObject() {
		// Builds [0] IMPLICIT SEQUENCE {challengePassword, tempPubKey}; implicit tagging puts
		// context tag 0 in place of the SEQUENCE tag, which matches how the parsing constructor
		// reads it with explicit set to false.
		ASN1EncodableVector vTmpKey = new ASN1EncodableVector();
		vTmpKey.add(challengePassword);
		vTmpKey.add(tempPubKey);
		
		DERSequence tmp = new DERSequence(vTmpKey);
		DERTaggedObject tag = new DERTaggedObject(false, 0, tmp);
		
		ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(subject);
        v.add(subjectPKInfo);
        v.add(tag);
	    // The [1] attribute set is written only when present, so a null attributes field yields a
	    // four-element sequence, and the parsing constructor reads that back with attributes still
	    // null.
	    if (attributes != null) {
	    	v.add(new DERTaggedObject(false, 1, attributes));
		}
		
		return new DERSequence(v);
	}
}
