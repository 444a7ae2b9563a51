/*
 * Drives CertSupport end to end against a local PkiServer started on port 50625. Certificates are
 * applied for, downloaded, renewed, exported, imported, deleted and re-passworded in the
 * STORAGEAREA store. Each result is checked in getCertList and, where useful, in the server's
 * record of issued certificates. Every test gets its CertSupport from certSupport(), and entries
 * are found by part of the subject. Signers come from the shared PNXClientContext, so tests that
 * change a signer's digest set it back afterwards.
 */
package cn.com.talvevo.pnxclient.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.KeyStoreManager;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.mctk.process.PKCS1Signer;
import cn.com.talvevo.mctk.process.PKCS7Signer;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertExportEntry;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.encoders.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pkiserver.PkiServer;

@RunWith(RobolectricTestRunner.class)
public class CertSupportTest {

	private static PkiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// the gateway also serves the MCS services, on the port CertSupport fixes for them
		server = PkiServer.start(50625);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Reinitialises the STORAGEAREA store on the shared context before creating CertSupport, so
	 * each test uses that store whatever an earlier test selected.
	 */
	private CertSupport certSupport() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PNXClientContext pnx = PNXClientContext.getInstance(ctx, "");
		pnx.initKeyStore("STORAGEAREA", "");
		return pnx.createCertSupport();
	}

	/**
	 * Returns the first entry whose subject contains the text, or null if none does; the tests use
	 * null to mean not listed.
	 */
	private CertEntry find(List<CertEntry> list, String subjectPart) {
		for (CertEntry e : list) {
			if (e.getSubject().contains(subjectPart)) return e;
		}
		return null;
	}

	@Test
	public void appliesForRsaCertificateAndListsIt() throws Exception {
		CertSupport cs = certSupport();
		String code = server.issueCode("rsa-user");
		// Applies with the server's gateway port and a 1024-bit key, protected by the password
		// 123456.
		assertTrue(cs.requestCert(code, "123456", PkiServer.HOST, server.getGatewayPort(), 1024));
		CertEntry entry = find(cs.getCertList(), code);
		assertTrue(entry != null);
		assertTrue(entry.getIssuer().contains("Test CA"));
		// The server's record for the listed serial must have status "1"; the renewal test below
		// expects "6" for a replaced serial.
		assertEquals("1", server.getIssued(entry.getSerialNumber()).status);
	}

	@Test
	public void appliesForSm2CertificateAndListsIt() throws Exception {
		CertSupport cs = certSupport();
		String code = server.issueCode("sm2-user");
		assertTrue(cs.requestSM2Cert(code, "123456", PkiServer.HOST, server.getGatewayPort()));
		CertEntry entry = find(cs.getCertList(), code);
		assertTrue(entry != null);
		assertEquals("SM2", server.getIssued(entry.getSerialNumber()).keyType);
		// Deleting needs the key password, and afterwards the subject is gone from the list.
		assertTrue(cs.deleteCert(entry.getAilas(), "123456"));
		assertNull(find(cs.getCertList(), code));
	}

	@Test
	public void downloadsRenewsAndDeletesCertificate() throws Exception {
		CertSupport cs = certSupport();
		Context ctx = RuntimeEnvironment.getApplication();
		String code = server.issueCode("dl-user");
		// The download is found afterwards by the name given to issueCode, not by the code; the
		// last argument is 30.
		assertTrue(cs.DownloadCert(ctx, PkiServer.HOST, server.getGatewayPort(), code, 30));
		CertEntry entry = find(cs.getCertList(), "dl-user");
		// No password was passed when downloading, so the key's password is read back from
		// CertSupport.
		String pwd = cs.GetCertPassword(ctx, entry.getAilas());

		// Renewal in mode "delay" replaces the certificate. The listed serial changes, and the
		// server gives the old serial status "6".
		assertTrue(cs.upgradeRSACert(entry.getAilas(), pwd, PkiServer.HOST, "delay", server.getGatewayPort()));
		CertEntry renewed = find(cs.getCertList(), "dl-user");
		assertNotEquals(entry.getSerialNumber(), renewed.getSerialNumber());
		assertEquals("6", server.getIssued(entry.getSerialNumber()).status);

		assertTrue(cs.deleteCert(renewed.getAilas(), pwd));
		assertNull(find(cs.getCertList(), "dl-user"));
	}

	@Test
	public void downloadsSm2CertificateWhoseKeySigns() throws Exception {
		CertSupport cs = certSupport();
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(cs.DownloadSM2Cert(ctx, PkiServer.HOST, server.getGatewayPort(), server.issueCode("sm2-dl-user"), 30));
		CertEntry entry = find(cs.getCertList(), "sm2-dl-user");
		assertEquals("SM2", server.getIssued(entry.getSerialNumber()).keyType);

		PKCS1Signer signer = PNXClientContext.getInstance(ctx, "").createPKCS1Signer();
		signer.setCertPwd(cs.GetCertPassword(ctx, entry.getAilas()));
		// SM3 is set on the shared signer, and the finally block puts SHA1 back even if signing or
		// verifying fails.
		signer.setDigestAlg("SM3");
		try {
			byte[] data = "unlock VIN0001".getBytes();
			// Signing and verifying with the same alias and SM3 shows the downloaded SM2 private
			// key can be used.
			assertTrue(signer.verify(data, signer.sign(data, entry.getAilas()), entry.getAilas()));
		} finally {
			signer.setDigestAlg("SHA1"); // the shared signer's default
		}
	}

	@Test
	public void sm3PKCS7SignatureOfAnSm2CertificateIsInTheSmFormat() throws Exception {
		CertSupport cs = certSupport();
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(cs.DownloadSM2Cert(ctx, PkiServer.HOST, server.getGatewayPort(), server.issueCode("sm2-p7-user"), 30));
		CertEntry entry = find(cs.getCertList(), "sm2-p7-user");

		PKCS7Signer signer = PNXClientContext.getInstance(ctx, "").createPKCS7Signer();
		signer.setCertPwd(cs.GetCertPassword(ctx, entry.getAilas()));
		signer.setDigestAlg("SM3");
		byte[] p7;
		try {
			p7 = signer.sign("unlock VIN0001".getBytes(), entry.getAilas());
		} finally {
			signer.setDigestAlg("SHA1"); // the shared signer's default
		}
		// Reads the outer ContentInfo of the signature; its first element is the content type OID.
		ASN1Sequence contentInfo = (ASN1Sequence) new ASN1InputStream(p7).readObject();
		// An SM2 key with an SM3 digest must give the gm_PKCS7_signedData content type, not the
		// usual PKCS#7 one.
		assertEquals(PKCSObjectIdentifiers.gm_PKCS7_signedData, contentInfo.getObjectAt(0));
	}

	@Test
	public void stepwiseKeyFileOpensWithAPasswordLongerThan24Bytes() throws Exception {
		// The password is 31 ASCII characters, so 31 bytes, which is over 24.
		String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/", pwd = "a-password-longer-than-24-bytes";
		// Writes a public and private key file pair for an RSA 1024 request through
		// KeyStoreManager directly, with no server involved.
		new KeyStoreManager().genP10RequestWithSubject(dir + "Q7.softpub", dir + "Q7.softpri", pwd, "CN=long-pwd", "RSA", 1024);
		// The first .softpub file found in the directory must accept the same long password
		// through isEquals.
		assertTrue(FileUtil.getPubFileContent(dir, ".softpub").get(0).isEquals(pwd));
	}

	@Test
	public void exportsImportsAndChangesPassword() throws Exception {
		CertSupport cs = certSupport();
		String code = server.issueCode("io-user");
		assertTrue(cs.requestCert(code, "123456", PkiServer.HOST, server.getGatewayPort(), 1024));
		String alias = find(cs.getCertList(), code).getAilas();

		// Exports the PFX with the key password, then deletes the entry so the import has to
		// create it again.
		CertExportEntry exported = cs.exportRsaCertData(alias, "123456");
		assertTrue(cs.deleteCert(alias, "123456"));
		assertNull(find(cs.getCertList(), code));
		// importCert takes the PFX as Base64 text plus its password, and the re-imported entry
		// gets back its old alias.
		cs.importCert(new String(Base64.encode(exported.getPfxData())), "123456");
		assertEquals(alias, find(cs.getCertList(), code).getAilas());

		try {
			// A wrong old password throws PNXClientException with C0000202. The password must stay
			// 123456, which the successful change below relies on.
			cs.changeCertPassword(alias, "wrong", "654321");
			fail("a wrong password must be refused");
		} catch (PNXClientException e) {
			assertEquals("C0000202", e.getErrorCode());
		}
		assertTrue(cs.changeCertPassword(alias, "123456", "654321"));
		assertTrue(cs.verifyPwd(alias, "654321"));
		assertFalse(cs.verifyPwd(alias, "123456"));
	}

	@Test
	public void smsIdentifyCodeAuthorisesACertificateRequest() throws Exception {
		CertSupport cs = certSupport();
		// The server is asked to send an identify code to the phone number, and the test reads the
		// code back from the server.
		cs.sendSmsWithIdentifyCode("13800000000", "uid-1", "RSA", PkiServer.HOST, server.getGatewayPort(), "device-1");
		String code = server.getSms("13800000000");
		assertTrue(cs.requestCert(code, "123456", PkiServer.HOST, server.getGatewayPort(), 1024));
		// the code is spent
		try {
			// A second request with the spent code throws C0000103.
			cs.requestCert(code, "123456", PkiServer.HOST, server.getGatewayPort(), 1024);
			fail("an identify code authorises one certificate");
		} catch (PNXClientException e) {
			assertEquals("C0000103", e.getErrorCode());
		}
		try {
			// An empty phone number makes the server refuse, which reaches the client as C0000118.
			cs.sendSmsWithIdentifyCode("", "uid-1", "RSA", PkiServer.HOST, server.getGatewayPort(), "device-1");
			fail("the server refuses a message without a phone number");
		} catch (PNXClientException e) {
			assertEquals("C0000118", e.getErrorCode());
		}
	}
}
