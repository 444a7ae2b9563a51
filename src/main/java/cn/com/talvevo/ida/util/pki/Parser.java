/*
 * Converts between DER bytes and Bouncy Castle ASN.1 objects, and between the toolkit's JKey and
 * JCE keys, certificates and device key formats. The JKey type string drives the conversion. A
 * "_Public" or "_Private" suffix goes through KeyFactory, with the text before the first
 * underscore as the algorithm. "PBE" anywhere in the type gives a password-based key, and any
 * other type is wrapped as raw secret bytes. SPKI2Key goes the other way and builds a type string
 * from the algorithm OID. Every JCE lookup names the "BC" provider, so that provider must be
 * registered before these methods run, and failures are rethrown as PKIException with a numeric
 * code.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * 编码与密钥格式转换的工具类
 * <br>
 * 软密钥的格式: 公钥为SubjectPublicKeyInfo的DER编码, RSA/DSA/ECDSA私钥为PKCS#8的DER编码,
 * 对称密钥为原始密钥字节, PBE密钥为口令字节
 */
public class Parser {

	/**
	 * 把ASN.1对象编码为DER字节
	 */
	public static byte[] writeDERObj2Bytes(DEREncodable obj) throws PKIException {
		// The encoder writes into an in-memory buffer, and any encoding failure is rethrown as
		// PKIException 8137.
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			new DEROutputStream(bout).writeObject(obj);
			return bout.toByteArray();
		} catch (Exception ex) {
			throw new PKIException("8137", "DER对象编码失败", ex);
		}
	}

	/**
	 * 把DER字节解码为ASN.1对象
	 */
	public static DERObject writeBytes2DERObj(byte[] data) throws PKIException {
		try {
			// Only the first top-level object is read, and bytes after it are not examined; parse
			// failures become PKIException 8137.
			ASN1InputStream in = new ASN1InputStream(data);
			DERObject obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		}
	}

	/**
	 * 数据是否为Base64文本(只含Base64字符和空白)
	 */
	public static boolean isBase64Encode(byte[] data) {
		// Null or empty input counts as not Base64.
		if (data == null || data.length == 0) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			// Each byte is taken as one character, and CR, LF, space and tab may sit between
			// Base64 characters: "QUJD\r\n" gives true, "QU-D" gives false at the '-'.
			char c = (char) data[i];
			boolean b64 = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '+' || c == '/' || c == '=';
			if (!b64 && c != '\r' && c != '\n' && c != ' ' && c != '\t') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 去掉Base64文本中的空白(回车、换行、空格、制表符)
	 */
	public static byte[] convertBase64(byte[] data) {
		// Strips exactly the four whitespace bytes that isBase64Encode tolerates, so an input that
		// passed that check comes out as pure Base64 characters. A null array throws
		// NullPointerException at data.length.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			if (data[i] != '\r' && data[i] != '\n' && data[i] != ' ' && data[i] != '\t') {
				bout.write(data[i]);
			}
		}
		return bout.toByteArray();
	}

	public static boolean isEqualArray(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	/**
	 * JKey转换为JCE密钥: 公钥、私钥、PBE密钥或对称密钥
	 */
	public static Key convertKey(JKey jkey) throws PKIException {
		// The suffix tests run first, so "RSA_Private" goes to convertPrivateKey,
		// "PBEWithSHA1AndDES" reaches the PBE branch, and a plain type such as "DESede" falls
		// through to convertSecretKey.
		String type = jkey.getKeyType();
		if (type.endsWith("_Public")) {
			return convertPublicKey(jkey);
		}
		if (type.endsWith("_Private")) {
			return convertPrivateKey(jkey);
		}
		if (type.indexOf("PBE") != -1) {
			try {
				// The whole type string is the SecretKeyFactory algorithm name, and the key bytes,
				// decoded with the platform default charset, become the password characters.
				SecretKeyFactory factory = SecretKeyFactory.getInstance(type, "BC");
				return factory.generateSecret(new PBEKeySpec(new String(jkey.getKey()).toCharArray()));
			} catch (Exception ex) {
				throw new PKIException("8134", "转换PBE密钥失败", ex);
			}
		}
		return convertSecretKey(jkey);
	}

	public static SecretKey convertSecretKey(JKey jkey) {
		// The bytes and type are used as given, and their length is not checked against the
		// algorithm.
		return new SecretKeySpec(jkey.getKey(), jkey.getKeyType());
	}

	public static PublicKey convertPublicKey(JKey jkey) throws PKIException {
		try {
			// The key bytes must be a DER SubjectPublicKeyInfo; any failure, including a bad type
			// string in keyAlg, becomes 8135.
			return KeyFactory.getInstance(keyAlg(jkey), "BC").generatePublic(new X509EncodedKeySpec(jkey.getKey()));
		} catch (Exception ex) {
			throw new PKIException("8135", "转换公钥失败 " + jkey.getKeyType(), ex);
		}
	}

	public static PrivateKey convertPrivateKey(JKey jkey) throws PKIException {
		try {
			// The key bytes must be DER PKCS#8; any failure, including a bad type string in
			// keyAlg, becomes 8136.
			return KeyFactory.getInstance(keyAlg(jkey), "BC").generatePrivate(new PKCS8EncodedKeySpec(jkey.getKey()));
		} catch (Exception ex) {
			throw new PKIException("8136", "转换私钥失败 " + jkey.getKeyType(), ex);
		}
	}

	/** 密钥类型(如RSA_Public)中的算法名称 */
	private static String keyAlg(JKey jkey) {
		String type = jkey.getKeyType();
		// "ECDSA_Public" gives "ECDSA". A type with no underscore makes substring throw, which the
		// callers' catch blocks turn into 8135 or 8136.
		return type.substring(0, type.indexOf('_'));
	}

	public static SubjectPublicKeyInfo key2SPKI(JKey pubKey) throws PKIException {
		// The key bytes must decode to a top-level SEQUENCE for the cast to hold.
		return new SubjectPublicKeyInfo((ASN1Sequence) writeBytes2DERObj(pubKey.getKey()));
	}

	/**
	 * SubjectPublicKeyInfo转换为JKey, 密钥类型由算法标识(及椭圆曲线参数)决定
	 */
	public static JKey SPKI2Key(SubjectPublicKeyInfo spki) throws PKIException {
		// The algorithm is compared as a dotted OID string against each supported identifier.
		String alg = spki.getAlgorithmId().getObjectId().getId();
		String type;
		if (alg.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
			type = "RSA_Public";
		} else if (alg.equals(PKCSObjectIdentifiers.SM2.getId())) {
			type = "SM2_Public";
		} else if (alg.equals(X9ObjectIdentifiers.id_ecPublicKey.getId())) {
			// A generic EC key whose curve parameter is the SM2 OID is typed SM2_Public; any other
			// curve, or explicit parameters, gives ECDSA_Public.
			DEREncodable param = spki.getAlgorithmId().getParameters();
			type = PKCSObjectIdentifiers.SM2.equals(param) ? "SM2_Public" : "ECDSA_Public";
		} else if (alg.equals(X9ObjectIdentifiers.id_dsa.getId())) {
			type = "DSA_Public";
		} else {
			throw new PKIException("8135", "不支持的公钥算法 " + alg);
		}
		// The whole SPKI is re-encoded, so the JKey holds the same format that convertPublicKey
		// expects.
		return new JKey(type, writeDERObj2Bytes(spki));
	}

	/**
	 * 公钥或私钥的长度(位): RSA为模长, SM2为256, ECDSA为曲线域的长度
	 */
	public static int getKeyLength(JKey key) throws PKIException {
		String type = key.getKeyType();
		// SM2 types return 256 without decoding the key, so they never reach the KeyFactory path.
		if (type.startsWith("SM2")) {
			return 256;
		}
		// Other types are decoded through convertKey: a 2048-bit RSA modulus gives 2048, and a
		// P-256 curve gives field size 256. DSA and secret keys reach the final exception.
		Key k = convertKey(key);
		if (k instanceof RSAPublicKey) {
			return ((RSAPublicKey) k).getModulus().bitLength();
		}
		if (k instanceof java.security.interfaces.RSAPrivateKey) {
			return ((java.security.interfaces.RSAPrivateKey) k).getModulus().bitLength();
		}
		if (k instanceof ECPublicKey) {
			return ((ECPublicKey) k).getParams().getCurve().getField().getFieldSize();
		}
		if (k instanceof java.security.interfaces.ECPrivateKey) {
			return ((java.security.interfaces.ECPrivateKey) k).getParams().getCurve().getField().getFieldSize();
		}
		throw new PKIException("8135", "不支持的密钥类型 " + type);
	}

	/**
	 * 软密钥转换为设备使用的格式: RSA私钥由PKCS#8中取出RSAPrivateKey, RSA公钥由
	 * SubjectPublicKeyInfo中取出RSAPublicKey
	 */
	public static byte[] softKey2HardKey(String keyType, byte[] key) throws PKIException {
		// The privateKey OCTET STRING of PKCS#8 holds the PKCS#1 RSAPrivateKey, which is
		// re-encoded as DER.
		if ("RSA_Private".equals(keyType)) {
			PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) writeBytes2DERObj(key));
			return writeDERObj2Bytes(info.getPrivateKey());
		}
		if ("RSA_Public".equals(keyType)) {
			// The subjectPublicKey BIT STRING contents are the PKCS#1 RSAPublicKey DER, returned
			// without the SPKI wrapper.
			return new SubjectPublicKeyInfo((ASN1Sequence) writeBytes2DERObj(key)).getPublicKeyData().getBytes();
		}
		throw new PKIException("8135", "不支持的密钥类型 " + keyType);
	}

	public static X509Certificate convertX509Cert2JavaCert(X509Cert cert) throws PKIException {
		try {
			// The toolkit certificate is re-parsed from its encoding by the BC factory, and any
			// failure becomes 8161.
			CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
			return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
		} catch (Exception ex) {
			throw new PKIException("8161", "转换证书失败", ex);
		}
	}
}
