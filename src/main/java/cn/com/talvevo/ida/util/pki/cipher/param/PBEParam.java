/*
 * Each instance draws a fresh 8-byte salt from SecureRandom and uses 1024 iterations. Neither
 * value has a setter, so two instances differ only in their salt.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import java.security.SecureRandom;

/**
 * PBE加密的参数: 盐值(8字节随机数)和迭代次数
 */
public class PBEParam {
	private byte[] salt = new byte[8];

	private int iterations = 1024;

	public PBEParam() {
		new SecureRandom().nextBytes(salt);
	}

	public byte[] getSalt() {
		return salt;
	}

	public int getIterations() {
		return iterations;
	}
}
