/*
 * Constant-only interface extending the BouncyCastle PKCS identifiers. The inherited constants are
 * reachable through this name next to the added digest, signature, SM-series, SM2 message-syntax,
 * symmetric and attribute identifiers. Several entries only alias inherited constants under
 * another name. The SM entries are built by concatenating suffixes onto the gm and gm_PKCS7 string
 * prefixes. PKIConstant draws its RSA and SM3-with-SM2 signature identifiers from here.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * BouncyCastle的PKCS对象标识符,加上工具包使用的国密(GM/T 0006、GM/T 0010)及其它算法标识符
 */
public interface PKCSObjectIdentifiers extends
		org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers {

	// 摘要算法
	public static final DERObjectIdentifier sha1 = new DERObjectIdentifier("1.3.14.3.2.26");
	/**
	 * Plain digest identifiers; the hash-with-RSA signature identifiers come from the inherited
	 * interface.
	 */
	public static final DERObjectIdentifier sha224 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.4");
	public static final DERObjectIdentifier sha256 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.1");
	public static final DERObjectIdentifier sha384 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.2");
	public static final DERObjectIdentifier sha512 = new DERObjectIdentifier("2.16.840.1.101.3.4.2.3");

	// 签名算法
	/** OIW sha1WithRSASignature, older name of sha1WithRSAEncryption */
	public static final DERObjectIdentifier sha1WithRSAEncryption_v1 = new DERObjectIdentifier("1.3.14.3.2.29");
	public static final DERObjectIdentifier sha1WithDSA = new DERObjectIdentifier("1.2.840.10040.4.3");
	public static final DERObjectIdentifier sha1WithECEncryption = new DERObjectIdentifier("1.2.840.10045.4.1");

	// GM/T 0006 密码应用标识规范
	public static final String gm = "1.2.156.10197.1";
	/**
	 * Every SM identifier below is this prefix plus a suffix; for example, gm + ".104.1" is
	 * "1.2.156.10197.1.104.1". SM2 below equals the SM2_CURVE string declared in PKCS12.
	 */
	public static final DERObjectIdentifier gm_SM1 = new DERObjectIdentifier(gm + ".102");
	/** SCB2 = SM1, ECB mode */
	public static final DERObjectIdentifier scb2Encryption = new DERObjectIdentifier(gm + ".102.1");
	/**
	 * ECB and CBC variants sit one arc below their algorithm's identifier, as with gm_SM4 and
	 * gm_SM4_ECB.
	 */
	public static final DERObjectIdentifier gm_SSF33_ECB = new DERObjectIdentifier(gm + ".103.1");
	public static final DERObjectIdentifier gm_SSF33_CBC = new DERObjectIdentifier(gm + ".103.2");
	public static final DERObjectIdentifier gm_SM4 = new DERObjectIdentifier(gm + ".104");
	public static final DERObjectIdentifier gm_SM4_ECB = new DERObjectIdentifier(gm + ".104.1");
	public static final DERObjectIdentifier gm_SM4_CBC = new DERObjectIdentifier(gm + ".104.2");
	/** SM2椭圆曲线公钥密码算法 */
	public static final DERObjectIdentifier SM2 = new DERObjectIdentifier(gm + ".301");
	/** SM2-1 数字签名算法 */
	public static final DERObjectIdentifier SM2_SIGN = new DERObjectIdentifier(gm + ".301.1");
	/** SM2-2 密钥交换协议 */
	public static final DERObjectIdentifier SM2_CHANGE = new DERObjectIdentifier(gm + ".301.2");
	/** SM2-3 公钥加密算法 */
	public static final DERObjectIdentifier SM2_ENC = new DERObjectIdentifier(gm + ".301.3");
	/**
	 * SM3 digest. sm2_with_sm3, further down, is the identifier PKIConstant maps to the name
	 * SM3withSM2Encryption.
	 */
	public static final DERObjectIdentifier SM3 = new DERObjectIdentifier(gm + ".401");
	/** SM3 有密钥使用 */
	public static final DERObjectIdentifier SM3PublicKey2 = new DERObjectIdentifier(gm + ".401.2");
	/** 基于SM2算法和SM3算法的签名 */
	public static final DERObjectIdentifier sm2_with_sm3 = new DERObjectIdentifier(gm + ".501");

	// GM/T 0010 SM2密码算法加密签名消息语法规范
	public static final String gm_PKCS7 = "1.2.156.10197.6.1.4.2";
	/**
	 * The five content types are gm_PKCS7 plus ".1" to ".5", named after the PKCS#7 types from
	 * data through encryptedData.
	 */
	public static final DERObjectIdentifier gm_PKCS7_data = new DERObjectIdentifier(gm_PKCS7 + ".1");
	public static final DERObjectIdentifier gm_PKCS7_signedData = new DERObjectIdentifier(gm_PKCS7 + ".2");
	public static final DERObjectIdentifier gm_PKCS7_envelopedData = new DERObjectIdentifier(gm_PKCS7 + ".3");
	public static final DERObjectIdentifier gm_PKCS7_signedAndEnvelopedData = new DERObjectIdentifier(gm_PKCS7 + ".4");
	public static final DERObjectIdentifier gm_PKCS7_encryptedData = new DERObjectIdentifier(gm_PKCS7 + ".5");

	// 对称算法
	/** OIW desECB */
	public static final DERObjectIdentifier desEncryption = new DERObjectIdentifier("1.3.14.3.2.6");
	/** OIW desCBC */
	public static final DERObjectIdentifier desCBCEncryption = new DERObjectIdentifier("1.3.14.3.2.7");
	/** OIW desEDE */
	public static final DERObjectIdentifier des3Encryption = new DERObjectIdentifier("1.3.14.3.2.17");
	/**
	 * Alias of the inherited des_EDE3_CBC, so it is the same object and differs from
	 * des3Encryption above.
	 */
	public static final DERObjectIdentifier des3CBCEncryption = des_EDE3_CBC;
	/**
	 * Alias of the inherited RC2_CBC. rc2Encryption below is a separate identifier built on the
	 * inherited encryptionAlgorithm prefix.
	 */
	public static final DERObjectIdentifier rc2CBCEncryption = RC2_CBC;
	/** RSADSI rc2ECB */
	public static final DERObjectIdentifier rc2Encryption = new DERObjectIdentifier(encryptionAlgorithm + ".3");
	/**
	 * AES appears only in its 128-bit ECB and CBC forms.
	 */
	public static final DERObjectIdentifier id_aes128_ECB = new DERObjectIdentifier("2.16.840.1.101.3.4.1.1");
	public static final DERObjectIdentifier id_aes128_CBC = new DERObjectIdentifier("2.16.840.1.101.3.4.1.2");

	// PKCS#9 属性
	public static final DERObjectIdentifier pkcs9_at_contentType = pkcs_9_at_contentType;
	/**
	 * Like pkcs9_at_contentType above, these names alias the inherited pkcs_9_at_ constants, so
	 * either spelling gives the same object.
	 */
	public static final DERObjectIdentifier pkcs9_at_messageDigest = pkcs_9_at_messageDigest;
	public static final DERObjectIdentifier pkcs9_at_signingTime = pkcs_9_at_signingTime;
	public static final DERObjectIdentifier pkcs9_at_counterSignature = pkcs_9_at_counterSignature;
	/** id-aa-timeStampToken (RFC 3161): 时间戳放在签名者的非认证属性中 */
	public static final DERObjectIdentifier id_aa_tstInfo = new DERObjectIdentifier(id_aa + ".14");
	/** CFCA 双证书申请中的临时公钥属性 */
	public static final DERObjectIdentifier pkcs_9_at_cfcaTempPubKey = new DERObjectIdentifier(pkcs_9 + ".63");
}
