/*
 * Wraps a personal insurance-number string as a PrintableString for use as a certificate extension
 * value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * 个人社会保险号扩展的值: JITInsuranceNumber ::= PrintableString
 */
public class JITInsuranceNumber implements DEREncodable {

	private DERPrintableString insuranceNumber = null;

	/**
	 * The string is converted once, and getDERObject hands back that object on every call.
	 */
	public JITInsuranceNumber(String insuranceNumber) {
		this.insuranceNumber = new DERPrintableString(insuranceNumber);
	}

	public DERObject getDERObject() {
		return insuranceNumber;
	}
}
