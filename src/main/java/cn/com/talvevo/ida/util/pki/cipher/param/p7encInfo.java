/*
 * A mutable holder that pairs ciphertext with the symmetric Mechanism that produced it. Both start
 * null and are filled by their setters.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * p7加密内容信息: 密文和对称加密机制
 */
public class p7encInfo {
	private byte[] encData;

	/**
	 * Holds the Mechanism object itself, so the IV or other parameter it carries travels with the
	 * ciphertext.
	 */
	private Mechanism encMech;

	public p7encInfo() {
	}

	public byte[] getEncData() {
		return encData;
	}

	public void setEncData(byte[] encData) {
		this.encData = encData;
	}

	public Mechanism getEncMech() {
		return encMech;
	}

	public void setEncMech(Mechanism encMech) {
		this.encMech = encMech;
	}
}
