/*
 * Provides SM4 block encryption in ECB and CBC modes over a Sm4_Context. A setkey call expands the
 * 16-byte key into 32 round keys, reversed for decryption, marks the direction and clears the CBC
 * chain, so it must come before any crypt call. Each crypt call runs prepare (PKCS#7 padding or a
 * length check), then the block rounds, then finish (unpadding on decryption). In CBC the last
 * ciphertext block is stored in the context, so the next call on that context continues from it.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM4分组密码算法(GB/T 32907-2016), 分组和密钥均为16字节
 * <br>
 * ECB和CBC模式; ctx.isPadding为true时加密做PKCS#7填充, 解密去掉填充。
 * 同一ctx上的多次CBC调用接续链接向量, 故可分段处理
 */
public class SM4 {
	/**
	 * 256-entry S-box, parsed from hex when the class loads.
	 */
	private static final byte[] SBOX = toBytes(
			"d690e9fecce13db716b614c228fb2c052b679a762abe04c3aa44132649860699"
			+ "9c4250f491ef987a33540b43edcfac62e4b31ca9c908e89580df94fa758f3fa6"
			+ "4707a7fcf37317ba83593c19e6854fa8686b81b27164da8bf8eb0f4b70569d35"
			+ "1e240e5e6358d1a225227c3b01217887d40046579fd327524c3602e7a0c4c89e"
			+ "eabf8ad240c738b5a3f7f2cef96115a1e0ae5da49b341a55ad933230f58cb1e3"
			+ "1df6e22e8266ca60c02923ab0d534e6fd5db3745defd8e2f03ff6a726d6c5b51"
			+ "8d1baf92bbddbc7f11d95c411f105ad80ac13188a5cd7bbd2d74d012b8e5b4b0"
			+ "8969974a0c96777e65b9f109c56ec68418f07dec3adc4d2079ee5f3ed7cb3948");

	/**
	 * Fixed words that are XORed into the four key words before the key schedule starts.
	 */
	private static final int[] FK = { 0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc };

	public void sm4_setkey_enc(Sm4_Context ctx, byte[] key) throws Exception {
		checkKey(key);
		setKey(ctx.sk, key);
		ctx.decrypt = false;
		// Clearing the chain makes the next CBC call start from its own iv instead of a block left
		// over from an earlier key.
		ctx.chain = null;
	}

	public void sm4_setkey_dec(Sm4_Context ctx, byte[] key) throws Exception {
		checkKey(key);
		setKey(ctx.sk, key);
		// Decryption runs the same rounds with the round keys swapped end for end, so sk[0]
		// becomes the last encryption round key.
		for (int i = 0; i < 16; i++) {
			int t = ctx.sk[i];
			ctx.sk[i] = ctx.sk[31 - i];
			ctx.sk[31 - i] = t;
		}
		ctx.decrypt = true;
		ctx.chain = null;
	}

	public byte[] sm4_crypt_ecb(Sm4_Context ctx, byte[] input) throws Exception {
		byte[] in = prepare(ctx, input);
		byte[] out = new byte[in.length];
		// ECB: each 16-byte block is processed on its own with no chaining.
		for (int off = 0; off < in.length; off += 16) {
			oneRound(ctx.sk, in, off, out, off);
		}
		return finish(ctx, out);
	}

	public byte[] sm4_crypt_cbc(Sm4_Context ctx, byte[] iv, byte[] input) throws Exception {
		if (iv == null || iv.length != 16) {
			throw new Exception("SM4 CBC iv must be 16 bytes");
		}
		byte[] in = prepare(ctx, input);
		byte[] out = new byte[in.length];
		// After the first CBC call on a context, the stored chain takes priority and the iv
		// argument is still checked but not used. Padding is applied on each call, so with
		// isPadding set every encrypted segment carries its own pad.
		byte[] chain = ctx.chain != null ? ctx.chain : iv.clone();
		byte[] tmp = new byte[16];
		for (int off = 0; off < in.length; off += 16) {
			if (!ctx.decrypt) {
				for (int i = 0; i < 16; i++) {
					tmp[i] = (byte) (in[off + i] ^ chain[i]);
				}
				oneRound(ctx.sk, tmp, 0, out, off);
				// The chain for the next block is the ciphertext just produced.
				System.arraycopy(out, off, chain, 0, 16);
			} else {
				oneRound(ctx.sk, in, off, tmp, 0);
				for (int i = 0; i < 16; i++) {
					out[off + i] = (byte) (tmp[i] ^ chain[i]);
				}
				// When decrypting, the chain is the ciphertext input block, copied from in after
				// tmp has been used for this block.
				System.arraycopy(in, off, chain, 0, 16);
			}
		}
		// The chain array is kept in the context and reused by the next call.
		ctx.chain = chain;
		return finish(ctx, out);
	}

