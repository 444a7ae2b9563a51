/*
 * Reuses GeneralNamesExt for its list of general names and only sets the OID to the issuer
 * alternative name identifier.
 */
package cn.com.talvevo.ida.util.pki.extension;

import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 本类实现了X.509标准的IssuerAlternativeNames扩展
 * 
 */
public class IssuerAlternativeNamesExt extends GeneralNamesExt {

	/**
	 * 获得一个缺省的IssuerAlternativeNames对象
	 * 
	 */
	public IssuerAlternativeNamesExt() {
		this.OID = X509Extensions.IssuerAlternativeName.getId();
	}
	
	public IssuerAlternativeNamesExt(ASN1Sequence asn1Sequence){
		super(asn1Sequence);
		// The OID is set after the super call, so this value is the one the object keeps.
		this.OID = X509Extensions.IssuerAlternativeName.getId();
	}
}
