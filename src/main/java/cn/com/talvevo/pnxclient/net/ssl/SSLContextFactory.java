package cn.com.talvevo.pnxclient.net.ssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 生成客户端的SSLContext：网关使用自签的服务器证书，不校验服务器证书链；
 * 需要双向认证时用 SSLConfig 中的客户端证书。
 */
public class SSLContextFactory {

	private static final TrustManager[] TRUST_ALL = new TrustManager[] { new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	} };

	public static SSLContext getSSLContextInstance(boolean clientAuth, SSLConfig sslConfig)
			throws GeneralSecurityException {
		KeyManager[] keyManagers = null;
		// Key managers are set only when client auth is requested and a key store is present. In
		// every other case, including a null sslConfig, the context offers no client certificate.
		if (clientAuth && sslConfig != null && sslConfig.getKeyStore() != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(sslConfig.getKeyStore(), sslConfig.getKeyPassword());
			keyManagers = kmf.getKeyManagers();
		}
		// A null SecureRandom makes init fall back to the platform default source.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers, TRUST_ALL, null);
		return context;
	}
}
