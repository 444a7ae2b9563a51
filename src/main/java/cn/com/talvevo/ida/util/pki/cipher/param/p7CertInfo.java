/*
 * Identifies a signer or recipient either by a certificate or by an explicit issuer, serial and
 * public key. Whenever the certificate is non-null, all three getters read from it and ignore the
 * separate fields.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * p7签名者或接收者的证书信息
 * <br>
 * 有证书时颁发者、序列号(十六进制)和公钥都取自证书
 */
public class p7CertInfo {
	private String issuer;

	private String serialNumber;

	private JKey pubKey;

	private X509Cert cert;

	/**
	 * Leaves issuer, serial and key null, so if the certificate is null too every getter returns
	 * null.
	 */
	public p7CertInfo(X509Cert cert) {
		this.cert = cert;
	}

	public p7CertInfo(String issuer, String serialNumber, JKey pubKey, X509Cert cert) {
		this.issuer = issuer;
		this.serialNumber = serialNumber;
		this.pubKey = pubKey;
		this.cert = cert;
	}

	public X509Cert getCert() {
		return cert;
	}

	public String getIssuer() {
		return cert != null ? cert.getIssuer() : issuer;
	}

	public String getSerialNumber() {
		// Renders the serial as lowercase hex without leading zeros; for example, 255 becomes
		// "ff".
		return cert != null ? cert.getSerialNumber().toString(16) : serialNumber;
	}

	public JKey getPubKey() throws PKIException {
		return cert != null ? cert.getPublicKey() : pubKey;
	}
}
