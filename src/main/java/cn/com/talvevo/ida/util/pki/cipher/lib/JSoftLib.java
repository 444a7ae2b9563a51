/*
 * Performs the Session operations in software, using the Bouncy Castle provider and the SM2, SM3
 * and SM4 helper classes: hashing, HMAC, signing and verification, symmetric and asymmetric
 * encryption, key and key-pair generation, and wrapping keys under a public key. Each public
 * method reads the mechanism type string and branches on it. SM2, SM3 and SM4 names go to the soft
 * SM classes, the six ECDSA_secp names go to the lightweight ECDSASigner, and most other names go
 * to JCA classes requested from provider "BC". Byte-array, InputStream and stream-to-stream
 * variants share the private doCipher overloads, which hand RSA keys longer than 2048 bits to
 * doCipher_RSA_ext. Multi-part work runs in Init, Update, Final order, with its state kept in a
 * JHandle. The only configurable state is the PKIToolConfig set through setCfgTag; when present,
 * it lets sign and verifySign temporarily rewrite the caller's Mechanism.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.EnvkeyParam;
import cn.com.talvevo.ida.util.pki.cipher.param.OAEPParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Cipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.util.FidoUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jce.provider.JCERSAPrivateCrtKey;
import org.bouncycastle.jce.provider.JCERSAPublicKey;
import org.bouncycastle.math.ec.ECPoint;

public class JSoftLib implements Session {
	/**
	 * Registered name of the Bouncy Castle JCA provider. The getInstance calls below pass the same
	 * literal "BC", so that provider must be registered with java.security.Security before any
	 * JCA-backed branch runs, otherwise they throw NoSuchProviderException.
	 */
	public static final String PROVIDER = "BC";

	/**
	 * When non-null and isSecpReplaceECDSA() returns true, sign and verifySign swap a generic
	 * SHAxwithECDSA type for the key's curve-specific type. Null, the initial value, turns that
	 * swap off.
	 */
	private PKIToolConfig CfgTag = null;

	/**
	 * Value returned by getCfgTagName.
	 */
	private String tag = "JSOFT_LIB";

	/**
	 * Construction sets up no cryptographic state; CfgTag stays null until setCfgTag is called.
	 */
	public JSoftLib() {

		long err = 0;

		if (err != 0) {
			System.out
					.println("FATAL ERROR : Failed to load native Cavium Driver ");
		}
	}

	/**
	 * Accepts any mechanism that reports itself digestable, plus SM3 and SM3_RAW. Non-SM3 types go
	 * straight to a BC MessageDigest. For the SM3 types the result is always 32 bytes: plain SM3
	 * of sourceData, or SM3(Z || sourceData) when the mechanism's param is a JKey, with Z built
	 * from the user ID and the public key point. verifySign relies on the second form to produce
	 * the SM2 message hash.
	 */
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if (!mechanism.isDigestabled() && (!mType.equals("SM3"))
				&& (!mType.equals("SM3_RAW")))
			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 "
					+ mType);

		if (!mType.equals("SM3") && !mType.equals("SM3_RAW")) {
			try {
				MessageDigest m = MessageDigest.getInstance(mType, "BC");
				m.update(sourceData);

				byte[] digest = m.digest();

				return digest;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}
		SM3Digest sm3 = new SM3Digest();

		byte[] md1 = new byte[32];
		// The instanceof test means that a param of any other type is ignored and the plain SM3
		// hash is returned, not an error.
		if ((mechanism.getParam() != null)
				&& ((mechanism.getParam() instanceof JKey))) {
			JKey key = (JKey) mechanism.getParam();
			SM2 sm2 = SM2.Instance();
			try {
				byte[] eccsfpubk;
				// SM3_RAW takes the key bytes as an already encoded curve point, while SM3 first
				// converts them through Util.hardKey2SoftPubKey; verifySign chooses between these
				// to match its two SM2 signature types.
				if (mType.equals("SM3_RAW")) {
					eccsfpubk = key.getKey();
				} else {
					eccsfpubk = Util.hardKey2SoftPubKey(key);
				}
				ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);

				// getBytes uses the platform default charset, so signer and verifier must encode
				// the user ID identically; a null user ID throws here and is reported as 8122.
				byte[] z = sm2.Sm2GetZ(mechanism.getUserId().getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
			} catch (Exception e) {
				throw new PKIException("8122", "文摘操作失败", e);
			}

		}

		// Z must be absorbed before the message because SM3(Z || M) and SM3(M || Z) are different
		// hashes; sign builds the same order in getDigforSign.
		sm3.BlockUpdate(sourceData, 0, sourceData.length);
		sm3.doFinal(md1, 0);

		return md1;
	}

	/**
	 * Only the four HMac names listed are accepted; any other name is rejected before a Mac is
	 * created. The key is turned into a SecretKey by Parser.convertSecretKey, and the tag length
	 * follows the hash, for example 32 bytes for HMac-SHA256.
	 */
	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if ((!mType.equals("HMac-MD2")) && (!mType.equals("HMac-MD5"))
				&& (!mType.equals("HMac-SHA1"))
				&& (!mType.equals("HMac-SHA256")))
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(), "BC");

			mac.init(Parser.convertSecretKey(key));
			mac.update(sourceData);

			byte[] macData = mac.doFinal();

			return macData;
		} catch (Exception ex) {
			throw new PKIException("8123", "MAC操作失败", ex);
		}
	}

	/**
	 * Recomputes the MAC through mac and compares it with macData. Because mac's own 8123 failure
	 * is caught here, callers always see code 8124 from this method.
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData,
			byte[] macData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if ((!mType.equals("HMac-MD2")) && (!mType.equals("HMac-MD5"))
				&& (!mType.equals("HMac-SHA1"))
				&& (!mType.equals("HMac-SHA256")))
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		try {
			byte[] tmp = mac(mechanism, key, sourceData);

			return Parser.isEqualArray(tmp, macData);
		} catch (Exception ex) {
			throw new PKIException("8124", "验证MAC操作失败", ex);
		}
	}

	/**
	 * Signs sourceData with the scheme named by the mechanism type, after the optional ECDSA type
	 * swap. The branches are: raw RSA private-key encryption, SM2 with an SM3(Z || M) hash,
	 * curve-named ECDSA over an optional pre-hash, and a generic JCA Signature. Any failure inside
	 * a branch becomes PKIException 8125.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {
		if (!mechanism.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mechanism.getMechanismType());
		}

		// generic ECDSA types are replaced by the curve-specific type of the key
		String tmpMType = mechanism.getMechanismType();
		// Each test reads the current type, so once a generic name is replaced the later tests no
		// longer match. signType records the digest name, for example SHA256 for SHA256withECDSA,
		// and the ECDSA branch below later reads it to hash the data first.
		if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
			if ("SHA1withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA1");
			}
			if ("SHA224withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA224");
			}
			if ("SHA256withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA256");
			}
			if ("SHA384withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA384");
			}
			if ("SHA512withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA512");
			}
		}

		// Read again because the swap above may have changed the type.
		String mType = mechanism.getMechanismType();

		byte[] signData = null;
		// The RSA/ECB/PKCS1PADDING type applies the private key to sourceData as given, with no
		// hashing. The caller must pass the exact bytes to be signed, such as the DigestInfo that
		// signHash builds.
		if (mType.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				signData = doCipher(mechanism, prvKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}

		else if ((mType.equals("SM3withSM2Encryption"))
				|| (mType.equals("SM3withSM2Encryption_RAW"))) {
			// The SM2 path needs the public point for Z, so it recomputes it as P = d·G from the
			// private scalar. md is SM3(Z || sourceData), and Sm2Sign fills r and s into sm2Ret.
			SM2 sm2 = SM2.Instance();
			new Mechanism("SM3");
			byte[] md = null;
			try {
				BigInteger test_d = Util.hardKey2SoftPrivKey(prvKey);
				ECPoint test_p = sm2.ecc_point_g.multiply(test_d);

				md = getDigforSign(sourceData, test_p, mechanism.getUserId()
						.getBytes());

				SM2Result sm2Ret = new SM2Result();
				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
				// The _RAW type formats r and s through FidoUtil.convertSECP; the other type uses
				// Util.soft2HardSignData, which is also the form that verifySign and VerifyFinal
				// decode with Hard2softSignData.
				if (mType.equals("SM3withSM2Encryption_RAW"))
					signData = FidoUtil.convertSECP(sm2Ret.r, sm2Ret.s,
							mechanism);
				else
					signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		} else if ((("ECDSA_secp384r1_raw".equals(mType))
				|| ("ECDSA_secp384r1_der".equals(mType))
				|| ("ECDSA_secp256r1_raw".equals(mType))
				|| ("ECDSA_secp256r1_der".equals(mType))
				|| ("ECDSA_secp256k1_raw".equals(mType)) || ("ECDSA_secp256k1_der"
					.equals(mType)))) {
			// signType names the pre-hash. If a Mechanism of that name is digestable, the data is
			// hashed through this class's digest; otherwise the bytes are signed as given, on the
			// assumption that they are already a hash.
			try {
				Mechanism digestMech = new Mechanism(
						mechanism.getSignType());
				byte[] bs = sourceData;
				if (digestMech.isDigestabled()) {
					bs = digest(digestMech, sourceData);
				}

				// getNativeMechanismType supplies the curve name, such as secp256r1. An unknown
				// name makes getByName return null, so the next line throws and the error is
				// reported as 8125.
				X9ECParameters params = SECNamedCurves
						.getByName(mechanism.getNativeMechanismType());
				ECDomainParameters ecParams = new ECDomainParameters(
						params.getCurve(), params.getG(), params.getN(),
						params.getH());

				ECDSASigner signer = new ECDSASigner();
				ECPrivateKeyParameters privKey = new ECPrivateKeyParameters(
						ECDSAParser.convertECDSAPriKey2BigInteger(prvKey),
						ecParams);
				signer.init(true, privKey);

				BigInteger[] sigs = signer.generateSignature(bs);

				// FidoUtil.convertSECP formats r and s as raw or DER output, according to the
				// mechanism.
				signData = FidoUtil.convertSECP(sigs[0], sigs[1], mechanism);
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		} else {
			try {
				// The JCA algorithm comes from getNativeMechanismType, not from mType, because the
				// FIDO variants such as SHA256withRSA/PSS_raw are not JCA names.
				Signature signature = Signature.getInstance(
						mechanism.getNativeMechanismType(), "BC");
				// The PSS parameters are SHA-256, MGF1 with SHA-256, a 32-byte salt and trailer
				// field 1. verifySign sets the same values, and the two sides must agree exactly.
				if (("SHA256withRSA/PSS_raw".equals(mType))
						|| ("SHA256withRSA/PSS_der".equals(mType))) {
					signature.setParameter(new PSSParameterSpec("SHA-256",
							"MGF1", MGF1ParameterSpec.SHA256, 32, 1));
				}
				signature.initSign(Parser.convertPrivateKey(prvKey));
				signature.update(sourceData);

				signData = signature.sign();
				// For the four FIDO RSA variants, the JCA signature is reformatted by
				// FidoUtil.convertRSA before it is returned.
				if ((("SHA256withRSA/PSS_raw".equals(mType))
						|| ("SHA256withRSA/PSS_der".equals(mType))
						|| ("SHA256withRSAEncryption_raw".equals(mType)) || ("SHA256withRSAEncryption_der"
							.equals(mType))))
					signData = FidoUtil.convertRSA(signData, mechanism);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
		// Restores the caller's original type so the Mechanism reads as it did on entry. signType
		// keeps any value set during the swap.
		if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA()))
			mechanism.setMechanismType(tmpMType);
		return signData;
	}

	/**
	 * Mirrors sign: the same ECDSA type swap, then a branch per scheme, with failures reported as
	 * 8126 except in the RSA/ECB/PKCS1PADDING branch.
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData) throws PKIException {
		if (!mechanism.isSignabled()) {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 "
					+ mechanism.getMechanismType());
		}

		String tmpMType = mechanism.getMechanismType();
		// Same swap as in sign, but the curve type is taken from the public key through
		// getECDSAPubKeyType.
		if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
			if ("SHA1withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA1");
			}
			if ("SHA224withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA224");
			}
			if ("SHA256withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA256");
			}
			if ("SHA384withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA384");
			}
			if ("SHA512withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA512");
			}
		}

		String mType = mechanism.getMechanismType();

		// Recovers the signed bytes with the public key and requires them to equal sourceData byte
		// for byte, so the caller must pass exactly what sign was given.
		if (mType.equals("RSA/ECB/PKCS1PADDING")) {
			try {
				byte[] decData = doCipher(mechanism, pubKey, false, signData);
				return isEqualArray(decData, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}

		if ((mType.equals("SM3withSM2Encryption"))
				|| (mType.equals("SM3withSM2Encryption_RAW"))) {
			try {
				SM2 sm2 = SM2.Instance();

				byte[] eccsfpubk;
				// As in digest, the _RAW type treats the key bytes as an encoded point, and the
				// other type converts them first.
				if (mType.equals("SM3withSM2Encryption_RAW")) {
					eccsfpubk = pubKey.getKey();
				} else {
					eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				}
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);

				Mechanism digMech = new Mechanism("SM3");
				if (mType.equals("SM3withSM2Encryption_RAW")) {
					digMech = new Mechanism("SM3_RAW");
				}
				digMech.setParam(pubKey);
				digMech.setUserId(mechanism.getUserId());
				byte[] md = digest(digMech, sourceData);

				SM2Result sm2Ret = null;
				if (mType.equals("SM3withSM2Encryption_RAW")) {
					sm2Ret = FidoUtil.deConvertSM2(signData);
				} else {
					sm2Ret = Util.Hard2softSignData(signData);
				}
				// Sm2Verify writes its computed value into sm2Ret.R. The signature holds only when
				// the supplied r equals that R.
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);

				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		}

		if ((("ECDSA_secp384r1_raw".equals(mType))
				|| ("ECDSA_secp384r1_der".equals(mType))
				|| ("ECDSA_secp256r1_raw".equals(mType))
				|| ("ECDSA_secp256r1_der".equals(mType))
				|| ("ECDSA_secp256k1_raw".equals(mType)) || ("ECDSA_secp256k1_der"
					.equals(mType)))) {
			try {
				Mechanism digestMech = new Mechanism(
						mechanism.getSignType());
				// Reassigning the parameter changes only this local reference; the caller's array
				// is not touched.
				if (digestMech.isDigestabled()) {
					sourceData = digest(digestMech, sourceData);
				}

				// The DER key variants are converted to raw point bytes first, because decodePoint
				// below expects an encoded point.
				if (("ECDSA_secp384r1_der".equals(mType))
						|| ("ECDSA_secp256r1_der".equals(mType))
						|| ("ECDSA_secp256k1_der".equals(mType))) {
					pubKey = FidoUtil.derKey2RawKey(pubKey);
				}
				ECDSASigner signer = new ECDSASigner();

				X9ECParameters params = SECNamedCurves
						.getByName(mechanism.getNativeMechanismType());
				ECDomainParameters ecParams = new ECDomainParameters(
						params.getCurve(), params.getG(), params.getN(),
						params.getH());

				ECPublicKeyParameters pubKeyParams = new ECPublicKeyParameters(
						ecParams.getCurve().decodePoint(pubKey.getKey()),
						ecParams);

				signer.init(false, pubKeyParams);
				// deConvertSECP splits signData into r and s, according to the raw or DER form the
				// mechanism names.
				BigInteger[] sigs = FidoUtil.deConvertSECP(signData, mechanism);

				boolean res = signer.verifySignature(sourceData, sigs[0],
						sigs[1]);

				// The original type is restored before the result is returned, as in sign.
				if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
					mechanism.setMechanismType(tmpMType);
				}
				return res;
			} catch (Exception e) {
				throw new PKIException("8126", "验证签名操作失败", e);
			}
		}

		// Generic JCA verification. Key and signature conversions are made only for the four FIDO
		// RSA variants.
		try {
			Signature signature = Signature.getInstance(
					mechanism.getNativeMechanismType(), "BC");
			if (("SHA256withRSA/PSS_raw".equals(mType))
					|| ("SHA256withRSA/PSS_der".equals(mType))) {
				signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1",
						new MGF1ParameterSpec("SHA-256"), 32, 1));
			}
			// Raw RSA keys are rebuilt into DER using mechanism.getKeyLength(), and the simple DER
			// form is rewritten to the standard DER form, so that Parser.convertPublicKey can read
			// either one.
			if ((("SHA256withRSA/PSS_raw".equals(mType)) || ("SHA256withRSAEncryption_raw"
					.equals(mType)))) {
				pubKey = FidoUtil.rawKey2DerKey(pubKey, mechanism,
						mechanism.getKeyLength());
			} else if ((("SHA256withRSA/PSS_der".equals(mType))
					|| ("SHA256withRSAEncryption_der".equals(mType)))) {
				pubKey = FidoUtil.simpleDerKey2StandardDerKey4RSA(pubKey,
						mechanism);
			}

			signature.initVerify(Parser.convertPublicKey(pubKey));
			signature.update(sourceData);
			// The signature is reformatted by deConvertRSA to undo sign's convertRSA before verify
			// checks it.
			if ((("SHA256withRSA/PSS_raw".equals(mType))
					|| ("SHA256withRSA/PSS_der".equals(mType))
					|| ("SHA256withRSAEncryption_raw".equals(mType)) || ("SHA256withRSAEncryption_der"
						.equals(mType)))) {
				signData = FidoUtil.deConvertRSA(signData, mechanism);
			}

			return signature.verify(signData);
		} catch (Exception ex) {
			throw new PKIException("8126", "验证签名操作失败", ex);
		}
	}

	/**
	 * Byte-array encryption. SM2_RAW and the two SM4 types run through the soft SM classes, and
	 * every other type is passed to doCipher in encrypt mode. Failures are reported as 8120.
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")) {
			// Cipher.Encrypt is given this copy, and the same array is then handed to
			// encedDataEncode, so the caller's sourceData is never passed to either one.
			byte[] source = new byte[sourceData.length];
			System.arraycopy(sourceData, 0, source, 0, sourceData.length);

			// Only a key whose type is exactly SM2_Public is accepted.
			if (!enKey.getKeyType().equals("SM2_Public"))
				throw new PKIException("8120", "加密操作失败");
			try {
				Cipher cipher = new Cipher();
				SM2 sm2 = SM2.Instance();

				byte[] eccsfpubk = Util.hardKey2SoftPubKey(enKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);

				// Init_enc returns the point C1, which is stored in the output so that decrypt can
				// rebuild it.
				ECPoint c1 = cipher.Init_enc(sm2, softpub);

				c1.getEncoded();
				cipher.Encrypt(source);
				// C3 is the 32-byte value filled by Dofinal; decrypt computes it again and can
				// compare the two.
				byte[] c3 = new byte[32];
				cipher.Dofinal(c3);

				// The output packs C1, C3 and the enciphered body. decrypt takes it apart again
				// with Util.getXY, getHash and getEnc, and decrypt(stream, out) reads each piece
				// as one ASN.1 object.
				return Util.encedDataEncode(c1, c3, source);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		} else if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
			// A fresh context is built on every call, so nothing carries over between calls, and
			// padding follows mechanism.isPad().
			Sm4_Context ctx = new Sm4_Context();
			SM4 sm4 = new SM4();
			ctx.isPadding = mechanism.isPad();
			try {
				sm4.sm4_setkey_enc(ctx, enKey.getKey());
				byte[] output = null;
				if (mType.equals("SM4_ECB")) {
					output = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					byte[] iv = null;
					// A param of another class throws ClassCastException here, reported as 8120;
					// when no param is set, sm4_crypt_cbc receives a null IV.
					CBCParam cbc = (CBCParam) mechanism.getParam();
					if (cbc != null) {
						iv = cbc.getIv();
					}
					output = sm4.sm4_crypt_cbc(ctx, iv, sourceData);
				}
				return output;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		} else {
			try {
				// All other types, including RSA and PBE, take the JCA path in doCipher.
				return doCipher(mechanism, enKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
	}

	/**
	 * Reverses encrypt: SM2_RAW and the SM4 types through the soft SM classes, everything else
	 * through doCipher in decrypt mode, with failures reported as 8121.
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM2_RAW")) {
			// Only a key whose type is exactly SM2_Private is accepted.
			if (!deKey.getKeyType().equals("SM2_Private"))
				throw new PKIException("8121", "解密操作失败");
			try {
				byte[] enc = new byte[encryptedData.length];

				System.arraycopy(encryptedData, 0, enc, 0, encryptedData.length);

				Cipher cipher = new Cipher();
				SM2 sm2 = SM2.Instance();

				// The private scalar comes from the key, and C1 is rebuilt from the x and y
				// coordinates that Util.getXY reads out of the ciphertext.
				java.math.BigInteger prv = Util.getPrivKeyD(deKey);
				java.util.List<java.math.BigInteger> ls = Util.getXY(enc);

				ECPoint c1 = sm2.ecc_curve.createPoint(ls.get(0), ls.get(1),
						true);
				cipher.Init_dec(prv, c1);

				// getEnc extracts the enciphered body, which Decrypt then processes.
				byte[] res = Util.getEnc(enc);
				cipher.Decrypt(res);
				byte[] c3_ = new byte[32];
				cipher.Dofinal(c3_);
				// The C3 comparison runs only when mechanism.isVerifyHash() is set. The 8127
				// exception is thrown inside the try, so callers receive it as the cause of an
				// 8121 PKIException.
				if ((mechanism.isVerifyHash())
						&& (!java.util.Arrays.equals(c3_, Util.getHash(enc)))) {
					throw new PKIException("8127", "解密操作失败,hash值不匹配");
				}
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		} else if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
			// Same setup as in encrypt, but sm4_setkey_dec prepares the decryption key schedule.
			Sm4_Context ctx = new Sm4_Context();
			SM4 sm4 = new SM4();
			ctx.isPadding = mechanism.isPad();
			try {
				sm4.sm4_setkey_dec(ctx, deKey.getKey());
				byte[] output = null;
				if (mType.equals("SM4_ECB")) {
					output = sm4.sm4_crypt_ecb(ctx, encryptedData);
				} else {
					byte[] iv = null;
					CBCParam cbc = (CBCParam) mechanism.getParam();
					if (cbc != null) {
						iv = cbc.getIv();
					}
					output = sm4.sm4_crypt_cbc(ctx, iv, encryptedData);
				}

				return output;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		} else {
			try {
				return doCipher(mechanism, deKey, false, encryptedData);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
	}

	/**
	 * Accepts eight symmetric type names. SM4 keys come from generateRandom; all others come from
	 * a BC KeyGenerator and are returned with the generator's algorithm name as the key type.
	 */
	public JKey generateKey(Mechanism mechanism, int keyLength)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if ((!mType.equals("DES")) && (!mType.equals("DESede"))
				&& (!mType.equals("RC2")) && (!mType.equals("RC4"))
				&& (!mType.equals("CAST5")) && (!mType.equals("IDEA"))
				&& (!mType.equals("SM4")) && (!mType.equals("AES")))
			throw new PKIException("8110", "产生对称密钥操作失败 本操作不支持此种机制类型 "
					+ mType);
		try {
			// An SM4 key is always 16 random bytes, and keyLength is ignored.
			if (mType.equals("SM4")) {
				byte[] data = generateRandom(new Mechanism("Random"), 16);
				return new JKey("SM4", data);
			}
			KeyGenerator keyGen = KeyGenerator.getInstance(
					mechanism.getMechanismType(), "BC");

			// keyLength is in bits, for example AES with 128 gives a 16-byte key; a size the
			// provider rejects fails as 8110.
			keyGen.init(keyLength);
			SecretKey key = keyGen.generateKey();

			return new JKey(key.getAlgorithm(), key.getEncoded());
		} catch (Exception ex) {
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}
	}

	/**
	 * SM2 and the three named curves are generated with lightweight Bouncy Castle generators, and
	 * keyLength is ignored for them. Any other type the mechanism allows goes to a JCA
	 * KeyPairGenerator sized by keyLength.
	 */
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mechanism.isGenerateKeyPairabled()) || (mType.equals("SM2"))) {
			JKey jPubKey = null;
			JKey jPrvKey = null;
			try {
				if (mType.equals("SM2")) {
					// The SM2 generator comes from the SM2 instance, and Util.getSM2Key packs both
					// halves into the returned JKeyPair.
					AsymmetricCipherKeyPair keypair = SM2.Instance().ecc_key_pair_generator
							.generateKeyPair();

					ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keypair
							.getPrivate();

					ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair
							.getPublic();

					return Util.getSM2Key(ecpub, ecpriv);
				}
				if (mType.equals("secp256r1")) {
					// Each call draws a new SecureRandom and generates on the named curve;
					// Util.getSECPKeyPair encodes the result as the mechanism requires.
					X9ECParameters params = SECNamedCurves
							.getByName("secp256r1");
					ECDomainParameters ecParams = new ECDomainParameters(
							params.getCurve(), params.getG(), params.getN(),
							params.getH());

					ECKeyGenerationParameters ecc_ecgenparam = new ECKeyGenerationParameters(
							ecParams, new SecureRandom());

					ECKeyPairGenerator ecc_key_pair_generator = new ECKeyPairGenerator();
					ecc_key_pair_generator.init(ecc_ecgenparam);

					AsymmetricCipherKeyPair asymmetricCipherKeyPair = ecc_key_pair_generator
							.generateKeyPair();

					ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) asymmetricCipherKeyPair
							.getPrivate();

					ECPublicKeyParameters ecpub = (ECPublicKeyParameters) asymmetricCipherKeyPair
							.getPublic();

					return Util.getSECPKeyPair(ecpub, ecpriv, mechanism);
				}
				if ((mType.equals("secp256k1")) || (mType.equals("secp384r1"))) {
					// This branch takes the curve name from mType itself, so it is used only for
					// these two exact names.
					X9ECParameters params = SECNamedCurves.getByName(mType);
					ECDomainParameters ecParams = new ECDomainParameters(
							params.getCurve(), params.getG(), params.getN(),
							params.getH());

					ECKeyGenerationParameters ecc_ecgenparam = new ECKeyGenerationParameters(
							ecParams, new SecureRandom());

					ECKeyPairGenerator ecc_key_pair_generator = new ECKeyPairGenerator();
					ecc_key_pair_generator.init(ecc_ecgenparam);

					AsymmetricCipherKeyPair asymmetricCipherKeyPair = ecc_key_pair_generator
							.generateKeyPair();

					ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) asymmetricCipherKeyPair
							.getPrivate();

					ECPublicKeyParameters ecpub = (ECPublicKeyParameters) asymmetricCipherKeyPair
							.getPublic();

					return Util.getSECPKeyPair(ecpub, ecpriv, mechanism);
				}
				KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(
						mType, "BC");

				SecureRandom random = new SecureRandom();
				// The key size in bits goes to the generator, for example 2048 for RSA.
				keyPairGen.initialize(keyLength, random);
				KeyPair keyPair = keyPairGen.generateKeyPair();

				PublicKey pubKey = keyPair.getPublic();
				PrivateKey prvKey = keyPair.getPrivate();

				// For these JCA keys, getEncoded gives the standard X.509 public-key encoding and
				// the PKCS#8 private-key encoding.
				byte[] pubKeyEncoded = pubKey.getEncoded();
				byte[] prvKeyEncoded = prvKey.getEncoded();

				// The label decides the JKey type. A type that passes the check but is none of
				// these four returns a JKeyPair of two nulls.
				if (mechanism.getMechanismType().equals("RSA")) {
					jPubKey = new JKey("RSA_Public", pubKeyEncoded);
					jPrvKey = new JKey("RSA_Private", prvKeyEncoded);
				} else if (mechanism.getMechanismType().equals("DSA")) {
					jPubKey = new JKey("DSA_Public", pubKeyEncoded);
					jPrvKey = new JKey("DSA_Private", prvKeyEncoded);
				} else if (mechanism.getMechanismType().equals("ECDSA")) {
					jPubKey = new JKey("ECDSA_Public", pubKeyEncoded);
					jPrvKey = new JKey("ECDSA_Private", prvKeyEncoded);
				} else if (mechanism.getMechanismType().equals("ECIES")) {
					jPubKey = new JKey("ECIES_Public", pubKeyEncoded);
					jPrvKey = new JKey("ECIES_Private", prvKeyEncoded);
				}

				return new JKeyPair(jPubKey, jPrvKey);
			} catch (Exception ex) {
				throw new PKIException("8111", "产生非对称密钥对失败", ex);
			}
		}
		throw new PKIException("8111", "产生非对称密钥对失败 本操作不支持此种机制类型 "
				+ mType);
	}

	/**
	 * Throws an unchecked UnsupportedOperationException, not a PKIException.
	 */
	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {
		throw new UnsupportedOperationException(
				"Method DestroyKeyPair() not yet implemented in JSOFT_LIB.");
	}

	/**
	 * Builds a PBE key that holds just the password bytes. Salt and iteration count are not
	 * applied here; doCipher supplies them later from the PBEParam. Three PBE names are accepted,
	 * and PBE/PKCS5 in any case is mapped to PBEWithMD5AndDES.
	 */
	public JKey generatePBEKey(Mechanism mechanism, char[] password)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if ((!mType.equals("PBEWithMD5AndDES"))
				&& (!mType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC"))
				&& (!mType.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC"))) {
			if (mType.equalsIgnoreCase("PBE/PKCS5"))
				mType = "PBEWithMD5AndDES";
			else {
				throw new PKIException("8112", "产生PBE密钥失败 本操作不支持此种机制类型 "
						+ mType);
			}
		}
		try {
			// The password is encoded with the platform default charset, so a non-ASCII password
			// can give different key bytes on different platforms.
			byte[] keyData = new String(password).getBytes();

			if (mType.equals("PBEWithMD5AndDES")) {
				return new JKey("PBEWithMD5AndDES", keyData);
			}
			if (mType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")) {
				return new JKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", keyData);
			}

			return new JKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", keyData);
		} catch (Exception ex) {
			throw new PKIException("8112", "产生PBE密钥失败", ex);
		}
	}

	/**
	 * Only the Random type is accepted.
	 */
	public byte[] generateRandom(Mechanism mechanism, int length)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if (!mechanism.getMechanismType().equals("Random")) {
			throw new PKIException("8113", "产生随机数失败 本操作不支持此种机制类型 "
					+ mType);
		}

		// A new SecureRandom is created on each call. A length of 0 returns an empty array, and a
		// negative length throws NegativeArraySizeException, which is not wrapped.
		SecureRandom sRandom = new SecureRandom();
		byte[] data = new byte[length];

		sRandom.nextBytes(data);

		return data;
	}

	/**
	 * Shared by encrypt, decrypt, sign, verifySign and signHash for JCA transformations. The
	 * mechanism type is passed unchanged to Cipher.getInstance, and its parameters are chosen by
	 * name.
	 */
	private byte[] doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt,
			byte[] data) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;

		// The modulus length is measured only for RSA_Public and RSA_Private keys. Any other key
		// type leaves -1 and stays on the JCA path; for example, a 3072-bit key is redirected
		// while a 2048-bit key is not.
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser
						.convertPublicKey(jkey);
				rsaKeyLen = pubKey.getModulus().bitLength();
			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser
						.convertPrivateKey(jkey);
				rsaKeyLen = prvKey.getModulus().bitLength();
			}

			// keys longer than 2048 bits go through the lightweight RSA engine
			if (rsaKeyLen > 2048) {
				return doCipher_RSA_ext(mechanism, jkey, isEncrypt, data);
			}
		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType,
				"BC");

		// 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
		int cipherMode = -1;

		if (isEncrypt) {
			cipherMode = 1;
		} else
			cipherMode = 2;

		// PBE is tested first, so a name such as PBEWITHSHAAND3-KEYTRIPLEDES-CBC takes its salt
		// and iteration count from the PBEParam, even though the name also contains CBC.
		if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null) {
				throw new PKIException("PBE参数为空");
			}
			javax.crypto.spec.PBEParameterSpec pbeSpec = new javax.crypto.spec.PBEParameterSpec(
					pbeParam.getSalt(), pbeParam.getIterations());

			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);
		} else if ((mType.indexOf("CBC") != -1) || (mType.indexOf("GCM") != -1)) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();

			if (cbcParam == null) {
				throw new PKIException("CBC参数为空");
			}
			javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(
					cbcParam.getIv());

			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else if ("RSA/ECB/OAEPWithSHA-256AndMGF1Padding".equals(mType)) {
			javax.crypto.spec.PSource p = javax.crypto.spec.PSource.PSpecified.DEFAULT;

			Object obj = mechanism.getParam();
			if ((null != obj) & (obj instanceof OAEPParam)) {
				p = new javax.crypto.spec.PSource.PSpecified(
						((OAEPParam) obj).getP());
			}
			cipher.init(cipherMode, Parser.convertKey(jkey),
					new javax.crypto.spec.OAEPParameterSpec("SHA-256", "MGF1",
							MGF1ParameterSpec.SHA256, p));
		} else {
			// Names that need no parameters, such as ECB modes and RSA with keys of up to 2048
			// bits, get a plain init.
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		byte[] res = cipher.doFinal(data);

		return res;
	}

	/**
	 * Demonstration entry point: opens a JSOFT_LIB session through JCrypto, makes a PBE key from a
	 * password, and encrypts and decrypts a string. The ciphertext is printed as a String only for
	 * display.
	 */
	public static void main(String[] args) {
		System.out.println("OK");
		try {
			JCrypto jcrypto = JCrypto.getInstance();
			jcrypto.initialize("JSOFT_LIB", null);
			Session session = jcrypto.openSession("JSOFT_LIB");
			Mechanism keyGen = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			Mechanism mechanism = new Mechanism(
					"PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam());
			String password = "HELLO";
			JKey key = session.generatePBEKey(keyGen, password.toCharArray());

			String str = "ACME公司测试";

			byte[] src = str.getBytes();

			byte[] enData = session.encrypt(mechanism, key, src);
			System.out.println(new String(enData));
			byte[] deData = session.decrypt(mechanism, key, enData);
			System.out.println(new String(deData));
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * Lightweight PKCS#1 v1.5 RSA used for moduli over 2048 bits. Any key type other than
	 * RSA_Public is treated as private, and it must convert to a JCERSAPrivateCrtKey or the cast
	 * throws.
	 */
	private byte[] doCipher_RSA_ext(Mechanism mechanism, JKey jkey,
			boolean isEncrypt, byte[] data) throws Exception {
		// The RSA engine is wrapped in PKCS#1 v1.5 encoding. The data is processed as one block
		// and must fit within the modulus less the padding overhead.
		AsymmetricBlockCipher eng = new PKCS1Encoding(new RSAEngine());

		RSAKeyParameters keyParams = null;
		if (jkey.getKeyType().equals("RSA_Public")) {
			JCERSAPublicKey pubKey = (JCERSAPublicKey) Parser
					.convertPublicKey(jkey);
			keyParams = new RSAKeyParameters(false, pubKey.getModulus(),
					pubKey.getPublicExponent());
		} else {
			JCERSAPrivateCrtKey prvKey = (JCERSAPrivateCrtKey) Parser
					.convertPrivateKey(jkey);
			keyParams = new RSAPrivateCrtKeyParameters(prvKey.getModulus(),
					prvKey.getPublicExponent(), prvKey.getPrivateExponent(),
					prvKey.getPrimeP(), prvKey.getPrimeQ(),
					prvKey.getPrimeExponentP(), prvKey.getPrimeExponentQ(),
					prvKey.getCrtCoefficient());
		}

		// isEncrypt picks the direction, so the same code serves public-key encryption and
		// private-key signing.
		eng.init(isEncrypt, keyParams);

		// A worked limit: a 3072-bit modulus is 384 bytes, so on encryption the input can be at
		// most 384 - 11 = 373 bytes, and on decryption the input is one 384-byte block.
		return eng.processBlock(data, 0, data.length);
	}

	/**
	 * Streaming digest. Unlike the byte-array version, it accepts only types that report
	 * digestable and has no SM3_RAW branch. The stream is read to its end and left open.
	 */
	public byte[] digest(Mechanism mechanism, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if (!mechanism.isDigestabled()) {
			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		if (mType.equals("SM3")) {
			try {
				SM3Digest sm3 = new SM3Digest();
				byte[] md1 = new byte[32];
				byte[] buffer = new byte[1024];
				int i = 0;

				// The param is cast to JKey without a type check, so a param of another class
				// fails with 8122 instead of being ignored as it is in the byte-array digest.
				JKey key = (JKey) mechanism.getParam();
				if (key != null) {
					SM2 sm2 = SM2.Instance();
					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
					byte[] z = sm2.Sm2GetZ(mechanism.getUserId().getBytes(),
							test_p);
					sm3.BlockUpdate(z, 0, z.length);
				}
				// Reads 1024-byte chunks until read returns 0 or less.
				while ((i = sourceData.read(buffer)) > 0) {
					sm3.BlockUpdate(buffer, 0, i);
				}
				sm3.doFinal(md1, 0);

				return md1;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}
		try {
			MessageDigest m = MessageDigest.getInstance(mType, "BC");

			int i = 0;
			byte[] buffer = new byte[1024];
			while ((i = sourceData.read(buffer)) > 0) {
				m.update(buffer, 0, i);
			}
			byte[] digest = m.digest();

			return digest;
		} catch (Exception ex) {
			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/**
	 * The stream variants accept only three HMac names; HMac-SHA256 is handled only by the
	 * byte-array mac.
	 */
	public byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		if ((!mType.equals("HMac-MD2")) && (!mType.equals("HMac-MD5"))
				&& (!mType.equals("HMac-SHA1")))
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(), "BC");

			mac.init(Parser.convertSecretKey(key));

			int i = 0;
			byte[] buffer = new byte[1024];
			while ((i = sourceData.read(buffer)) > 0) {
				mac.update(buffer, 0, i);
			}
			byte[] macData = mac.doFinal();

			return macData;
		} catch (Exception ex) {
			throw new PKIException("8123", "MAC操作失败", ex);
		}
	}

	/**
	 * Recomputes over the stream through the stream mac and compares with Parser.isEqualArray; a
	 * failure in mac is reported as 8124.
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key,
			InputStream sourceData, byte[] macData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if ((!mType.equals("HMac-MD2")) && (!mType.equals("HMac-MD5"))
				&& (!mType.equals("HMac-SHA1")))
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 "
					+ mType);
		try {
			byte[] tmp = mac(mechanism, key, sourceData);

			return Parser.isEqualArray(tmp, macData);
		} catch (Exception ex) {
			throw new PKIException("8124", "验证MAC操作失败", ex);
		}
	}

	/**
	 * Streaming counterpart of sign. It does the same type swap, but has no RSA/ECB/PKCS1PADDING
	 * branch, so that type falls to the JCA Signature path.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData)
			throws PKIException {
		if (!mechanism.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mechanism.getMechanismType());
		}

		String tmpMType = mechanism.getMechanismType();
		if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
			if ("SHA1withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA1");
			}
			if ("SHA224withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA224");
			}
			if ("SHA256withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA256");
			}
			if ("SHA384withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA384");
			}
			if ("SHA512withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPriKeyType(prvKey));
				mechanism.setSignType("SHA512");
			}
		}

		String mType = mechanism.getMechanismType();
		byte[] signData = null;
		// Same hash as getDigforSign, SM3(Z || M), except that the message is absorbed in
		// 1024-byte chunks instead of as one array.
		if ((mType.equals("SM3withSM2Encryption"))
				|| (mType.equals("SM3withSM2Encryption_RAW"))) {
			SM2 sm2 = SM2.Instance();

			new Mechanism("SM3");

			try {
				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);
				BigInteger test_d = sftd;
				ECPoint test_p = sm2.ecc_point_g.multiply(sftd);

				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ(mechanism.getUserId().getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);

				int i = 0;
				byte[] buffer = new byte[1024];
				while ((i = sourceData.read(buffer)) > 0) {
					sm3.BlockUpdate(buffer, 0, i);
				}

				byte[] md = new byte[32];
				sm3.doFinal(md, 0);

				SM2Result sm2Ret = new SM2Result();
				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
				if (mType.equals("SM3withSM2Encryption_RAW"))
					signData = FidoUtil.convertSECP(sm2Ret.r, sm2Ret.s,
							mechanism);
				else {
					signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
				}
				return signData;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}

		if ((("ECDSA_secp384r1_raw".equals(mType))
				|| ("ECDSA_secp384r1_der".equals(mType))
				|| ("ECDSA_secp256r1_raw".equals(mType))
				|| ("ECDSA_secp256r1_der".equals(mType))
				|| ("ECDSA_secp256k1_raw".equals(mType)) || ("ECDSA_secp256k1_der"
					.equals(mType)))) {
			try {
				// The whole stream is read into memory before hashing.
				byte[] input = readAll(sourceData);
				// ECDSASigner works on one array, so the whole input is held in memory, and then
				// hashed when signType names a digest.
				Mechanism digestMech = new Mechanism(
						mechanism.getSignType());
				if (digestMech.isDigestabled()) {
					input = digest(digestMech, input);
				}

				X9ECParameters params = SECNamedCurves
						.getByName(mechanism.getNativeMechanismType());
				ECDomainParameters ecParams = new ECDomainParameters(
						params.getCurve(), params.getG(), params.getN(),
						params.getH());

				ECDSASigner signer = new ECDSASigner();
				ECPrivateKeyParameters privKey = new ECPrivateKeyParameters(
						ECDSAParser.convertECDSAPriKey2BigInteger(prvKey),
						ecParams);
				signer.init(true, privKey);

				BigInteger[] sigs = signer.generateSignature(input);

				signData = FidoUtil.convertSECP(sigs[0], sigs[1], mechanism);

				// The original type is restored only on success, just before returning.
				if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
					mechanism.setMechanismType(tmpMType);
				}
				return signData;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}

		try {
			// Generic path that feeds the Signature chunk by chunk, with the same PSS settings and
			// FIDO reformatting as the byte-array sign.
			Signature signature = Signature.getInstance(
					mechanism.getNativeMechanismType(), "BC");

			if (("SHA256withRSA/PSS_raw".equals(mType))
					|| ("SHA256withRSA/PSS_der".equals(mType))) {
				signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1",
						new MGF1ParameterSpec("SHA-256"), 32, 1));
			}
			signature.initSign(Parser.convertPrivateKey(prvKey));

			int i = 0;
			byte[] buffer = new byte[1024];
			while ((i = sourceData.read(buffer)) > 0) {
				signature.update(buffer, 0, i);
			}
			signData = signature.sign();

			if ((("SHA256withRSA/PSS_raw".equals(mType))
					|| ("SHA256withRSA/PSS_der".equals(mType))
					|| ("SHA256withRSAEncryption_raw".equals(mType)) || ("SHA256withRSAEncryption_der"
						.equals(mType)))) {
				signData = FidoUtil.convertRSA(signData, mechanism);
			}
			return signData;
		} catch (Exception ex) {
			throw new PKIException("8125", "签名操作失败", ex);
		}
	}

	/**
	 * Streaming counterpart of verifySign. It has no RSA/ECB/PKCS1PADDING branch, so that type is
	 * verified through a JCA Signature.
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			InputStream sourceData, byte[] signData) throws PKIException {
		if (!mechanism.isSignabled()) {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 "
					+ mechanism.getMechanismType());
		}

		String tmpMType = mechanism.getMechanismType();
		if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
			if ("SHA1withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA1");
			}
			if ("SHA224withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA224");
			}
			if ("SHA256withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA256");
			}
			if ("SHA384withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA384");
			}
			if ("SHA512withECDSA".equals(mechanism.getMechanismType())) {
				mechanism.setMechanismType(ECDSAParser
						.getECDSAPubKeyType(pubKey));
				mechanism.setSignType("SHA512");
			}
		}

		String mType = mechanism.getMechanismType();

		if ((mType.equals("SM3withSM2Encryption"))
				|| (mType.equals("SM3withSM2Encryption_RAW"))) {
			try {
				SM2 sm2 = SM2.Instance();

				byte[] eccsfpubk;
				if (mType.equals("SM3withSM2Encryption_RAW")) {
					eccsfpubk = pubKey.getKey();
				} else {
					eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				}

				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);

				// The digest mechanism again carries the public key and user ID, so the hash
				// includes the Z prefix.
				Mechanism digMech = new Mechanism("SM3");
				if (mType.equals("SM3withSM2Encryption_RAW")) {
					digMech = new Mechanism("SM3_RAW");
				}

				digMech.setParam(pubKey);
				digMech.setUserId(mechanism.getUserId());
				// The _RAW variant is hashed with SM3_RAW over the buffered data, so its key bytes
				// are decoded directly.
				byte[] md = mType.equals("SM3withSM2Encryption_RAW") ? digest(digMech,
						readAll(sourceData)) : digest(digMech, sourceData);

				SM2Result sm2Ret = null;
				if (mType.equals("SM3withSM2Encryption_RAW")) {
					sm2Ret = FidoUtil.deConvertSM2(signData);
				} else {
					sm2Ret = Util.Hard2softSignData(signData);
				}
				// As in the byte-array version, the signature holds when sm2Ret.r equals the R
				// written by Sm2Verify.
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);

				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		}

		if ((("ECDSA_secp384r1_raw".equals(mType))
				|| ("ECDSA_secp384r1_der".equals(mType))
				|| ("ECDSA_secp256r1_raw".equals(mType))
				|| ("ECDSA_secp256r1_der".equals(mType))
				|| ("ECDSA_secp256k1_raw".equals(mType)) || ("ECDSA_secp256k1_der"
					.equals(mType)))) {
			try {
				// As in sign, the whole stream is read into memory before hashing.
				byte[] input = readAll(sourceData);
				Mechanism digestMech = new Mechanism(
						mechanism.getSignType());
				if (digestMech.isDigestabled()) {
					input = digest(digestMech, input);
				}

				// DER keys are reduced to raw point bytes before decodePoint.
				if (("ECDSA_secp384r1_der".equals(mType))
						|| ("ECDSA_secp256r1_der".equals(mType))
						|| ("ECDSA_secp256k1_der".equals(mType))) {
					pubKey = FidoUtil.derKey2RawKey(pubKey);
				}
				ECDSASigner signer = new ECDSASigner();

				X9ECParameters params = SECNamedCurves
						.getByName(mechanism.getNativeMechanismType());
				ECDomainParameters ecParams = new ECDomainParameters(
						params.getCurve(), params.getG(), params.getN(),
						params.getH());

				ECPublicKeyParameters pubKeyParams = new ECPublicKeyParameters(
						ecParams.getCurve().decodePoint(pubKey.getKey()),
						ecParams);

				signer.init(false, pubKeyParams);
				BigInteger[] sigs = FidoUtil.deConvertSECP(signData, mechanism);

				boolean res = signer.verifySignature(input, sigs[0], sigs[1]);

				// The caller's type is restored before the result is returned.
				if ((this.CfgTag != null) && (this.CfgTag.isSecpReplaceECDSA())) {
					mechanism.setMechanismType(tmpMType);
				}

				return res;
			} catch (Exception e) {
				throw new PKIException("8126", "验证签名操作失败", e);
			}
		}

		try {
			Signature signature = Signature.getInstance(
					mechanism.getNativeMechanismType(), "BC");

			if (("SHA256withRSA/PSS_raw".equals(mType))
					|| ("SHA256withRSA/PSS_der".equals(mType))) {
				signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1",
						new MGF1ParameterSpec("SHA-256"), 32, 1));
			}
			// The same key rewriting as the byte-array verifySign, so that Parser.convertPublicKey
			// receives a standard DER key.
			if ((("SHA256withRSA/PSS_raw".equals(mType)) || ("SHA256withRSAEncryption_raw"
					.equals(mType)))) {
				pubKey = FidoUtil.rawKey2DerKey(pubKey, mechanism,
						mechanism.getKeyLength());
			} else if ((("SHA256withRSA/PSS_der".equals(mType))
					|| ("SHA256withRSAEncryption_der".equals(mType)))) {
				pubKey = FidoUtil.simpleDerKey2StandardDerKey4RSA(pubKey,
						mechanism);
			}
			signature.initVerify(Parser.convertPublicKey(pubKey));

			int i = 0;
			byte[] buffer = new byte[1024];
			while ((i = sourceData.read(buffer)) > 0) {
				signature.update(buffer, 0, i);
			}

			if ((("SHA256withRSA/PSS_raw".equals(mType))
					|| ("SHA256withRSA/PSS_der".equals(mType))
					|| ("SHA256withRSAEncryption_raw".equals(mType)) || ("SHA256withRSAEncryption_der"
						.equals(mType)))) {
				// The signature is converted only after all data has been fed in; verify then
				// checks it.
				signData = FidoUtil.deConvertRSA(signData, mechanism);
			}

			return signature.verify(signData);
		} catch (Exception ex) {
			throw new PKIException("8126", "验证签名操作失败", ex);
		}
	}

	/**
	 * The SM types work on whole arrays, so they buffer the stream and reuse the byte-array
	 * encrypt. Other types stream through the byte-array-returning doCipher overload.
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM2_RAW")) || (mType.equals("SM4_ECB"))
				|| (mType.equals("SM4_CBC"))) {
			try {
				byte[] data = readAll(sourceData);

				return encrypt(mechanism, enKey, data);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
		try {
			return doCipher(mechanism, enKey, true, sourceData);
		} catch (Exception ex) {
			throw new PKIException("8120", "加密操作失败", ex);
		}
	}

	/**
	 * Same split as the stream encrypt: buffer and reuse the byte-array decrypt for SM types,
	 * otherwise stream through doCipher.
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM2_RAW")) || (mType.equals("SM4_ECB"))
				|| (mType.equals("SM4_CBC"))) {
			try {
				byte[] data = readAll(encryptedData);
				return decrypt(mechanism, deKey, data);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}

		try {
			return doCipher(mechanism, deKey, false, encryptedData);
		} catch (Exception ex) {
			throw new PKIException("8121", "解密操作失败", ex);
		}
	}

	/**
	 * For SM types, each chunk that read returns is encrypted as a separate message and written
	 * out in order. For SM4_CBC every chunk is started with the same IV from the mechanism. The
	 * returned count is the number of bytes written.
	 */
	public long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData,
			OutputStream out) throws PKIException {
		int len = 0;
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM2_RAW")) || (mType.equals("SM4_ECB"))
				|| (mType.equals("SM4_CBC"))) {
			try {
				byte[] buffer = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					byte[] enc = encrypt(mechanism, enKey, data);
					out.write(enc);
					len += enc.length;
				}

				return len;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
		try {
			len = doCipher(mechanism, enKey, true, sourceData, out);
			return len;
		} catch (Exception ex) {
			throw new PKIException("8120", "加密操作失败", ex);
		}
	}

	/**
	 * Undoes the chunked stream encrypt piece by piece and returns the number of plaintext bytes
	 * written. The piece boundaries must match what encrypt wrote.
	 */
	public long decrypt(Mechanism mechanism, JKey deKey,
			InputStream encryptedData, OutputStream out) throws PKIException {
		int len = 0;
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM2_RAW")) || (mType.equals("SM4_ECB"))
				|| (mType.equals("SM4_CBC"))) {
			try {
				// Each piece the encrypt side wrote for a 1024-byte chunk is read back whole: with SM4
				// padding that is one block more, and an SM2 piece is one DER SEQUENCE whose length
				// varies with C1, so it is read as such.
				byte[] buffer = new byte[mechanism.isPad() ? 1040 : 1024];
				// Built for every type, but read only in the SM2_RAW case.
				ASN1InputStream sm2Pieces = new ASN1InputStream(encryptedData);
				org.bouncycastle.asn1.DERObject sm2Piece = null;
				int i = 0;
				// The loop uses a different reader per type: SM2_RAW reads one ASN.1 object per
				// piece, and the SM4 types read raw bytes into buffer.
				while (mType.equals("SM2_RAW") ? (sm2Piece = sm2Pieces.readObject()) != null
						: (i = encryptedData.read(buffer)) > 0) {
					// For SM2_RAW, i stays 0, so data starts empty and is then replaced by the
					// piece's DER encoding.
					byte[] data = new byte[i];
					System.arraycopy(buffer, 0, data, 0, i);
					if (sm2Piece != null)
						data = sm2Piece.getDEREncoded();
					byte[] dec = decrypt(mechanism, deKey, data);
					out.write(dec);
					len += dec.length;
				}

				return len;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}

		try {
			len = doCipher(mechanism, deKey, false, encryptedData, out);
			return len;
		} catch (Exception ex) {
			throw new PKIException("8121", "解密操作失败", ex);
		}
	}

	/**
	 * Streaming JCA cipher that collects all output into one array. Here CBC is tested before PBE,
	 * so a PBE name containing CBC needs a CBCParam. GCM and OAEP names have no special handling
	 * and get a plain init.
	 */
	private byte[] doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt,
			InputStream data) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;

		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser
						.convertPublicKey(jkey);
				rsaKeyLen = pubKey.getModulus().bitLength();
			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser
						.convertPrivateKey(jkey);
				rsaKeyLen = prvKey.getModulus().bitLength();
			}

			if (rsaKeyLen > 2048) {
				// The whole input is read. The stream is then closed, even though the caller owns
				// it.
				byte[] bs = readAll(data);
				data.close();

				return doCipher_RSA_ext(mechanism, jkey, isEncrypt, bs);
			}
		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType,
				"BC");

		int cipherMode = -1;

		if (isEncrypt) {
			cipherMode = 1;
		} else
			cipherMode = 2;

		if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();

			if (cbcParam == null) {
				throw new PKIException("CBC参数为空");
			}
			javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(
					cbcParam.getIv());

			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else {
			if (mType.indexOf("PBE") != -1) {
				PBEParam pbeParam = (PBEParam) mechanism.getParam();
				if (pbeParam == null) {
					throw new PKIException("PBE参数为空");
				}

				javax.crypto.spec.PBEParameterSpec pbeSpec = new javax.crypto.spec.PBEParameterSpec(
						pbeParam.getSalt(), pbeParam.getIterations());

				cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);
			} else {
				cipher.init(cipherMode, Parser.convertKey(jkey));
			}
		}

		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		int i = 0;
		byte[] buffer = new byte[1024];
		while ((i = data.read(buffer)) > 0) {
			// Cipher.update may return null when a block cipher has not yet gathered a full block;
			// those calls write nothing.
			byte[] temp = cipher.update(buffer, 0, i);
			if (temp != null)
				bin.write(temp);
		}
		// doFinal writes the last block, including padding on encryption, or strips padding on
		// decryption.
		byte[] res = cipher.doFinal();
		bin.write(res);
		res = bin.toByteArray();

		return res;
	}

	/**
	 * Same cipher setup as the overload above, with CBC tested before PBE. Output goes straight to
	 * out, and the method returns the total number of bytes written.
	 */
	private int doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt,
			InputStream data, OutputStream out) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;

		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser
						.convertPublicKey(jkey);
				rsaKeyLen = pubKey.getModulus().bitLength();
			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser
						.convertPrivateKey(jkey);
				rsaKeyLen = prvKey.getModulus().bitLength();
			}

			if (rsaKeyLen > 2048) {
				// The whole input is read, and the caller's stream is closed afterwards.
				byte[] bs = readAll(data);
				data.close();

				// The result of the large-key RSA call is written to out in one piece, and its
				// length is the returned count.
				byte[] temp = doCipher_RSA_ext(mechanism, jkey, isEncrypt, bs);

				out.write(temp);

				return temp.length;
			}
		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType,
				"BC");

		int cipherMode = -1;

		if (isEncrypt) {
			cipherMode = 1;
		} else
			cipherMode = 2;

		if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();

			if (cbcParam == null) {
				throw new PKIException("CBC参数为空");
			}
			javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(
					cbcParam.getIv());

			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else {
			if (mType.indexOf("PBE") != -1) {
				PBEParam pbeParam = (PBEParam) mechanism.getParam();
				if (pbeParam == null) {
					throw new PKIException("PBE参数为空");
				}

				javax.crypto.spec.PBEParameterSpec pbeSpec = new javax.crypto.spec.PBEParameterSpec(
						pbeParam.getSalt(), pbeParam.getIterations());

				cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);
			} else {
				cipher.init(cipherMode, Parser.convertKey(jkey));
			}
		}

		// datalen adds up every chunk written, including the doFinal bytes, for example 1024 + 16
		// = 1040 for a 1024-byte plaintext under block padding.
		int datalen = 0;
		int i = 0;
		byte[] buffer = new byte[1024];

		while ((i = data.read(buffer)) > 0) {
			byte[] aa = cipher.update(buffer, 0, i);
			if (aa != null) {
				out.write(aa);
				datalen += aa.length;
			}
		}
		byte[] last = cipher.doFinal();
		out.write(last);
		datalen += last.length;

		return datalen;
	}

	/**
	 * Last step of a decryptInit, decryptUpdate, decryptFinal sequence. The SM4 state comes from
	 * the handle, while the type and IV come from the mechanism argument, so that argument must
	 * match the one given to decryptInit.
	 */
	public byte[] decryptFinal(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
			try {
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();

				// Ciphertext must be whole 16-byte SM4 blocks, for example 32 bytes is accepted
				// and 20 is rejected.
				if (sourceData.length % 16 != 0) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}

				byte[] out = null;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC参数为空");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
		// SM2_RAW has no multi-part mode.
		if (mType.equals("SM2_RAW")) {
			throw new PKIException("8120", "加密操作失败unsupport sm2 init");
		}
		try {
			// On the JCA path the stored Cipher finishes the operation, with padding handled by
			// the cipher.
			byte[] res = handle.getSoftLibHandle().doFinal(sourceData);
			return res;
		} catch (Exception ex) {
			throw new PKIException("8121", "解密操作失败", ex);
		}
	}

	/**
	 * For SM4 types, stores a decryption key schedule and context in a new JHandle. For other
	 * types, stores a JCA Cipher in decrypt mode, with PBE tested before CBC as in the byte-array
	 * doCipher.
	 */
	public JHandle decryptInit(Mechanism mechanism, JKey deKey)
			throws PKIException {
		try {
			String mType = mechanism.getMechanismType();
			if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
				try {
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4();
					ctx.isPadding = mechanism.isPad();
					sm4.sm4_setkey_dec(ctx, deKey.getKey());

					JHandle hd = new JHandle();
					hd.setSm4(sm4);
					hd.setMech(mechanism);
					hd.setCtx(ctx);
					return hd;
				} catch (Exception ex) {
					throw new PKIException("8120", "加密操作失败", ex);
				}
			}
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}

			javax.crypto.Cipher largeDataCipher = javax.crypto.Cipher
					.getInstance(mType, "BC");

			int cipherMode = 2;

			if (mType.indexOf("PBE") != -1) {
				PBEParam pbeParam = (PBEParam) mechanism.getParam();
				if (pbeParam == null) {
					throw new PKIException("PBE参数为空");
				}
				javax.crypto.spec.PBEParameterSpec pbeSpec = new javax.crypto.spec.PBEParameterSpec(
						pbeParam.getSalt(), pbeParam.getIterations());

				largeDataCipher.init(cipherMode, Parser.convertKey(deKey),
						pbeSpec);
			} else if (mType.indexOf("CBC") != -1) {
				CBCParam cbcParam = (CBCParam) mechanism.getParam();

				if (cbcParam == null) {
					throw new PKIException("CBC参数为空");
				}
				javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(
						cbcParam.getIv());

				largeDataCipher.init(cipherMode, Parser.convertKey(deKey), iv);
			} else {
				largeDataCipher.init(cipherMode, Parser.convertKey(deKey));
			}

			// The mechanism is not stored on this handle, so decryptUpdate and decryptFinal depend
			// on the mechanism argument that the caller passes.
			JHandle handle = new JHandle(0L, largeDataCipher);

			return handle;
		} catch (Exception ex) {
			throw new PKIException("8120", "解密操作失败", ex);
		}
	}

	/**
	 * Middle step of multi-part decryption. SM4 input must be whole blocks, and the stored JCA
	 * cipher may return null when no full block is ready.
	 */
	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
			try {
				if (sourceData.length % 16 != 0) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();

				// intermediate blocks are processed without padding
				boolean isPadding = ctx.isPadding;
				// Padding is turned off for middle blocks and restored afterwards, so only
				// decryptFinal removes padding.
				ctx.isPadding = false;
				byte[] out = null;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC参数为空");
					}
					// Each call passes sm4_crypt_cbc the IV from the mechanism, not a value kept
					// in the handle.
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				ctx.isPadding = isPadding;

				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
		if (mType.equals("SM2_RAW")) {
			throw new PKIException("8120", "加密操作失败unsupport sm2 init");
		}
		try {
			byte[] res = handle.getSoftLibHandle().update(sourceData);
			return res;
		} catch (Exception ex) {
			throw new PKIException("8121", "解密操作失败", ex);
		}
	}

	/**
	 * Last step of multi-part encryption. For SM4, input that is not a whole number of blocks is
	 * allowed only when the context pads, for example 20 bytes with padding on, or 32 bytes
	 * without it.
	 */
	public byte[] encryptFinal(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
			try {
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();
				if ((sourceData.length % 16 != 0) && (!ctx.isPadding)) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}
				byte[] out = null;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC参数为空");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
		if (mType.equals("SM2_RAW")) {
			throw new PKIException("8120", "加密操作失败unsupport sm2 init");
		}
		try {
			byte[] res = handle.getSoftLibHandle().doFinal(sourceData);
			return res;
		} catch (Exception ex) {
			throw new PKIException("8121", "解密操作失败", ex);
		}
	}

	/**
	 * Encryption counterpart of decryptInit, except that the JCA handle also records the
	 * mechanism.
	 */
	public JHandle encryptInit(Mechanism mechanism, JKey enKey)
			throws PKIException {
		try {
			String mType = mechanism.getMechanismType();
			if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
				try {
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4();
					ctx.isPadding = mechanism.isPad();
					sm4.sm4_setkey_enc(ctx, enKey.getKey());

					JHandle hd = new JHandle();
					hd.setSm4(sm4);
					hd.setMech(mechanism);
					hd.setCtx(ctx);
					return hd;
				} catch (Exception ex) {
					throw new PKIException("8120", "加密操作失败", ex);
				}
			}
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}

			javax.crypto.Cipher largeDataCipher = javax.crypto.Cipher
					.getInstance(mType, "BC");

			int cipherMode = 1;

			if (mType.indexOf("PBE") != -1) {
				PBEParam pbeParam = (PBEParam) mechanism.getParam();
				if (pbeParam == null) {
					throw new PKIException("PBE参数为空");
				}
				javax.crypto.spec.PBEParameterSpec pbeSpec = new javax.crypto.spec.PBEParameterSpec(
						pbeParam.getSalt(), pbeParam.getIterations());

				largeDataCipher.init(cipherMode, Parser.convertKey(enKey),
						pbeSpec);
			} else if (mType.indexOf("CBC") != -1) {
				CBCParam cbcParam = (CBCParam) mechanism.getParam();

				if (cbcParam == null) {
					throw new PKIException("CBC参数为空");
				}
				javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(
						cbcParam.getIv());

				largeDataCipher.init(cipherMode, Parser.convertKey(enKey), iv);
			} else {
				largeDataCipher.init(cipherMode, Parser.convertKey(enKey));
			}

			JHandle handle = new JHandle(0L, largeDataCipher);
			handle.setMech(mechanism);
			return handle;
		} catch (Exception ex) {
			throw new PKIException("8120", "解密操作失败", ex);
		}
	}

	/**
	 * Middle step of multi-part encryption. It has the same whole-block rule and temporary padding
	 * switch as decryptUpdate.
	 */
	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism,
			byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if ((mType.equals("SM4_ECB")) || (mType.equals("SM4_CBC"))) {
			try {
				if (sourceData.length % 16 != 0) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}
				SM4 sm4 = handle.getSm4();
				Sm4_Context ctx = handle.getCtx();

				boolean isPadding = ctx.isPadding;
				ctx.isPadding = false;
				byte[] out = null;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC参数为空");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				ctx.isPadding = isPadding;

				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
		if (mType.equals("SM2_RAW")) {
			throw new PKIException("8120", "加密操作失败unsupport sm2 init");
		}
		try {
			byte[] res = handle.getSoftLibHandle().update(sourceData);
			return res;
		} catch (Exception ex) {
			throw new PKIException("8121", "解密操作失败", ex);
		}
	}

	/**
	 * Key-pair updates are not supported here; every call throws PKIException 8128195.
	 */
	public boolean updateKeyPair(Mechanism mechanism, JKey pubKey,
			JKey prvKey, int hardPos) throws PKIException {
		throw new PKIException(
				"8128195",
				"PKIERRORNO updateKeyPair() JSoftLib didn't support Stream-Operation yet. ");
	}

	/**
	 * Checks length first and then compares byte by byte, stopping at the first difference; a null
	 * argument throws NullPointerException.
	 */
	private boolean isEqualArray(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return false;
		}

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads until read returns -1, not until 0 or less as the other loops do, and leaves the
	 * stream open for the caller.
	 */
	private byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int i;
		while ((i = in.read(buffer)) != -1) {
			bos.write(buffer, 0, i);
		}
		return bos.toByteArray();
	}

	/**
	 * Returns the fixed tag name held by this instance.
	 */
	public String getCfgTagName() throws PKIException {
		return this.tag;
	}

	/**
	 * Setting null turns off the ECDSA type swap in sign and verifySign.
	 */
	public void setCfgTag(PKIToolConfig cfg) throws PKIException {
		this.CfgTag = cfg;
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		return this.CfgTag;
	}

	/**
	 * Certificate storage is not provided by this session; this and the next two methods return
	 * false or null.
	 */
	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId)
			throws PKIException {
		return false;
	}

	public boolean destroyCertObject(byte[] dn, byte[] keyId)
			throws PKIException {
		return false;
	}

	public byte[] getCertObject(byte[] keyId) throws PKIException {
		return null;
	}

	/**
	 * Encrypts data with a symmetric key and then wraps that key's bytes under the public key. The
	 * result list holds the encrypted data first and the wrapped key second. The symmetric type
	 * must be one of the eight listed, and the public type must be RSA/ECB/PKCS1PADDING or
	 * SM2_RAW.
	 */
	public List<byte[]> WrapKeyEnc(JKey pubKey, JKey sysKey, Mechanism pubEncMech,
			Mechanism sysEncMech, byte[] data) throws PKIException {
		String pubEncType = pubEncMech.getMechanismType();
		String sysEnctype = sysEncMech.getMechanismType();

		if ((!sysEnctype.equals("DES/CBC/PKCS7Padding"))
				&& (!sysEnctype.equals("DES/ECB/PKCS7Padding"))
				&& (!sysEnctype.equals("DESede/ECB/PKCS7Padding"))
				&& (!sysEnctype.equals("DESede/CBC/PKCS7Padding"))
				&& (!sysEnctype.equals("AES/ECB/PKCS7Padding"))
				&& (!sysEnctype.equals("AES/CBC/PKCS7Padding"))
				&& (!sysEnctype.equals("SM4_CBC"))
				&& (!sysEnctype.equals("SM4_ECB")))
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ sysEnctype);
		if ((!pubEncType.equals("RSA/ECB/PKCS1PADDING"))
				&& (!pubEncType.equals("SM2_RAW")))
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 "
					+ pubEncType);

		CBCParam cbcParam = (CBCParam) sysEncMech.getParam();

		if (cbcParam != null) {
			cbcParam.getIv();
		}

		// generate a fresh symmetric key when none is given
		if (sysKey == null) {
			// A missing key is generated from the encryption type. For example,
			// AES/CBC/PKCS7Padding maps to AES with 128 bits, and SM4_ECB maps to SM4, which
			// generateKey makes from 16 random bytes.
			Mechanism mech = encMech2genMech(sysEncMech);
			int sysKeyLen = getSysKeyLen(sysEncMech);
			sysKey = generateKey(mech, sysKeyLen);
		}

		// The data is encrypted before the key is wrapped, and the list follows the same order,
		// which WrapPriKey relies on when it reads index 0 and index 1.
		byte[] encData = encrypt(sysEncMech, sysKey, data);

		byte[] encedKey = encrypt(pubEncMech, pubKey, sysKey.getKey());

		List<byte[]> ls = new ArrayList<byte[]>();
		ls.add(encData);
		ls.add(encedKey);
		return ls;
	}

	/**
	 * Computes SM3(Z || source), where Z is derived from the user ID and the signer's public
	 * point; the result is the 32-byte input to Sm2Sign.
	 */
	private byte[] getDigforSign(byte[] source, ECPoint pub, byte[] userId)
			throws PKIException {
		SM3Digest sm3 = new SM3Digest();

		SM2 sm2 = SM2.Instance();
		byte[] z = sm2.Sm2GetZ(userId, pub);
		sm3.BlockUpdate(z, 0, z.length);
		sm3.BlockUpdate(source, 0, source.length);

		byte[] md = new byte[32];
		sm3.doFinal(md, 0);
		return md;
	}

	/**
	 * Maps an encryption type to the type generateKey expects, for example DESede/CBC/PKCS7Padding
	 * to DESede. It returns null for an unknown name or a null mechanism. The SF33 and SCB2
	 * results are names that generateKey does not accept.
	 */
	public Mechanism encMech2genMech(Mechanism encMech) throws PKIException {
		if (encMech == null) {
			return null;
		}
		String mech = encMech.getMechanismType();

		if ((mech.equals("SF33_ECB")) || (mech.equals("SF33_CBC")))
			return new Mechanism("SF33");
		if ((mech.equals("DES/ECB/PKCS7Padding"))
				|| (mech.equals("DES/CBC/PKCS7Padding"))) {
			return new Mechanism("DES");
		}
		if ((mech.equals("DESede/ECB/PKCS7Padding"))
				|| (mech.equals("DESede/CBC/PKCS7Padding"))) {
			return new Mechanism("DESede");
		}
		if ((mech.equals("AES/ECB/PKCS7Padding"))
				|| (mech.equals("AES/CBC/PKCS7Padding"))) {
			return new Mechanism("AES");
		}
		if ((mech.equals("SCB2_ECB")) || (mech.equals("SCB2_CBC"))) {
			return new Mechanism("SCB2");
		}
		if ((mech.equals("SM4_ECB")) || (mech.equals("SM4_CBC"))) {
			return new Mechanism("SM4");
		}

		if (mech.equals("RSA/ECB/PKCS1PADDING")) {
			return new Mechanism("RSA");
		}
		if (mech.equals("SM2_RAW")) {
			return new Mechanism("SM2");
		}
		return null;
	}

	/**
	 * Key size in bits for each symmetric encryption type: 64 for DES, 192 for DESede, and 128 for
	 * the rest listed. It returns 0 for an unknown name.
	 */
	private int getSysKeyLen(Mechanism encMech) throws PKIException {
		if (encMech == null) {
			return 0;
		}
		String mech = encMech.getMechanismType();

		if ((mech.equals("SF33_ECB")) || (mech.equals("SF33_CBC")))
			return 128;
		if ((mech.equals("DES/ECB/PKCS7Padding"))
				|| (mech.equals("DES/CBC/PKCS7Padding"))) {
			return 64;
		}
		if ((mech.equals("DESede/ECB/PKCS7Padding"))
				|| (mech.equals("DESede/CBC/PKCS7Padding"))) {
			return 192;
		}
		if ((mech.equals("AES/ECB/PKCS7Padding"))
				|| (mech.equals("AES/CBC/PKCS7Padding"))) {
			return 128;
		}
		if ((mech.equals("SCB2_ECB")) || (mech.equals("SCB2_CBC"))) {
			return 128;
		}
		if ((mech.equals("SM4_ECB")) || (mech.equals("SM4_CBC"))) {
			return 128;
		}

		return 0;
	}

	/**
	 * Builds the envelope only for SM4_ECB, and returns null for any other type. The envelope is a
	 * SEQUENCE of the SM4 algorithm identifier with NULL parameters, the wrapped symmetric key,
	 * the public point as a BIT STRING, and the encrypted private key as a BIT STRING.
	 */
	private byte[] getSM2EnvedKey(Mechanism sysEncMech, byte[] encedSysKey,
			byte[] pubkey, byte[] encedPriKey) throws PKIException {
		if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			DERObjectIdentifier oid = PKCSObjectIdentifiers.gm_SM4;

			AlgorithmIdentifier algo = new AlgorithmIdentifier(oid,
					new DERNull());
			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(
					encedSysKey);

			ASN1InputStream ais = new ASN1InputStream(bis);
			try {
				// encedSysKey must decode as an ASN.1 SEQUENCE. Only IOException is caught here,
				// so a ClassCastException from another encoding passes through unwrapped.
				ASN1Sequence sysKey = (ASN1Sequence) ais.readObject();
				DERBitString bitPriKey = new DERBitString(encedPriKey);
				DERBitString bitPubKey = new DERBitString(pubkey);

				ASN1EncodableVector v = new ASN1EncodableVector();

				v.add(algo);
				v.add(sysKey);
				v.add(bitPubKey);
				v.add(bitPriKey);
				return Parser.writeDERObj2Bytes(new BERSequence(v));
			} catch (IOException e) {
				throw new PKIException("8120", "加密操作失败", e);
			}
		}
		return null;
	}

	/**
	 * Wraps an SM2 private key for transport. The scalar is laid out as 64 bytes, encrypted with
	 * the symmetric mechanism, and its symmetric key is wrapped under pubKey; getSM2EnvedKey then
	 * assembles the envelope. The result is null unless sysEncMech is SM4_ECB.
	 */
	public byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech,
			Mechanism sysEncMech, JKey priKey) throws PKIException {
		BigInteger test_d;
		try {
			// The converted public key is discarded. Any exception from either conversion is
			// rethrown as PKIException 8120 with the same message.
			Util.hardKey2SoftPubKey(pubKey);
			test_d = Util.hardKey2SoftPrivKey(priKey);
		} catch (Exception ex) {
			throw new PKIException("8120", ex.getMessage());
		}

		// the 32-byte private key is preceded by 32 zero bytes
		byte[] priData = Util.byteconvert32(test_d);
		// Layout: bytes 0 to 31 are zero and bytes 32 to 63 hold the 32-byte scalar, 64 bytes in
		// total, which is four SM4 blocks.
		byte[] data = new byte[priData.length + 32];
		for (int i = 0; i < 32; i++) {
			data[i] = 0;
		}
		System.arraycopy(priData, 0, data, 32, 32);

		// Padding is turned off because 64 bytes already fill whole blocks. This changes the
		// caller's sysEncMech, and the change remains after the call.
		sysEncMech.setPad(false);

		List<byte[]> ls = WrapKeyEnc(pubKey, sysKey, pubEncMech, sysEncMech, data);

		byte[] encedPriKey = ls.get(0);

		byte[] encedSysKey = ls.get(1);

		SM2 sm2 = SM2.Instance();
		// The public point is computed again from the scalar, and its encoding goes into the
		// envelope beside the encrypted key.
		ECPoint test_p = sm2.ecc_point_g.multiply(test_d);

		return getSM2EnvedKey(sysEncMech, encedSysKey, test_p.getEncoded(),
				encedPriKey);
	}

	/**
	 * Starts a multi-part signature and stores the key and mechanism in the handle. Only the exact
	 * type SM3withSM2Encryption uses SM3; every other type gets a JCA Signature named by mType
	 * itself, not by the native type.
	 */
	public JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException {
		if ((null == mechanism) || (null == prvKey)) {
			throw new PKIException("8125", "null == mechanism || null == prvKey");
		}

		String mType = mechanism.getMechanismType();

		if (!mechanism.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		JHandle hd = new JHandle();
		hd.setKey(prvKey);
		hd.setMech(mechanism);
		if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();
			try {
				BigInteger test_d = Util.hardKey2SoftPrivKey(prvKey);
				ECPoint test_p = sm2.ecc_point_g.multiply(test_d);

				SM3Digest sm3 = new SM3Digest();
				// Z uses a fixed user ID literal instead of mechanism.getUserId(), so the result
				// matches the one-shot sign only when sign is given that same user ID.
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				hd.setSm3(sm3);

				return hd;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}
		try {
			Signature signature = Signature.getInstance(mType, "BC");
			signature.initSign(Parser.convertPrivateKey(prvKey));
			hd.setSignature(signature);

			return hd;
		} catch (Exception ex) {
			throw new PKIException("8125", "签名操作失败", ex);
		}
	}

	/**
	 * Feeds data to whichever engine SignInit stored, chosen by the mechanism type on the handle.
	 */
	public void SignUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8125", "null == mechanism");
		}
		if (mechanism.getMechanismType().equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8125", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		} else {
			try {
				Signature signature = handle.getSignature();
				signature.update(sourceData, 0, sourceData.length);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
	}

	public byte[] SignFinal(JHandle handle) throws PKIException {
		return SignFinal(handle, 0);
	}

	/**
	 * Finishes the SM3 hash, signs with a scalar recomputed from the stored key, and returns the
	 * signature in the soft2HardSignData form. JCA types simply call sign on the stored Signature.
	 */
	public byte[] SignFinal(JHandle handle, int signDataLen) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8125", "null == mechanism");
		}
		if (mechanism.getMechanismType().equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			JKey prvKey = handle.getKey();
			if ((sm3 == null) || (prvKey == null)) {
				throw new PKIException("8125", "null == sm3 || null == prvKey");
			}
			try {
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);

				BigInteger test_d = Util.hardKey2SoftPrivKey(prvKey);
				SM2 sm2 = SM2.Instance();
				ECPoint test_p = sm2.ecc_point_g.multiply(test_d);

				SM2Result sm2Ret = new SM2Result();
				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);

				byte[] signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);

				// re-sign until the DER encoding has the requested length
				if ((signDataLen <= 72) && (signDataLen >= 70)
						&& (signDataLen != signData.length)) {
					// The loop repeats until the encoded length matches, for example asking for 71
					// when 72 came out signs again. It ends only when Sm2Sign produces a signature
					// of that length, and any other requested length skips the loop.
					while (signDataLen != signData.length) {
						sm2Ret = new SM2Result();
						sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
						signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
					}
					return signData;
				}

				return signData;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}
		try {
			Signature signature = handle.getSignature();
			if (signature == null) {
				throw new PKIException("8125", "null == signature");
			}
			byte[] signData = signature.sign();
			return signData;
		} catch (Exception ex) {
			throw new PKIException("8125", "签名操作失败", ex);
		}
	}

	/**
	 * Verification counterpart of SignInit, with the same fixed user ID in Z and a JCA Signature
	 * named by the mechanism type for the other types.
	 */
	public JHandle VerifyInit(Mechanism mechanism, JKey key) throws PKIException {
		if ((null == mechanism) || (null == key)) {
			throw new PKIException("8126", "null == mechanism || null == prvKey");
		}

		String mType = mechanism.getMechanismType();

		if (!mechanism.isSignabled()) {
			throw new PKIException("8126", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		JHandle hd = new JHandle();
		hd.setKey(key);
		hd.setMech(mechanism);
		if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
				ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);

				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				hd.setSm3(sm3);

				return hd;
			} catch (Exception e) {
				throw new PKIException("8126", "签名操作失败", e);
			}
		}
		try {
			Signature signature = Signature.getInstance(
					mechanism.getMechanismType(), "BC");
			signature.initVerify(Parser.convertPublicKey(key));
			hd.setSignature(signature);

			return hd;
		} catch (Exception ex) {
			throw new PKIException("8126", "签名操作失败", ex);
		}
	}

	/**
	 * Feeds data to the SM3 digest or the Signature stored by VerifyInit.
	 */
	public void VerifyUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");
		}
		if (mechanism.getMechanismType().equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8126", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		} else {
			try {
				Signature signature = handle.getSignature();
				signature.update(sourceData, 0, sourceData.length);
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * For SM2, finishes the hash, decodes signData with Hard2softSignData, and accepts when r
	 * equals the R computed by Sm2Verify; other types use the stored Signature's verify.
	 */
	public boolean VerifyFinal(JHandle handle, byte[] signData)
			throws PKIException {
		if ((null == handle) || (null == signData)) {
			throw new PKIException("8126", "null == handle || null == signData");
		}

		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");
		}
		if (mechanism.getMechanismType().equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			JKey pubKey = handle.getKey();

			if ((sm3 == null) || (pubKey == null)) {
				throw new PKIException("8126", "null == sm3 || null == pubKey");
			}
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);

				new Mechanism("SM3");

				SM2Result sm2Ret = Util.Hard2softSignData(signData);
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);
				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception e) {
				throw new PKIException("8126", "签名操作失败", e);
			}
		}
		try {
			Signature signature = handle.getSignature();
			if (signature == null) {
				throw new PKIException("8126", "null == signature");
			}
			return signature.verify(signData);
		} catch (Exception ex) {
			throw new PKIException("8126", "签名操作失败", ex);
		}
	}

	/**
	 * Starts a multi-part digest. SM3 uses a fixed user ID for Z when the param holds a public
	 * key; other types use a BC MessageDigest stored in the handle.
	 */
	public JHandle DigestInit(Mechanism mechanism) throws PKIException {
		String mType = mechanism.getMechanismType();

		if (!mechanism.isDigestabled()) {
			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		JHandle hd = new JHandle();
		hd.setMech(mechanism);

		if (mType.equals("SM3")) {
			try {
				SM3Digest sm3 = new SM3Digest();

				// As in the stream digest, the param is cast without a check, so a param of
				// another class fails with 8122.
				JKey key = (JKey) mechanism.getParam();
				if (key != null) {
					SM2 sm2 = SM2.Instance();
					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);

					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(),
							test_p);
					sm3.BlockUpdate(z, 0, z.length);
				}
				hd.setSm3(sm3);
				return hd;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}
		try {
			MessageDigest m = MessageDigest.getInstance(mType, "BC");
			hd.setDig(m);
			return hd;
		} catch (Exception ex) {
			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/**
	 * Routes data to the SM3 digest or the MessageDigest in the handle, according to the stored
	 * mechanism type.
	 */
	public void DigestUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");
		}
		if (mechanism.getMechanismType().equals("SM3")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8126", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		} else {
			try {
				MessageDigest m = handle.getDig();
				if (m == null) {
					throw new PKIException("8126", "null == m");
				}
				m.update(sourceData, 0, sourceData.length);
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Returns 32 bytes for SM3, or the MessageDigest's output length for other types.
	 */
	public byte[] DigestFinal(JHandle handle) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (mechanism == null) {
			throw new PKIException("8126", "null == mechanism");
		}
		if (mechanism.getMechanismType().equals("SM3")) {
			SM3Digest sm3 = handle.getSm3();
			if (sm3 == null) {
				throw new PKIException("8126", "null == sm3");
			}
			byte[] md = new byte[32];
			sm3.doFinal(md, 0);
			return md;
		}
		try {
			MessageDigest m = handle.getDig();
			if (m == null) {
				throw new PKIException("8126", "null == m");
			}
			return m.digest();
		} catch (Exception ex) {
			throw new PKIException("8126", "签名操作失败", ex);
		}
	}

	/**
	 * Builds an EMSA block of type 1 in out: 00, 01, a run of 0xFF bytes, 00, then in. For
	 * example, with in of 20 bytes and out of 128, paddingLengh is 105, bytes 2 to 106 are 0xFF,
	 * byte 107 is 0, and in fills bytes 108 to 127. Any type other than 1, including 2, throws.
	 */
	public void addPacs1Padding(byte[] in, byte[] out, int type)
			throws PKIException {
		if (out.length < in.length + 11) {
			throw new PKIException("input padding data length too small.");
		}
		int paddingLengh = out.length - 3 - in.length;

		if (((1 == type) || (2 == type)) && (paddingLengh < 8)) {
			throw new PKIException("input padding data length invalid.");
		}
		out[0] = 0;
		out[1] = (byte) type;
		if (1 == type) {
			int i;
			for (i = 2; i < paddingLengh + 2; i++) {
				out[i] = -1;
			}
			out[i] = 0;
			i++;
			System.arraycopy(in, 0, out, i, in.length);
		} else {
			if (2 == type)
				throw new PKIException("padding type invalid.");
			throw new PKIException("padding type invalid.");
		}
	}

	/**
	 * DER-encodes a DigestInfo, a SEQUENCE of the digest AlgorithmIdentifier and the hash as an
	 * OCTET STRING, which is the input signHash passes to RSA.
	 */
	private byte[] Digest2DerEncode(byte[] hash, AlgorithmIdentifier algId)
			throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DEROutputStream dOut = new DEROutputStream(bOut);

		DigestInfo dInfo = new DigestInfo(algId, hash);
		dOut.writeObject(dInfo);
		return bOut.toByteArray();
	}

	/**
	 * Signs a hash the caller has already computed. The digest OID comes from
	 * Mechanism.Sign2DigOid, and the hash is wrapped in a DigestInfo and run through the same
	 * RSA/ECB/PKCS1PADDING private-key operation that sign uses. SM3withSM2Encryption is refused.
	 */
	public byte[] signHash(Mechanism mechanism, JKey prvKey, byte[] digest)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isSignabled()) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		if (mType.equals("SM3withSM2Encryption")) {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 "
					+ mType);
		}
		try {
			DERObjectIdentifier digOid = Mechanism
					.Sign2DigOid(mechanism);
			if (digOid == null) {
				throw new PKIException("8125",
						"签名操作失败,Sign2DigOid error.");
			}
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digOid);
			byte[] derDigest = Digest2DerEncode(digest, algoDig);

			Mechanism mech = new Mechanism("RSA/ECB/PKCS1PADDING");
			byte[] signData = doCipher(mech, prvKey, true, derDigest);

			return signData;
		} catch (Exception ex) {
			throw new PKIException("8125", "签名操作失败", ex);
		}
	}

	/**
	 * Returns null for every input.
	 */
	public EnvkeyParam generateKeyPair_ex(JKey pubKey, Mechanism mechanism,
			int keyLength, String prvid, String pubid) throws PKIException {
		return null;
	}

	/**
	 * Opens an envelope that is a SEQUENCE of exactly two items: an OCTET STRING holding the
	 * SM4-encrypted private key, and the SM2-encrypted SM4 key. The SM4 key is recovered with the
	 * SM2 private key and then decrypts the private-key bytes with SM4_ECB.
	 */
	public JKey decryptPrvEnv(JKey prvKey, byte[] envKeyData)
			throws PKIException {
		if ((null == prvKey) || (null == envKeyData)) {
			throw new PKIException("8191", "解密操作失败invalid param");
		}
		ASN1Sequence seq = DERSequence.getInstance(Parser
				.writeBytes2DERObj(envKeyData));
		if (2 != seq.size()) {
			throw new PKIException("8191", "解密操作失败invalid param");
		}
		DEROctetString octPrvData = (DEROctetString) DEROctetString
				.getInstance(seq.getObjectAt(0));
		DERSequence octSysData = new DERSequence(seq.getObjectAt(1));
		if ((null == octPrvData) || (null == octSysData)) {
			throw new PKIException("8191", "解密操作失败invalid param");
		}
		byte[] encSysKeyData = Parser.writeDERObj2Bytes(seq
				.getObjectAt(1));
		byte[] encryptedData = octPrvData.getOctets();

		Mechanism mech = new Mechanism("SM2_RAW");
		byte[] sysData = decrypt(mech, prvKey, encSysKeyData);
		if (null == sysData) {
			throw new PKIException("8191", "解密操作失败decrypt syskey error.");
		}

		mech = new Mechanism("SM4_ECB");
		JKey syskey = new JKey("SM4", sysData);

		byte[] encData = new byte[48];

		// Anything other than 48 bytes is taken to carry 3 leading bytes, which are skipped. For
		// example, 51 bytes yields bytes 3 to 50, and input longer than 51 bytes makes arraycopy
		// throw.
		if (48 != encryptedData.length) {
			System.arraycopy(encryptedData, 3, encData, 0,
					encryptedData.length - 3);
		} else {
			encData = encryptedData;
		}

		byte[] prvKeyData = decrypt(mech, syskey, encData);

		byte[] rvData = new byte[32];
		// rvData holds 32 bytes, so the plaintext can be at most 36 bytes; for a 36-byte
		// plaintext, bytes 4 to 35 become the key.
		System.arraycopy(prvKeyData, 4, rvData, 0, prvKeyData.length - 4);
		try {
			JKey key = Util.getPrvKey(rvData);

			return key;
		} catch (Exception e) {
			throw new PKIException("8191", "解密操作失败convert key data to JKey error",
					e);
		}
	}

	/**
	 * Writes an optional tag prefix in the default charset, then data either Base64-encoded or
	 * raw. Any exception is printed and swallowed, so callers never see a failure, and the tag
	 * parameter shadows the field of the same name.
	 */
	private void writeFile(String file, String tag, boolean isNeedEncode,
			byte[] data) throws Exception {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (tag != null) {
				fos.write(tag.getBytes());
			}
			if (isNeedEncode) {
				fos.write(Base64.encode(data));
			} else {
				fos.write(data);
			}
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
