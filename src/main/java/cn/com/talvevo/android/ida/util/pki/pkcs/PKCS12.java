/*
 * Holds one parsed PFX and what decrypt extracts from it. load resets all state and parses;
 * decrypt then checks the MAC with the password and fills privateKey and certs; the getters read
 * those fields. generatePfxData uses none of that state. It builds a new DER PFX with one shrouded
 * key bag and one plain certificate bag under a SHA-1 HMAC. Every key, IV and MAC key is derived
 * with the BouncyCastle PKCS#12 SHA-1 parameters generator.
 */
package cn.com.talvevo.android.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedData;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

/**
 * PKCS#12（PFX）文件：load 读入，decrypt 用口令校验MAC并解出私钥和证书；generatePfxData 生成。
 * 私钥用 pbeWithSHAAnd3-KeyTripleDES-CBC 加密，证书包可为明文或 RC2-40/3DES 加密。
 * RSA 私钥为 PKCS#8 编码；SM2 私钥（曲线 1.2.156.10197.1.301）在 PKCS#8 中保存工具包自己的私钥结构。
 */
public class PKCS12 {

	/**
	 * Same OID string as PKCSObjectIdentifiers.SM2. toJKey looks for it in the algorithm
	 * parameters, and generatePfxData writes it there.
	 */
	private static final DERObjectIdentifier SM2_CURVE = new DERObjectIdentifier("1.2.156.10197.1.301");
	/**
	 * Used for both key encryption and the MAC when generating; reading uses the counts stored in
	 * the file.
	 */
	private static final int ITERATIONS = 1024;

	private Pfx pfx = null;
	/**
	 * If several key bags are present, the last one read is kept.
	 */
	private JKey privateKey = null;
	private List<X509Cert> certs = new ArrayList<X509Cert>();

	public PKCS12() {
	}

	public void reset() {
		pfx = null;
		privateKey = null;
		certs = new ArrayList<X509Cert>();
	}

	public void load(byte[] data) throws PKIException {
		// Resets first, so a parse failure leaves pfx null and no data from an earlier file.
		reset();
		try {
			// A top-level object that is not a sequence also ends up here as 8191.
			pfx = new Pfx((ASN1Sequence) new ASN1InputStream(data).readObject());
		} catch (Exception e) {
			throw new PKIException("8191", "解析PKCS12数据失败", e);
		}
	}

