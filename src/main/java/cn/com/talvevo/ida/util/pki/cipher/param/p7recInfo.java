/*
 * A mutable record for one recipient. Its input side holds the encrypted key bytes, the mechanism,
 * and the certificate issuer and serial that select the recipient. Its output side holds the
 * recovered JKey and content, filled later through setOutKey and setOutSrc. Every field starts
 * null.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * p7接收者信息(RecipientInfo): 加密的对称密钥、加密机制、接收者证书的颁发者和序列号(十六进制),
 * 以及解开后的对称密钥和原文
 */
public class p7recInfo {
	private byte[] key;

	private Mechanism encMech;

	private String issuer;

	/**
	 * Kept as a string, so matching against a certificate depends on both using the same hex form.
	 */
	private String sn;

	private JKey outKey;

	private byte[] outSrc;

	public p7recInfo() {
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public Mechanism getEncMech() {
		return encMech;
	}

	public void setEncMech(Mechanism encMech) {
		this.encMech = encMech;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setOutKey(JKey outKey) {
		this.outKey = outKey;
	}

	public void setOutSrc(byte[] outSrc) {
		this.outSrc = outSrc;
	}
}
