/*
 * Pairs a recipient's private key with its certificate. Both are fixed at construction and
 * returned as given, and the key decrypts the envelope addressed to that certificate.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 数字信封接收者的私钥和证书
 */
public class p7recCertKey {
	private JKey priKey;

	private X509Cert cert;

	public p7recCertKey(JKey priKey, X509Cert cert) {
		this.priKey = priKey;
		this.cert = cert;
	}

	public JKey getPriKey() {
		return priKey;
	}

	public X509Cert getCert() {
		return cert;
	}
}
