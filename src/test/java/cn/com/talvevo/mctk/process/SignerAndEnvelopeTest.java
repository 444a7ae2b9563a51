/*
 * Runs signing and envelope operations against a local PKI server under Robolectric. The server
 * starts once per class. Before every test, the client context sets up the STORAGEAREA store and
 * applies for a fresh 1024-bit RSA certificate, and the tests use its alias. PKCS#1 and PKCS#7
 * signatures, attached and detached, must verify only over the data that was signed. Envelopes and
 * plain RSA ciphertext must open with the certificate's private key and PWD.
 */
package cn.com.talvevo.mctk.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientContext;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pkiserver.PkiServer;

@RunWith(RobolectricTestRunner.class)
public class SignerAndEnvelopeTest {

	private static final String PWD = "123456";
	/**
	 * The changed data used later differs from this only in the amount.
	 */
	private static final byte[] DATA = "转账 100 元".getBytes();

	private static PkiServer server;
	private PNXClientContext pnx;
	private String alias;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PkiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void applyForCertificate() throws Exception {
		pnx = PNXClientContext.getInstance(RuntimeEnvironment.getApplication(), "");
		pnx.initKeyStore("STORAGEAREA", "");
		// The code comes from the server's issueCode. PWD protects the new key, and the returned
		// alias names it for the later sign and decrypt calls.
		alias = pnx.createCertSupport().genRSACertWithAlias(server.issueCode("signer"), PWD, PkiServer.HOST,
				server.getGatewayPort(), 1024, null);
	}

	@Test
	public void pkcs1SignatureVerifiesOnlyForTheSignedData() throws Exception {
		PKCS1Signer signer = pnx.createPKCS1Signer();
		signer.setCertPwd(PWD);
		byte[] sign = signer.sign(DATA, alias);
		assertTrue(signer.verify(DATA, sign, alias));
		try {
			// Verifying over other data throws MCTKException with code AF000016 instead of
			// returning false.
			signer.verify("转账 900 元".getBytes(), sign, alias);
			fail("a signature over other data must not verify");
		} catch (MCTKException e) {
			assertEquals("AF000016", e.getErrorCode());
		}
	}

	@Test
	public void pkcs7AttachedAndDetachedSignaturesVerify() throws Exception {
		PKCS7Signer attached = pnx.createPKCS7Signer();
		attached.setCertPwd(PWD);
		byte[] p7 = attached.sign(DATA, alias);
		// Attached signature: the second argument is null, and the original data is recovered from
		// the PKCS#7 itself.
		assertTrue(attached.verify(p7, null));
		assertArrayEquals(DATA, attached.getDataFromVerifyP7(p7));

		// setSignType changes this same signer, so later signs on this object are detached.
		attached.setSignType("DETACH");
		byte[] detached = attached.sign(DATA, alias);
		assertTrue(attached.verify(detached, DATA));
		try {
			attached.verify(detached, "转账 900 元".getBytes());
			fail("a detached signature over other data must not verify");
		} catch (MCTKException e) {
			// A detached mismatch reports AF000009, a different code from the PKCS#1 case.
			assertEquals("AF000009", e.getErrorCode());
		}
	}

	@Test
	public void aSignerAskedForDetachedSignsDetachedWhileAnotherIsCached() throws Exception {
		// A first signer is created and left unused, so one is already held by the context. The
		// next call asks for DETACH and SHA256, and the signer it returns must sign detached.
		pnx.createPKCS7Signer();
		PKCS7Signer detached = pnx.createPKCS7Signer("DETACH", "SHA256");
		detached.setCertPwd(PWD);
		byte[] p7 = detached.sign(DATA, alias);
		try {
			detached.verify(p7, "转账 900 元".getBytes());
			fail("a detached signature over other data must not verify");
		} catch (MCTKException e) {
			assertEquals("AF000009", e.getErrorCode());
		}
	}

	@Test
	public void envelopeOpensWithTheCertificatesPrivateKey() throws Exception {
		Enevlope envelope = pnx.createEnevlope();
		// Each of the four algorithm names is a separate round trip, and the name is the assertion
		// message.
		for (String alg : new String[] { "des3", "AES-128-ECB", "AES-128-CBC", "DES3-CBC" }) {
			// encrypt takes Base64 text and a list of recipient aliases, but decrypt returns raw
			// bytes, so the result is compared with DATA and not with its Base64.
			byte[] enc = envelope.encrypt(new String(Base64.encode(DATA)), new String[] { alias }, alg);
			assertArrayEquals(alg, DATA, envelope.decrypt(enc, alias, PWD));
		}
	}

	@Test
	public void dataEncryptedToTheCertificateOpensWithDecryptWithPrivKey() throws Exception {
		Enevlope envelope = pnx.createEnevlope();
		X509Cert cert = new X509Cert(envelope.getEncCertByte(alias));
		// Encrypts with the library directly, using the encryption certificate's public key and
		// PKCS#1 padding. decryptWithPrivKey therefore has to accept plain PKCS#1 ciphertext.
		byte[] enc = new JSoftLib().encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), cert.getPublicKey(), DATA);
		assertArrayEquals(DATA, envelope.decryptWithPrivKey(enc, alias, PWD));
	}
}