	public void load(String fileName) throws PKIException {
		try {
			// I/O failures while opening, reading or closing become 8191; parse errors keep their
			// own PKIException.
			InputStream in = new FileInputStream(fileName);
			try {
				load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PKIException("8191", "读取PKCS12文件失败", e);
		}
	}

	public void load(InputStream in) throws PKIException {
		try {
			// Reads the stream to its end in 4096-byte chunks and leaves closing it to the caller.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			load(out.toByteArray());
		} catch (IOException e) {
			throw new PKIException("8191", "读取PKCS12数据失败", e);
		}
	}

	/**
	 * 口令错误时MAC校验失败，抛出异常
	 */
	public void decrypt(char[] password) throws PKIException {
		if (pfx == null) {
			throw new PKIException("8192", "未加载PKCS12数据");
		}
		try {
			// The authSafe must hold data content as an octet string. The MAC covers exactly these
			// octets.
			byte[] content = ((ASN1OctetString) pfx.getAuthSafe().getContent()).getOctets();
			MacData mac = pfx.getMacData();
			// Without MacData nothing is compared, so a wrong password only shows up when a bag
			// fails to decrypt.
			if (mac != null) {
				byte[] expect = hmac(password, mac.getSalt(), mac.getIterationCount().intValue(), content);
				if (!Arrays.equals(expect, mac.getMac().getDigest())) {
					throw new PKIException("8193", "PKCS12口令错误");
				}
			}
			// Cleared only after the MAC check, so a wrong password leaves the results of an
			// earlier successful decrypt in place.
			privateKey = null;
			certs = new ArrayList<X509Cert>();
			AuthenticatedSafe safe = new AuthenticatedSafe((ASN1Sequence) read(content));
			ContentInfo[] infos = safe.getContentInfo();
			for (int i = 0; i < infos.length; i++) {
				byte[] bags;
				// encryptedData content infos are decrypted with the same password; any other
				// content type is read as plain octets.
				if (infos[i].getContentType().equals(PKCSObjectIdentifiers.encryptedData)) {
					EncryptedData ed = EncryptedData.getInstance(infos[i].getContent());
					bags = crypt(false, ed.getEncryptionAlgorithm(), password, ed.getContent().getOctets());
				} else {
					bags = ((ASN1OctetString) infos[i].getContent()).getOctets();
				}
				ASN1Sequence seq = (ASN1Sequence) read(bags);
				for (int j = 0; j < seq.size(); j++) {
					readBag(new SafeBag((ASN1Sequence) seq.getObjectAt(j)), password);
				}
			}
		} catch (PKIException e) {
			// PKIExceptions keep their own codes. Anything else, such as a cast or padding
			// failure, becomes 8193.
			throw e;
		} catch (Exception e) {
			throw new PKIException("8193", "解密PKCS12数据失败", e);
		}
	}

	private void readBag(SafeBag bag, char[] password) throws Exception {
		// Bag types other than shrouded key, key and certificate bags are skipped, and bag
		// attributes are not read.
		if (bag.getBagId().equals(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag)) {
			EncryptedPrivateKeyInfo epki = EncryptedPrivateKeyInfo.getInstance(bag.getBagValue());
			byte[] pkcs8 = crypt(false, epki.getEncryptionAlgorithm(), password, epki.getEncryptedData());
			privateKey = toJKey(pkcs8);
		} else if (bag.getBagId().equals(PKCSObjectIdentifiers.keyBag)) {
			privateKey = toJKey(bag.getBagValue().getDEREncoded());
		} else if (bag.getBagId().equals(PKCSObjectIdentifiers.certBag)) {
			CertBag cb = new CertBag((ASN1Sequence) bag.getBagValue());
			// Certificates are kept in bag order, which getCertificate relies on.
			certs.add(new X509Cert(((ASN1OctetString) cb.getCertValue()).getOctets()));
		}
	}

	/**
	 * RSA keeps the full PKCS#8 bytes. SM2, recognised by SM2_CURVE in the parameters, keeps only
	 * the inner private key structure. Anything else is labelled ECDSA_Private with the full
	 * PKCS#8 bytes.
	 */
	private static JKey toJKey(byte[] pkcs8) throws Exception {
		PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) read(pkcs8));
		AlgorithmIdentifier alg = info.getAlgorithmId();
		if (alg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
			return new JKey("RSA_Private", pkcs8);
		}
		if (SM2_CURVE.equals(alg.getParameters())) {
			return new JKey("SM2_Private", info.getPrivateKey().getDEREncoded());
		}
		return new JKey("ECDSA_Private", pkcs8);
	}

	public JKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * 与私钥对应的证书：有多张证书时取第一张（生成时用户证书在前）
	 */
	public X509Cert getCertificate() {
		return certs.isEmpty() ? null : certs.get(0);
	}

	public X509Cert[] getCerts() {
		return certs.toArray(new X509Cert[certs.size()]);
	}

	public byte[] generatePfxData(JKey prvKey, X509Cert cert, char[] password) throws PKIException {
		try {
			byte[] pkcs8;
			// SM2 keys are wrapped into PKCS#8 with id_ecPublicKey and SM2_CURVE, the inverse of
			// toJKey. Other keys must already be PKCS#8 bytes.
			if (prvKey.getKeyType().startsWith("SM2")) {
				pkcs8 = new PrivateKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2_CURVE),
						read(prvKey.getKey())).getDEREncoded();
			} else {
				pkcs8 = prvKey.getKey();
			}
			SecureRandom random = new SecureRandom();
			// The key and the MAC below each get their own random 8-byte salt.
			byte[] salt = new byte[8];
			random.nextBytes(salt);
			AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC,
					new PKCS12PBEParams(salt, ITERATIONS));
			byte[] encKey = crypt(true, keyAlg, password, pkcs8);
			SafeBag keyBag = new SafeBag(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag,
					new EncryptedPrivateKeyInfo(keyAlg, encKey).getDERObject());
			SafeBag certBag = new SafeBag(PKCSObjectIdentifiers.certBag,
					new CertBag(PKCSObjectIdentifiers.x509Certificate, new DEROctetString(cert.getEncoded())).getDERObject());
			// The certificate bag sits in plain data and can be read without the password; only
			// the key bag is encrypted.
			ContentInfo keys = new ContentInfo(PKCSObjectIdentifiers.data,
					new DEROctetString(new DERSequence(keyBag).getDEREncoded()));
			ContentInfo certsInfo = new ContentInfo(PKCSObjectIdentifiers.data,
					new DEROctetString(new DERSequence(certBag).getDEREncoded()));
			// The MAC runs over this DER AuthenticatedSafe, which is exactly what decrypt checks.
			byte[] content = new AuthenticatedSafe(new ContentInfo[] { keys, certsInfo }).getDEREncoded();
			byte[] macSalt = new byte[8];
			random.nextBytes(macSalt);
			byte[] mac = hmac(password, macSalt, ITERATIONS, content);
			MacData macData = new MacData(new DigestInfo(new AlgorithmIdentifier(X509ObjectIdentifiers.id_SHA1, new DERNull()), mac),
					macSalt, ITERATIONS);
			return new Pfx(new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(content)), macData).getDEREncoded();
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8194", "生成PKCS12数据失败", e);
		}
	}

	/**
	 * Derives a 160-bit MAC key with the PKCS#12 generator from the password, salt and iterations.
	 * It then returns the 20-byte HMAC-SHA1 of data.
	 */
	private static byte[] hmac(char[] password, byte[] salt, int iterations, byte[] data) {
		PKCS12ParametersGenerator gen = new PKCS12ParametersGenerator(new SHA1Digest());
		// PKCS12PasswordToBytes encodes each char as two big-endian bytes, followed by a trailing
		// zero char.
		gen.init(PBEParametersGenerator.PKCS12PasswordToBytes(password), salt, iterations);
		HMac hmac = new HMac(new SHA1Digest());
		hmac.init(gen.generateDerivedMacParameters(160));
		hmac.update(data, 0, data.length);
		byte[] out = new byte[hmac.getMacSize()];
		hmac.doFinal(out, 0);
		return out;
	}

	/**
	 * Reads the salt and iteration count from PKCS12PBEParams and derives the key and IV with
	 * SHA-1. It then runs CBC with PKCS#7 padding in either direction.
	 */
	private static byte[] crypt(boolean encrypt, AlgorithmIdentifier alg, char[] password, byte[] data) throws Exception {
		PKCS12PBEParams params = PKCS12PBEParams.getInstance(alg.getParameters());
		PKCS12ParametersGenerator gen = new PKCS12ParametersGenerator(new SHA1Digest());
		gen.init(PBEParametersGenerator.PKCS12PasswordToBytes(password), params.getIV(), params.getIterations().intValue());
		BufferedBlockCipher cipher;
		CipherParameters key;
		DERObjectIdentifier oid = alg.getObjectId();
		if (oid.equals(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC)) {
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
			// 3DES uses a 192-bit key with a 64-bit IV. The RC2 branches differ only in key size,
			// 40 or 128 bits.
			key = gen.generateDerivedParameters(192, 64);
		} else if (oid.equals(PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC)) {
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new RC2Engine()));
			key = gen.generateDerivedParameters(40, 64);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithSHAAnd128BitRC2_CBC)) {
			cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new RC2Engine()));
			key = gen.generateDerivedParameters(128, 64);
		} else {
			// Any other scheme, such as PBES2, is refused with 8195.
			throw new PKIException("8195", "不支持的PKCS12加密算法:" + oid.getId());
		}
		cipher.init(encrypt, key);
		// getOutputSize is an upper bound. Decrypting 24 bytes whose last block holds 5 padding
		// bytes gives len 19, so the copy trims the rest.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		len += cipher.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}

	private static DERObject read(byte[] der) throws IOException {
		return new ASN1InputStream(der).readObject();
	}
}
