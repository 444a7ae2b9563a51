/*
 * Subject alternative name extension: GeneralNamesExt parses the names, and only the OID is fixed
 * here.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 本类实现了X.509标准的SubjectAlternativeName扩展
 */
public class SubjectAltNameExt extends GeneralNamesExt {

	public SubjectAltNameExt(ASN1Sequence asn1Sequence) {
		super(asn1Sequence);
		this.OID = X509Extensions.SubjectAlternativeName.getId();
	}
}
