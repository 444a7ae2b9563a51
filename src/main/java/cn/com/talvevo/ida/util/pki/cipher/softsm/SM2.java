/*
 * A single shared instance holds the SM2 curve, base point and key-pair generator, built on the
 * first Instance call. Sm2GetZ hashes a user id and public key into Z. Sm2Sign and Sm2Verify work
 * on a digest the caller has already computed, and hand back their results through SM2Result
 * fields rather than return values. Key pairs from the same generator also supply the random k for
 * signing and for Cipher.Init_enc.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2椭圆曲线公钥密码算法(GM/T 0003-2012), 使用标准推荐的256位素数域曲线
 */
public class SM2 {
	private static final BigInteger ECC_P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);

	private static final BigInteger ECC_A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);

	private static final BigInteger ECC_B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);

	private static final BigInteger ECC_N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

	private static final BigInteger ECC_GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);

	private static final BigInteger ECC_GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

	/**
	 * Created lazily; the synchronized Instance method ensures that concurrent first calls build
	 * only one instance.
	 */
	private static SM2 instance;

	public final ECCurve ecc_curve;

	public final ECPoint ecc_point_g;

	public final ECKeyPairGenerator ecc_key_pair_generator;

	private SM2() {
		ecc_curve = new ECCurve.Fp(ECC_P, ECC_A, ECC_B);
		ecc_point_g = new ECPoint.Fp(ecc_curve, new ECFieldElement.Fp(ECC_P, ECC_GX), new ECFieldElement.Fp(ECC_P, ECC_GY));
		ecc_key_pair_generator = new ECKeyPairGenerator();
		// The generator is seeded once with its own SecureRandom and shared by every signing and
		// encryption call.
		ecc_key_pair_generator.init(new ECKeyGenerationParameters(new ECDomainParameters(ecc_curve, ecc_point_g, ECC_N), new SecureRandom()));
	}

	public static synchronized SM2 Instance() {
		if (instance == null) {
			instance = new SM2();
		}
		return instance;
	}

	/**
	 * 计算用户的杂凑值 Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)
	 */
	public byte[] Sm2GetZ(byte[] userId, ECPoint userKey) {
		SM3Digest sm3 = new SM3Digest();
		// ENTL is the id length in bits, written as two big-endian bytes. A 16-byte id gives 128,
		// so the bytes written are 0x00 and 0x80; only the low 16 bits are kept.
		int len = userId.length * 8;
		sm3.update(new byte[] { (byte) (len >> 8), (byte) len }, 0, 2);
		sm3.update(userId, 0, userId.length);
		// Each curve and key coordinate is added as a fixed 32-byte block through update32.
		update32(sm3, ECC_A);
		update32(sm3, ECC_B);
		update32(sm3, ECC_GX);
		update32(sm3, ECC_GY);
		update32(sm3, userKey.getX().toBigInteger());
		update32(sm3, userKey.getY().toBigInteger());
		byte[] md = new byte[32];
		sm3.doFinal(md, 0);
		return md;
	}

	/**
	 * 签名: md为 SM3(Z || M), userD为私钥, 结果的r、s写入sm2Result
	 */
	public void Sm2Sign(byte[] md, BigInteger userD, ECPoint userKey, SM2Result sm2Result) {
		// The digest is read as an unsigned big-endian integer.
		BigInteger e = new BigInteger(1, md);
		BigInteger r;
		BigInteger s;
		do {
			BigInteger k;
			do {
				// A fresh key pair supplies the random k as its private part and kG as its public
				// point.
				AsymmetricCipherKeyPair kp = ecc_key_pair_generator.generateKeyPair();
				k = ((ECPrivateKeyParameters) kp.getPrivate()).getD();
				ECPoint kG = ((ECPublicKeyParameters) kp.getPublic()).getQ();
				r = e.add(kG.getX().toBigInteger()).mod(ECC_N);
			} while (r.signum() == 0 || r.add(k).equals(ECC_N));
			BigInteger inv = userD.add(BigInteger.ONE).modInverse(ECC_N);
			// s = (1 + d)^-1 · (k − r·d) mod n; the whole draw is repeated if s comes out 0.
			s = inv.multiply(k.subtract(r.multiply(userD))).mod(ECC_N);
		} while (s.signum() == 0);
		sm2Result.r = r;
		sm2Result.s = s;
	}

	/**
	 * 验签: 计算 R = (e + x1) mod n 写入sm2Result.R, 其中 (x1, y1) = s·G + t·P, t = (r + s) mod n;
	 * r、s不在[1, n-1]内或t为0时R为null
	 */
	public void Sm2Verify(byte[] md, ECPoint userKey, BigInteger r, BigInteger s, SM2Result sm2Result) {
		// Cleared first, so every early return leaves R null. A signature is valid when R equals
		// r.
		sm2Result.R = null;
		if (r.signum() <= 0 || r.compareTo(ECC_N) >= 0 || s.signum() <= 0 || s.compareTo(ECC_N) >= 0) {
			return;
		}
		BigInteger t = r.add(s).mod(ECC_N);
		if (t.signum() == 0) {
			return;
		}
		// Computes s·G + t·PA, whose x-coordinate x1 gives R.
		ECPoint x1y1 = ecc_point_g.multiply(s).add(userKey.multiply(t));
		BigInteger e = new BigInteger(1, md);
		sm2Result.R = e.add(x1y1.getX().toBigInteger()).mod(ECC_N);
	}

	/**
	 * Writes a value into the hash as exactly 32 bytes, so that every coordinate takes the same
	 * width.
	 */
	private static void update32(SM3Digest sm3, BigInteger v) {
		byte[] b = Util.byteconvert32(v);
		sm3.update(b, 0, b.length);
	}
}
