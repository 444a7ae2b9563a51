/*
 * Drives the demo Activities under Robolectric against a local PkiServer. The screens apply for a
 * certificate, log in to the gateway with it, build a credential, hand it to the app-server
 * sender, and open an application through the proxy screen. The server's host and gateway port are
 * set as system properties before any screen is built and cleared after all tests; the apply
 * screen's host field is checked against that host. loginThroughScreen must follow
 * applyThroughScreen, since it selects the new certificate by the issued code that the apply step
 * put into its subject.
 */
package cn.com.talvevo.pnxclient.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrelor.dayango.R;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pkiserver.PkiServer;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

	private static PkiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PkiServer.start();
		System.setProperty("pnxclient.server.ip", PkiServer.HOST);
		System.setProperty("pnxclient.server.port", String.valueOf(server.getGatewayPort()));
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("pnxclient.server.ip");
		System.clearProperty("pnxclient.server.port");
		server.stop();
	}

	private static void idle() throws InterruptedException {
		// BaseActivity renders from a background thread after 500 ms
		Thread.sleep(600);
		// After the sleep, which leaves a margin over that delay, the main looper is drained so
		// that what the background thread posted reaches the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Applies for a certificate through the apply screen and returns its subject part. */
	private String applyThroughScreen() throws Exception {
		RequestCertActivity apply = Robolectric.buildActivity(RequestCertActivity.class).setup().get();
		assertEquals(PkiServer.HOST, ((EditText) apply.findViewById(R.id.LEFT)).getText().toString());
		String code = server.issueCode("demo");
		// The issued code and then the password 123456 are typed into the apply form's two fields
		// before the button is clicked.
		type(apply, R.id.all_time, code);
		type(apply, R.id.allsize_textview, "123456");
		apply.findViewById(R.id.auto).performClick();
		idle();
		boolean told = false;
		// Every shown dialog is scanned. ProgressDialog is excluded because it extends
		// AlertDialog, so only a plain alert carrying the success message sets told.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			told |= d instanceof AlertDialog && !(d instanceof ProgressDialog)
					&& "申请证书成功！".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		}
		assertTrue(told);
		Spinner certs = (Spinner) apply.findViewById(R.id.autoFocus);
		boolean listed = false;
		// The subject of a listed certificate contains the issued code, which tells the new
		// certificate apart from any others in the store.
		for (int i = 0; i < certs.getAdapter().getCount(); i++) {
			listed |= ((SelectCertItem) certs.getAdapter().getItem(i)).getSubject().contains(code);
		}
		assertTrue(listed);
		return code;
	}

	/**
	 * Selects by subject substring. If several items match, the last one wins because the loop
	 * does not stop, and with no match the selection is left as it was.
	 */
	private static void select(Spinner spinner, String subjectPart) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (((SelectCertItem) spinner.getAdapter().getItem(i)).getSubject().contains(subjectPart)) {
				spinner.setSelection(i);
			}
		}
	}

	/** Logs in to the gateway through the login screen with the certificate applied for. */
	private void loginThroughScreen(String code) throws Exception {
		AuthLoginActivity login = Robolectric.buildActivity(AuthLoginActivity.class).setup().get();
		// Waits for the login screen's background load so the spinner holds the certificates
		// before one is selected.
		idle();
		select((Spinner) login.findViewById(R.id.META), code);
		type(login, R.id.NONE, "123456");
		login.findViewById(R.id.NORMAL).performClick();
		idle();
		assertEquals("身份认证成功！", ((TextView) login.findViewById(R.id.TOP)).getText().toString());
	}

	@Test
	public void applyLoginCredentialAndProxyScreensRunTheirButtons() throws Exception {
		String code = applyThroughScreen();

		loginThroughScreen(code);

		AuthCertificateActivity credential = Robolectric.buildActivity(AuthCertificateActivity.class).setup().get();
		idle();
		select((Spinner) credential.findViewById(R.id.action), code);
		type(credential, R.id.NONE, "123456");
		type(credential, R.id.action0, "app-1");
		credential.findViewById(R.id.action_bar).performClick();
		idle();
		assertTrue(((TextView) credential.findViewById(R.id.TOP)).getText().toString().contains("<appid>app-1</appid>"));
		// The second button only starts the next screen. The test reads the Intent it started and
		// builds RequestAppServer from that same Intent, so the new screen gets whatever extras
		// the credential screen put in it.
		credential.findViewById(R.id.action_bar_activity_content).performClick();
		Intent next = shadowOf(credential).getNextStartedActivity();
		assertEquals(RequestAppServer.class.getName(), next.getComponent().getClassName());

		RequestAppServer send = Robolectric.buildActivity(RequestAppServer.class, next).setup().get();
		type(send, R.id.big_pic, PkiServer.HOST);
		type(send, R.id.blocking, "8080");
		send.findViewById(R.id.bmap_view).performClick();
		String sent = shadowOf((WebView) send.findViewById(R.id.bottom_rl)).getLastLoadedUrl();
		// The expected URL keeps the double slash after the port and ends in the xml query
		// parameter, whose value follows.
		assertTrue(sent.startsWith("http://" + PkiServer.HOST + ":8080//serverDemo/demoServer?xml="));
	}

	@Test
	public void accessScreenOpensTheApplicationThroughTheProxy() throws Exception {
		// A bare HTTP server on an ephemeral port (0) acts as the application; no contexts are
		// created on it, and only its address is used.
		com.sun.net.httpserver.HttpServer app = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress(PkiServer.HOST, 0), 0);
		app.start();
		int port = app.getAddress().getPort();
		try {
			// The app's host, port and index URL are registered with the PkiServer before the
			// certificate is applied for and the login is made.
			server.registerApp("demo", "demoapp", PkiServer.HOST, port, "http://" + PkiServer.HOST + ":" + port + "/index",
					Collections.<String, String>emptyMap());
			String code = applyThroughScreen();
			loginThroughScreen(code);

			AcessAppActivity access = Robolectric.buildActivity(AcessAppActivity.class).setup().get();
			type(access, R.id.BLOCK, PkiServer.HOST);
			type(access, R.id.BOTH, String.valueOf(port));
			access.findViewById(R.id.BaseQuickAdapter_dragging_support).performClick();
			idle();
			String url = shadowOf((WebView) access.findViewById(R.id.BaseQuickAdapter_swiping_support)).getLastLoadedUrl();
			assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/index"));
			// The address field must show the same URL the WebView loaded.
			assertEquals(url, ((EditText) access.findViewById(R.id.BaseQuickAdapter_databinding_support)).getText().toString());
		} finally {
			// Stops the app server with no delay, even when an assertion above fails.
			app.stop(0);
		}
	}

	@Test
	public void toolkitTestScreensOpen() {
		// Each toolkit screen only has to build and contain a known view; the last only has to
		// build.
		assertTrue(Robolectric.buildActivity(cn.com.talvevo.android.test.MainActivity.class).setup().get()
				.findViewById(R.id.btnLoadSKF) != null);
		assertTrue(Robolectric.buildActivity(cn.com.talvevo.mctk.test.MainactivityTest.class).setup().get()
				.findViewById(R.id.all) != null);
		assertTrue(Robolectric.buildActivity(cn.com.talvevo.wmsupport.MainActivity.class).setup().get() != null);
	}
}
