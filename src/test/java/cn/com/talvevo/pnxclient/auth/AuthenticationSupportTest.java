/*
 * Checks that a credential built by AuthenticationSupport embeds the given app id and a Base64
 * PKCS#7 signed message whose content is the original text and whose first signature verifies. It
 * also checks that a wrong certificate password is refused with error code C0000202. A local
 * PkiServer is started once for the class and stopped after it. The test applies for a certificate
 * against that server's gateway before signing, so the server must be up before the test body
 * runs.
 */
package cn.com.talvevo.pnxclient.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.exception.PNXClientException;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pkiserver.PkiServer;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationSupportTest {

	private static PkiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PkiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void credentialCarriesASignatureOverTheOriginal() throws Exception {
		PNXClientContext pnx = PNXClientContext.getInstance(RuntimeEnvironment.getApplication(), "");
		pnx.initKeyStore("STORAGEAREA", "");
		// The returned alias names the new certificate, and the same alias and password 123456 are
		// what createAuthCredential signs with below.
		String alias = pnx.createCertSupport().genRSACertWithAlias(server.issueCode("cred"), "123456", PkiServer.HOST,
				server.getGatewayPort(), 1024, null);
		AuthenticationSupport auth = pnx.createAuthenticationSupport();

		String credential = auth.createAuthCredential(alias, "123456", "app-1", "login 20261214");
		assertTrue(credential.contains("<appid>app-1</appid>"));
		// The +8 skips the eight characters of "<attach>", so the substring is exactly the text
		// between the opening and closing tags.
		String attach = credential.substring(credential.indexOf("<attach>") + 8, credential.indexOf("</attach>"));
		// The library is initialized for JSOFT_LIB before a session is opened from it for the
		// PKCS7 parser.
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		PKCS7 p7 = new PKCS7(JCrypto.getInstance().openSession("JSOFT_LIB"));
		p7.load(Base64.decode(attach));
		P7Param content = p7.GetP7Cnt();
		assertEquals("login 20261214", new String(content.GetSource()));
		assertTrue(p7.verifyP7Sign(content.GetSignInfos()[0], null, null));

		try {
			// Same alias and inputs as above, only the password differs; reaching fail means no
			// exception was thrown.
			auth.createAuthCredential(alias, "wrong", "app-1", "login 20261214");
			fail("a wrong certificate password must be refused");
		} catch (PNXClientException e) {
			assertEquals("C0000202", e.getErrorCode());
		}
	}
}
