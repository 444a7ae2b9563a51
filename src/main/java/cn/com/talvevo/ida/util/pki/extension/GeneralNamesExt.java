/*
 * Holds a GeneralNames value as a certificate or CRL extension and encodes it for the generator.
 * The OID comes from the inherited field that subclasses set. Both constructors leave the
 * extension non-critical until setCritical changes it.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.GeneralNames;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 以GeneralNames为值的扩展域(主题/颁发者备用名)
 */
public abstract class GeneralNamesExt extends AbstractStandardExtension {

	private GeneralNames generalNames = null;

	/**
	 * 空的GeneralNames
	 */
	public GeneralNamesExt() {
		this.critical = false;
		// An empty SEQUENCE gives a GeneralNames with no entries, so encode returns an empty
		// SEQUENCE rather than failing on a null field.
		this.generalNames = new GeneralNames(new DERSequence(new ASN1EncodableVector()));
	}

	/**
	 * 从证书中的扩展值构造
	 */
	public GeneralNamesExt(ASN1Sequence asn1Sequence) {
		this.critical = false;
		this.generalNames = GeneralNames.getInstance(asn1Sequence);
	}

	public String getOID() {
		return OID;
	}

	public boolean getCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public byte[] encode() throws PKIException {
		// The octet string wraps the DER of the names and getOctets hands those bytes back, so the
		// result is the plain GeneralNames DER.
		return new DEROctetString(generalNames.getDERObject()).getOctets();
	}
}
