/*
 * Wraps an enterprise tax-number string as a PrintableString to serve as a certificate extension
 * value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * 企业税号扩展的值: JITTaxationNumeber ::= PrintableString
 */
public class JITTaxationNumeber implements DEREncodable {

	private DERPrintableString taxationNumber = null;

	/**
	 * Converts the string once; getDERObject returns that same object on each call.
	 */
	public JITTaxationNumeber(String taxationNumber) {
		this.taxationNumber = new DERPrintableString(taxationNumber);
	}

	public DERObject getDERObject() {
		return taxationNumber;
	}
}
