/*
 * Part of the CA/gateway stand-in: SM2 signature verification (GM/T 0003, with SM3 of GM/T 0004
 * and the default user id 1234567812345678), which BouncyCastle 1.45 lacks. Written from the
 * published standards over BouncyCastle's generic elliptic-curve arithmetic.
 */
package pkiserver;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * verify takes r and s and rejects any outside 1..N-1. It hashes Z (id length, id, curve a and b,
 * base point, public key) and then Z with the message, both with the nested SM3. It accepts when
 * (e + x1) mod N equals r, where x1 comes from s·G + t·Q and t = (r + s) mod N. Any exception
 * gives false.
 */
public class SM2Verifier {

	static final DERObjectIdentifier SM2_CURVE = new DERObjectIdentifier("1.2.156.10197.1.301");

	private static final BigInteger P = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
	private static final BigInteger A = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
	private static final BigInteger B = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
	static final BigInteger N = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
	private static final BigInteger GX = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
	private static final BigInteger GY = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
	static final ECCurve.Fp CURVE = new ECCurve.Fp(P, A, B);
	static final ECPoint G = CURVE.createPoint(GX, GY, false);
	private static final byte[] USER_ID = "1234567812345678".getBytes();

	public static boolean isSm2(SubjectPublicKeyInfo spki) {
		DERObjectIdentifier alg = spki.getAlgorithmId().getObjectId();
		Object param = spki.getAlgorithmId().getParameters();
		return SM2_CURVE.equals(alg) || SM2_CURVE.equals(param);
	}

	/** sig: DER SEQUENCE { r, s } or raw r||s (64 bytes). */
	public static boolean verify(SubjectPublicKeyInfo spki, byte[] msg, byte[] sig) {
		try {
			BigInteger r, s;
			if (sig.length == 64) {
				r = new BigInteger(1, slice(sig, 0, 32));
				s = new BigInteger(1, slice(sig, 32, 32));
			} else {
				ASN1Sequence seq = (ASN1Sequence) TestCa.readDer(sig);
				r = DERInteger.getInstance(seq.getObjectAt(0)).getValue();
				s = DERInteger.getInstance(seq.getObjectAt(1)).getValue();
			}
			if (r.signum() <= 0 || r.compareTo(N) >= 0 || s.signum() <= 0 || s.compareTo(N) >= 0) {
				return false;
			}
			// GM/T 0003 also defines a 33-byte compressed key, but only the 65-byte form is read
			// here, without checking its first byte; a compressed key fails the copy and so
			// verifies as false.
			byte[] q = spki.getPublicKeyData().getBytes();
			BigInteger qx = new BigInteger(1, slice(q, 1, 32));
			BigInteger qy = new BigInteger(1, slice(q, 33, 32));
			ECPoint pub = CURVE.createPoint(qx, qy, false);
			SM3 z = new SM3();
			int entl = USER_ID.length * 8;
			z.update(new byte[] { (byte) (entl >> 8), (byte) entl });
			z.update(USER_ID);
			z.update(fixed(A));
			z.update(fixed(B));
			z.update(fixed(GX));
			z.update(fixed(GY));
			z.update(fixed(qx));
			z.update(fixed(qy));
			SM3 h = new SM3();
			h.update(z.digest());
			h.update(msg);
			BigInteger e = new BigInteger(1, h.digest());
			BigInteger t = r.add(s).mod(N);
			if (t.signum() == 0) {
				return false;
			}
			ECPoint x1y1 = G.multiply(s).add(pub.multiply(t));
			return e.add(x1y1.getX().toBigInteger()).mod(N).equals(r);
		} catch (Exception ex) {
			return false;
		}
	}

	static byte[] fixed(BigInteger v) {
		byte[] b = v.toByteArray();
		byte[] out = new byte[32];
		if (b.length > 32) {
			System.arraycopy(b, b.length - 32, out, 0, 32);
		} else {
			System.arraycopy(b, 0, out, 32 - b.length, b.length);
		}
		return out;
	}

	private static byte[] slice(byte[] b, int off, int len) {
		byte[] out = new byte[len];
		System.arraycopy(b, off, out, 0, len);
		return out;
	}

	/** SM3 hash (GM/T 0004-2012). */
	static class SM3 {
		private static final int[] IV = { 0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa,
				0xe38dee4d, 0xb0fb0e4e };
		private final java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();

		void update(byte[] b) {
			buf.write(b, 0, b.length);
		}

		byte[] digest() {
			byte[] m = buf.toByteArray();
			long bits = (long) m.length * 8;
			int padLen = (int) ((56 - (m.length + 1) % 64 + 64) % 64);
			byte[] p = new byte[m.length + 1 + padLen + 8];
			System.arraycopy(m, 0, p, 0, m.length);
			p[m.length] = (byte) 0x80;
			for (int i = 0; i < 8; i++) {
				p[p.length - 1 - i] = (byte) (bits >>> (8 * i));
			}
			int[] v = IV.clone();
			for (int off = 0; off < p.length; off += 64) {
				compress(v, p, off);
			}
			byte[] out = new byte[32];
			for (int i = 0; i < 8; i++) {
				out[4 * i] = (byte) (v[i] >>> 24);
				out[4 * i + 1] = (byte) (v[i] >>> 16);
				out[4 * i + 2] = (byte) (v[i] >>> 8);
				out[4 * i + 3] = (byte) v[i];
			}
			return out;
		}

		private static void compress(int[] v, byte[] p, int off) {
			int[] w = new int[68];
			int[] w1 = new int[64];
			for (int j = 0; j < 16; j++) {
				w[j] = ((p[off + 4 * j] & 0xff) << 24) | ((p[off + 4 * j + 1] & 0xff) << 16)
						| ((p[off + 4 * j + 2] & 0xff) << 8) | (p[off + 4 * j + 3] & 0xff);
			}
			for (int j = 16; j < 68; j++) {
				int x = w[j - 16] ^ w[j - 9] ^ Integer.rotateLeft(w[j - 3], 15);
				w[j] = p1(x) ^ Integer.rotateLeft(w[j - 13], 7) ^ w[j - 6];
			}
			for (int j = 0; j < 64; j++) {
				w1[j] = w[j] ^ w[j + 4];
			}
			int a = v[0], b = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
			for (int j = 0; j < 64; j++) {
				int tj = j < 16 ? 0x79cc4519 : 0x7a879d8a;
				int ss1 = Integer.rotateLeft(Integer.rotateLeft(a, 12) + e + Integer.rotateLeft(tj, j % 32), 7);
				int ss2 = ss1 ^ Integer.rotateLeft(a, 12);
				int ff = j < 16 ? (a ^ b ^ c) : ((a & b) | (a & c) | (b & c));
				int gg = j < 16 ? (e ^ f ^ g) : ((e & f) | (~e & g));
				int tt1 = ff + d + ss2 + w1[j];
				int tt2 = gg + h + ss1 + w[j];
				d = c;
				c = Integer.rotateLeft(b, 9);
				b = a;
				a = tt1;
				h = g;
				g = Integer.rotateLeft(f, 19);
				f = e;
				e = p0(tt2);
			}
			v[0] ^= a; v[1] ^= b; v[2] ^= c; v[3] ^= d; v[4] ^= e; v[5] ^= f; v[6] ^= g; v[7] ^= h;
		}

		private static int p0(int x) {
			return x ^ Integer.rotateLeft(x, 9) ^ Integer.rotateLeft(x, 17);
		}

		private static int p1(int x) {
			return x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23);
		}
	}
}
