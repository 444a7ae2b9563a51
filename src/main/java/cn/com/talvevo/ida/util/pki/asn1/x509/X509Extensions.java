/*
 * Extends the BouncyCastle extensions class with the extra extension identifiers this toolkit
 * uses, and its factories return this subtype. The constructors only delegate to the parent.
 * getInstance turns null, instances of this class, plain parent-class instances, tagged objects
 * and sequences into this subclass, and it unwraps tags recursively until it reaches a sequence.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * BouncyCastle的X509Extensions,加上工具包使用的扩展标识符
 * (GM/T 0015 的个人/企业标识扩展, 属性证书扩展, Netscape证书类型, 证书模板)
 */
public class X509Extensions extends org.bouncycastle.asn1.x509.X509Extensions {

	// GM/T 0015 基于SM2密码算法的数字证书格式规范, 自定义扩展
	public static final String JIT_EXT = "1.2.156.10260.4.1";
	/** 个人身份标识码 */
	public static final DERObjectIdentifier JIT_IdentifyCode = new DERObjectIdentifier(JIT_EXT + ".1");
	/** 个人社会保险号 */
	public static final DERObjectIdentifier JIT_InsuranceNumber = new DERObjectIdentifier(JIT_EXT + ".2");
	/** 企业工商注册号 */
	public static final DERObjectIdentifier JIT_ICRegistrationNumber = new DERObjectIdentifier(JIT_EXT + ".3");
	/** 企业组织机构代码 */
	public static final DERObjectIdentifier JIT_OrganizationCode = new DERObjectIdentifier(JIT_EXT + ".4");
	/** 企业税号 */
	public static final DERObjectIdentifier JIT_TaxationNumber = new DERObjectIdentifier(JIT_EXT + ".5");
	/** 民族代码: GM/T 0015 gives no number; the next free one in its arc */
	public static final DERObjectIdentifier JIT_CasteCode = new DERObjectIdentifier(JIT_EXT + ".6");
	/** 站点代码: GM/T 0015 gives no number; the next free one in its arc */
	public static final DERObjectIdentifier JIT_StationCode = new DERObjectIdentifier(JIT_EXT + ".7");

	/** 属性证书目标信息 (RFC 3281 id-ce-targetInformation) */
	public static final DERObjectIdentifier ACTargeting = TargetInformation;
	/** 属性证书无撤销信息 (RFC 3281 id-ce-noRevAvail) */
	public static final DERObjectIdentifier NoRevocation = NoRevAvail;
	public static final DERObjectIdentifier NetscapeCertType = new DERObjectIdentifier("2.16.840.1.113730.1.1");
	/** Microsoft证书模板名 (szOID_ENROLL_CERTTYPE_EXTENSION) */
	public static final DERObjectIdentifier CERTIFICATE_TEMPLATE = new DERObjectIdentifier("1.3.6.1.4.1.311.20.2");

	public X509Extensions(ASN1Sequence seq) {
		super(seq);
	}

	public X509Extensions(Hashtable extensions) {
		super(extensions);
	}

	/**
	 * The ordering vector lists the identifiers in the order they are encoded.
	 */
	public X509Extensions(Vector ordering, Hashtable extensions) {
		super(ordering, extensions);
	}

	public X509Extensions(Vector objectIDs, Vector values) {
		super(objectIDs, values);
	}

	/**
	 * With explicit true, the tag must wrap a complete SEQUENCE; with false, the tagged content
	 * itself is read as the sequence body.
	 */
	public static X509Extensions getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	public static X509Extensions getInstance(Object obj) {
		if (obj == null || obj instanceof X509Extensions) {
			return (X509Extensions) obj;
		}
		if (obj instanceof org.bouncycastle.asn1.x509.X509Extensions) {
			// A parent-class object is re-parsed from its DER sequence, so the result carries the
			// subclass type.
			return new X509Extensions((ASN1Sequence) ((org.bouncycastle.asn1.x509.X509Extensions) obj).getDERObject());
		}
		if (obj instanceof ASN1TaggedObject) {
			// Unwraps one tag and recurses, so nested tags are peeled off until an untagged value
			// is reached. Each tag here is treated as explicit.
			return getInstance(((ASN1TaggedObject) obj).getObject());
		}
		// Any remaining input goes to ASN1Sequence.getInstance, which rejects objects that are not
		// sequences.
		return new X509Extensions(ASN1Sequence.getInstance(obj));
	}
}
