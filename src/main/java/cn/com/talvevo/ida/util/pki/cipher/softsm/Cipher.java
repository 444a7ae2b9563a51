/*
 * Keeps the running state of one SM2 encryption or decryption. The shared point p2, which is k·PB
 * when encrypting and dB·C1 when decrypting, seeds both the key-derivation hash and the C3 hash in
 * reset. The keystream is consumed in 32-byte blocks across any number of Encrypt or Decrypt
 * calls. Dofinal must come last: it completes C3 and then calls reset, which restarts the
 * keystream at counter 1 for the same point.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2公钥加密的运算过程(GM/T 0003-2012 第4部分)
 * <br>
 * 加密: Init_enc 得到C1, Encrypt 就地把明文变为C2, Dofinal 得到C3 = SM3(x2 || M || y2);
 * 解密: Init_dec, Decrypt 就地还原明文, Dofinal 得到用于比对的C3。
 * 密钥派生函数KDF以 SM3(x2 || y2 || ct) 依次产生32字节的密钥流
 */
public class Cipher {
	private ECPoint p2;

	private SM3Digest sm3keybase;

	private SM3Digest sm3c3;

	/**
	 * Holds the current 32-byte keystream block; keyOff is the next unused byte and ct is the
	 * counter for the next block.
	 */
	private byte[] key = new byte[32];

	private int keyOff;

	private int ct;

	public Cipher() {
	}

	public ECPoint Init_enc(SM2 sm2, ECPoint userKey) {
		AsymmetricCipherKeyPair kp = sm2.ecc_key_pair_generator.generateKeyPair();
		BigInteger k = ((ECPrivateKeyParameters) kp.getPrivate()).getD();
		ECPoint c1 = ((ECPublicKeyParameters) kp.getPublic()).getQ();
		// C1 = k·G is sent to the recipient, and p2 = k·PB is the point the recipient rebuilds as
		// dB·C1.
		p2 = userKey.multiply(k);
		reset();
		return c1;
	}

	public void Init_dec(BigInteger userD, ECPoint c1) {
		p2 = c1.multiply(userD);
		reset();
	}

	public void Encrypt(byte[] data) {
		// C3 hashes the plaintext, so encryption hashes before XORing and decryption hashes after
		// XORing.
		sm3c3.update(data, 0, data.length);
		xorKey(data);
	}

	public void Decrypt(byte[] data) {
		xorKey(data);
		sm3c3.update(data, 0, data.length);
	}

	public void Dofinal(byte[] c3) {
		byte[] y = Util.byteconvert32(p2.getY().toBigInteger());
		sm3c3.update(y, 0, y.length);
		sm3c3.doFinal(c3, 0);
		reset();
	}

	private void reset() {
		sm3keybase = new SM3Digest();
		sm3c3 = new SM3Digest();
		// x2 goes into both hashes, but y2 goes only into the KDF base here; Dofinal appends y2 to
		// C3 after the message.
		byte[] x = Util.byteconvert32(p2.getX().toBigInteger());
		sm3keybase.update(x, 0, x.length);
		sm3c3.update(x, 0, x.length);
		byte[] y = Util.byteconvert32(p2.getY().toBigInteger());
		sm3keybase.update(y, 0, y.length);
		ct = 1;
		nextKey();
	}

	private void nextKey() {
		// Copies the base state, so x2||y2 is not hashed again for each block. The first block is
		// SM3(x2||y2||00000001), with the counter appended as four big-endian bytes.
		SM3Digest cur = new SM3Digest(sm3keybase);
		cur.update(new byte[] { (byte) (ct >>> 24), (byte) (ct >>> 16), (byte) (ct >>> 8), (byte) ct }, 0, 4);
		cur.doFinal(key, 0);
		keyOff = 0;
		ct++;
	}

	private void xorKey(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// A new block is derived only when the current one is used up. A 40-byte message uses
			// all 32 bytes of the first block and the first 8 bytes of the second.
			if (keyOff == key.length) {
				nextKey();
			}
			data[i] ^= key[keyOff++];
		}
	}
}
