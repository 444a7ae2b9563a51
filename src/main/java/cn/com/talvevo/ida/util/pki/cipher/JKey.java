/*
 * Pairs a key type name with either raw key bytes or a device key id, depending on which
 * constructor is used. The field the constructor does not set keeps its default: null bytes or id
 * 0.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 密钥对象
 * <br>
 * 由密钥类型(如 RSA_Public、RSA_Private、SM2_Public、SM2_Private、SM4、DESede)和密钥数据组成;
 * 硬件设备中的密钥以密钥标识表示
 */
public class JKey {
	private String keyType;

	private byte[] key;

	/** 设备中密钥的标识 */
	private long keyID;

	/** ECDSA密钥的曲线名称(secp256r1、secp256k1、secp384r1), 仅在没有密钥数据时使用 */
	private String ecdsaType;

	public JKey() {
	}

	/**
	 * Holds the array as given, without copying it.
	 */
	public JKey(String keyType, byte[] key) {
		this.keyType = keyType;
		this.key = key;
	}

	/**
	 * Leaves the key bytes null, so the key is named only by its id.
	 */
	public JKey(String keyType, long keyID) {
		this.keyType = keyType;
		this.keyID = keyID;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public String getEcdsaType() {
		return ecdsaType;
	}
}
