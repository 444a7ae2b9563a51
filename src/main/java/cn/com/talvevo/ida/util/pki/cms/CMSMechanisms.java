/*
 * Maps signer algorithm OIDs to the mechanism names the toolkit's Session accepts. It is used both
 * when generating and when verifying signatures. An OID that is not recognized raises PKIException
 * code 8212.
 */
package cn.com.talvevo.ida.util.pki.cms;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * 签名者信息中的算法标识与工具包机制名之间的转换
 */
class CMSMechanisms {

	/**
	 * 摘要算法OID对应的摘要机制名
	 */
	static String digestName(String digOID) throws PKIException {
		if (digOID.equals(PKCSObjectIdentifiers.sha1.getId()))
			return "SHA1";
		if (digOID.equals(PKCSObjectIdentifiers.sha224.getId()))
			return "SHA224";
		if (digOID.equals(PKCSObjectIdentifiers.sha256.getId()))
			return "SHA256";
		if (digOID.equals(PKCSObjectIdentifiers.sha384.getId()))
			return "SHA384";
		if (digOID.equals(PKCSObjectIdentifiers.sha512.getId()))
			return "SHA512";
		if (digOID.equals(PKCSObjectIdentifiers.md5.getId()))
			return "MD5";
		if (digOID.equals(PKCSObjectIdentifiers.md2.getId()))
			return "MD2";
		if (digOID.equals(PKCSObjectIdentifiers.SM3.getId()))
			return "SM3";
		throw new PKIException("8212", "本操作不支持此种机制类型 " + digOID);
	}

	/**
	 * Any of the three SM2 OIDs counts as SM2.
	 */
	static boolean isSM2(String encOID) {
		return encOID.equals(PKCSObjectIdentifiers.SM2.getId())
				|| encOID.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())
				|| encOID.equals(PKCSObjectIdentifiers.SM2_ENC.getId());
	}

	/**
	 * 摘要算法和签名(加密)算法OID对应的签名机制
	 */
	static Mechanism signMechanism(String digOID, String encOID) throws PKIException {
		String dig = digestName(digOID);
		// SM2 is accepted only with SM3, and RSA only with a non-SM3 digest. sha256 with
		// rsaEncryption gives "SHA256withRSAEncryption"; SM3 with rsaEncryption, or sha256 with
		// SM2, falls through to error 8212.
		if (isSM2(encOID) && dig.equals("SM3"))
			return new Mechanism("SM3withSM2Encryption");
		if (encOID.equals(PKCSObjectIdentifiers.rsaEncryption.getId()) && !dig.equals("SM3"))
			return new Mechanism(dig + "withRSAEncryption");
		throw new PKIException("8212", "本操作不支持此种机制类型 " + digOID + "," + encOID);
	}
}
