/*
 * Holds a CRL distribution points value parsed from a certificate and returns its DER encoding.
 * Criticality starts out false whatever the source certificate says; only setCritical changes it.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 本类实现了X.509标准的CRLDistributionPoints扩展
 */
public class CRLDistributionPointsExt extends AbstractStandardExtension {

	private CRLDistPoint value = null;

	/**
	 * 从证书中的扩展值构造
	 */
	public CRLDistributionPointsExt(ASN1Sequence asn1Sequence) {
		this.OID = X509Extensions.CRLDistributionPoints.getId();
		this.critical = false;
		this.value = CRLDistPoint.getInstance(asn1Sequence);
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
		return new DEROctetString(value.getDERObject()).getOctets();
	}
}
