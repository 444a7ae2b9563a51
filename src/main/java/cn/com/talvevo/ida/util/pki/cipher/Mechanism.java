/*
 * Names a cryptographic operation by a type string plus an optional parameter object, and carries
 * per-operation options such as padding, the SM2 user id and the C3 check. Capability tests check
 * for an exact, case-sensitive match in one of three fixed name tables. Static helpers map a
 * signature mechanism to its digest mechanism, digest OID or encryption OID, and throw
 * PKIException code 8215 for names they do not support.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * 密码运算机制
 * <br>
 * 机制类型为类库的算法名称(如 SHA1withRSAEncryption、SM3withSM2Encryption、RSA/ECB/PKCS1PADDING、
 * SM4_CBC、SHA256), 参数为CBCParam、PBEParam、OAEPParam、GenKeyAttribute或SM3所用的公钥JKey
 */
public class Mechanism {
	/** 默认的SM2用户标识 */
	private static final String DEFAULT_USER_ID = "1234567812345678";

	/**
	 * Matched with equals, so "sha256" is not accepted as a digest. SM3 must stay last, because
	 * the OID mapping below treats any unmatched name as SM3.
	 */
	private static final String[] DIGESTS = { "MD2", "MD5", "SHA1", "SHA224",
			"SHA256", "SHA384", "SHA512", "SM3" };

	private static final String[] SIGNS = { "MD2withRSAEncryption",
			"MD5withRSAEncryption", "SHA1withRSAEncryption",
			"SHA224withRSAEncryption", "SHA256withRSAEncryption",
			"SHA384withRSAEncryption", "SHA512withRSAEncryption",
			"SHA1withDSA", "SHA224withDSA", "SHA256withDSA", "SHA1withECDSA",
			"SHA224withECDSA", "SHA256withECDSA", "SHA384withECDSA",
			"SHA512withECDSA", "SM3withSM2Encryption",
			"SM3withSM2Encryption_RAW", "RSA/ECB/PKCS1PADDING",
			"SHA256withRSA/PSS_raw", "SHA256withRSA/PSS_der",
			"SHA256withRSAEncryption_raw", "SHA256withRSAEncryption_der",
			"ECDSA_secp256r1_raw", "ECDSA_secp256r1_der",
			"ECDSA_secp256k1_raw", "ECDSA_secp256k1_der",
			"ECDSA_secp384r1_raw", "ECDSA_secp384r1_der" };

	private static final String[] KEYPAIRS = { "RSA", "DSA", "ECDSA", "ECIES",
			"SM2", "secp256r1", "secp256k1", "secp384r1" };

	/**
	 * May be null: every capability test then returns false, and getNativeMechanismType returns
	 * null.
	 */
	private String mechanismType;

	private Object param;

	/** ECDSA曲线机制的摘要算法名称 */
	private String signType;

	private boolean pad = true;

	private String userId = DEFAULT_USER_ID;

	private boolean verifyHash = false;

	public Mechanism(String mechanismType) {
		this.mechanismType = mechanismType;
	}