	private static void checkKey(byte[] key) throws Exception {
		if (key == null || key.length != 16) {
			throw new Exception("SM4 key must be 16 bytes");
		}
	}

	/** 加密且填充时加上PKCS#7填充; 其余情况输入须为16字节的整数倍 */
	private static byte[] prepare(Sm4_Context ctx, byte[] input) throws Exception {
		if (ctx.isPadding && !ctx.decrypt) {
			// p is in 1..16. For example 5 input bytes give p = 11 and 16 bytes; 16 input bytes
			// give p = 16, a whole extra block of 0x10 bytes.
			int p = 16 - input.length % 16;
			byte[] in = new byte[input.length + p];
			System.arraycopy(input, 0, in, 0, input.length);
			for (int i = input.length; i < in.length; i++) {
				in[i] = (byte) p;
			}
			return in;
		}
		// Decryption, and encryption without padding, accept only whole 16-byte blocks, and that
		// includes empty input.
		if (input.length % 16 != 0) {
			throw new Exception("SM4 input length must be a multiple of 16");
		}
		return input;
	}

	/** 解密且填充时去掉PKCS#7填充 */
	private static byte[] finish(Sm4_Context ctx, byte[] out) throws Exception {
		// Empty output is returned as it is, even when padding is expected.
		if (!ctx.isPadding || !ctx.decrypt || out.length == 0) {
			return out;
		}
		// The last byte gives the pad length. It must be 1..16, and the last p bytes must all
		// equal p, or decryption fails with a bad-padding exception.
		int p = out[out.length - 1] & 0xff;
		if (p < 1 || p > 16) {
			throw new Exception("SM4 bad padding");
		}
		for (int i = out.length - p; i < out.length; i++) {
			if ((out[i] & 0xff) != p) {
				throw new Exception("SM4 bad padding");
			}
		}
		byte[] res = new byte[out.length - p];
		System.arraycopy(out, 0, res, 0, res.length);
		return res;
	}

	private static void setKey(int[] sk, byte[] key) {
		int[] k = new int[36];
		for (int i = 0; i < 4; i++) {
			k[i] = getInt(key, 4 * i) ^ FK[i];
		}
		for (int i = 0; i < 32; i++) {
			int ck = 0;
			for (int j = 0; j < 4; j++) {
				// Byte j of CK word i is (4i+j)*7 mod 256. For i = 0 the bytes are 0, 7, 14, 21.
				ck = (ck << 8) | (((4 * i + j) * 7) & 0xff);
			}
			int b = tau(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ ck);
			// Key-schedule linear transform: rotations by 13 and 23. The encryption rounds use
			// different rotations.
			k[i + 4] = k[i] ^ b ^ rotl(b, 13) ^ rotl(b, 23);
			sk[i] = k[i + 4];
		}
	}

	private static void oneRound(int[] sk, byte[] in, int inOff, byte[] out, int outOff) {
		int[] x = new int[36];
		for (int i = 0; i < 4; i++) {
			x[i] = getInt(in, inOff + 4 * i);
		}
		for (int i = 0; i < 32; i++) {
			int b = tau(x[i + 1] ^ x[i + 2] ^ x[i + 3] ^ sk[i]);
			// Round linear transform: rotations by 2, 10, 18 and 24 of the S-box output.
			x[i + 4] = x[i] ^ b ^ rotl(b, 2) ^ rotl(b, 10) ^ rotl(b, 18) ^ rotl(b, 24);
		}
		for (int i = 0; i < 4; i++) {
			// The output block is the last four state words in reverse order, x[35] first.
			putInt(x[35 - i], out, outOff + 4 * i);
		}
	}

	private static int tau(int a) {
		// Applies the S-box to each of the four bytes of the word separately.
		return ((SBOX[(a >>> 24) & 0xff] & 0xff) << 24) | ((SBOX[(a >>> 16) & 0xff] & 0xff) << 16)
				| ((SBOX[(a >>> 8) & 0xff] & 0xff) << 8) | (SBOX[a & 0xff] & 0xff);
	}

	private static int rotl(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8)
				| (b[off + 3] & 0xff);
	}

	private static void putInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static byte[] toBytes(String hex) {
		// Two hex characters give one byte, so the string length must be even.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
