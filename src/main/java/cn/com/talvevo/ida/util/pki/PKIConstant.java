/*
 * Two static lookup tables between signature algorithm names and their OIDs. They are filled once
 * in the static initializer through put, so both directions hold the same pairs.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * PKI类库常量: 签名算法名称与对象标识符的对应表
 */
public class PKIConstant {
	/**
	 * Keys are DERObjectIdentifier, which compares by OID value, so an OID parsed from encoded
	 * data finds its name.
	 */
	public static final Map<DERObjectIdentifier, String> oid2SigAlgName = new HashMap<DERObjectIdentifier, String>();

	/**
	 * Names are case-sensitive keys: "SHA256withRSAEncryption" matches, but
	 * "sha256withrsaencryption" gives null.
	 */
	public static final Map<String, DERObjectIdentifier> sigAlgName2OID = new HashMap<String, DERObjectIdentifier>();

	static {
		put("MD2withRSAEncryption", PKCSObjectIdentifiers.md2WithRSAEncryption);
		put("MD5withRSAEncryption", PKCSObjectIdentifiers.md5WithRSAEncryption);
		put("SHA1withRSAEncryption", PKCSObjectIdentifiers.sha1WithRSAEncryption);
		put("SHA224withRSAEncryption", PKCSObjectIdentifiers.sha224WithRSAEncryption);
		put("SHA256withRSAEncryption", PKCSObjectIdentifiers.sha256WithRSAEncryption);
		put("SHA384withRSAEncryption", PKCSObjectIdentifiers.sha384WithRSAEncryption);
		put("SHA512withRSAEncryption", PKCSObjectIdentifiers.sha512WithRSAEncryption);
		put("SHA1withDSA", X9ObjectIdentifiers.id_dsa_with_sha1);
		put("SHA1withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA1);
		put("SHA224withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA224);
		put("SHA256withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256);
		put("SHA384withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA384);
		put("SHA512withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA512);
		// JExtCardLib.defaultSign picks this name for SM2 keys.
		put("SM3withSM2Encryption", PKCSObjectIdentifiers.sm2_with_sm3);
	}

	/**
	 * Each name and each OID appears once above. Reusing either would overwrite the earlier entry
	 * in one map and leave the two maps out of step.
	 */
	private static void put(String name, DERObjectIdentifier oid) {
		oid2SigAlgName.put(oid, name);
		sigAlgName2OID.put(name, oid);
	}
}
