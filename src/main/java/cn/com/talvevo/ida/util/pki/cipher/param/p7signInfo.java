/*
 * All fields start null and are set independently. The signature mechanism is held as a name
 * string rather than a Mechanism. The authenticated and unauthenticated attributes are DERObject
 * arrays, and either may stay null when there are none.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import org.bouncycastle.asn1.DERObject;

/**
 * p7签名者信息(SignerInfo): 签名者证书的颁发者和序列号(十六进制)、签名机制、签名值、
 * 认证属性和非认证属性
 */
public class p7signInfo {
	private String issuer;

	private String sn;

	private String signMech;

	private byte[] signature;

	/**
	 * The arrays are stored and returned as given, so changes to their elements are visible
	 * through this object.
	 */
	private DERObject[] auths;

	private DERObject[] unauths;

	public p7signInfo() {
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

	public String getSignMech() {
		return signMech;
	}

	public void setSignMech(String signMech) {
		this.signMech = signMech;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public DERObject[] getAuths() {
		return auths;
	}

	public void setAuths(DERObject[] auths) {
		this.auths = auths;
	}

	public DERObject[] getUnauths() {
		return unauths;
	}

	public void setUnauths(DERObject[] unauths) {
		this.unauths = unauths;
	}
}
