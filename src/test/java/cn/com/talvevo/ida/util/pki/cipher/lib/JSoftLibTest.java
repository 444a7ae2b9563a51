/*
 * Exercises the software crypto library through one Session that is opened once for the whole
 * class. The tests cover key and key-pair generation, signing and verifying, SM2 decryption with
 * the C3 check, the SM3 digest, RSA PKCS#1 encryption read by a standard JCE cipher, and stream
 * encryption of inputs shorter than one block or longer than 1024 bytes. Every test relies on the
 * session from openSession, and the BeforeClass annotation makes that method run first.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

public class JSoftLibTest {
	/**
	 * Opened once and shared by all tests. Each test makes its own keys, so the tests do not
	 * depend on each other's order.
	 */
	private static Session session;

	/**
	 * getBytes without a charset uses the platform default, so the exact bytes depend on the host.
	 * The tests only need them to stay the same within one run.
	 */
	private static final byte[] DATA = "PKCS#1 签名原文".getBytes();

	@BeforeClass
	public static void openSession() throws Exception {
		// The library has to be initialised before a session on it can be opened.
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	/** 产生密钥对, 检查密钥类型, 签名后验签; 改动一个字节的原文验签失败 */
	private static void keyPairSignsAndVerifies(String keyAlg, int keyLength, String signAlg) throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism(keyAlg), keyLength);
		// A key type is the algorithm name with _Public or _Private added, so RSA gives RSA_Public
		// and RSA_Private.
		assertEquals(keyAlg + "_Public", pair.getPublicKey().getKeyType());
		assertEquals(keyAlg + "_Private", pair.getPrivateKey().getKeyType());

		byte[] sign = session.sign(new Mechanism(signAlg), pair.getPrivateKey(), DATA);
		assertTrue(session.verifySign(new Mechanism(signAlg), pair.getPublicKey(), DATA, sign));
		byte[] changed = DATA.clone();
		// Flipping the lowest bit of the first byte is a one-bit change, and it must be enough to
		// make the same signature fail.
		changed[0] ^= 1;
		assertFalse(session.verifySign(new Mechanism(signAlg), pair.getPublicKey(), changed, sign));
	}

	@Test
	public void rsaKeyPairSignsAndVerifiesPkcs1() throws Exception {
		keyPairSignsAndVerifies("RSA", 1024, "SHA1withRSAEncryption");
	}

	@Test
	public void sm2KeyPairSignsAndVerifies() throws Exception {
		keyPairSignsAndVerifies("SM2", 256, "SM3withSM2Encryption");
	}

	@Test
	public void sm2DecryptionChecksC3WhenAskedTo() throws Exception {
		JKeyPair pair = session.generateKeyPair(new Mechanism("SM2"), 256);
		byte[] enc = session.encrypt(new Mechanism("SM2_RAW"), pair.getPublicKey(), DATA);
		Mechanism dec = new Mechanism("SM2_RAW");
		// The C3 check is switched on only for this decrypting mechanism; the encrypting mechanism
		// is a separate object that leaves it off.
		dec.setVerifyHash(true);
		assertArrayEquals(DATA, session.decrypt(dec, pair.getPrivateKey(), enc));

		// Changing the last ciphertext byte must make the checked decryption throw PKIException.
		// Returning normally reaches fail instead.
		enc[enc.length - 1] ^= 1;
		try {
			session.decrypt(dec, pair.getPrivateKey(), enc);
			fail("a changed ciphertext passed the C3 check");
		} catch (PKIException expected) {
		}
	}

	@Test
	public void sm3DigestMatchesPublishedVector() throws Exception {
		byte[] md = session.digest(new Mechanism("SM3"), "abc".getBytes());
		// The expected digest is a fixed hex value, so any change to the SM3 code that alters its
		// output fails here.
		assertArrayEquals(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"), md);
	}

	/** 长于2048位的RSA密钥按PKCS#1填充加密, 标准JCE解密得到原文 */
	@Test
	public void rsa3072EncryptionIsPkcs1Padded() throws Exception {
		// 3072 bits is above the 2048 named in the method comment.
		JKeyPair pair = session.generateKeyPair(new Mechanism("RSA"), 3072);
		byte[] enc = session.encrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), pair.getPublicKey(), DATA);
		// Bouncy Castle decrypts through the standard Cipher API with the key converted by Parser.
		// The library's ciphertext therefore has to be plain PKCS#1 padded output.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, Parser.convertPrivateKey(pair.getPrivateKey()));
		assertArrayEquals(DATA, cipher.doFinal(enc));
	}

	/** 短于一个分组的原文按流加密, 再解密得到原文 */
	@Test
	public void streamEncryptionOfLessThanOneBlock() throws Exception {
		JKey key = session.generateKey(new Mechanism("DESede"), 192);
		Mechanism mech = new Mechanism("DESede/ECB/PKCS5Padding");
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		// The three bytes are under one 8-byte DESede block, so the stream path has to write a
		// single padded block.
		session.encrypt(mech, key, new ByteArrayInputStream("abc".getBytes()), enc);
		// The byte-array decrypt overload reads the stream's output, so both paths must use the
		// same ciphertext format.
		assertArrayEquals("abc".getBytes(), session.decrypt(mech, key, enc.toByteArray()));
	}

	/** 多于1024字节的原文按SM4(填充)和SM2流加密, 再按流解密得到原文 */
	@Test
	public void sm4AndSm2StreamEncryptionOfSeveralChunks() throws Exception {
		// 2500 zero bytes is more than twice 1024; read in 1024-byte pieces, that is 1024 + 1024 +
		// 452.
		byte[] plain = new byte[2500];
		JKey sm4 = session.generateKey(new Mechanism("SM4"), 128);
		JKeyPair sm2 = session.generateKeyPair(new Mechanism("SM2"), 256);
		String[] mechs = { "SM4_ECB", "SM2_RAW" };
		// Row k holds the encrypting and the decrypting key for mechs[k]: the same SM4 key twice,
		// or the SM2 public key then the private key.
		JKey[][] keys = { { sm4, sm4 }, { sm2.getPublicKey(), sm2.getPrivateKey() } };
		for (int k = 0; k < mechs.length; k++) {
			ByteArrayOutputStream enc = new ByteArrayOutputStream(), dec = new ByteArrayOutputStream();
			session.encrypt(new Mechanism(mechs[k]), keys[k][0], new ByteArrayInputStream(plain), enc);
			session.decrypt(new Mechanism(mechs[k]), keys[k][1], new ByteArrayInputStream(enc.toByteArray()), dec);
			// The mechanism name is the assertion message, so a failure shows which of the two
			// round trips broke.
			assertArrayEquals(mechs[k], plain, dec.toByteArray());
		}
	}
}
