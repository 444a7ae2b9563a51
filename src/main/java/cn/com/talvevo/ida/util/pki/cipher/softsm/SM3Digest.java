/*
 * Computes the SM3 hash of a byte stream. update gathers bytes into a 64-byte buffer and hands
 * each full block to compress, which folds it into the eight-word chaining state v. doFinal pads
 * the tail, writes the 32-byte result big-endian and then resets the object so it can hash a new
 * message. The package-private copy constructor duplicates the whole intermediate state, so a
 * shared prefix can be hashed once and then finished several ways.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM3密码杂凑算法(GM/T 0004-2012), 输出32字节
 */
public class SM3Digest {
	private static final int[] IV = { 0x7380166f, 0x4914b2b9, 0x172442d7,
			0xda8a0600, 0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e };

	/**
	 * Chaining state: it starts as IV and, after each block, is XORed with the output of the 64
	 * rounds.
	 */
	private int[] v = new int[8];

	private byte[] block = new byte[64];

	/**
	 * Number of bytes waiting in block; it is 0..63 between calls, because update compresses the
	 * buffer and clears this as soon as it reaches 64.
	 */
	private int blockLen;

	/**
	 * Total message bytes fed in. The bit length in doFinal is taken from this count.
	 */
	private long byteCount;

	public SM3Digest() {
		reset();
	}

	/**
	 * 复制另一摘要对象的中间状态
	 */
	SM3Digest(SM3Digest t) {
		System.arraycopy(t.v, 0, v, 0, 8);
		System.arraycopy(t.block, 0, block, 0, 64);
		blockLen = t.blockLen;
		byteCount = t.byteCount;
	}

	private void reset() {
		System.arraycopy(IV, 0, v, 0, 8);
		blockLen = 0;
		byteCount = 0;
	}

	public void update(byte[] in, int off, int len) {
		for (int i = 0; i < len; i++) {
			// No bounds check is made here, so off and len must lie inside in.
			block[blockLen++] = in[off + i];
			if (blockLen == 64) {
				compress(block, 0);
				blockLen = 0;
			}
		}
		byteCount += len;
	}

	public void BlockUpdate(byte[] in, int off, int len) {
		update(in, off, len);
	}

	/**
	 * 结束运算, 把32字节的杂凑值写入out的off处, 然后复位
	 * 
	 * @return 杂凑值长度32
	 */
	public int doFinal(byte[] out, int off) {
		// The bit length is read before the padding goes through update, which also adds the pad
		// bytes to byteCount.
		long bitLen = byteCount << 3;
		// Padding is 0x80, then zeros, then the 8-byte big-endian bit length, ending on a 64-byte
		// boundary. With blockLen 10 the pad is 46+8 = 54 bytes (total 64); with blockLen 60 it is
		// 60+8 = 68 bytes (total 128), because the length no longer fits in the current block.
		byte[] pad = new byte[(blockLen < 56 ? 56 : 120) - blockLen + 8];
		pad[0] = (byte) 0x80;
		for (int i = 0; i < 8; i++) {
			pad[pad.length - 1 - i] = (byte) (bitLen >>> (8 * i));
		}
		update(pad, 0, pad.length);
		for (int i = 0; i < 8; i++) {
			out[off + 4 * i] = (byte) (v[i] >>> 24);
			out[off + 4 * i + 1] = (byte) (v[i] >>> 16);
			out[off + 4 * i + 2] = (byte) (v[i] >>> 8);
			out[off + 4 * i + 3] = (byte) v[i];
		}
		// Resetting here means a second doFinal without new input returns the hash of the empty
		// message.
		reset();
		return 32;
	}

	private void compress(byte[] b, int off) {
		int[] w = new int[68];
		int[] w1 = new int[64];
		for (int j = 0; j < 16; j++) {
			w[j] = ((b[off + 4 * j] & 0xff) << 24) | ((b[off + 4 * j + 1] & 0xff) << 16)
					| ((b[off + 4 * j + 2] & 0xff) << 8) | (b[off + 4 * j + 3] & 0xff);
		}
		for (int j = 16; j < 68; j++) {
			// Message expansion: words 16..67 are derived from earlier words with the P1
			// permutation and fixed rotations.
			w[j] = p1(w[j - 16] ^ w[j - 9] ^ rotl(w[j - 3], 15)) ^ rotl(w[j - 13], 7) ^ w[j - 6];
		}
		for (int j = 0; j < 64; j++) {
			// w1 pairs each word with the word four positions later; for this reason w holds 68
			// words, not 64.
			w1[j] = w[j] ^ w[j + 4];
		}
		int a = v[0], bb = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
		for (int j = 0; j < 64; j++) {
			// The round constant changes at round 16. rotl(t, j % 32) gives a rotation of 0 at
			// rounds 0 and 32, and rotl still returns t then, because Java masks the 32-bit shift
			// in x >>> 32 to 0.
			int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
			int ss1 = rotl(rotl(a, 12) + e + rotl(t, j % 32), 7);
			int ss2 = ss1 ^ rotl(a, 12);
			int ff = j < 16 ? (a ^ bb ^ c) : ((a & bb) | (a & c) | (bb & c));
			int gg = j < 16 ? (e ^ f ^ g) : ((e & f) | (~e & g));
			int tt1 = ff + d + ss2 + w1[j];
			int tt2 = gg + h + ss1 + w[j];
			d = c;
			c = rotl(bb, 9);
			bb = a;
			a = tt1;
			h = g;
			g = rotl(f, 19);
			f = e;
			e = p0(tt2);
		}
		// Feed-forward: the round outputs are XORed into the previous state, not copied over it.
		v[0] ^= a;
		v[1] ^= bb;
		v[2] ^= c;
		v[3] ^= d;
		v[4] ^= e;
		v[5] ^= f;
		v[6] ^= g;
		v[7] ^= h;
	}

	private static int rotl(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	private static int p0(int x) {
		return x ^ rotl(x, 9) ^ rotl(x, 17);
	}

	private static int p1(int x) {
		return x ^ rotl(x, 15) ^ rotl(x, 23);
	}
}
