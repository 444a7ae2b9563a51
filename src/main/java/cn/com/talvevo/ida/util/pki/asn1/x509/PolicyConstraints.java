/*
 * Encodes policy constraints as a DER sequence of implicitly tagged integers, each included only
 * when set.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 证书策略约束 (RFC 3280 4.2.1.12)
 * 
 * <pre>
 * PolicyConstraints ::= SEQUENCE {
 *     requireExplicitPolicy  [0] SkipCerts OPTIONAL,
 *     inhibitPolicyMapping   [1] SkipCerts OPTIONAL }
 * </pre>
 */
public class PolicyConstraints implements DEREncodable {

	private DERInteger requireExplicitPolicy = null;

	private DERInteger inhibitPolicyMapping = null;

	/**
	 * 为null的字段不编码
	 */
	public PolicyConstraints(DERInteger requireExplicitPolicy,
			DERInteger inhibitPolicyMapping) {
		this.requireExplicitPolicy = requireExplicitPolicy;
		this.inhibitPolicyMapping = inhibitPolicyMapping;
	}

	/**
	 * The field order is fixed, with [0] before [1], and the false flag makes each tag implicit,
	 * so it replaces the INTEGER tag. When both fields are null the result is an empty sequence.
	 * For example, requireExplicitPolicy 0 with inhibitPolicyMapping null encodes as one element
	 * tagged [0] that holds 0.
	 */
	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		if (requireExplicitPolicy != null) {
			v.add(new DERTaggedObject(false, 0, requireExplicitPolicy));
		}
		if (inhibitPolicyMapping != null) {
			v.add(new DERTaggedObject(false, 1, inhibitPolicyMapping));
		}
		return new DERSequence(v);
	}
}
