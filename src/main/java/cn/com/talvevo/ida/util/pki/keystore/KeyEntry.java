/*
 * Plain holder that pairs a store alias with its certificate and key. All fields start null and
 * are filled through setters by whatever code reads or builds the entry.
 */
package cn.com.talvevo.ida.util.pki.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 密钥库条目: 别名、证书和私钥
 */
public class KeyEntry {
	private String ailas;

	private X509Cert cert;

	private JKey key;

	public KeyEntry() {
	}

	public String getAilas() {
		return ailas;
	}

	public void setAilas(String ailas) {
		this.ailas = ailas;
	}

	public X509Cert getCert() {
		return cert;
	}

	public void setCert(X509Cert cert) {
		this.cert = cert;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}
}
