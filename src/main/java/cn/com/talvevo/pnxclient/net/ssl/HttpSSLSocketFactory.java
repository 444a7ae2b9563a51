/*
 * Supplies SSL sockets for Apache HttpClient from a context obtained from SSLContextFactory
 * instead of the truststore passed to the parent. Both socket methods draw from that one context.
 */
package cn.com.talvevo.pnxclient.net.ssl;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClient 的 https 套接字工厂，套接字取自 SSLContextFactory 的 SSLContext。
 */
public class HttpSSLSocketFactory extends SSLSocketFactory {

	private SSLContext sslContext;

	public HttpSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// The two specific catches must come before the GeneralSecurityException one. Any other
		// security failure becomes a KeyManagementException, so the declared throws still hold.
		try {
			sslContext = SSLContextFactory.getSSLContextInstance(false, null);
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (KeyManagementException e) {
			throw e;
		} catch (java.security.GeneralSecurityException e) {
			throw new KeyManagementException(e);
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Runs before returning, so a host name mismatch throws and the layered socket never
		// reaches the caller.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket, and no host name check happens here.
		return sslContext.getSocketFactory().createSocket();
	}
}
