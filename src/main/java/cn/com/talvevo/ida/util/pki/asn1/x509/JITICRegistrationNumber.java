/*
 * Wraps an enterprise registration-number string as a PrintableString for use as a certificate
 * extension value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * 企业工商注册号扩展的值: JITICRegistrationNumber ::= PrintableString
 */
public class JITICRegistrationNumber implements DEREncodable {

	private DERPrintableString icRegistrationNumber = null;

	/**
	 * The string is converted once here, and getDERObject returns that same object each time.
	 */
	public JITICRegistrationNumber(String icRegistrationNumber) {
		this.icRegistrationNumber = new DERPrintableString(icRegistrationNumber);
	}

	public DERObject getDERObject() {
		return icRegistrationNumber;
	}
}
