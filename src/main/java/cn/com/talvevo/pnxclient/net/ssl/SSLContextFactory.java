/*
 * Builds a fresh TLS context on each call, using the platform default key and trust manager
 * algorithms.
 */
package cn.com.talvevo.pnxclient.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 生成客户端的SSLContext：用系统默认的信任库校验服务器证书链；
 * 需要双向认证时用 SSLConfig 中的客户端证书。
 */
public class SSLContextFactory {

	public static SSLContext getSSLContextInstance(boolean clientAuth, SSLConfig sslConfig)
			throws GeneralSecurityException {
		KeyManager[] keyManagers = null;
		// Key managers are built only when clientAuth is true and a keystore is present.
		// Otherwise, null leaves the context with no client certificate.
		if (clientAuth && sslConfig != null && sslConfig.getKeyStore() != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(sslConfig.getKeyStore(), sslConfig.getKeyPassword());
			keyManagers = kmf.getKeyManagers();
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore makes the trust manager use the system default trust store.
		tmf.init((KeyStore) null);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers, tmf.getTrustManagers(), null);
		return context;
	}
}
