/*
 * Encodes a certificate template name as a BMPString and returns it as the DER object for an
 * extension value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;

/**
 * 证书模板扩展的值: 模板名, CertificateTemplateName ::= BMPString
 */
public class CertificateTemplate implements DEREncodable {

	private DERBMPString template = null;

	public CertificateTemplate(String template) {
		this.template = new DERBMPString(template);
	}

	public DERObject getDERObject() {
		return template;
	}
}
