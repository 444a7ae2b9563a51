/*
 * Tests PKCS#7 signing and enveloping over one static session, opened once in openSession.
 * selfSigned makes a one-day certificate whose subject and issuer match, for a freshly generated
 * key pair. sign and verify wrap genP7_Sign, and load plus verifyP7Sign on the first SignerInfo.
 * envelopeAndOpen builds an envelope for one recipient and opens it with that recipient's private
 * key. Later tests cover a streamed signature returned as a header and a trailer around the
 * content, and counter signatures added by AndPKCS7.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PKCS7Test {
	private static Session session;

	private static final byte[] DATA = "PKCS#7 原文 0123456789".getBytes();

	@BeforeClass
	public static void openSession() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	/** 由密钥对自签发证书, 返回证书 */
	private static X509Cert selfSigned(JKeyPair pair, String signAlg) throws Exception {
		// Every certificate from this overload has serial 1234; tests that put more than one
		// certificate into a P7 use the other overload so the serials differ.
		return selfSigned(pair, signAlg, "1234");
	}

	private static X509Cert selfSigned(JKeyPair pair, String signAlg, String serial) throws Exception {
		X509CertGenerator gen = new X509CertGenerator();
		gen.setSerialNumber(new java.math.BigInteger(serial));
		gen.setSubject("CN=test,O=talvevo,C=CN");
		gen.setIssuer("CN=test,O=talvevo,C=CN");
		// notBefore is set a minute back so the certificate is already inside its validity period
		// when it is used straight away.
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(pair.getPublicKey());
		gen.setSignatureAlg(signAlg);
		return new X509Cert(gen.generateX509Cert(pair.getPrivateKey(), session));
	}

	private static byte[] sign(boolean attach, JKeyPair pair, X509Cert cert, String mech) throws Exception {
		PKCS7 p7 = new PKCS7(session);
		P7Param[] params = { new P7Param() };
		// A single P7Param describes the one signer: its private key, its signing mechanism and
		// its certificate.
		params[0].SetSignParam(pair.getPrivateKey(), new Mechanism(mech), new X509Cert[] { cert }, null, null, null);
		return p7.genP7_Sign(DATA, params, attach);
	}

	private static boolean verify(byte[] p7data, byte[] src) throws Exception {
		PKCS7 p7 = new PKCS7(session);
		p7.load(p7data);
		P7Param cnt = p7.GetP7Cnt();
		// Only the first SignerInfo is checked. The attached tests pass null as the source and
		// take the content from the P7 itself; the detached test must pass the source.
		return p7.verifyP7Sign(cnt.GetSignInfos()[0], src, null);
	}

	@Test
	public void attachedSignatureVerifiesAndAChangedByteFails() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 1024);
		X509Cert cert = selfSigned(pair, "SHA1withRSAEncryption");
		byte[] p7data = sign(true, pair, cert, "SHA1withRSAEncryption");
		assertTrue(verify(p7data, null));

		// ISO-8859-1 maps each byte to one char, so the index found in the string is the byte
		// offset of DATA inside the encoding. Flipping that first content byte changes the signed
		// content but keeps every DER length intact.
		String text = new String(p7data, "ISO-8859-1");
		int pos = text.indexOf(new String(DATA, "ISO-8859-1"));
		p7data[pos] ^= 1;
		assertFalse(verify(p7data, null));
	}

	@Test
	public void detachedSm2SignatureVerifiesOnlyAgainstItsSource() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("SM2"), 256);
		X509Cert cert = selfSigned(pair, "SM3withSM2Encryption");
		byte[] p7data = sign(false, pair, cert, "SM3withSM2Encryption");
		assertTrue(verify(p7data, DATA));

		byte[] changed = DATA.clone();
		// The P7 is unchanged; only the source given to verify differs, by one bit in byte 3, and
		// that alone must make verification fail.
		changed[3] ^= 1;
		assertFalse(verify(p7data, changed));
	}

	private static byte[] envelopeAndOpen(JKeyPair pair, X509Cert cert, JKey symKey, String symMech,
			String asymMech) throws Exception {
		P7Param param = new P7Param();
		// Certificates and asymmetric mechanisms are parallel arrays with one entry per recipient;
		// here there is one recipient.
		param.SetEnvParam(symKey, new Mechanism(symMech), new X509Cert[] { cert },
				new Mechanism[] { new Mechanism(asymMech) });
		byte[] env = new PKCS7(session).genP7_Env(DATA, param);

		// A fresh PKCS7 loads the envelope, so opening it cannot draw on state kept by the
		// instance that generated it.
		PKCS7 p7 = new PKCS7(session);
		p7.load(env);
		// p7recCertKey pairs the private key with the certificate it belongs to; the content
		// recovered from the envelope must equal DATA.
		return p7.verifyP7Env(new p7recCertKey[] { new p7recCertKey(pair.getPrivateKey(), cert) }, null);
	}

	@Test
	public void rsaEnvelopeOpensWithTheRecipientKey() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 1024);
		X509Cert cert = selfSigned(pair, "SHA1withRSAEncryption");
		JKey desKey = session.generateKey(new Mechanism("DESede"), 192);
		assertArrayEquals(DATA, envelopeAndOpen(pair, cert, desKey, "DESede/ECB/PKCS7Padding", "RSA/ECB/PKCS1PADDING"));
	}

	@Test
	public void sm2EnvelopeWithSm4OpensWithTheRecipientKey() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("SM2"), 256);
		X509Cert cert = selfSigned(pair, "SM3withSM2Encryption");
		JKey sm4Key = session.generateKey(new Mechanism("SM4"), 16);
		// The SM4 key is used with SM4_ECB for the content and is wrapped for the recipient with
		// SM2_RAW, the same SM2 mechanism used for raw encryption elsewhere.
		assertArrayEquals(DATA, envelopeAndOpen(pair, cert, sm4Key, "SM4_ECB", "SM2_RAW"));
	}

	@Test
	public void desCbcEnvelopeOpensWithTheRecipientKey() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 1024);
		X509Cert cert = selfSigned(pair, "SHA1withRSAEncryption");
		JKey desKey = session.generateKey(new Mechanism("DES"), 64);
		// CBC needs an IV, which is carried in the Mechanism through CBCParam; the 8 bytes match
		// the DES block size.
		CBCParam iv = new CBCParam();
		iv.setIv(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		P7Param param = new P7Param();
		param.SetEnvParam(desKey, new Mechanism("DES/CBC/PKCS7Padding", iv), new X509Cert[] { cert },
				new Mechanism[] { new Mechanism("RSA/ECB/PKCS1PADDING") });
		PKCS7 p7 = new PKCS7(session);
		p7.load(new PKCS7(session).genP7_Env(DATA, param));
		assertArrayEquals(DATA, p7.verifyP7Env(new p7recCertKey[] { new p7recCertKey(pair.getPrivateKey(), cert) }, null));
	}

	@Test
	public void streamSignedByTwoSignersVerifiesForBoth() throws Exception {
		P7Param[] params = new P7Param[2];
		for (int i = 0; i < params.length; i++) {
			JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 1024);
			params[i] = new P7Param();
			params[i].SetSignParam(pair.getPrivateKey(), new Mechanism("SHA1withRSAEncryption"),
					new X509Cert[] { selfSigned(pair, "SHA1withRSAEncryption", "10" + i) }, null, null, null);
		}
		// genP7_SignAttach_os reads the content from the stream, given its length, and returns the
		// encoding in two parts without the content itself. The caller must write part 0, then the
		// content, then part 1, as below, to get one attached P7.
		List<byte[]> parts = new PKCS7(session).genP7_SignAttach_os(new ByteArrayInputStream(DATA), DATA.length, params);
		ByteArrayOutputStream p7data = new ByteArrayOutputStream();
		p7data.write(parts.get(0));
		p7data.write(DATA);
		p7data.write(parts.get(1));

		PKCS7 p7 = new PKCS7(session);
		p7.load(p7data.toByteArray());
		P7Param cnt = p7.GetP7Cnt();
		// Both SignerInfos must verify against the embedded content, one for each P7Param given.
		assertTrue(p7.verifyP7Sign(cnt.GetSignInfos()[0], null, null));
		assertTrue(p7.verifyP7Sign(cnt.GetSignInfos()[1], null, null));
	}

	@Test
	public void twoCounterSignaturesOnAP7WithoutCertificatesVerify() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 1024);
		X509Cert cert = selfSigned(pair, "SHA1withRSAEncryption");
		P7Param[] signer = { new P7Param() };
		signer[0].SetSignParam(pair.getPrivateKey(), new Mechanism("SHA1withRSAEncryption"), new X509Cert[] { cert }, null, null, null);
		// The overload with three flags makes an attached signature with both trailing options
		// turned off.
		byte[] p7data = new PKCS7(session).genP7_Sign(DATA, signer, true, false, false);

		P7Param[] counter = new P7Param[2];
		// The loop fills slots 0 and 1 with the counter signers' certificates, and slot 2 already
		// holds the original signer's, so verification is given all three.
		X509Cert[] certs = { null, null, cert };
		for (int i = 0; i < counter.length; i++) {
			JKeyPair other = session.generateKeyPair(new Mechanism("RSA"), 1024);
			certs[i] = selfSigned(other, "SHA1withRSAEncryption", "20" + i);
			counter[i] = new P7Param();
			// Each counter signer lists its own certificate first and then the original signer's.
			counter[i].SetSignParam(other.getPrivateKey(), new Mechanism("SHA1withRSAEncryption"), new X509Cert[] { certs[i], cert }, null, null, null);
		}
		// AndPKCS7 adds the counter signatures to the existing P7 bytes; the result is verified
		// with certs as the certificates to check against.
		byte[] signed = new AndPKCS7().genP7_Sign(p7data, session, counter);
		assertTrue(new AndPKCS7(signed, session).verifyP7Sign(null, certs));
	}
}
