/*
 * Holds the client keystore and its password for mutual TLS. SSLContextFactory reads them only
 * when client authentication is requested.
 */
package cn.com.talvevo.pnxclient.net.ssl;

import java.security.KeyStore;

/**
 * SSL连接的配置：客户端证书所在的密钥库及其口令（双向认证时使用）。
 */
public class SSLConfig {

	private KeyStore keyStore;
	private char[] keyPassword;

	public SSLConfig(KeyStore keyStore, char[] keyPassword) {
		this.keyStore = keyStore;
		this.keyPassword = keyPassword;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	public char[] getKeyPassword() {
		return keyPassword;
	}
}
