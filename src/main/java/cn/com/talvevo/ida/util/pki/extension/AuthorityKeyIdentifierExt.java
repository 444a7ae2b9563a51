/*
 * Produces the authority key identifier extension in one of two ways. With the issuer's public
 * key, encode derives the identifier from its SubjectPublicKeyInfo and, if both issuer DN and
 * serial are set, adds them too. With a sequence parsed from a certificate, encode re-encodes that
 * value, and the issuer and serial setters have no effect. Criticality starts as false in both
 * cases.
 */
package cn.com.talvevo.ida.util.pki.extension;

import java.math.BigInteger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 颁发机构密钥标识符扩展: 由颁发者公钥计算密钥标识符, 或持有从证书中解析出的扩展值
 */
public class AuthorityKeyIdentifierExt extends AbstractStandardExtension {

	private JKey authorityPublicKey = null;

	private String authorityCertIssuer = null;

	private BigInteger authorityCertSerialNumber = null;

	private AuthorityKeyIdentifier aki = null;

	/**
	 * @param authorityPublicKey
	 *            颁发者的公钥
	 */
	public AuthorityKeyIdentifierExt(JKey authorityPublicKey) {
		this.authorityPublicKey = authorityPublicKey;
		this.OID = X509Extensions.AuthorityKeyIdentifier.getId();
		this.critical = false;
	}

	/**
	 * 从证书中的扩展值构造
	 */
	public AuthorityKeyIdentifierExt(ASN1Sequence asn1Sequence) {
		this.aki = AuthorityKeyIdentifier.getInstance(asn1Sequence);
		this.OID = X509Extensions.AuthorityKeyIdentifier.getId();
		this.critical = false;
	}

	/**
	 * 设置颁发者证书的颁发者DN, 与序列号一起写入扩展
	 */
	public void setAuthorityCertIssuer(String authorityCertIssuer) {
		this.authorityCertIssuer = authorityCertIssuer;
	}

	/**
	 * 设置颁发者证书的序列号, 与颁发者DN一起写入扩展
	 */
	public void setAuthorityCertSerialNumber(BigInteger authorityCertSerialNumber) {
		this.authorityCertSerialNumber = authorityCertSerialNumber;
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
		// The parsed value is the fallback; a public key, which is present only with the first
		// constructor, takes priority.
		AuthorityKeyIdentifier value = aki;
		if (authorityPublicKey != null) {
			// Issuer and serial are written only as a pair; setting just one of them is ignored.
			if (authorityCertIssuer != null && authorityCertSerialNumber != null) {
				GeneralNames names = new GeneralNames(new GeneralName(new X509Name(authorityCertIssuer)));
				value = new AuthorityKeyIdentifier(Parser.key2SPKI(authorityPublicKey), names, authorityCertSerialNumber);
			} else {
				value = new AuthorityKeyIdentifier(Parser.key2SPKI(authorityPublicKey));
			}
		}
		return new DEROctetString(value.getDERObject()).getOctets();
	}
}
