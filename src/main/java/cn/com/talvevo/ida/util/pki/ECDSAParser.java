/*
 * Converts elliptic-curve keys and signatures between Bouncy Castle DER structures
 * (SubjectPublicKeyInfo, PKCS#8 PrivateKeyInfo, an ECPrivateKey-like SEQUENCE and an r/s SEQUENCE)
 * and raw or custom byte layouts. The build methods map a keyType string to one of the four static
 * curve OIDs and fall back to sm2OID for anything unrecognised. The parsing methods accept only
 * the three SEC curves and otherwise throw PKIException. Each parser reads one ASN.1 object,
 * closes the stream in finally and wraps decode failures as PKIException. The custom "hard" layout
 * is ASCII: a flag in a 2-byte slot, then for each field its decimal length in a 5-byte slot
 * followed by its hex text.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKeyStructure;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.encoders.Hex;

public class ECDSAParser {
	
	/**
	 * Curve OID used whenever the keyType string matches none of the SEC names, or when a null OID
	 * reaches customData2SoftPublicKey.
	 */
	private static DERObjectIdentifier sm2OID = new DERObjectIdentifier("1.2.156.10197.1.301");
	private static DERObjectIdentifier secp256r1OID = SECObjectIdentifiers.secp256r1;
	private static DERObjectIdentifier secp256k1OID = SECObjectIdentifiers.secp256k1;
	private static DERObjectIdentifier secp384r1OID = SECObjectIdentifiers.secp384r1;
	
	/**
	 * Expects a raw X||Y point with no format byte: 64 bytes (32 per coordinate) for the 256-bit
	 * curves and 96 bytes (48 per coordinate) for secp384r1. Any other keyType, null included, is
	 * treated as sm2OID with the 64-byte check.
	 */
	public static byte[] customData2SoftPublicKeybyKeyType(byte[] eccPublicKey,String keyType) throws PKIException{
		if ("secp256r1".equals(keyType)) {
			if(eccPublicKey.length!=64){
				throw new PKIException("8137", "密钥长度不正确");
			}
			return ECDSAParser.customData2SoftPublicKey(eccPublicKey, secp256r1OID);
		}else if ("secp256k1".equals(keyType)) {
			if(eccPublicKey.length!=64){
				throw new PKIException("8137", "密钥长度不正确");
			}
			return ECDSAParser.customData2SoftPublicKey(eccPublicKey, secp256k1OID);
		}else if ("secp384r1".equals(keyType)) {
			if(eccPublicKey.length!=96){
				throw new PKIException("8137", "密钥长度不正确");
			}
			return ECDSAParser.customData2SoftPublicKey(eccPublicKey, secp384r1OID);
		}else{
			if(eccPublicKey.length!=64){
				throw new PKIException("8137", "密钥长度不正确");
			}
			return ECDSAParser.customData2SoftPublicKey(eccPublicKey, sm2OID);
		}
	}
	
	public static byte[] customData2SoftPublicKey(byte[] eccPublicKey,DERObjectIdentifier objectIdentifier) throws PKIException {
		// Prepends 0x04, the uncompressed-point marker, so a 64-byte X||Y becomes a 65-byte point;
		// softKey2HardCustomKey strips this byte again.
		byte[] pubKey = new byte[eccPublicKey.length + 1];
		pubKey[0] = 0x04;
		System.arraycopy(eccPublicKey, 0, pubKey, 1, eccPublicKey.length);
		// Only this method substitutes sm2OID for a null OID; customData2SoftSECPPrivateKey passes
		// its OID through unchanged.
		DERObjectIdentifier identifier = objectIdentifier==null?sm2OID:objectIdentifier;
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,identifier);
		SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(algorithmIdentifier, pubKey);
		byte[] publicKey = info.getDEREncoded();
		return publicKey;
	}
	/**
	 * Uses the same keyType-to-OID mapping as the public-key path but checks nothing about the
	 * size of d.
	 */
	public static byte[] customData2SoftSECPPrivateKeybyKeyType(BigInteger d, String keyType) {
		
		if ("secp256r1".equals(keyType))
			return customData2SoftSECPPrivateKey(d, secp256r1OID);
		if ("secp256k1".equals(keyType))
			return customData2SoftSECPPrivateKey(d, secp256k1OID);
		if ("secp384r1".equals(keyType))
			return customData2SoftSECPPrivateKey(d, secp384r1OID);
		else{
			return customData2SoftSECPPrivateKey(d, sm2OID);
		}
	}
	public static byte[] customData2SoftSECPPrivateKey(BigInteger d, DERObjectIdentifier objectIdentifier) {

		
		AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, objectIdentifier);
		// The scalar is wrapped as an ECPrivateKey structure and then embedded in PKCS#8 under
		// id-ecPublicKey with the curve OID as parameter, which is the layout
		// convertECDSAPriKey2HardKey and convertECDSAPriKey2BigInteger read back.
		PrivateKeyInfo info = new PrivateKeyInfo(algorithmIdentifier, new ECPrivateKeyStructure(d).getDERObject());

		return info.getDEREncoded();
	}
	/**
	 * Reverses customData2SoftPublicKey and hex-encodes the result: a 65-byte 0x04||X||Y point
	 * loses its first byte and becomes 128 ASCII hex bytes. The input must decode to a SEQUENCE,
	 * or the cast throws ClassCastException rather than PKIException.
	 */
	public static byte[] softKey2HardCustomKey(byte[] softKey) throws PKIException {
		ByteArrayInputStream bis = new ByteArrayInputStream(softKey);
		ASN1InputStream dis = new ASN1InputStream(bis);
		DERObject derObj;
		try {
			derObj = dis.readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		
		byte[] key = null;
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) derObj);
		byte[] pubKeyData = spki.getPublicKeyData().getBytes();
		byte[] pubKeyDataResult = new byte[pubKeyData.length - 1];
		System.arraycopy(pubKeyData, 1, pubKeyDataResult, 0, pubKeyDataResult.length);
		key = Hex.encode(pubKeyDataResult);
		
		return key;
	}
	/**
	 * Splits the input into equal halves r||s, so 64 bytes give a 32-byte r and a 32-byte s; with
	 * an odd length the last byte is ignored. Signum 1 keeps a high first bit from producing a
	 * negative integer, and DER encoding adds the leading zero byte.
	 */
	public static byte[] customData2SoftSignData(byte[] hardSignData) throws PKIException {
		int signDataLen = hardSignData.length / 2;
		byte[] b_r = new byte[signDataLen];
		byte[] b_s = new byte[signDataLen];
		System.arraycopy(hardSignData, 0, b_r, 0, signDataLen);
		System.arraycopy(hardSignData, signDataLen, b_s, 0, signDataLen);
		BigInteger r = new BigInteger(1, b_r);
		BigInteger s = new BigInteger(1, b_s);
		DERInteger d_r = new DERInteger(r);
		DERInteger d_s = new DERInteger(s);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(d_r);
		v.add(d_s);
		DERObject sign = new DERSequence(v);
		return sign.getDEREncoded();
	}
	/*
	 * ECPrivateKey ::= SEQUENCE{ version INTEGER{1) privateKey OCTE STRING,
	 * parameters[0] EXPLICIT ECDomainParameters OPTIONAL, publicKey [1] BIT
	 * STRING OPTIONAL }
	 */
	public static byte[]customData2SoftECPrivKey(byte[] EcPoint,byte[] ecValue) throws PKIException{
		
		// The point is added as a plain BIT STRING without the [1] tag, after the version and the
		// optional key. With ecValue null the SEQUENCE has two elements, which is how
		// sm2_softKey2HardCustomKey recognises public-only input.
		DERBitString pubkey = new DERBitString(EcPoint);
		DERInteger version = new DERInteger(1);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
			if(ecValue != null) {
				v.add(new DEROctetString(ecValue));
			}
		v.add(pubkey);
			DERSequence derseq = new DERSequence(v);
			byte[] key = derseq.getDEREncoded();

		return key;
	}
	
	public static byte[] sm2_softKey2HardCustomKey(byte[] softKey) throws PKIException {
		byte[]key;
		ByteArrayInputStream bis = new ByteArrayInputStream(softKey);
		ASN1InputStream dis = new ASN1InputStream(bis);
		DERObject derObj;
		try {
			derObj = dis.readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		// Size 2 means version plus point; any other size is read as version, OCTET STRING key and
		// BIT STRING point at indexes 1 and 2. The point keeps its leading format byte here.
		ASN1Sequence asn1 = DERSequence.getInstance(derObj);
		int size = asn1.size();
		byte[] derprvkey = null;// 仅含公钥时为 null
		byte[] derecpoint = null;
		if (2 == size) {// 导出公钥流
			derecpoint = ((DERBitString) asn1.getObjectAt(1)).getBytes();

		} else {
			derprvkey = ((DEROctetString) asn1.getObjectAt(1)).getOctets();
			derecpoint = ((DERBitString) asn1.getObjectAt(2)).getBytes();
		}
		// Hex encoding doubles each length, and these doubled lengths are the ones written into
		// the length slots.
		derecpoint = Hex.encode(derecpoint);
		if (derprvkey != null) {
			derprvkey = Hex.encode(derprvkey);
		}
		if (derprvkey != null) {
			// 标志位参数，其后每个长度字段占 5 字节
			key = new byte[2 + 5 * 2 + derprvkey.length + derecpoint.length];
			// Flag "2" marks key plus point. Example: a 64-char key and a 130-char point give "64"
			// at offset 2, the key at 7–70, "130" at 71, the point from 76, and 206 bytes in
			// total. A length needing more than five digits would spill into the following data.
			System.arraycopy("2".getBytes(), 0, key, 0, "2".getBytes().length);

			byte[] derprvkeyLen = Integer.toString(derprvkey.length).getBytes();
			byte[] derecpointLen = Integer.toString(derecpoint.length).getBytes();
			System.arraycopy(derprvkeyLen, 0, key, 2, derprvkeyLen.length);
			System.arraycopy(derprvkey, 0, key, 2 + 5 * 1, derprvkey.length);
			System.arraycopy(derecpointLen, 0, key, 2 + 5 * 1 + derprvkey.length, derecpointLen.length);
			System.arraycopy(derecpoint, 0, key, 2 + 5 * 2 + derprvkey.length, derecpoint.length);

		} else {
			// 标志位参数
			key = new byte[2 + 5 * 2 + derecpoint.length];
			// Flag "1" marks a point-only key: its length goes at offset 2 and its hex at offset
			// 7. The array keeps room for two length slots, so the last five bytes stay zero.
			System.arraycopy("1".getBytes(), 0, key, 0, "1".getBytes().length);
			byte[] derecpointLen = Integer.toString(derecpoint.length).getBytes();
			System.arraycopy(derecpointLen, 0, key, 2, derecpointLen.length);
			System.arraycopy(derecpoint, 0, key, 2 + 5, derecpoint.length);
		}

		return key;
	}
	/**
	 * Reads a PKCS#8 EC key and emits the flag-"2" layout used by sm2_softKey2HardCustomKey. It
	 * rebuilds the public point from d, so no public key is needed in the input. Curves other than
	 * the three SEC curves, sm2OID included, are rejected.
	 */
	public static byte[] convertECDSAPriKey2HardKey(byte[] priKey) throws PKIException {
		byte[] key;
		ASN1InputStream dis = new ASN1InputStream(priKey);
		DERObject derObj;
		try {
			derObj = dis.readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) derObj);
		ECPrivateKeyStructure eckey = new ECPrivateKeyStructure((ASN1Sequence) info.getPrivateKey());
		// The parameters must be a named-curve OID; explicit domain parameters would fail this
		// cast.
		DERObjectIdentifier type = (DERObjectIdentifier) info.getAlgorithmId().getParameters();
		String secpType;
		if (SECObjectIdentifiers.secp256r1.getId().equals(type.getId())) {
			secpType = "secp256r1";
		} else if (SECObjectIdentifiers.secp256k1.getId().equals(type.getId())) {
			secpType = "secp256k1";
		} else if(SECObjectIdentifiers.secp384r1.getId().equals(type.getId())) {
			secpType = "secp384r1";
		}else{
			throw new PKIException("8137", "密钥类型不合法");
		}
		BigInteger d = eckey.getKey();
		// The scalar is fixed to 32 bytes by Util.byteconvert32, or to 48 bytes by
		// Util.byteconvert48 for secp384r1. The public point is derived from the full d.
		byte[] privateKey = "secp384r1".equals(secpType) ? Util.byteconvert48(d) : Util.byteconvert32(d);
		X9ECParameters params = SECNamedCurves.getByName(secpType);
		byte[] publicKey = params.getG().multiply(d).getEncoded();
		
		
		// Skips the leading format byte of the encoded point. For secp256r1 this gives 128 hex
		// chars beside 64 for the key, so the lengths "64" and "128" are written at offsets 2 and
		// 71 and the total size is 204 bytes.
		byte[] derecpoint = Hex.encode(publicKey, 1, publicKey.length - 1);
		byte[] derprvkey= Hex.encode(privateKey);
		
		// 标志位参数
		key = new byte[2 + 5 * 2 + derprvkey.length + derecpoint.length];
		System.arraycopy("2".getBytes(), 0, key, 0, "2".getBytes().length);

		byte[] derprvkeyLen = Integer.toString(derprvkey.length).getBytes();
		byte[] derecpointLen = Integer.toString(derecpoint.length).getBytes();
		System.arraycopy(derprvkeyLen, 0, key, 2, derprvkeyLen.length);
		System.arraycopy(derprvkey, 0, key, 2 + 5 * 1, derprvkey.length);
		System.arraycopy(derecpointLen, 0, key, 2 + 5 * 1 + derprvkey.length, derecpointLen.length);
		System.arraycopy(derecpoint, 0, key, 2 + 5 * 2 + derprvkey.length, derecpoint.length);
		return key;
	}
	/**
	 * Returns only the scalar and does not check the curve OID, so it accepts any PKCS#8 EC key
	 * whose inner structure parses.
	 */
	public static BigInteger convertECDSAPriKey2BigInteger(JKey priKey)
			throws PKIException {
		ASN1InputStream dis = new ASN1InputStream(priKey.getKey());
		DERObject derObj;
		try {
			derObj = dis.readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) derObj);
		ECPrivateKeyStructure eckey = new ECPrivateKeyStructure(
				(ASN1Sequence) info.getPrivateKey());
		return eckey.getKey();
	}
	/**
	 * Takes one of two paths: with DER bytes present it reads the curve from the PKCS#8
	 * parameters; without them it relies on the separate getEcdsaType string. Both return the same
	 * three labels and throw otherwise.
	 */
	public static String getECDSAPriKeyType(JKey priKey) throws PKIException {
		if (priKey.getKey() != null) {
			ASN1InputStream dis = new ASN1InputStream(priKey.getKey());
			DERObject derObj;
			try {
				derObj = dis.readObject();
			} catch (Exception ex) {
				throw new PKIException("8137", "使用byte构造DER对象失败", ex);
			} finally {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}
			PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) derObj);
			DERObjectIdentifier type = (DERObjectIdentifier) info
					.getAlgorithmId().getParameters();
			if (SECObjectIdentifiers.secp256r1.getId().equals(type.getId())) {
				return "ECDSA_secp256r1_der";
			} else if (SECObjectIdentifiers.secp256k1.getId().equals(
					type.getId())) {
				return "ECDSA_secp256k1_der";
			} else if (SECObjectIdentifiers.secp384r1.getId().equals(type.getId())) {
				return "ECDSA_secp384r1_der";
			} else {
				throw new PKIException("8137", "密钥类型不合法");
			}

		} else {
			String type = priKey.getEcdsaType();
			if ("secp256r1".equals(type)) {
				return "ECDSA_secp256r1_der";
			} else if ("secp256k1".equals(type)) {
				return "ECDSA_secp256k1_der";
			} else if ("secp384r1".equals(type)) {
				return "ECDSA_secp384r1_der";
			} else {
				throw new PKIException("8137", "密钥类型不合法");
			}
		}
	}
	/**
	 * Reads the curve from the SubjectPublicKeyInfo algorithm parameters; a key built with sm2OID
	 * by customData2SoftPublicKey is rejected here.
	 */
	public static String getECDSAPubKeyType(JKey pubKey) throws PKIException {
		ASN1InputStream dis = new ASN1InputStream(pubKey.getKey());
		DERObject derObj;
		try {
			derObj = dis.readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) derObj);
		DERObjectIdentifier type = (DERObjectIdentifier) spki.getAlgorithmId().getParameters();
		if (SECObjectIdentifiers.secp256r1.getId().equals(type.getId())) {
			return "ECDSA_secp256r1_der";
		} else if (SECObjectIdentifiers.secp256k1.getId().equals(type.getId())) {
			return "ECDSA_secp256k1_der";
		} else if (SECObjectIdentifiers.secp384r1.getId().equals(type.getId())) {
			return "ECDSA_secp384r1_der";
		} else {
			throw new PKIException("8137", "密钥类型不合法");
		}
	}
	public static byte[] convertECDSAPubKey2Bytes(JKey pubKey) throws PKIException {
		ASN1InputStream dis = new ASN1InputStream(pubKey.getKey());
		DERObject derObj;
		try {
			derObj = dis.readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) derObj);
		// Returns the raw BIT STRING contents with the 0x04 format byte kept and no hex encoding,
		// unlike softKey2HardCustomKey.
		byte[] pubKeyData = spki.getPublicKeyData().getBytes();
		return pubKeyData;
	}
}
