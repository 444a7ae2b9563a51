/*
 * Holds an authority information access value parsed from a certificate and returns its DER
 * encoding. Criticality starts out false whatever the source certificate says; only setCritical
 * changes it.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 本类实现了X.509标准的AuthorityInformationAccess扩展
 */
public class AuthorityInformationAccessExt extends AbstractStandardExtension {

	private AuthorityInformationAccess value = null;

	/**
	 * 从证书中的扩展值构造
	 */
	public AuthorityInformationAccessExt(ASN1Sequence asn1Sequence) {
		this.OID = X509Extensions.AuthorityInfoAccess.getId();
		this.critical = false;
		this.value = AuthorityInformationAccess.getInstance(asn1Sequence);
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
		// Wrapping in DEROctetString and taking getOctets yields the DER bytes of the value
		// itself.
		return new DEROctetString(value.getDERObject()).getOctets();
	}
}
