/*
 * Converts signatures and public keys between DER-encoded forms and the raw byte layouts used by
 * hardware or JNI, choosing each layout by the mechanism's type string. For signatures,
 * convertSECP and convertRSA produce the chosen form from r and s or from the RSA signature, and
 * the deConvert methods reverse it; deConvert2JNI instead brings any form to a DER r,s sequence
 * for EC or a bare signature for RSA. For keys, derKey2RawKey strips the SubjectPublicKeyInfo
 * wrapper. The rawKey2DerKey overloads rebuild it, adding the algorithm identifier and, for RSA,
 * splitting concatenated n and e by the key length. The methods keep no state.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.math.BigInteger;
import java.util.Enumeration;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public class FidoUtil {

	/**
	 * A type ending in _der gives SEQUENCE {INTEGER r, INTEGER s}. A raw type gives r then s in
	 * fixed halves: for example, a 256-bit curve gives 64 bytes, with r at 0 to 31 and s at 32 to
	 * 63. The SM2 raw type shares the 32-byte layout. Any other type returns null.
	 */
	public static byte[] convertSECP(BigInteger br, BigInteger bs, Mechanism mech) throws PKIException {
		String mType = mech.getMechanismType();
		byte signData[] = null;
		if ("ECDSA_secp384r1_der".equals(mType) || "ECDSA_secp256r1_der".equals(mType) || "ECDSA_secp256k1_der".equals(mType)) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			DERInteger d_r = new DERInteger(br);
			DERInteger d_s = new DERInteger(bs);
			v.add(d_r);
			v.add(d_s);
			DERSequence sign = new DERSequence(v);
			signData = Parser.writeDERObj2Bytes(sign);
		} else if ("ECDSA_secp256r1_raw".equals(mType) || "ECDSA_secp256k1_raw".equals(mType) || "SM3withSM2Encryption_RAW".equals(mType)) {
			// Only the first 32 bytes of each converted value are copied, so each half of the
			// output is exactly 32 bytes.
			byte[] r = Util.byteconvert32(br);
			byte[] s = Util.byteconvert32(bs);
			signData = new byte[64];
			System.arraycopy(r, 0, signData, 0, 32);
			System.arraycopy(s, 0, signData, 32, 32);
		} else if ("ECDSA_secp384r1_raw".equals(mType)) {
			byte[] r = Util.byteconvert48(br);
			byte[] s = Util.byteconvert48(bs);
			signData = new byte[96];
			System.arraycopy(r, 0, signData, 0, 48);
			System.arraycopy(s, 0, signData, 48, 48);
		}
		return signData;
	}

	public static byte[] convertRSA(byte[] sign, Mechanism mech) throws PKIException {
		String mType = mech.getMechanismType();
		byte signData[] = null;
		// The raw types return the signature unchanged; the der types wrap it in an OCTET STRING.
		// Any other type returns null.
		if ("SHA256withRSA/PSS_raw".equals(mType) || "SHA256withRSAEncryption_raw".equals(mType)) {
			signData = sign;
		} else if ("SHA256withRSA/PSS_der".equals(mType) || "SHA256withRSAEncryption_der".equals(mType)) {
			DEROctetString oct = new DEROctetString(sign);
			signData = Parser.writeDERObj2Bytes(oct);
		}
		return signData;
	}

	/**
	 * Inverse of convertSECP. abs() keeps r and s non-negative. A raw input shorter than 64 or 96
	 * bytes makes arraycopy throw. Types not matched here, the SM2 raw type among them, return an
	 * array holding two nulls.
	 */
	public static BigInteger[] deConvertSECP(byte[] signData, Mechanism mech) throws PKIException {
		String mType = mech.getMechanismType();
		BigInteger[] sigs = new BigInteger[2];
		if ("ECDSA_secp384r1_der".equals(mType) || "ECDSA_secp256r1_der".equals(mType) || "ECDSA_secp256k1_der".equals(mType)) {
			DERObject derObj = Parser.writeBytes2DERObj(signData);
			Enumeration e = ((ASN1Sequence) derObj).getObjects();
			sigs[0] = ((DERInteger) e.nextElement()).getValue().abs();
			sigs[1] = ((DERInteger) e.nextElement()).getValue().abs();
		} else if ("ECDSA_secp256r1_raw".equals(mType) || "ECDSA_secp256k1_raw".equals(mType)) {
			byte[] r = new byte[32];
			byte[] s = new byte[32];
			System.arraycopy(signData, 0, r, 0, 32);
			System.arraycopy(signData, 32, s, 0, 32);
			sigs[0] = Util.byteconvertInteger(r).abs();
			sigs[1] = Util.byteconvertInteger(s).abs();
		} else if ("ECDSA_secp384r1_raw".equals(mType)) {
			byte[] r = new byte[48];
			byte[] s = new byte[48];
			System.arraycopy(signData, 0, r, 0, 48);
			System.arraycopy(signData, 48, s, 0, 48);
			sigs[0] = Util.byteconvertInteger(r).abs();
			sigs[1] = Util.byteconvertInteger(s).abs();
		}
		return sigs;
	}

	/**
	 * Always reads the 32-byte r followed by the 32-byte s layout, whatever mechanism produced the
	 * input.
	 */
	public static SM2Result deConvertSM2(byte[] signData) {
		SM2Result sm2result = new SM2Result();
		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(signData, 0, r, 0, 32);
		System.arraycopy(signData, 32, s, 0, 32);
		sm2result.r = Util.byteconvertInteger(r).abs();
		sm2result.s = Util.byteconvertInteger(s).abs();
		return sm2result;
	}

	/**
	 * Inverse of convertRSA: der types unwrap the OCTET STRING; any other unmatched type returns
	 * null.
	 */
	public static byte[] deConvertRSA(byte[] signData, Mechanism mech) throws PKIException {
		String mType = mech.getMechanismType();
		byte[] sign = null;
		if ("SHA256withRSA/PSS_raw".equals(mType) || "SHA256withRSAEncryption_raw".equals(mType)) {
			sign = signData;
		} else if ("SHA256withRSA/PSS_der".equals(mType) || "SHA256withRSAEncryption_der".equals(mType)) {
			DERObject derObj = Parser.writeBytes2DERObj(signData);
			DEROctetString oct = (DEROctetString) derObj;
			sign = oct.getOctets();
		}
		return sign;
	}

	/**
	 * 根据机制的不同，将签名结果转化成能被JNI组装的格式
	 * 
	 * @param signData 待转化的签名结果
	 * @param mech 签名所使用的机制
	 * @return 转化后的签名结果
	 * @throws PKIException
	 */
	public static byte[] deConvert2JNI(byte[] signData, Mechanism mech) throws PKIException {
		// DER EC signatures and raw RSA signatures pass through, DER RSA signatures are unwrapped,
		// and raw EC and SM2 signatures are split into halves and re-encoded as a DER r,s
		// sequence. Any unmatched type falls through and returns the input unchanged.
		String mType = mech.getMechanismType();
		byte[] sign = signData;
		if ("ECDSA_secp384r1_der".equals(mType) || "ECDSA_secp256r1_der".equals(mType) || "ECDSA_secp256k1_der".equals(mType) || "SHA256withRSA/PSS_raw".equals(mType) || "SHA256withRSAEncryption_raw".equals(mType)){
			return signData;
		}else if ("SHA256withRSA/PSS_der".equals(mType)	|| "SHA256withRSAEncryption_der".equals(mType)){
			DERObject derObj = Parser.writeBytes2DERObj(signData);
			DEROctetString oct = (DEROctetString) derObj;
			return oct.getOctets();
		} else if ("ECDSA_secp256r1_raw".equals(mType) || "ECDSA_secp256k1_raw".equals(mType) || "SM3withSM2Encryption_RAW".equals(mType)) {
			BigInteger big_r;
			BigInteger big_s;
			byte[] r = new byte[32];
			byte[] s = new byte[32];
			System.arraycopy(signData, 0, r, 0, 32);
			System.arraycopy(signData, 32, s, 0, 32);
			big_r = Util.byteconvertInteger(r).abs();
			big_s = Util.byteconvertInteger(s).abs();
			ASN1EncodableVector v = new ASN1EncodableVector();
			DERInteger d_r = new DERInteger(big_r);
			DERInteger d_s = new DERInteger(big_s);
			v.add(d_r);
			v.add(d_s);
			DERSequence sign1 = new DERSequence(v);
			return Parser.writeDERObj2Bytes(sign1);
		} else if ("ECDSA_secp384r1_raw".equals(mType)) {
			BigInteger big_r;
			BigInteger big_s;
			byte[] r = new byte[48];
			byte[] s = new byte[48];
			System.arraycopy(signData, 0, r, 0, 48);
			System.arraycopy(signData, 48, s, 0, 48);
			big_r = Util.byteconvertInteger(r).abs();
			big_s = Util.byteconvertInteger(s).abs();
			ASN1EncodableVector v = new ASN1EncodableVector();
			DERInteger d_r = new DERInteger(big_r);
			DERInteger d_s = new DERInteger(big_s);
			v.add(d_r);
			v.add(d_s);
			DERSequence sign1 = new DERSequence(v);
			return Parser.writeDERObj2Bytes(sign1);
		}
		return sign;
	}

	/**
	 * 将JKey形式的标准DER密钥转化成能被硬件使用的密钥信息
	 * <li> 1.RSA公钥转化为模数n（去掉前导0）与指数e直接拼接的形式
	 * <li> 2.其他密钥取公钥位串的内容
	 * @param derKey
	 * @return 转化后的密钥
	 * @throws PKIException
	 */
	public static JKey derKey2RawKey(JKey derKey) throws PKIException {
		// Expects SubjectPublicKeyInfo, SEQUENCE {SEQUENCE {OID, ...}, BIT STRING}; the first
		// element's OID selects the RSA path.
		byte[] key = derKey.getKey();
		DERObject derObj = Parser.writeBytes2DERObj(key);
		ASN1Sequence aseq = (ASN1Sequence) derObj;
		DEREncodable oid = ((ASN1Sequence) aseq.getObjectAt(0)).getObjectAt(0);
		DERObjectIdentifier derOid = (DERObjectIdentifier) oid;
		if (derOid.equals(PKCSObjectIdentifiers.rsaEncryption)) {
			DERObject derObj1 = Parser.writeBytes2DERObj(((DERBitString) aseq.getObjectAt(1)).getBytes());
			ASN1Sequence aseq1 = (ASN1Sequence) derObj1;
			BigInteger n = ((DERInteger) aseq1.getObjectAt(0)).getValue();
			BigInteger e = ((DERInteger) aseq1.getObjectAt(1)).getValue();
			byte[] n_byte = n.toByteArray();
			byte[] e_byte = e.toByteArray();
			// toByteArray adds a zero byte when the top bit of n is set. For a 2048-bit modulus
			// that gives 257 bytes; dropping the zero leaves 256 bytes of n, then e, for example
			// 01 00 01 for 65537, 259 bytes in all.
			if (n_byte[0] == 0) {
				key = new byte[n_byte.length + e_byte.length - 1];
				System.arraycopy(n_byte, 1, key, 0, n_byte.length - 1);
				System.arraycopy(e_byte, 0, key, n_byte.length - 1, e_byte.length);
			} else {
				key = new byte[n_byte.length + e_byte.length];
				System.arraycopy(n_byte, 0, key, 0, n_byte.length);
				System.arraycopy(e_byte, 0, key, n_byte.length, e_byte.length);
			}

		} else {
			// For non-RSA keys the bit string content, such as an EC point, is returned as it is
			// stored.
			key = ((DERBitString) aseq.getObjectAt(1)).getBytes();
		}
		return new JKey(derKey.getKeyType(), key);
	}

	/**
	 * 将硬件产生的密钥信息转换成标准的der密钥
	 * <li>1.RSA的公钥根据给定的密钥长度拆分出n和e，再转换
	 * <li>2.所有密钥都需要添加默认的算法OID信息
	 * 
	 * @param rawKey
	 * @param mech
	 * @param rsaKeyLength RSA密钥长度（位）
	 * @return 转换后的密钥
	 */
	public static JKey rawKey2DerKey(JKey rawKey, Mechanism mech, int rsaKeyLength) {
		// skip is false, so an RSA key is split into n and e using rsaKeyLength.
		return rawKey2DerKey(rawKey, mech, rsaKeyLength, false);
	}

    /**
     * 为已是(n, e)序列DER编码的RSA公钥添加默认的算法OID信息，转换成标准的der密钥
     * @param rawKey
     * @param mech
     * @return 转换后的密钥
     */
	public static JKey simpleDerKey2StandardDerKey4RSA(JKey rawKey, Mechanism mech) {
		// skip is true, so rsaKeyLength is ignored and the key bytes are wrapped as an already
		// encoded (n, e) sequence.
		return rawKey2DerKey(rawKey, mech, 0, true);
	}

    /**
     * 将n与e拼接形式的RSA公钥转换成(n, e)序列的DER编码
     * @param rawKey
     * @param mech
     * @param rsaKeyLength RSA密钥长度（位）
     * @return 转换后的密钥
     */
	public static JKey rawKey2SimpleDerKey(JKey rawKey, Mechanism mech, int rsaKeyLength) {
		byte[] key = rawKey.getKey();
		// The first len bytes are n and the rest are e; for example 2048 bits gives len 256. When
		// key[0] is negative, that is, its top bit is set, a zero byte is prefixed so BigInteger
		// reads n as positive.
		int len = rsaKeyLength / 8;
		byte[] n_byte;
		if (key[0] < 0) {
			n_byte = new byte[len + 1];
			n_byte[0] = 0;
			System.arraycopy(key, 0, n_byte, 1, len);
		} else {
			n_byte = new byte[len];
			System.arraycopy(key, 0, n_byte, 0, len);
		}
		byte[] e_byte = new byte[key.length - len];
		System.arraycopy(key, len, e_byte, 0, e_byte.length);
		BigInteger n = new BigInteger(n_byte);
		BigInteger e = new BigInteger(e_byte);
		org.bouncycastle.asn1.ASN1EncodableVector vr = new org.bouncycastle.asn1.ASN1EncodableVector();
		vr.add(new org.bouncycastle.asn1.DERInteger(n));
		vr.add(new org.bouncycastle.asn1.DERInteger(e));
		org.bouncycastle.asn1.DERSequence seqr = new org.bouncycastle.asn1.DERSequence(vr);
		key = seqr.getDEREncoded();
		return new JKey(rawKey.getKeyType(), key);
	}

	/**
	 * Builds SubjectPublicKeyInfo from the native type: the three named curves get id_ecPublicKey
	 * with their curve OID, and every other type is treated as RSA with rsaEncryption and NULL
	 * parameters.
	 */
	private static JKey rawKey2DerKey(JKey rawKey, Mechanism mech, int rsaKeyLength, boolean skip) {
		String type = mech.getNativeMechanismType();
		byte[] key = rawKey.getKey();
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		boolean isRsa = false;
		if (type.equals("secp256k1")) {
			v.add(X9ObjectIdentifiers.id_ecPublicKey);
			v.add(SECObjectIdentifiers.secp256k1);
		} else if (type.equals("secp256r1")) {
			v.add(X9ObjectIdentifiers.id_ecPublicKey);
			v.add(SECObjectIdentifiers.secp256r1);
		} else if (type.equals("secp384r1")) {
			v.add(X9ObjectIdentifiers.id_ecPublicKey);
			v.add(SECObjectIdentifiers.secp384r1);
		} else {
			v.add(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.rsaEncryption);
			v.add(DERNull.INSTANCE);
			isRsa = true;
		}
		org.bouncycastle.asn1.DERSequence seq = new org.bouncycastle.asn1.DERSequence(v);
		// Only an RSA key without skip goes through the n and e split used by rawKey2SimpleDerKey;
		// an EC key goes into the bit string unchanged.
		if (isRsa && (!skip)) {
			int len = rsaKeyLength / 8;
			byte[] n_byte;
			if (key[0] < 0) {
				n_byte = new byte[len + 1];
				n_byte[0] = 0;
				System.arraycopy(key, 0, n_byte, 1, len);
			} else {
				n_byte = new byte[len];
				System.arraycopy(key, 0, n_byte, 0, len);
			}
			byte[] e_byte = new byte[key.length - len];
			System.arraycopy(key, len, e_byte, 0, e_byte.length);
			BigInteger n = new BigInteger(n_byte);
			BigInteger e = new BigInteger(e_byte);
			org.bouncycastle.asn1.ASN1EncodableVector vr = new org.bouncycastle.asn1.ASN1EncodableVector();
			vr.add(new org.bouncycastle.asn1.DERInteger(n));
			vr.add(new org.bouncycastle.asn1.DERInteger(e));
			org.bouncycastle.asn1.DERSequence seqr = new org.bouncycastle.asn1.DERSequence(vr);
			key = seqr.getDEREncoded();
		}
		org.bouncycastle.asn1.DERBitString bit = new org.bouncycastle.asn1.DERBitString(key);
		org.bouncycastle.asn1.ASN1EncodableVector v2 = new org.bouncycastle.asn1.ASN1EncodableVector();
		v2.add(seq);
		v2.add(bit);
		org.bouncycastle.asn1.DERSequence seq2 = new org.bouncycastle.asn1.DERSequence(v2);
		return new JKey(rawKey.getKeyType(), seq2.getDEREncoded());
	}

}
