/*
 * Wraps a station-code string as a PrintableString to serve as a certificate extension value.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;

/**
 * 站点代码扩展的值: JITStationCode ::= PrintableString
 */
public class JITStationCode implements DEREncodable {

	private DERPrintableString stationCode = null;

	public JITStationCode(String stationCode) {
		this.stationCode = new DERPrintableString(stationCode);
	}

	/**
	 * Returns the object built in the constructor on every call.
	 */
	public DERObject getDERObject() {
		return stationCode;
	}
}
