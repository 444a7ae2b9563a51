/*
 * Bundles the public and private JKey of one key pair, both fixed at construction.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 非对称密钥对
 */
public class JKeyPair {
	private JKey publicKey;

	private JKey privateKey;

	public JKeyPair(JKey publicKey, JKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public JKey getPublicKey() {
		return publicKey;
	}

	public JKey getPrivateKey() {
		return privateKey;
	}
}
