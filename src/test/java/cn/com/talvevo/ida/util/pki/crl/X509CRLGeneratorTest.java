/*
 * Makes CRLs with X509CRLGenerator, signed with SM2 or with ECDSA, and reads them back through
 * both X509CRL and X509CRLParser. The bytes are read from an array and from a stream that arrives
 * in two pieces. Each test initialises the library, opens its own session and makes a fresh CA key
 * pair. It then sets the issuer, update times and signature algorithm and signs with generateCRL.
 * The readers are checked for issuer, thisUpdate, revocation lookup and signature verification.
 */
package cn.com.talvevo.ida.util.pki.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

public class X509CRLGeneratorTest {

	/** A signed CRL with one revoked serial is read back by both the CRL object and the streaming parser. */
	@Test
	public void crlWithRevokedSerialParsesBack() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		JKeyPair ca = session.generateKeyPair(new Mechanism("SM2"), 256);

		// Cuts off the milliseconds so the date read back can equal this one; for example, 12345
		// ms becomes 12000.
		Date thisUpdate = new Date(System.currentTimeMillis() / 1000 * 1000);
		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer("CN=Test CA,O=WM,C=CN");
		gen.setThisUpdate(thisUpdate);
		// nextUpdate is one day later: 86400000 ms is 24 hours.
		gen.setNextUpdate(new Date(thisUpdate.getTime() + 86400000L));
		gen.setSignatureAlg("SM3withSM2Encryption");
		// Serial 1234567 is revoked with reason KEY_COMPROMISE, and its revocation date is the
		// same as thisUpdate.
		gen.addRevokeCert(new BigInteger("1234567"), thisUpdate, X509CRLGenerator.KEY_COMPROMISE);
		byte[] der = gen.generateCRL(ca.getPrivateKey(), session);

		X509CRL crl = new X509CRL(der);
		// Only the CN part has to appear in the issuer string read back; the whole name is not
		// compared. The string itself is the assertion message.
		assertTrue(crl.getIssuer(), crl.getIssuer().contains("CN=Test CA"));
		assertEquals(thisUpdate, crl.getThisUpdate());
		assertTrue(crl.isRevoke(new BigInteger("1234567")));
		// A serial that was never added must read as not revoked.
		assertFalse(crl.isRevoke(new BigInteger("7654321")));
		assertTrue(crl.verify(ca.getPublicKey(), session));

		// This constructor takes the CA public key and the session along with the bytes; the
		// stream constructor used later takes only the stream.
		X509CRLParser parser = new X509CRLParser(der, ca.getPublicKey(), session);
		assertTrue(parser.isRevoke(new BigInteger("1234567")));
		assertFalse(parser.isRevoke(new BigInteger("7654321")));
		assertEquals(thisUpdate, parser.getThisUpdate());
	}

	/** A CRL arriving in two chunks, as from a network stream, is read whole. */
	@Test
	public void crlFromAChunkedStreamParsesBack() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		JKeyPair ca = session.generateKeyPair(new Mechanism("SM2"), 256);
		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer("CN=Test CA,O=WM,C=CN");
		gen.setThisUpdate(new Date());
		gen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		gen.setSignatureAlg("SM3withSM2Encryption");
		gen.addRevokeCert(new BigInteger("1234567"), new Date(), X509CRLGenerator.KEY_COMPROMISE);
		byte[] der = gen.generateCRL(ca.getPrivateKey(), session);

		// Each reader gets its own chunked stream, because reading consumes the stream.
		assertTrue(new X509CRL(chunked(der)).isRevoke(new BigInteger("1234567")));
		assertTrue(new X509CRLParser(chunked(der)).isRevoke(new BigInteger("1234567")));
	}

	/** A CRL signed with SHA256withECDSA, which the generator offers, verifies. */
	@Test
	public void sha256EcdsaCrlVerifies() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		// secp256r1 selects the ECDSA curve, and the key length argument of 256 matches it.
		JKeyPair ca = session.generateKeyPair(new Mechanism("secp256r1"), 256);
		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer("CN=Test CA,O=WM,C=CN");
		gen.setThisUpdate(new Date());
		gen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		gen.setSignatureAlg("SHA256withECDSA");
		byte[] der = gen.generateCRL(ca.getPrivateKey(), session);

		assertTrue(new X509CRL(der).verify(ca.getPublicKey(), session));
		// This CRL has no revoked entries, so serial 1 has to read as not revoked.
		assertFalse(new X509CRLParser(der, ca.getPublicKey(), session).isRevoke(new BigInteger("1")));
	}

	/**
	 * Splits the bytes at length / 2; for example, 301 bytes give pieces of 150 and 151. A reader
	 * that stops after one read of the first piece gets only half the CRL.
	 */
	private static InputStream chunked(byte[] der) {
		int half = der.length / 2;
		return new SequenceInputStream(new ByteArrayInputStream(Arrays.copyOfRange(der, 0, half)),
				new ByteArrayInputStream(Arrays.copyOfRange(der, half, der.length)));
	}
}
