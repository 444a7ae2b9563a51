/*
 * Holds the OAEP label bytes P, fixed at construction and returned as the same array.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * RSA OAEP填充的参数(标签P)
 */
public class OAEPParam {
	private byte[] p;

	public OAEPParam(byte[] p) {
		this.p = p;
	}

	public byte[] getP() {
		return p;
	}
}
