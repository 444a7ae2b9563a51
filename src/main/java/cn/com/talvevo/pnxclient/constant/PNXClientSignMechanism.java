/*
 * Pairs each client signing mechanism name with its key algorithm and digest, so a caller picks
 * one constant and reads all three strings consistently. For example, SM3_SM2 gives
 * SM3withSM2Encryption, SM2 and SM3.
 */
package cn.com.talvevo.pnxclient.constant;

/**
 * 客户端使用的签名算法：签名机制名、密钥算法（RSA/SM2）和摘要算法。
 */
public enum PNXClientSignMechanism {

	SHA256_RSA("SHA256withRSAEncryption", "RSA", "SHA256"),
	SM3_SM2("SM3withSM2Encryption", "SM2", "SM3");

	private final String signMechanism;
	private final String encrptyMechanism;
	private final String digestMechanism;

	PNXClientSignMechanism(String signMechanism, String encrptyMechanism, String digestMechanism) {
		this.signMechanism = signMechanism;
		this.encrptyMechanism = encrptyMechanism;
		this.digestMechanism = digestMechanism;
	}

	public String getSignMechanism() {
		return signMechanism;
	}

	public String getEncrptyMechanism() {
		return encrptyMechanism;
	}

	public String getDigestMechanism() {
		return digestMechanism;
	}
}
