/*
 * Carries the initialization vector for CBC mechanisms; it is null until setIv is called and is
 * stored as given.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * CBC模式的参数(初始向量)
 */
public class CBCParam {
	private byte[] iv;

	public CBCParam() {
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
}
