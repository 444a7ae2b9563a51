/*
 * Runs a time-stamp exchange inside one session. A self-signed SM2 certificate is made for the
 * TSA, a TspRequest is encoded, TspResp.genResp signs a granted response to it, and a second
 * TspResp parses and verifies that response. The second test only encodes a SHA-512 request and
 * reads it back.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;

public class TspRespTest {

	/**
	 * A TSA answers an SM3 request; the response is parsed back and its signature verified,
	 * and refused against a trusted certificate that did not issue the TSA's.
	 */
	@Test
	public void responseParsesBack() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		JKeyPair tsaKey = session.generateKeyPair(new Mechanism("SM2"), 256);
		X509CertGenerator gen = new X509CertGenerator();
		gen.setSerialNumber(new BigInteger("77"));
		gen.setSubject("CN=Test TSA,C=CN");
		gen.setIssuer("CN=Test TSA,C=CN");
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(tsaKey.getPublicKey());
		gen.setSignatureAlg("SM3withSM2Encryption");
		// Subject and issuer are the same, and the certificate is signed by its own key, so in
		// verifyResp it is its own trusted certificate.
		X509Cert tsaCert = new X509Cert(gen.generateX509Cert(tsaKey.getPrivateKey(), session));

		byte[] data = "document to stamp".getBytes("UTF-8");
		// The request is built from the data with SM3. The parsed response's digest is later
		// compared with the SM3 digest of the same data.
		TspRequest request = new TspRequest(session, data, true, new Mechanism("SM3"));
		// Asks for the certificate in the response; getCertInfo below reads it from there.
		request.setCertReq(true);
		P7Param param = new P7Param();
		// Only the private key and the one-certificate chain are set; the other parameters are
		// null.
		param.SetSignParam(tsaKey.getPrivateKey(), null, new X509Cert[] {tsaCert}, null, null, null);
		// Cuts off the milliseconds so the equality check on getGTime can hold.
		Date time = new Date(System.currentTimeMillis() / 1000 * 1000);
		TspResp tsa = new TspResp(session);
		// Policy 1.2.3.4.1, serial 1001, status GRANTED and one signer parameter set; the other
		// arguments are null or FALSE.
		byte[] response = tsa.genResp(request.genReq(), "1.2.3.4.1", new BigInteger("1001"), time,
				null, Boolean.FALSE, new PKIStatusInfo(PKIStatus.GRANTED), null, null,
				new P7Param[] {param}, null);

		TspResp client = new TspResp(session);
		tspCMSRespInfo info = client.parserResp(response);
		assertArrayEquals(session.digest(new Mechanism("SM3"), data), info.getDigest());
		assertEquals(time, info.getGTime());
		assertEquals(1, info.getSingersInfo().length);
		assertEquals(new BigInteger("77"), info.getCertInfo()[0].getCert().getSerialNumber());
		assertTrue(client.verifyResp(response, new X509Cert[] {tsaCert}));
		JKeyPair otherKey = session.generateKeyPair(new Mechanism("SM2"), 256);
		// The generator is reused, so serial and names stay the same and only the key changes.
		// This certificate did not sign tsaCert, so verification against it must fail.
		gen.setPublicKey(otherKey.getPublicKey());
		X509Cert otherCa = new X509Cert(gen.generateX509Cert(otherKey.getPrivateKey(), session));
		assertFalse(client.verifyResp(response, new X509Cert[] {otherCa}));
	}

	/** A SHA-512 request is encoded and read back with its digest. */
	@Test
	public void sha512RequestParsesBack() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		crypto.initialize(JCrypto.JSOFT_LIB, null);
		Session session = crypto.openSession(JCrypto.JSOFT_LIB);
		byte[] data = "document to stamp".getBytes("UTF-8");
		// The inner request is encoded and the outer one is rebuilt from those bytes, so
		// getDigMech and getData read the parsed form.
		TspRequest request = new TspRequest(new TspRequest(session, data, true, new Mechanism("SHA512")).genReq());
		assertEquals("SHA512", request.getDigMech().getMechanismType());
		assertArrayEquals(session.digest(new Mechanism("SHA512"), data), request.getData());
	}
}