	public Mechanism(String mechanismType, Object param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	public String getMechanismType() {
		return mechanismType;
	}

	public void setMechanismType(String mechanismType) {
		this.mechanismType = mechanismType;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	/** 对称算法是否填充(PKCS#7), 默认填充 */
	public boolean isPad() {
		return pad;
	}

	public void setPad(boolean pad) {
		this.pad = pad;
	}

	/** SM2签名和摘要计算Z值所用的用户标识 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** SM2解密时是否校验C3杂凑值, 默认不校验 */
	public boolean isVerifyHash() {
		return verifyHash;
	}

	public void setVerifyHash(boolean verifyHash) {
		this.verifyHash = verifyHash;
	}

	/** 裸RSA公钥(n与e拼接)的密钥长度(位) */
	public int getKeyLength() {
		// Always 2048, whatever the mechanism type or parameter.
		return 2048;
	}

	public boolean isDigestabled() {
		return contains(DIGESTS, mechanismType);
	}

	public boolean isSignabled() {
		return contains(SIGNS, mechanismType);
	}

	public boolean isGenerateKeyPairabled() {
		return contains(KEYPAIRS, mechanismType);
	}

	/**
	 * 得到JCE提供者所用的算法名称; ECDSA曲线机制得到曲线名称
	 */
	public String getNativeMechanismType() {
		String type = mechanismType;
		if (type == null) {
			return null;
		}
		// For example, "ECDSA_secp256r1_der" keeps the text between the first prefix and the last
		// underscore, giving "secp256r1".
		if (type.startsWith("ECDSA_")) {
			return type.substring(6, type.lastIndexOf('_'));
		}
		if (type.startsWith("SHA256withRSA/PSS")) {
			return "SHA256withRSA/PSS";
		}
		// Strips the four-character suffix "_raw" or "_der" before the check below. So
		// "SHA256withRSAEncryption_der" becomes "SHA256withRSAEncryption" and then
		// "SHA256withRSA".
		if (type.endsWith("withRSAEncryption_raw") || type.endsWith("withRSAEncryption_der")) {
			type = type.substring(0, type.length() - 4);
		}
		if (type.endsWith("withRSAEncryption")) {
			return type.substring(0, type.length() - "Encryption".length());
		}
		return type;
	}

	/**
	 * 签名机制对应的摘要算法标识
	 */
	public static DERObjectIdentifier Sign2DigOid(Mechanism signMech) throws PKIException {
		if (signMech == null) {
			return null;
		}
		// For a non-null mechanism signMech2DigMech either returns a digest mechanism or throws,
		// so an unsupported name surfaces as PKIException 8215 here.
		Mechanism dig = signMech2DigMech(signMech);
		return dig == null ? null : DigMech2Oid(dig.getMechanismType());
	}

	/**
	 * 签名机制对应的签名(加密)算法标识
	 */
	public static DERObjectIdentifier Sign2EncOid(Mechanism signMech) throws PKIException {
		String mech = signMech.getMechanismType();
		// Any name ending in withRSAEncryption, from MD2 to SHA512, maps to rsaEncryption. Only
		// the exact SM3withSM2Encryption maps to SM2_SIGN, so the _RAW, DSA and ECDSA variants all
		// throw.
		if (mech.endsWith("withRSAEncryption")) {
			return PKCSObjectIdentifiers.rsaEncryption;
		}
		if (mech.equals("SM3withSM2Encryption")) {
			return PKCSObjectIdentifiers.SM2_SIGN;
		}
		throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
	}

	/**
	 * 签名机制对应的摘要机制, 如 SHA256withRSAEncryption 得到 SHA256
	 */
	public static Mechanism signMech2DigMech(Mechanism signMech) throws PKIException {
		if (signMech == null) {
			return null;
		}
		String mech = signMech.getMechanismType();
		int pos = mech.indexOf("with");
		// Both checks must pass. "SHA256withECDSA" gives SHA256 and "SHA256withRSA/PSS_raw" gives
		// SHA256. "RSA/ECB/PKCS1PADDING" has no "with", so its index is -1 and it throws;
		// "ECDSA_secp256r1_raw" throws the same way.
		if (pos > 0 && contains(DIGESTS, mech.substring(0, pos)) && contains(SIGNS, mech)) {
			return new Mechanism(mech.substring(0, pos));
		}
		throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
	}

	/**
	 * 摘要算法标识对应的摘要机制
	 */
	public static Mechanism GetOid2Mech(DERObjectIdentifier oid) throws PKIException {
		// A linear search over DIGESTS that compares each entry's OID with the one given; the
		// first match wins.
		for (int i = 0; i < DIGESTS.length; i++) {
			if (DigMech2Oid(DIGESTS[i]).equals(oid)) {
				return new Mechanism(DIGESTS[i]);
			}
		}
		throw new PKIException("8215", "本操作不支持此种机制类型 " + oid);
	}

	/**
	 * Callers pass only DIGESTS entries. Any name not listed here falls through to the SM3 OID.
	 */
	private static DERObjectIdentifier DigMech2Oid(String dig) {
		if (dig.equals("MD2"))
			return PKCSObjectIdentifiers.md2;
		if (dig.equals("MD5"))
			return PKCSObjectIdentifiers.md5;
		if (dig.equals("SHA1"))
			return PKCSObjectIdentifiers.sha1;
		if (dig.equals("SHA224"))
			return PKCSObjectIdentifiers.sha224;
		if (dig.equals("SHA256"))
			return PKCSObjectIdentifiers.sha256;
		if (dig.equals("SHA384"))
			return PKCSObjectIdentifiers.sha384;
		if (dig.equals("SHA512"))
			return PKCSObjectIdentifiers.sha512;
		return PKCSObjectIdentifiers.SM3;
	}

	/**
	 * A null name matches nothing and gives false.
	 */
	private static boolean contains(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}
}
