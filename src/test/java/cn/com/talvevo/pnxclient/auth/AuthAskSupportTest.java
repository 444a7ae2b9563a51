/*
 * Runs the gateway client under Robolectric against a local PkiServer, started once for the class
 * and stopped after it. Each test calls login, which applies for a new RSA certificate with a code
 * issued by the server and logs in with the returned alias. The tests cover token validity across
 * logout and the scanned, then authorized, states of a QR code. They also cover refusal of a
 * malformed QR string with error C1000000 and reaching a local HTTP application through a proxy.
 */
package cn.com.talvevo.pnxclient.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.cert.CertSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pkiserver.PkiServer;

@RunWith(RobolectricTestRunner.class)
public class AuthAskSupportTest {

	/**
	 * One instance serves every test in the class.
	 */
	private static PkiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PkiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A logged-in AuthAskSupport over a certificate applied for from the stand-in CA. */
	private AuthAskSupport login() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PNXClientContext pnx = PNXClientContext.getInstance(ctx, "");
		pnx.initKeyStore("STORAGEAREA", "");
		CertSupport cs = pnx.createCertSupport();
		String code = server.issueCode("gw-user");
		// The password given here must match the one authLogin uses below.
		String alias = cs.genRSACertWithAlias(code, "123456", PkiServer.HOST, server.getGatewayPort(), 1024, null);
		AuthAskSupport aas = pnx.createAuthAskSupport();
		assertTrue(aas.authLogin(PkiServer.HOST, server.getGatewayPort(), alias, "123456"));
		return aas;
	}

	@Test
	public void logsInToTheGatewayAndOut() throws Exception {
		AuthAskSupport aas = login();
		String token = aas.getAuthResult().getToken();
		assertTrue(server.isTokenValid(token));
		assertTrue(aas.logout());
		// After logout, the server must no longer accept the token.
		assertFalse(server.isTokenValid(token));
	}

	@Test
	public void authorisesAScannedQrCode() throws Exception {
		AuthAskSupport aas = login();
		String qr = server.newQrCode("app1");
		// The QR string is comma-separated; its second field is the key under which the server
		// tracks the code's state.
		String random = qr.split(",")[1];
		aas.ScanedQRcode(qr, PkiServer.HOST, server.getGatewayPort());
		assertEquals("scanned", server.getQrState(random));
		aas.qrAuthorize(qr, "role=user", PkiServer.HOST, server.getGatewayPort());
		assertEquals("authorized", server.getQrState(random));
		// a malformed code is refused with the toolkit's own error
		assertEquals("C1000000", assertThrows(PNXClientException.class, () -> aas.GetQRTimeFromQRStr("127.0.0.1,abc,desk")).getErrorCode());
	}

	@Test
	public void reachesAnApplicationThroughTheLocalProxy() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below.
		HttpServer app = HttpServer.create(new InetSocketAddress(PkiServer.HOST, 0), 0);
		app.createContext("/", ex -> {
			byte[] b = "hello app".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		app.start();
		int port = app.getAddress().getPort();
		try {
			// Registered before login, with attribute role set to admin, which fetchAppAttribute
			// reads back.
			server.registerApp("demo", "demoapp", PkiServer.HOST, port, "http://" + PkiServer.HOST + ":" + port + "/index",
					Collections.singletonMap("role", "admin"));
			AuthAskSupport aas = login();
			assertEquals("admin", new String(aas.fetchAppAttribute(PkiServer.HOST, port, "role"), "UTF-8"));
			String proxy = aas.createProxyServer(PkiServer.HOST, port);
			// createProxyServer returns the host and port used as this URL's authority.
			InputStream in = new URL("http://" + proxy + "/index").openStream();
			assertEquals("hello app", new String(in.readAllBytes(), "UTF-8"));
			in.close();
			assertEquals(0, aas.closeProxyServer(proxy));
		} finally {
			// Runs from the finally block, so the application server stops even when an assertion
			// fails.
			app.stop(0);
		}
	}
}
