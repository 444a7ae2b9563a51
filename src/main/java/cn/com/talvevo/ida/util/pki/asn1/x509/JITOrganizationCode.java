/*
 * Wraps an organization-code string as a PrintableString for use as a certificate extension value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * 企业组织机构代码扩展的值: JITOrganizationCode ::= PrintableString
 */
public class JITOrganizationCode implements DEREncodable {

	private DERPrintableString organizationCode = null;

	/**
	 * The conversion happens once in the constructor, and getDERObject returns the stored object
	 * each time.
	 */
	public JITOrganizationCode(String organizationCode) {
		this.organizationCode = new DERPrintableString(organizationCode);
	}

	public DERObject getDERObject() {
		return organizationCode;
	}
}
