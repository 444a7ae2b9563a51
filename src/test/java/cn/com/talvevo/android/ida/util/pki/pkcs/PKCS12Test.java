/*
 * Checks that the library's PKCS12 class and a standard PKCS#12 KeyStore from the Bouncy Castle
 * provider can read each other's files. The test builds a self-signed RSA certificate, exports it
 * with generatePfxData and opens it with the KeyStore. It then has the KeyStore write a PFX, which
 * PKCS12 loads and decrypts, and shows that the key pairs with the certificate. A wrong password
 * must throw PKIException.
 */
package cn.com.talvevo.android.ida.util.pki.pkcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import org.junit.Test;

public class PKCS12Test {
	private static final char[] PASSWORD = "111111".toCharArray();

	@Test
	public void exportsAndImportsStandardPfx() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 1024);
		X509CertGenerator gen = new X509CertGenerator();
		gen.setSerialNumber(new java.math.BigInteger("99"));
		gen.setSubject("CN=p12,C=CN");
		// Subject equals issuer and the certificate is signed with its own private key, so it is
		// self-signed; 86400000 ms is one day of validity.
		gen.setIssuer("CN=p12,C=CN");
		gen.setNotBefore(new Date());
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(pair.getPublicKey());
		gen.setSignatureAlg("SHA1withRSAEncryption");
		X509Cert cert = new X509Cert(gen.generateX509Cert(pair.getPrivateKey(), session));

		// 导出: 标准的PKCS#12读取方能取出私钥
		byte[] exported = new PKCS12().generatePfxData(pair.getPrivateKey(), cert, PASSWORD);
		KeyStore store = KeyStore.getInstance("PKCS12", "BC");
		store.load(new ByteArrayInputStream(exported), PASSWORD);
		// The alias written by generatePfxData isn't fixed here, so the first alias is read. A
		// null key would mean the private key didn't come through.
		assertNotNull(store.getKey(store.aliases().nextElement(), PASSWORD));

		// 导入: 标准写出方生成的PFX
		KeyStore other = KeyStore.getInstance("PKCS12", "BC");
		// Loading with nulls creates an empty store to write into.
		other.load(null, null);
		other.setKeyEntry("user", Parser.convertPrivateKey(pair.getPrivateKey()), PASSWORD,
				new Certificate[] { Parser.convertX509Cert2JavaCert(cert) });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		other.store(out, PASSWORD);
		byte[] pfx = out.toByteArray();

		PKCS12 p12 = new PKCS12();
		p12.load(pfx);
		// The certificate and key are read only after decrypt succeeds with the right password.
		p12.decrypt(PASSWORD);
		assertEquals(cert.getSubject(), p12.getCertificate().getSubject());
		Mechanism mech = new Mechanism("SHA1withRSAEncryption");
		// Signing with the imported key and verifying with the original certificate's public key
		// proves the key survived the round trip.
		byte[] sign = session.sign(mech, p12.getPrivateKey(), "data".getBytes());
		assertTrue(session.verifySign(mech, cert.getPublicKey(), "data".getBytes(), sign));

		// The same PFX opened with another password must throw PKIException. Any other exception
		// escapes and also fails the test.
		try {
			PKCS12 wrong = new PKCS12();
			wrong.load(pfx);
			wrong.decrypt("222222".toCharArray());
			fail("a wrong password opened the PFX");
		} catch (PKIException expected) {
		}
	}
}
