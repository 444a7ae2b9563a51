/*
 * Wraps one PolicyInformation entry of a certificate policies extension, built from a parsed
 * sequence or from a policy OID string, and returns its ASN.1 form for the enclosing sequence.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.PolicyInformation;

/**
 * 证书策略扩展中的一个策略信息(PolicyInformation)
 */
public class PolicyInformationExt {

	private PolicyInformation policyInformation = null;

	/**
	 * 从证书策略扩展中的一项构造
	 */
	public PolicyInformationExt(ASN1Sequence asn1Sequence) {
		policyInformation = PolicyInformation.getInstance(asn1Sequence);
	}

	/**
	 * @param value
	 *            -证书策略的OID
	 */
	public PolicyInformationExt(String value) {
		// Only the policy OID is set, so the entry carries no qualifiers.
		policyInformation = new PolicyInformation(new DERObjectIdentifier(value));
	}

	/**
	 * 返回PolicyInformation的ASN.1结构
	 */
	public DEREncodable getSeqPolicyInformation() {
		return policyInformation.getDERObject();
	}
}
