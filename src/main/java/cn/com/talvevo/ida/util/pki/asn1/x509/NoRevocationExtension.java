/*
 * Builds the X.509 Extension SEQUENCE of extnID, critical and extnValue for the no-revocation
 * identifier, with the critical flag false. The value is an OCTET STRING wrapping the DER encoding
 * of NULL. The Node constructor reads nothing, so every instance encodes the same.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import org.w3c.dom.Node;

public class NoRevocationExtension extends ASN1Encodable {

	private DERObjectIdentifier extnID = X509Extensions.NoRevocation;

	private DERBoolean critical = new DERBoolean(false); // Specified critical
															// be FALSE

	private DEROctetString extnValue;

	public NoRevocationExtension(Node nl) {
	}

	@Override
	public DERObject toASN1Object() {
		DEREncodableVector vec = new DEREncodableVector();

		// ExtensionID
		vec.add(this.extnID);

		// critical
		vec.add(this.critical);

		// extnValue: DER-encoded NULL
		DERNull nul = new DERNull();
		byte[] arr = null;
		try {
			arr = Parser.writeDERObj2Bytes(nul);
		} catch (PKIException e) {
			e.printStackTrace();
		}
		extnValue = new DEROctetString(arr);
		vec.add(extnValue);

		return new DERSequence(vec);
	}

	public void decode(DERObject derObject) throws PKIException {
		throw new UnsupportedOperationException(
				"Method decode() not yet implemented.");
	}
}
