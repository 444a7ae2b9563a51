/*
 * Follows the request-to-certificate path with SM2 keys. A PKCS#10 request signed with the user's
 * key is generated and parsed back. A certificate is then issued from the parsed subject and
 * public key and signed by a separate CA key pair. The assertions check the serial number, names,
 * validity times and both extensions. They also check that the signature verifies only under the
 * CA's public key.
 */
package cn.com.talvevo.ida.util.pki.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.OrganizationCodeExt;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

public class X509CertGeneratorTest {

	/** A P10 is made and read back, then a CA issues a certificate for its subject and key. */
	@Test
	public void p10ThenCertificateParsesBack() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		JKeyPair user = session.generateKeyPair(new Mechanism("SM2"), 256);
		JKeyPair ca = session.generateKeyPair(new Mechanism("SM2"), 256);

		PKCS10 p10 = new PKCS10(session);
		byte[] req = p10.generateCertificationRequestData_DER("SM3withSM2Encryption",
				"CN=user_dev1,O=WM,C=CN", user.getPublicKey(), null, user.getPrivateKey());
		PKCS10 parsed = new PKCS10(session);
		parsed.load(req);

		X509CertGenerator gen = new X509CertGenerator();
		gen.setSerialNumber(new BigInteger("1234567"));
		// Subject and key come from the parsed request, not the originals, so the request's
		// encoding and parsing are tested too.
		gen.setSubject(parsed.getX509NameSubject());
		gen.setIssuer("CN=Test CA,O=WM,C=CN");
		// Cut to whole seconds, then moved a minute earlier. A time ending in .789 s loses the
		// .789, so the validity times read back from the certificate can equal these exactly, and
		// notBefore lies in the past.
		Date notBefore = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);
		Date notAfter = new Date(notBefore.getTime() + 86400000L);
		gen.setNotBefore(notBefore);
		gen.setNotAfter(notAfter);
		gen.setPublicKey(parsed.getPubKey());
		gen.setSignatureAlg("SM3withSM2Encryption");
		KeyUsageExt usage = new KeyUsageExt();
		usage.addKeyUsage(KeyUsageExt.DIGITAL_SIGNATURE);
		usage.addKeyUsage(KeyUsageExt.KEY_ENCIPHERMENT);
		gen.addExtensiond(usage);
		gen.addExtensiond(new OrganizationCodeExt("12345678-9"));
		// Signed with the CA's private key, which the two verify calls at the end check.
		byte[] der = gen.generateX509Cert(ca.getPrivateKey(), session);

		X509Cert cert = new X509Cert(der);
		assertEquals(new BigInteger("1234567"), cert.getSerialNumber());
		// Checking containment rather than equality leaves the rendering of the other name parts
		// unchecked.
		assertTrue(cert.getSubject(), cert.getSubject().contains("CN=user_dev1"));
		assertTrue(cert.getIssuer(), cert.getIssuer().contains("CN=Test CA"));
		assertEquals(notBefore, cert.getNotBefore());
		assertEquals(notAfter, cert.getNotAfter());
		assertTrue(cert.getKeyUsage().getKeyUsageByName(KeyUsageExt.DIGITAL_SIGNATURE));
		assertTrue(cert.getKeyUsage().getKeyUsageByName(KeyUsageExt.KEY_ENCIPHERMENT));
		// KEY_CERT_SIGN was never added, so it must read false.
		assertFalse(cert.getKeyUsage().getKeyUsageByName(KeyUsageExt.KEY_CERT_SIGN));
		assertEquals("12345678-9", cert.getOrganizationCode().GetOrganizationCode());
		assertTrue(cert.verify(ca.getPublicKey(), session));
		// The user's key must fail, so the certificate doesn't verify as self-signed.
		assertFalse(cert.verify(user.getPublicKey(), session));
	}
}
