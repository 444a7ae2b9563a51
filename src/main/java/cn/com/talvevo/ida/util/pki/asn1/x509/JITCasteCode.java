/*
 * Wraps a caste-code string as a PrintableString to serve as a certificate extension value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * 民族代码扩展的值: JITCasteCode ::= PrintableString
 */
public class JITCasteCode implements DEREncodable {

	private DERPrintableString casteCode = null;

	public JITCasteCode(String casteCode) {
		this.casteCode = new DERPrintableString(casteCode);
	}

	/**
	 * Returns the same stored object on every call.
	 */
	public DERObject getDERObject() {
		return casteCode;
	}
}
