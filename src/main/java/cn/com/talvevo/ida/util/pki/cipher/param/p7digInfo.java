/*
 * Holds a digest value together with the name of the mechanism that produced it, both fixed at
 * construction.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * p7摘要数据(DigestedData)中的摘要值和摘要机制
 */
public class p7digInfo {
	private byte[] digest;

	private String digMech;

	public p7digInfo(byte[] digest, String digMech) {
		this.digest = digest;
		this.digMech = digMech;
	}
}
