/*
 * Keeps private keys and certificates in a password-protected Java KeyStore file, and writes SM2
 * keys and certificates to separate files. Keys are first generated through a JCrypto Session and
 * returned as a Base64 PKCS#10 request. The private key is parked in the store under an alias made
 * from a hash of its public key, with a fixed placeholder certificate, until an issued certificate
 * comes back and replaces that chain. Every store method loads the whole store with openKeyStore,
 * edits it in memory and rewrites it in full. Instance state changes where entries are read and
 * written and which password protects key entries. For SM2 soft keys, the request call and the
 * later install call must happen on the same instance, because the key is held in memory between
 * them.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import android.util.Log;

import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyStoreManager {

	public static final String TRUST_CERT_ID = "trustcertid";

	/**
	 * KeyStore type passed to KeyStore.getInstance by openKeyStore and genP10Request. It must
	 * match the format of the file on disk, or the load fails. setStoreType changes it for all
	 * later calls.
	 */
	private String sType = "JKS";

	/**
	 * When true, key entries are protected with privateKeyPassWord instead of the keystore
	 * password. In that mode getKeyEntry and getKeyEntryList do not read keys at all.
	 * UserPrivateKeyPassWord sets it, and nothing in this class sets it back to false.
	 */
	private boolean isUserPriKeyPW = false;

	/**
	 * Besides protecting key entries in custom-password mode, these bytes are the RC4 key for SM2
	 * private keys held in memory. They are also the password for the SM2 container files. The
	 * value must stay the same from SM2 key generation until the certificate is installed.
	 */
	private String privateKeyPassWord = "";

	// 密钥库文件写流
	private FileOutputStream privateFfous = null;

	// 密钥库文件读流
	private FileInputStream privateFin = null;

	// 密钥库文件
	private File privateFile = null;

	/**
	 * Base64 of a DER X.509 certificate. It is parsed with the platform CertificateFactory and
	 * used as a one-element chain, because KeyStore.setKeyEntry needs a chain for a private key
	 * before the real certificate exists. setKeyCertWithSoftLib and setDoubleKeyCertWithSoftLib
	 * later replace it with the issued certificate.
	 */
	public static final String tmpCertStr = "MIIC5DCCAk2gAwIBAgIQa6gl/TivVSqXP8dPnZucXDANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMRcwFQYDVQQLEw53d3cuaml0LmNvbS5jbjEPMA0GA1UEAxMGSklUIENBMB4XDTA1MDgxOTA4MTgxOFoXDTI1MDgxNDA4MTgxOFowRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEApoZCiaMfa8RFFVKZrUP+9QWHNk8c/clRiJIKl2WrUYYnUrL4KVYt7rA8NJdUAA63OM6w4Bd6uVuudGz949p3AkjiY0tOQNMsdsQfZoCdCykvsOazzboY2zTSAzwFZUt33+4nCCsxrxLbqvVSVwuN2x9+VKa327u8+hbYXOq+/JkCAwEAAaOB1DCB0TAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzAMBgNVHRMEBTADAQH/MHQGA1UdHwRtMGswQKA+oDykOjA4MQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQLEwNDUkwxDTALBgNVBAMTBENSTDEwJ6AloCOGIWh0dHA6Ly9qaXRjcmwuaml0LmNvbS5jbi9jcmwxLmNybDALBgNVHQ8EBAMCAf4wHQYDVR0OBBYEFM9WtbT/16v2W6Ri0i6bi6EfLNAHMA0GCSqGSIb3DQEBBQUAA4GBAH3FBD56Hebdyp1dh85vOmbxF/AVckS5aXUSkGlKzXJDOIGtr3mPb0r4m6NSJowDwrYpT+RcezFDacg9o+uLuU/q/9LaI4qmFVP1xISx+LG0liUDNoiySMa4TbV45RpkNOxUasLmhlx6oWXRMxTKuiv357yf0M6zGCuiseqNv6P3";

	/**
	 * 设置私钥秘钥库的FileOutputStream
	 * 
	 * @param data
	 */
	public void setPrivateFileOutputStream(FileOutputStream data) {
		// Once set, every store call writes to this stream instead of opening keyStorePath. Most
		// methods close it after their single write, so it normally serves one write unless it is
		// set again. setTrustCerts truncates it to length 0 first.
		this.privateFfous = data;
	}

	/**
	 * 设置私钥秘钥库的FileInputStream
	 * 
	 * @param data
	 */
	public void setPrivateFileInputStream(FileInputStream data) {
		// openKeyStore rewinds this stream's channel to position 0 before each load and never
		// closes it, so the same stream can serve repeated loads; closing it remains the caller's
		// job.
		this.privateFin = data;
	}

	/**
	 * 设置秘钥库文件
	 * 
	 * @param data
	 */
	public void setPrivateFile(File data) {
		// When set, this file is used in place of new File(keyStorePath) for the existence and
		// parent-directory checks and for the output file in genP10Request and delAlias.
		this.privateFile = data;
	}

	/**
	 * 设置软件PIN码
	 * 
	 * @param privateKeyPassWord
	 */
	public void setPrivateKeyPassWord(String privateKeyPassWord) {
		this.privateKeyPassWord = privateKeyPassWord;
	}

	/**
	 * 清空软件PIN码
	 */
	public void ClearPrivateKeyPassWord() {
		this.privateKeyPassWord = "";
	}

	/**
	 * 设置使用自定义私钥密码
	 */
	public void UserPrivateKeyPassWord() {
		// One-way switch: nothing shown here resets isUserPriKeyPW, so the mode lasts for the life
		// of the instance.
		this.isUserPriKeyPW = true;
	}

	/**
	 * Maps keyType to a generation mechanism and a signature algorithm, generates the pair, and
	 * signs a PKCS#10 request with the new private key. For SM2 the private key is RC4-wrapped
	 * into softSM2Prikey and the method returns without touching any file. Otherwise a brand-new,
	 * empty store is written over the target file. For the soft library it holds the private key
	 * with the placeholder chain. For the hardware library it holds only the placeholder
	 * certificate. Entries already in that file are not carried over.
	 */
	private String genP10Request(String deviceType, int hardKeyId, String keyStorePath, String keyStorePassword, String subject, String keyType, int keySize)
			throws Exception {
		Session session = openSession(deviceType);
		Mechanism genKeyM = null;
		String signAlg = null;
		// The comparison ignores case, and every value other than RSA, DSA or SM2 falls through to
		// ECDSA. For example, "ec" or "p256" both give the ECDSA mechanism and SHA1withECDSA.
		if (keyType.equalsIgnoreCase("RSA")) {
			genKeyM = new Mechanism("RSA");
			signAlg = "SHA1withRSAEncryption";
		} else if (keyType.equalsIgnoreCase("DSA")) {
			genKeyM = new Mechanism("DSA");
			signAlg = "SHA1withDSA";
		} else if (keyType.equalsIgnoreCase("SM2")) {
			genKeyM = new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
		} else {
			genKeyM = new Mechanism("ECDSA");
			signAlg = "SHA1withECDSA";
		}
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setKeyNum(hardKeyId);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
		}
		JKeyPair keyPair = session.generateKeyPair(genKeyM, keySize);
		JKey pubKey = keyPair.getPublicKey();
		JKey prvKey = keyPair.getPrivateKey();

		PKCS10 p10Gen = new PKCS10(session);
		byte[] p10Request = p10Gen.generateCertificationRequestData_B64(signAlg, subject, pubKey, null, prvKey);
		// SM2 requests end here. The RC4-encrypted key is kept only in this instance's map under
		// the public-key alias. setSM2KeyCertWithSoftLib or setDoubleSM2KeyCertWithSoftLib must
		// later run on the same object, with the same privateKeyPassWord, to recover it.
		if (keyType.equalsIgnoreCase("SM2")) {
			String alias = getAlias(pubKey);
			JKey encKey = new JKey("RC4", privateKeyPassWord.getBytes());
			byte[] encData = session.encrypt(new Mechanism("RC4"), encKey, prvKey.getKey());
			String base64encData = new String(Base64.encode(encData));
			softSM2Prikey.put(alias, base64encData);
			return new String(p10Request);
		}
		File file = null;
		if (privateFile == null) {
			file = new File(keyStorePath);
		} else {
			file = privateFile;
		}
		if (!file.exists() && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		file.createNewFile();

		// load(null, null) initialises an empty in-memory store; a KeyStore must be loaded before
		// any entry can be set.
		KeyStore keyStore = KeyStore.getInstance(sType);
		keyStore.load(null, null);

		CertificateFactory certFac = CertificateFactory.getInstance("X.509");
		byte[] tmpCertData = Base64.decode(tmpCertStr.getBytes());
		Certificate tmpCert = certFac.generateCertificate(new ByteArrayInputStream(tmpCertData));

		// The alias is the Base64 SHA-1 of the public key. setKeyCertWithSoftLib can therefore
		// find this entry again from nothing but the issued certificate's public key.
		if (deviceType.equalsIgnoreCase("JSOFT_LIB")) {
			Key key = Parser.convertPrivateKey(prvKey);
			String alias = getAlias(pubKey);
			keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(),
					new Certificate[] { tmpCert });
		} else {
			// Hardware keys get only a trusted-certificate entry, keyed by the subject string in
			// lower case, holding the placeholder certificate.
			keyStore.setCertificateEntry(subject.toLowerCase(), tmpCert);
		}

		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(file);
		} else {
			fous = privateFfous;
		}
		// store writes the whole store, protected as a file by keyStorePassword. Closing
		// afterwards also closes a caller-supplied privateFfous.
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		return new String(p10Request);
	}

	/**
	 * P10
	 * 
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param subject
	 * @param keyType
	 * @param keySize
	 * @return
	 * @throws Exception
	 */
	public String genP10RequestWithSoftLib(String keyStorePath, String keyStorePassword, String subject, String keyType, int keySize) throws Exception {
		return genP10Request("JSOFT_LIB", 0, keyStorePath, keyStorePassword, subject, keyType, keySize);
	}

	/**
	 * 硬件P10
	 * 
	 * @param hardKeyId
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param subject
	 * @param keyType
	 * @param keySize
	 * @return
	 * @throws Exception
	 */
	public String genP10RequestWithHardLib(int hardKeyId, String keyStorePath, String keyStorePassword, String subject, String keyType, int keySize)
			throws Exception {
		return genP10Request("JSJY05B_LIB", hardKeyId, keyStorePath, keyStorePassword, subject, keyType, keySize);
	}

	/**
	 * 用户更新操作，硬件P10
	 * 
	 * @param hardKeyId
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param subject
	 * @param keyType
	 * @param keySize
	 * @return
	 * @throws Exception
	 */
	public String genP10Request4UpdateWithHardLib(int hardKeyId, String keyStorePath, String keyStorePassword, String subject, String keyType, int keySize)
			throws Exception {
		// Note the argument order of the private method differs: keyType and keySize come before
		// subject.
		return genP10Request4Update("JSJY05B_LIB", hardKeyId, keyStorePath, keyStorePassword, keyType, keySize, subject);
	}

	/**
	 * 用户更新操作,软算P10
	 * 
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param subject
	 * @param keyType
	 * @param keySize
	 * @return
	 * @throws Exception
	 */
	public String genP10Request4UpdateWithSoftLib(String keyStorePath, String keyStorePassword, String subject, String keyType, int keySize) throws Exception {
		return genP10Request4Update("JSOFT_LIB", 0, keyStorePath, keyStorePassword, keyType, keySize, subject);
	}

	/**
	 * 删除别名及其附属证书
	 * 
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param alias
	 * @param padding
	 * @return
	 * @throws Exception
	 */
	public boolean delAlias(String keyStorePath, String keyStorePassword, String alias, String padding) throws Exception {

		File file = null;
		if (privateFile == null) {
			file = new File(keyStorePath);
		} else {
			file = privateFile;
		}
		if (!file.getParentFile().exists()) {
			throw new Exception("keyStore file [" + keyStorePath + "] doesn't exists. please select a correct keyStore file to execute update.");
		}
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		keyStore.deleteEntry(alias);
		Log.i("rsaCert", "alias:" + alias + " ,del success");
		
		// padding is the same suffix passed as aliasPadding to the dual-certificate methods. Using
		// the same value here removes the encryption-key entry stored beside the signing entry.
		String encCertAlias = alias + padding;
		if (keyStore.containsAlias(encCertAlias)) {
			keyStore.deleteEntry(encCertAlias);
			Log.i("rsaCert", "encCertAlias:" + encCertAlias + ",del success");
		}
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(file);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		return true;
	}

	/**
	 * Same key generation and PKCS#10 signing as genP10Request, with three differences. It loads
	 * the existing store instead of starting an empty one, so other entries survive. It fails
	 * unless the parent directory exists. SM2 keys are not saved to softSM2Prikey. For the
	 * hardware library nothing is added, but the store file is still rewritten.
	 */
	private String genP10Request4Update(String deviceType, int hardKeyId, String keyStorePath, String keyStorePassword, String keyType, int keySize,
			String subject) throws Exception {
		Session session = openSession(deviceType);
		Mechanism genKeyM = null;
		String signAlg = null;
		if (keyType.equalsIgnoreCase("RSA")) {
			genKeyM = new Mechanism("RSA");
			signAlg = "SHA1withRSAEncryption";
		} else if (keyType.equalsIgnoreCase("DSA")) {
			genKeyM = new Mechanism("DSA");
			signAlg = "SHA1withDSA";
		} else if (keyType.equalsIgnoreCase("SM2")) {
			genKeyM = new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
		} else {
			genKeyM = new Mechanism("ECDSA");
			signAlg = "SHA1withECDSA";
		}
		if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setKeyNum(hardKeyId);
			attr.setIsExport(false);
			genKeyM.setParam(attr);
		}
		JKeyPair keyPair = session.generateKeyPair(genKeyM, keySize);
		JKey pubKey = keyPair.getPublicKey();
		JKey prvKey = keyPair.getPrivateKey();

		PKCS10 p10Gen = new PKCS10(session);
		byte[] p10Request = p10Gen.generateCertificationRequestData_B64(signAlg, subject, pubKey, null, prvKey);

		File file = null;
		if (privateFile == null) {
			file = new File(keyStorePath);
		} else {
			file = privateFile;
		}

		if (!file.getParentFile().exists()) {

			throw new Exception("keyStore file [" + keyStorePath + "] doesn't exists. please select a correct keyStore file to execute update.");
		}

		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);

		if (deviceType.equalsIgnoreCase("JSOFT_LIB")) {
			Key key = Parser.convertPrivateKey(prvKey);
			CertificateFactory certFac = CertificateFactory.getInstance("X.509");
			byte[] tmpCertData = Base64.decode(tmpCertStr.getBytes());

			Certificate tmpCert = certFac.generateCertificate(new ByteArrayInputStream(tmpCertData));
			new X509Cert(tmpCertData);
			String alias = getAlias(pubKey);
			// Only a key entry whose alias equals the new hash is removed. Since the alias comes
			// from the public key, this replaces an earlier entry for the very same key pair.
			Enumeration<String> emuAlias = keyStore.aliases();
			while (emuAlias.hasMoreElements()) {
				String aliasold = emuAlias.nextElement();
				if (keyStore.isKeyEntry(aliasold)) {
					if (aliasold.equals(alias)) {
						keyStore.deleteEntry(alias);
					}
				}
			}
			keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(),
					new Certificate[] { tmpCert });
		}

		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(file);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		return new String(p10Request);
	}

	/**
	 * Finds which certificate belongs to prvKey: it signs the fixed sample bytes with the key and
	 * verifies against each certificate's public key. The one that verifies becomes the key
	 * certificate, and the rest are saved as trusted entries. Existing store entries other than
	 * one with the same alias are kept. The key entry is written first, then setTrustCerts reloads
	 * and rewrites the store.
	 */
	public KeyEntry addKeyCertWithPfx(String keyStorePath, String keyStorePassword, JKey prvKey, X509Cert[] certs) throws Exception {

		X509Cert keyCert = null;
		X509Cert[] trustCerts = null;
		if (certs != null) {
			// The trust array has one slot fewer than the input, so exactly one certificate is
			// expected to verify. For example, with three certificates where the second matches,
			// the first and third fill indexes 0 and 1.
			if (certs.length >= 2) {
				trustCerts = new X509Cert[certs.length - 1];
				Session session = openSession("JSOFT_LIB");
				int m = 0;
				for (int i = 0; i < certs.length; i++) {
					JKey pubKey = certs[i].getPublicKey();
					Mechanism signM = null;
					// Only an RSA_Public key selects SHA1withRSAEncryption; every other key type,
					// SM2 included, is tried with SHA1withECDSA.
					if (pubKey.getKeyType().equals("RSA_Public")) {
						signM = new Mechanism("SHA1withRSAEncryption");
					} else {
						signM = new Mechanism("SHA1withECDSA");
					}
					byte[] sourceData = "JIT".getBytes();
					byte[] signedData = session.sign(signM, prvKey, sourceData);
					boolean f = session.verifySign(signM, pubKey, sourceData, signedData);
					if (f) {
						keyCert = certs[i];
					} else {
						trustCerts[m] = certs[i];
						m++;
					}
				}
			} else {
				// With a single certificate there is nothing to choose between, so it is taken as
				// the key certificate without the sign-and-verify test.
				keyCert = certs[0];
			}
		}

		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		keyCert.getSubject().toLowerCase();
		Key key = Parser.convertPrivateKey(prvKey);
		Certificate javaCert = convert2JavaCert(keyCert);
		String alias = getAlias(keyCert.getPublicKey());
		Enumeration<String> emuAlias = keyStore.aliases();
		while (emuAlias.hasMoreElements()) {
			String aliasold = emuAlias.nextElement();
			if (keyStore.isKeyEntry(aliasold)) {
				if (aliasold.equals(alias)) {
					keyStore.deleteEntry(alias);
				}
			}
		}

		keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(), new Certificate[] { javaCert });
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		// A caller-supplied stream is left open when trust certificates follow. setTrustCerts then
		// reuses it, truncating it to 0 before rewriting the complete store.
		if (privateFfous == null || trustCerts == null) {
			fous.close();
		}

		if (trustCerts != null) {
			setTrustCerts(keyStorePath, keyStorePassword, trustCerts);
		}

		KeyEntry keyEntry = new KeyEntry();
		keyEntry.setAilas(alias);
		keyEntry.setKey(prvKey);
		keyEntry.setCert(keyCert);

		return keyEntry;
	}
	
	/**
	 * 带别名，自定义别名
	 * 
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param prvKey
	 * @param certs
	 * @param alias
	 * @return
	 * @throws Exception
	 */
	public KeyEntry addKeyCertWithPfxWithalias(String keyStorePath, String keyStorePassword, JKey prvKey, X509Cert[] certs,String alias) throws Exception {

		X509Cert keyCert = null;
		X509Cert[] trustCerts = null;
		if (certs != null) {
			if (certs.length >= 2) {
				trustCerts = new X509Cert[certs.length - 1];
				Session session = openSession("JSOFT_LIB");
				int m = 0;
				for (int i = 0; i < certs.length; i++) {
					JKey pubKey = certs[i].getPublicKey();
					Mechanism signM = null;
					if (pubKey.getKeyType().equals("RSA_Public")) {
						signM = new Mechanism("SHA1withRSAEncryption");
					} else {
						signM = new Mechanism("SHA1withECDSA");
					}
					byte[] sourceData = "JIT".getBytes();
					byte[] signedData = session.sign(signM, prvKey, sourceData);
					boolean f = session.verifySign(signM, pubKey, sourceData, signedData);
					if (f) {
						keyCert = certs[i];
					} else {
						trustCerts[m] = certs[i];
						m++;
					}
				}
			} else {
				keyCert = certs[0];
			}
		}

		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		keyCert.getSubject().toLowerCase();
		Key key = Parser.convertPrivateKey(prvKey);
		Certificate javaCert = convert2JavaCert(keyCert);

		Enumeration<String> emuAlias = keyStore.aliases();
		while (emuAlias.hasMoreElements()) {
			String aliasold = emuAlias.nextElement();
			if (keyStore.isKeyEntry(aliasold)) {
				if (aliasold.equals(alias)) {
					keyStore.deleteEntry(alias);
				}
			}
		}

		keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(), new Certificate[] { javaCert });
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();

		if (trustCerts != null) {
			setTrustCerts(keyStorePath, keyStorePassword, trustCerts);
		}

		KeyEntry keyEntry = new KeyEntry();
		keyEntry.setAilas(alias);
		keyEntry.setKey(prvKey);
		keyEntry.setCert(keyCert);

		return keyEntry;
	}

	/**
	 * Like addKeyCertWithPfx, but every existing entry is deleted first. The store ends up holding
	 * just this key entry, under the public-key hash alias, plus any trust certificates.
	 */
	private void setKeyCertWithPfx(String keyStorePath, String keyStorePassword, JKey prvKey, X509Cert[] certs) throws Exception {

		X509Cert keyCert = null;
		X509Cert[] trustCerts = null;
		if (certs != null) {
			if (certs.length >= 2) {
				trustCerts = new X509Cert[certs.length - 1];
				Session session = openSession("JSOFT_LIB");
				int m = 0;
				for (int i = 0; i < certs.length; i++) {
					JKey pubKey = certs[i].getPublicKey();
					Mechanism signM = null;
					if (pubKey.getKeyType().equals("RSA_Public")) {
						signM = new Mechanism("SHA1withRSAEncryption");
					} else {
						signM = new Mechanism("SHA1withECDSA");
					}
					byte[] sourceData = "JIT".getBytes();
					byte[] signedData = session.sign(signM, prvKey, sourceData);
					boolean f = session.verifySign(signM, pubKey, sourceData, signedData);
					if (f) {
						keyCert = certs[i];
					} else {
						trustCerts[m] = certs[i];
						m++;
					}
				}
			} else {
				keyCert = certs[0];
			}
		}

		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		Enumeration<String> emuAlias = keyStore.aliases();
		while (emuAlias.hasMoreElements()) {
			String alias = emuAlias.nextElement();
			keyStore.deleteEntry(alias);
		}

		keyCert.getSubject().toLowerCase();
		Key key = Parser.convertPrivateKey(prvKey);
		Certificate javaCert = convert2JavaCert(keyCert);
		String alias = getAlias(keyCert);
		keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(), new Certificate[] { javaCert });
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();

		if (trustCerts != null) {
			setTrustCerts(keyStorePath, keyStorePassword, trustCerts);
		}
	}

	/**
	 * Reads a PKCS#12 file, decrypts it with pfxPassword and replaces the whole store content with
	 * its key and certificates. The soft session is opened first so the JCrypto library is
	 * initialised before PKCS12 is used.
	 */
	public void genKeyStoreWithPfx(String keyStorePath, String keyStorePassword, String fileName, char[] pfxPassword) throws Exception {

		openSession("JSOFT_LIB");
		PKCS12 pKCS12 = new PKCS12();
		pKCS12.load(fileName);
		pKCS12.decrypt(pfxPassword);
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert[] certs = pKCS12.getCerts();
		setKeyCertWithPfx(keyStorePath, keyStorePassword, prvKey, certs);
	}

	/**
	 * Same PKCS#12 loading as genKeyStoreWithPfx, but merges into the existing store and returns
	 * the installed alias, key and certificate.
	 */
	public KeyEntry addKeyStoreWithPfx(String keyStorePath, String keyStorePassword, String fileName, char[] pfxPassword) throws Exception {

		openSession("JSOFT_LIB");
		PKCS12 pKCS12 = new PKCS12();
		pKCS12.load(fileName);
		pKCS12.decrypt(pfxPassword);
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert[] certs = pKCS12.getCerts();
		return addKeyCertWithPfx(keyStorePath, keyStorePassword, prvKey, certs);
	}

	public void genKeyStoreWithPfx(String keyStorePath, String keyStorePassword, byte[] pfxData, char[] pfxPassword) throws Exception {

		openSession("JSOFT_LIB");
		PKCS12 pKCS12 = new PKCS12();
		pKCS12.load(pfxData);
		pKCS12.decrypt(pfxPassword);
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert[] certs = pKCS12.getCerts();
		setKeyCertWithPfx(keyStorePath, keyStorePassword, prvKey, certs);
	}

	public void genKeyStoreWithPfx(String keyStorePath, String keyStorePassword, InputStream ins, char[] pfxPassword) throws Exception {

		openSession("JSOFT_LIB");
		PKCS12 pKCS12 = new PKCS12();
		pKCS12.load(ins);
		pKCS12.decrypt(pfxPassword);
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert[] certs = pKCS12.getCerts();
		setKeyCertWithPfx(keyStorePath, keyStorePassword, prvKey, certs);
	}

	/**
	 * Installs an issued certificate for a soft key created earlier by genP10Request. The entry is
	 * found by the hash of the certificate's public key. Signing and verifying the sample bytes
	 * proves the pair matches. The placeholder chain is then replaced. A missing entry or a
	 * mismatch throws before the file is written.
	 */
	public void setKeyCertWithSoftLib(String keyStorePath, String keyStorePassword, X509Cert keyCert) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		JKey AliasKey = keyCert.getPublicKey();
		String alias = getAlias(AliasKey);
		Log.e("alias", alias);
		Key key = null;
		key = keyStore.getKey(alias, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray());
		if (key == null) {
			throw new Exception("KeyStore doesn't contain key enry named [" + alias + "]");
		}
		// The recovered key is always typed RSA_Private here, whatever algorithm its PKCS#8
		// encoding names.
		JKey prvKey = new JKey("RSA_Private", key.getEncoded());
		JKey pubKey = keyCert.getPublicKey();
		Mechanism signM = null;
		if (pubKey.getKeyType().equals("RSA_Public")) {
			signM = new Mechanism("SHA1withRSAEncryption");
		} else {
			signM = new Mechanism("SHA1withECDSA");
		}
		byte[] data = "JIT".getBytes();

		Session session = openSession("JSOFT_LIB");
		byte[] signedData = session.sign(signM, prvKey, data);
		boolean f = session.verifySign(signM, pubKey, data, signedData);
		if (!f) {
			throw new Exception("verify certificate public key failure.");
		}
		keyStore.deleteEntry(alias);
		Certificate javaCert = convert2JavaCert(keyCert);
		keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(),
				new Certificate[] { javaCert });
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}

	/**
	 * Takes the private key from a file written by genP10RequestWithSubject, decrypted with pwd,
	 * and checks it against keyCert by signing and verifying. The resulting key entry is protected
	 * with pwd itself, not the keystore or custom password. Later reads must therefore supply pwd
	 * as the entry password.
	 */
	public void setKeyCertWithP7b(String keyStorePath, String keyStorePassword, String priPath, X509Cert keyCert, String pwd) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		JKey AliasKey = keyCert.getPublicKey();
		String alias = getAlias(AliasKey);
		Log.e("alias", alias);
		Session session = openSession("JSOFT_LIB");
		Key key = null;
		key = parsePriKey(priPath, pwd);
		JKey prvKey = new JKey("RSA_Private", key.getEncoded());
		JKey pubKey = keyCert.getPublicKey();
		Mechanism signM = null;
		if (pubKey.getKeyType().equals("RSA_Public")) {
			signM = new Mechanism("SHA1withRSAEncryption");
		} else {
			signM = new Mechanism("SHA1withECDSA");
		}
		byte[] data = "JIT".getBytes();

		byte[] signedData = session.sign(signM, prvKey, data);
		boolean singleResult = session.verifySign(signM, pubKey, data, signedData);
		if (!singleResult) {
			throw new Exception("verify certificate public key failure.");
		}
		Certificate javaCert = convert2JavaCert(keyCert);
		keyStore.setKeyEntry(alias, key, pwd.toCharArray(), new Certificate[] { javaCert });
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}

	/**
	 * 设置双证书证书
	 * 
	 * @param keyStorePath
	 * @param aliasPadding
	 * @param keyStorePassword
	 * @param cert
	 * @param envCert
	 * @param doubleEncryptedSessionKey
	 * @param sessionKeyAlg
	 * @param doubleEncryptedPrivateKey
	 * @param pwd
	 * @param priPath
	 * @throws Exception
	 */
	public void setDoubleKeyCertWithP7b(String keyStorePath, String aliasPadding, String keyStorePassword, X509Cert cert, X509Cert envCert,
			String doubleEncryptedSessionKey, String sessionKeyAlg, String doubleEncryptedPrivateKey, String pwd, String priPath) throws Exception {
		// Dual-certificate install for a key held in a password file. The signing key is stored
		// under the public-key alias. The encryption private key arrives doubly wrapped: a session
		// key encrypted to the signing public key, and the private key encrypted under that
		// session key. It is unwrapped, checked against envCert, and stored under alias +
		// aliasPadding. Both entries use pwd as their entry password.
		String symmAlg;
		String keyAlg;
		// Only the exact strings "RC4" and "3DES" are accepted. Any other value, including null,
		// throws before the store is opened. "3DES" maps to DESede in ECB mode with PKCS7 padding.
		if ("RC4".equals(sessionKeyAlg)) {
			symmAlg = "RC4";
			keyAlg = "RC4";
		} else if ("3DES".equals(sessionKeyAlg)) {
			symmAlg = "DESede/ECB/PKCS7Padding";
			keyAlg = "DESede";
		} else {
			throw new Exception("..temporary no support Mechanism ");
		}
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		JKey AliasKey = cert.getPublicKey();
		String alias = getAlias(AliasKey);
		Session session = openSession("JSOFT_LIB");
		Key key = null;
		key = parsePriKey(priPath, pwd);
		JKey prvKey = new JKey("RSA_Private", key.getEncoded());
		JKey pubKey = cert.getPublicKey();
		Mechanism signM = null;
		if (pubKey.getKeyType().equals("RSA_Public")) {
			signM = new Mechanism("SHA1withRSAEncryption");
		} else {
			signM = new Mechanism("SHA1withECDSA");
		}
		byte[] data = "JIT".getBytes();

		byte[] signedData = session.sign(signM, prvKey, data);
		boolean signleResult = session.verifySign(signM, pubKey, data, signedData);
		if (!signleResult) {
			Log.e("setDoubleKeyCertWithP7b", "=======verify certificate public key failure.");
			throw new Exception("verify sign certificate public key failure.");
		}
		Certificate javaCert = convert2JavaCert(cert);
		keyStore.setKeyEntry(alias, key, pwd.toCharArray(), new Certificate[] { javaCert });

		// The same mechanism serves twice: to unwrap the session key with the signing private key,
		// and for the encrypt-then-decrypt check on the encryption key pair.
		Mechanism envMech = null;
		if (pubKey.getKeyType().equals("RSA_Public")) {
			envMech = new Mechanism("RSA/ECB/PKCS1PADDING");
			envMech.setPad(false);
		} else {
			envMech = new Mechanism("ECDSA");
		}
		Certificate javaEnvCert = convert2JavaCert(envCert);
		// Order matters: the session key must be recovered first, since it is the key for
		// decrypting the private key in the next step.
		byte[] symmetricKey = session.decrypt(envMech, prvKey, Base64.decode(doubleEncryptedSessionKey));
		byte[] encPrivKey = session.decrypt(new Mechanism(symmAlg), new JKey(keyAlg, symmetricKey), Base64.decode(doubleEncryptedPrivateKey));
		// The decrypted bytes are wrapped as a PKCS#8 PrivateKeyInfo with the rsaEncryption
		// algorithm. JKey and Parser.convertPrivateKey can then treat them like the other
		// RSA_Private keys in this class.
		encPrivKey = getRsaPrvJkey(encPrivKey);
		JKey encJKey = new JKey("RSA_Private", encPrivKey);
		// Encrypting the sample bytes with envCert's public key and decrypting with the recovered
		// key must give back the same text. Otherwise the encryption certificate does not belong
		// to the delivered key, and the method throws before anything is saved.
		byte[] encData = session.encrypt(envMech, envCert.getPublicKey(), data);
		byte[] olddata = session.decrypt(envMech, encJKey, encData);
		if (!"JIT".equals(new String(olddata))) {
			Log.e("setDoubleKeyCertWithP7b", "=======verify enc certificate public key failure.");
			throw new Exception("verify enc certificate public key failure.");
		}
		keyStore.setKeyEntry(alias + aliasPadding, Parser.convertPrivateKey(encJKey), pwd.toCharArray(), new Certificate[] { javaEnvCert });

		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		Log.i("setDoubleKeyCertWithP7b", "alias:[" + alias + "] is create file is success");

	}

	/**
	 * For the hardware device, calls generateKeyPair on slot hardKeyId with size 1024 and requires
	 * the returned public key bytes to equal the certificate's. It then replaces the device
	 * certificate object tied to that slot's label. Finally it records the certificate as a
	 * trusted entry in the keystore file.
	 */
	public void setKeyCertWithHardLib(int hardKeyId, String keyStorePath, String keyStorePassword, X509Cert keyCert) throws Exception {

		Session session = openSession("JSJY05B_LIB");
		GenKeyAttribute attr = new GenKeyAttribute();
		attr.setKeyNum(hardKeyId);
		attr.setIsExport(false);
		JKey certPubKey = keyCert.getPublicKey();
		Mechanism genKeyM = null;
		if (certPubKey.getKeyType().equals("RSA_Public")) {
			genKeyM = new Mechanism("RSA");
		} else {
			genKeyM = new Mechanism("ECDSA");
		}
		genKeyM.setParam(attr);

		JKeyPair keyPair = session.generateKeyPair(genKeyM, 1024);
		JKey pubKey = keyPair.getPublicKey();

		if (!Arrays.equals(pubKey.getKey(), certPubKey.getKey())) {
			throw new Exception("verify certificate public key failure.");
		}
		// The old certificate object is destroyed before the new one is created, so the label from
		// getNoExportRSAKey(hardKeyId) ends up with a single certificate.
		session.destroyCertObject(null, session.getCfgTag().getNoExportRSAKey(hardKeyId).getBytes());
		session.createCertObject(keyCert.getSubject().getBytes(), keyCert.getEncoded(), session.getCfgTag().getNoExportRSAKey(hardKeyId).getBytes());
		setTrustCert(keyStorePath, keyStorePassword, keyCert);
	}

	/**
	 * Same as the four-argument version, but the session is opened with the named configuration
	 * directly. JCrypto.initialize is not called here, so an earlier call must have initialised
	 * the library.
	 */
	public void setKeyCertWithHardLib(int hardKeyId, String keyStorePath, String keyStorePassword, X509Cert keyCert, String cfgName) throws Exception {

		Session session = JCrypto.getInstance().openSession("JSJY05B_LIB", cfgName);
		GenKeyAttribute attr = new GenKeyAttribute();
		attr.setKeyNum(hardKeyId);
		attr.setIsExport(false);
		JKey certPubKey = keyCert.getPublicKey();
		Mechanism genKeyM = null;
		if (certPubKey.getKeyType().equals("RSA_Public")) {
			genKeyM = new Mechanism("RSA");
		} else {
			genKeyM = new Mechanism("ECDSA");
		}
		genKeyM.setParam(attr);

		JKeyPair keyPair = session.generateKeyPair(genKeyM, 1024);
		JKey pubKey = keyPair.getPublicKey();

		if (!Arrays.equals(pubKey.getKey(), certPubKey.getKey())) {
			throw new Exception("verify certificate public key failure.");
		}
		session.destroyCertObject(null, session.getCfgTag().getNoExportRSAKey(hardKeyId).getBytes());
		session.createCertObject(keyCert.getSubject().getBytes(), keyCert.getEncoded(), session.getCfgTag().getNoExportRSAKey(hardKeyId).getBytes());
		setTrustCert(keyStorePath, keyStorePassword, keyCert);
	}

	/**
	 * Parses every certificate from a PKCS#7 bundle file and stores each one as a trusted entry.
	 */
	public void setTrustCertWithP7B(String keyStorePath, String keyStorePassword, String fileName) throws Exception {
		P7B p7b = new P7B();
		X509Cert[] keyCerts = p7b.parseP7b(fileName);
		setTrustCerts(keyStorePath, keyStorePassword, keyCerts);
	}

	public void setTrustCertWithP7B(String keyStorePath, String keyStorePassword, byte[] p7bData) throws Exception {
		P7B p7b = new P7B();
		X509Cert[] keyCerts = p7b.parseP7b(p7bData);
		setTrustCerts(keyStorePath, keyStorePassword, keyCerts);
	}

	/**
	 * The alias is the public-key hash, so any entry already under it is dropped first. That
	 * includes a private-key entry made for the same key pair, which a trusted-certificate entry
	 * would replace.
	 */
	public void setTrustCert(String keyStorePath, String keyStorePassword, X509Cert cert) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		String alias = getAlias(cert);
		if (keyStore.containsAlias(alias)) {
			keyStore.deleteEntry(alias);
		}
		Certificate javaCert = convert2JavaCert(cert);
		keyStore.setCertificateEntry(alias, javaCert);

		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}

	/**
	 * Adds all certificates in one load and one write. An existing entry with the same hash alias
	 * is replaced each time, and an empty array still rewrites the file unchanged.
	 */
	public void setTrustCerts(String keyStorePath, String keyStorePassword, X509Cert[] certs) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		for (int i = 0; i < certs.length; i++) {
			String alias = getAlias(certs[i]);
			if (keyStore.containsAlias(alias)) {
				keyStore.deleteEntry(alias);
			}
			Certificate javaCert = convert2JavaCert(certs[i]);
			keyStore.setCertificateEntry(alias, javaCert);
		}
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
			// The stream may already hold an earlier store written by addKeyCertWithPfx.
			// Truncating to 0 also moves the channel position back to 0, so the new store is
			// written from the start instead of after the old bytes.
			fous.getChannel().truncate(0);
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}

	public Enumeration alias(String keyStorePath, String keyStorePassword) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		return keyStore.aliases();
	}

	/**
	 * Returns null when the alias is absent. For a key entry, KeyStore.getCertificate yields the
	 * first certificate of its chain, which could be the placeholder if the real certificate has
	 * not been installed.
	 */
	public X509Cert getCertEntry(String keyStorePath, String keyStorePassword, String alias) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		X509Cert cert = null;
		Certificate javaCert = keyStore.getCertificate(alias);
		if (javaCert != null) {
			cert = new X509Cert(javaCert.getEncoded());
		}
		return cert;
	}

	/**
	 * Walks all aliases and overwrites the same KeyEntry for each key entry found. The result is
	 * the last key entry in enumeration order, or an empty KeyEntry when there is none.
	 */
	public KeyEntry getKeyEntry(String keyStorePath, String keyStorePassword) throws Exception {
		KeyEntry keyEntry = new KeyEntry();
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		Enumeration<String> emuAlias = keyStore.aliases();
		while (emuAlias.hasMoreElements()) {
			String alias = emuAlias.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				Key javaKey = null;
				JKey key = null;
				// In custom-password mode the key is not read, because the keystore password would
				// not unlock it. Only the alias and certificate are filled in.
				if (!isUserPriKeyPW) {
					javaKey = keyStore.getKey(alias, keyStorePassword.toCharArray());
					// The key's PKCS#8 encoding is parsed. Element 1 is its AlgorithmIdentifier:
					// rsaEncryption gives RSA_Private, and any other algorithm gives
					// ECDSA_Private.
					ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(javaKey.getEncoded());
					AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
					if (alg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
						key = new JKey("RSA_Private", javaKey.getEncoded());
					} else {
						key = new JKey("ECDSA_Private", javaKey.getEncoded());
					}
				}
				Certificate javaCert = keyStore.getCertificate(alias);
				X509Cert cert = new X509Cert(javaCert.getEncoded());

				keyEntry.setAilas(alias);
				keyEntry.setCert(cert);
				keyEntry.setKey(key);
			}
		}
		return keyEntry;
	}

	/**
	 * Reads one key with the same password rule used when writing. It classifies the key by its
	 * PKCS#8 algorithm, the same way getKeyEntry does.
	 */
	public JKey getJKey(String keyStorePath, String keyStorePassword, String alias) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		Key javaKey = keyStore.getKey(alias, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray());
		ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(javaKey.getEncoded());
		AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		JKey key;
		if (alg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
			key = new JKey("RSA_Private", javaKey.getEncoded());
		} else {
			key = new JKey("ECDSA_Private", javaKey.getEncoded());
		}
		return key;
	}

	/**
	 * Returns only trusted-certificate entries, each with a null key. Key entries and their chains
	 * are skipped.
	 */
	public List<KeyEntry> getTrustCertList(String keyStorePath, String keyStorePassword) throws Exception {
		List<KeyEntry> keyEntryList = new ArrayList<KeyEntry>();
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		Enumeration<String> emuAlias = keyStore.aliases();
		while (emuAlias.hasMoreElements()) {
			String alias = emuAlias.nextElement();
			if (keyStore.isCertificateEntry(alias)) {
				Certificate javaCert = keyStore.getCertificate(alias);
				X509Cert cert = new X509Cert(javaCert.getEncoded());
				KeyEntry keyEntry = new KeyEntry();
				keyEntry.setAilas(alias);
				keyEntry.setCert(cert);
				keyEntry.setKey(null);
				keyEntryList.add(keyEntry);
			}
		}
		return keyEntryList;

	}

	/**
	 * One KeyEntry per key entry, in enumeration order. Keys stay null in custom-password mode for
	 * the same reason as in getKeyEntry.
	 */
	public List<KeyEntry> getKeyEntryList(String keyStorePath, String keyStorePassword) throws Exception {
		List<KeyEntry> keyEntryList = new ArrayList<KeyEntry>();
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		Enumeration<String> emuAlias = keyStore.aliases();
		while (emuAlias.hasMoreElements()) {
			String alias = emuAlias.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				Key javaKey = null;
				JKey key = null;
				if (!isUserPriKeyPW) {
					javaKey = keyStore.getKey(alias, keyStorePassword.toCharArray());
					ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(javaKey.getEncoded());
					AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
					if (alg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)) {
						key = new JKey("RSA_Private", javaKey.getEncoded());
					} else {
						key = new JKey("ECDSA_Private", javaKey.getEncoded());
					}
				}
				Certificate javaCert = keyStore.getCertificate(alias);

				X509Cert cert = new X509Cert(javaCert.getEncoded());
				KeyEntry keyEntry = new KeyEntry();
				keyEntry.setAilas(alias);
				keyEntry.setCert(cert);
				keyEntry.setKey(key);
				keyEntryList.add(keyEntry);
			}
		}
		return keyEntryList;
	}

	/**
	 * Re-parses the certificate's DER encoding with the platform X.509 factory, giving the
	 * java.security form KeyStore requires.
	 */
	private Certificate convert2JavaCert(X509Cert jitCert) throws Exception {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(jitCert.getEncoded());
		CertificateFactory certFac = CertificateFactory.getInstance("X.509");
		Certificate javaCert = certFac.generateCertificate(inputStream);
		return javaCert;
	}

	/**
	 * Initialises the shared JCrypto instance for deviceType and then opens a session. This runs
	 * on every call, so each public method re-initialises the library before using it.
	 */
	private Session openSession(String deviceType) throws Exception {
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize(deviceType, null);
		Session session = jcrypto.openSession(deviceType);
		return session;
	}

	/**
	 * Builds the store every method edits. A missing file is created empty on disk and an empty
	 * in-memory store is returned; the file stays zero-length until some method stores. An
	 * existing file is loaded with keyStorePassword. A caller-supplied input stream is rewound and
	 * left open, while a stream opened here is closed.
	 */
	private KeyStore openKeyStore(String keyStorePath, String keyStorePassword) throws Exception {

		KeyStore keyStore = KeyStore.getInstance(sType);
		File file = null;
		if (privateFile == null) {
			file = new File(keyStorePath);
		} else {
			file = privateFile;
		}

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
			keyStore.load(null, null);
		} else {
			FileInputStream fin = null;
			if (privateFin != null) {
				fin = privateFin;
				fin.getChannel().position(0);
			} else {
				fin = new FileInputStream(keyStorePath);
			}
			keyStore.load(fin, keyStorePassword.toCharArray());
			if (privateFin == null) {
				fin.close();
			}
		}
		return keyStore;
	}

	/**
	 * 获取JAVA别名
	 * 
	 * @param keyCert
	 * @return
	 * @throws Exception
	 */
	public String getAlias(X509Cert keyCert) throws Exception {
		// Same alias as getAlias(JKey) applied to the certificate's public key, so a certificate
		// and the key generated for it map to one alias.
		return getAlias(keyCert.getPublicKey());
	}

	/**
	 * 获取JAVA别名
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public String getAlias(JKey key) throws Exception {
		// SHA-1 gives 20 bytes, and Base64 of 20 bytes is 7 groups of 4 characters, 28 in all,
		// ending in one '='. The alias may contain '+' and '/'. That is why
		// genP10RequestWithSubject swaps '/' before using it in a file name.
		Session session = openSession("JSOFT_LIB");
		Mechanism mech = new Mechanism("SHA1");
		byte[] dig = session.digest(mech, key.getKey());
		String alias = new String(Base64.encode(dig));
		return alias;
	}

	/**
	 * Only stored here. An unknown type surfaces as an exception from KeyStore.getInstance at the
	 * next load.
	 */
	public void setStoreType(String type) throws Exception {
		sType = type;
	}

	/**
	 * 生成更新P10
	 */
	public String genUpdatedP10Request(String subject, String keyType, KeyEntry keyEntry, String keyStorePath, String keyStorePassword) throws Exception {
		return genUpdatedP10Request(subject, keyType, keyEntry, keyStorePath, keyStorePassword, "JSOFT_LIB");
	}

	/**
	 * 生成更新p10
	 * 
	 * @param subject
	 * @param keyType
	 * @param keyEntry
	 * @param keyStorePath
	 * @param keyStorePassword
	 * @param deviceType
	 * @return
	 * @throws Exception
	 */
	private String genUpdatedP10Request(String subject, String keyType, KeyEntry keyEntry, String keyStorePath, String keyStorePassword, String deviceType)
			throws Exception {
		File file = null;
		if (privateFile == null) {
			file = new File(keyStorePath);
		} else {
			file = privateFile;
		}

		if (!file.getParentFile().exists()) {

			throw new Exception("keyStore file [" + keyStorePath + "] doesn't exists. please select a correct keyStore file to execute update.");
		}

		Session session = openSession(deviceType);
		String signAlg = null;
		if (keyType.equalsIgnoreCase("RSA")) {
			new Mechanism("RSA");
			signAlg = "SHA1withRSAEncryption";
		} else if (keyType.equalsIgnoreCase("SM2")) {
			new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
		} else {
			new Mechanism("ECDSA");
			signAlg = "SHA1withECDSA";
		}

		PKCS10 p10Gen = new PKCS10(session);
		byte[] p10Request = p10Gen.generateCertificationRequestData_B64(signAlg, subject, keyEntry.getCert().getPublicKey(), null, keyEntry.getKey());
		return new String(p10Request);
	}

	/**
	 * 设置双证书
	 * 
	 * @param keyStorePath
	 * @param aliasPadding
	 * @param keyStorePassword
	 * @param cert
	 * @param envCert
	 * @param doubleEncryptedSessionKey
	 * @param sessionKeyAlg
	 * @param doubleEncryptedPrivateKey
	 * @param keyPair
	 * @throws Exception
	 */
	public void setDoubleKeyCertWithSoftLib(String keyStorePath, String aliasPadding, String keyStorePassword, X509Cert cert, X509Cert envCert,
			String doubleEncryptedSessionKey, String sessionKeyAlg, String doubleEncryptedPrivateKey, JKeyPair keyPair) throws Exception {

		String symmAlg;
		String keyAlg;
		if ("RC4".equals(sessionKeyAlg)) {
			symmAlg = "RC4";
			keyAlg = "RC4";
		} else if ("3DES".equals(sessionKeyAlg)) {
			symmAlg = "DESede/ECB/PKCS7Padding";
			keyAlg = "DESede";
		} else {
			throw new Exception("..temporary no support Mechanism ");
		}
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		JKey AliasKey = cert.getPublicKey();
		String alias = getAlias(AliasKey);
		Key key = null;

		key = keyStore.getKey(alias, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray());
		if (key == null) {
			throw new Exception("KeyStore doesn't contain key enry named [" + alias + "]");
		}

		JKey prvKey = new JKey("RSA_Private", key.getEncoded());
		JKey pubKey = cert.getPublicKey();
		Mechanism signM = null;
		if (pubKey.getKeyType().equals("RSA_Public")) {
			signM = new Mechanism("SHA1withRSAEncryption");
		} else {
			signM = new Mechanism("SHA1withECDSA");
		}
		byte[] data = "JIT".getBytes();

		Session session = openSession("JSOFT_LIB");
		byte[] signedData = session.sign(signM, prvKey, data);
		boolean f = session.verifySign(signM, pubKey, data, signedData);
		if (!f) {
			Log.e("KeyStoreManager", "=======verify certificate public key failure.");
			throw new Exception("verify sign certificate public key failure.");
		}
		// The entry is deleted and re-added with the same key, so only its certificate chain
		// changes.
		keyStore.deleteEntry(alias);
		Certificate javaCert = convert2JavaCert(cert);
		keyStore.setKeyEntry(alias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(),
				new Certificate[] { javaCert });

		Mechanism envMech = null;
		if (pubKey.getKeyType().equals("RSA_Public")) {
			envMech = new Mechanism("RSA/ECB/PKCS1PADDING");
			envMech.setPad(false);
		} else {
			envMech = new Mechanism("ECDSA");
		}
		Certificate javaEnvCert = convert2JavaCert(envCert);
		byte[] symmetricKey = session.decrypt(envMech, prvKey, Base64.decode(doubleEncryptedSessionKey));
		byte[] encPrivKey = session.decrypt(new Mechanism(symmAlg), new JKey(keyAlg, symmetricKey), Base64.decode(doubleEncryptedPrivateKey));
		encPrivKey = getRsaPrvJkey(encPrivKey);
		JKey encJKey = new JKey("RSA_Private", encPrivKey);
		byte[] encData = session.encrypt(envMech, envCert.getPublicKey(), data);
		byte[] olddata = session.decrypt(envMech, encJKey, encData);
		if (!"JIT".equals(new String(olddata))) {
			Log.e("KeyStoreManager", "=======verify enc certificate public key failure.");
			throw new Exception("verify enc certificate public key failure.");
		}
		keyStore.setKeyEntry(alias + aliasPadding, Parser.convertPrivateKey(encJKey),
				isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(), new Certificate[] { javaEnvCert });
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		Log.i("KeyStoreManager", "alias:[" + alias + "] is create file is success");

	}

	/**
	 * Builds a PKCS#8 PrivateKeyInfo from raw key bytes: SEQUENCE { INTEGER 0, SEQUENCE {
	 * rsaEncryption OID, NULL }, OCTET STRING key }. The input is placed unchanged inside the
	 * octet string.
	 */
	private byte[] getRsaPrvJkey(byte[] prvKey) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(PKCSObjectIdentifiers.rsaEncryption);
		v.add(new DERNull());
		DERSequence seq = new DERSequence(v);
		DEROctetString bit = new DEROctetString(prvKey);
		ASN1EncodableVector v2 = new ASN1EncodableVector();
		v2.add(new DERInteger(0));
		v2.add(seq);
		v2.add(bit);
		DERSequence seq2 = new DERSequence(v2);
		return Parser.writeDERObj2Bytes(seq2);
	}

	/**
	 * 设置双证书证书,延迟安装
	 * 
	 * @param keyStorePath
	 * @param aliasPadding
	 * @param keyStorePassword
	 * @param cert
	 * @param envCert
	 * @throws Exception
	 */
	public void setDoubleKeyCertWithSoftLibByDelay(String keyStorePath, String aliasPadding, String keyStorePassword, X509Cert cert, X509Cert envCert)
			throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);
		JKey AliasKey = cert.getPublicKey();
		String alias = getAlias(AliasKey);
		saveCertToKeyStore(keyStore, keyStorePassword, cert, alias);
		saveCertToKeyStore(keyStore, keyStorePassword, envCert, alias + aliasPadding);
		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
		Log.i("KeyStoreManager", "alias:[" + alias + "],delay is success");

	}

	/**
	 * 保存证书秘钥库
	 * 
	 * @param keyStore
	 * @param keyStorePassword
	 * @param cert
	 * @param keyStoreRowAlias
	 * @throws Exception
	 */
	private void saveCertToKeyStore(KeyStore keyStore, String keyStorePassword, X509Cert cert, String keyStoreRowAlias) throws Exception {
		Key key = null;
		key = keyStore.getKey(keyStoreRowAlias, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray());
		if (key == null) {
			throw new Exception("KeyStore doesn't contain key enry named [" + keyStoreRowAlias + "]");
		}
		keyStore.deleteEntry(keyStoreRowAlias);
		Certificate javaCert = convert2JavaCert(cert);
		keyStore.setKeyEntry(keyStoreRowAlias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(),
				new Certificate[] { javaCert });
	}

	/**
	 * Writes keyEntry's key and certificate under the given alias, replacing whatever entry was
	 * there, and rewrites the store.
	 */
	public void saveEnvCertToKeyStore(String keyStorePath, String keyStorePassword, KeyEntry keyEntry, String keyStoreRowAlias) throws Exception {
		KeyStore keyStore = openKeyStore(keyStorePath, keyStorePassword);

		Key key = Parser.convertPrivateKey(keyEntry.getKey());

		if (keyStore.containsAlias(keyStoreRowAlias)) {
			keyStore.deleteEntry(keyStoreRowAlias);
			Log.i("KeyStoreManager", "alias:[" + keyStoreRowAlias + "],del success");
		}
		Certificate javaCert = convert2JavaCert(keyEntry.getCert());
		keyStore.setKeyEntry(keyStoreRowAlias, key, isUserPriKeyPW ? privateKeyPassWord.toCharArray() : keyStorePassword.toCharArray(),
				new Certificate[] { javaCert });

		FileOutputStream fous = null;
		if (privateFfous == null) {
			fous = new FileOutputStream(keyStorePath);
		} else {
			fous = privateFfous;
		}
		keyStore.store(fous, keyStorePassword.toCharArray());
		fous.flush();
		fous.close();
	}

	/**
	 * sm2 p10
	 * 
	 * @param keyStorePassword
	 * @param subject
	 * @param keyType
	 * @param keySize
	 * @return
	 * @throws Exception
	 */
	public String genSM2P10RequestWithSoftLib(String keyStorePassword, String subject, String keyType, int keySize) throws Exception {
		// The path is empty because the SM2 branch of genP10Request returns before any file is
		// touched. The private key lives only in this instance's softSM2Prikey map.
		return genP10Request("JSOFT_LIB", 0, "", keyStorePassword, subject, keyType, keySize);
	}

	// 软件生成的SM2私钥，按别名保存（RC4加密后Base64）
	private Map<String, String> softSM2Prikey = new HashMap<String, String>();

	/**
	 * 设置SM证书
	 * 
	 * @param p12_filePath
	 * @param cer_filePath
	 * @param pwd
	 * @param cert
	 * @param priKey
	 * @param certalias
	 * @throws Exception
	 */
	public void setSM2KeyCertWithSoftLib(String p12_filePath, String cer_filePath, String pwd, X509Cert cert, JKey priKey, String certalias)
			throws Exception {
		JKey priJKey = null;
		String alias = certalias;
		if (certalias == null || certalias.isEmpty()) {
			JKey AliasKey = cert.getPublicKey();
			alias = getAlias(AliasKey);
		}
		if (priKey == null) {
			Session session = openSession("JSOFT_LIB");
			// The lookup works only if cert carries the public key generated for the request,
			// since that key's hash is the map key.
			String prikeyBase64 = softSM2Prikey.get(alias);
			byte[] privKeyBin = Base64.decode(prikeyBase64);
			byte[] privKey = session.decrypt(new Mechanism("RC4"), new JKey("RC4", privateKeyPassWord.getBytes()), privKeyBin);
			priJKey = new JKey("SM2_Private", privKey);
		} else {
			priJKey = priKey;
		}
		generateSmFile(priJKey, cert, privateKeyPassWord, p12_filePath);
		generateCertFile(cer_filePath, cert.getEncoded());
	}

	/**
	 * 设置sm证书
	 * 
	 * @param p12_filePath
	 * @param cer_filePath
	 * @param pwd
	 * @param cert
	 * @param priPath
	 * @throws Exception
	 */
	public void setSM2KeyCertWithP7b(String p12_filePath, String cer_filePath, String pwd, X509Cert cert, String priPath) throws Exception {
		byte[] privKey = parsePriFileKey(priPath, pwd);
		JKey priJKey = new JKey("SM2_Private", privKey);
		generateSmFile(priJKey, cert, pwd, p12_filePath);
		generateCertFile(cer_filePath, cert.getEncoded());
	}

	/**
	 * 设置双SM证书,延迟安装
	 * 
	 * @param p12_filePath
	 * @param cer_filePath
	 * @param doublep12_filePath
	 * @param doublecer_filePath
	 * @param pwd
	 * @param cert
	 * @param envCert
	 * @throws Exception
	 */
	public void setDoubleSM2KeyCertWithSoftLibByDelay(String p12_filePath, String cer_filePath, String doublep12_filePath, String doublecer_filePath,
			String pwd, X509Cert cert, X509Cert envCert) throws Exception {
		JKey aliasKey = cert.getPublicKey();
		String alias = getAlias(aliasKey);

		SMFileTool.parseSMFile(p12_filePath, privateKeyPassWord);
		p12_filePath = (p12_filePath.lastIndexOf(".p12") != -1) ? p12_filePath.replace(".p12", ".jit") : p12_filePath;
		setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert, SMFileTool.getPrvKey(), alias);
		// 密钥交换SM
		SMFileTool.parseSMFile(doublep12_filePath, privateKeyPassWord);
		doublep12_filePath = (doublep12_filePath.lastIndexOf(".p12") != -1) ? doublep12_filePath.replace(".p12", ".doublejit") : doublep12_filePath;
		setSM2KeyCertWithSoftLib(doublep12_filePath, doublecer_filePath, pwd, envCert, SMFileTool.getPrvKey(), alias);
		Log.i("setDoubleSM2KeyCertWithSoftLibByDelay", "alias:[" + alias + "],delay is success");
	}

	/**
	 * 单pfx 双证书
	 * 
	 * @param singlePrvKey
	 * @param doublePrvKey
	 * @param p12_filePath
	 * @param cer_filePath
	 * @param doublep12_filePath
	 * @param doublecer_filePath
	 * @param pwd
	 * @param cert
	 * @param envCert
	 * @throws Exception
	 */
	public void setSplitDoubleSM2KeyCertWithDelay(JKey singlePrvKey, JKey doublePrvKey, String p12_filePath, String cer_filePath, String doublep12_filePath,
			String doublecer_filePath, String pwd, X509Cert cert, X509Cert envCert) throws Exception {
		JKey aliasKey = cert.getPublicKey();
		String alias = getAlias(aliasKey);
		setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert, singlePrvKey, alias);
		setSM2KeyCertWithSoftLib(doublep12_filePath, doublecer_filePath, pwd, envCert, doublePrvKey, alias);
		Log.i("setSplitDoubleSM2KeyCertWithDelay", "alias:[" + alias + "],delay is success");
	}

	/**
	 * 单证书
	 * 
	 * @param p12_filePath
	 * @param cer_filePath
	 * @param pwd
	 * @param cert
	 * @throws Exception
	 */
	public void setSM2KeyCertWithSoftLibByDelay(String p12_filePath, String cer_filePath, String pwd, X509Cert cert) throws Exception {
		JKey aliasKey = cert.getPublicKey();
		String alias = getAlias(aliasKey);
		SMFileTool.parseSMFile(p12_filePath, privateKeyPassWord);
		p12_filePath = (p12_filePath.lastIndexOf(".p12") != -1) ? p12_filePath.replace(".p12", ".jit") : p12_filePath;
		setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert, SMFileTool.getPrvKey(), alias);
		Log.i("setSM2KeyCertWithSoftLibByDelay", "alias:[" + alias + "],delay is success");
	}

	/**
	 * Writes one container from a caller-supplied key with no file lookup or renaming; the given
	 * path's extension alone decides how generateSmFile writes it.
	 */
	public void setSplitSM2KeyCertByDelay(String p12_filePath, JKey prvKey, String cer_filePath, String pwd, X509Cert cert) throws Exception {
		JKey aliasKey = cert.getPublicKey();
		String alias = getAlias(aliasKey);
		setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert, prvKey, alias);
		Log.i("setSplitSM2KeyCertByDelay", "alias:[" + alias + "],delay is success");
	}

	/**
	 * Recovers an SM2 encryption private key from envPriKey and writes both container pairs. The
	 * signing key comes from softSM2Prikey, so the SM2 request must have been made on this
	 * instance. It unwraps the session key with SM2_RAW, then decrypts the private key in ECB mode
	 * without padding.
	 */
	public void setDoubleSM2KeyCertWithSoftLib(String p12_filePath, String cer_filePath, String doublep12_filePath, String doublecer_filePath, String pwd,
			X509Cert cert, X509Cert envCert, byte[] envPriKey) throws Exception {
		JKey AliasKey = cert.getPublicKey();
		String alias = getAlias(AliasKey);

		ASN1Sequence seq = DERSequence.getInstance(Parser.writeBytes2DERObj(envPriKey));
		String encType = null;
		String SymmetricAlg = null;
		String asymmetricAlg = null;
		byte[] encedSysKey = null;
		byte[] encedPriKey = null;

		// A leading INTEGER means a PKCS#7 SignedAndEnvelopedData: the algorithm comes from its
		// encrypted content info, and the wrapped key from the first RecipientInfo. Otherwise the
		// sequence is read by position: [0] the algorithm, [1] the wrapped session key as its full
		// DER encoding, [3] a bit string holding the encrypted private key.
		if (seq.getObjectAt(0) instanceof DERInteger) {
			Log.i("KeyStoreManager", "....go NEW CA ENV....");
			SignedAndEnvelopedData senvData = SignedAndEnvelopedData.getInstance(Parser.writeBytes2DERObj(envPriKey));
			String oid = senvData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getObjectId().getId();
			// The SM4 OID selects SM4, SM1 is refused, and every other OID is treated as SF33.
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SM4_ECB";
			} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
				throw new Exception("...not support Mechanism.");
			} else {
				encType = "SF33";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SF33_ECB";
			}
			DERSet set = (DERSet) senvData.getRecipientInfos();
			RecipientInfo info = RecipientInfo.getInstance(set.getObjectAt(0));
			encedSysKey = info.getEncryptedKey().getOctets();
			Util.hardKey2SoftPubKey(envCert.getPublicKey());
			encedPriKey = senvData.getEncryptedContentInfo().getEncryptedContent().getOctets();
		} else {
			Log.i("KeyStoreManager", "....go OLD CA ENV....");
			AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
			String oid = algo.getObjectId().getId();
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SM4_ECB";
			} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
				throw new Exception("...not support Mechanism.");
			} else {
				encType = "SF33";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SF33_ECB";
			}
			encedSysKey = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
			((DERBitString) seq.getObjectAt(2)).getBytes();
			encedPriKey = ((DERBitString) seq.getObjectAt(3)).getBytes();
		}
		Log.i("KeyStoreManager", "encType : " + encType);
		Session session = openSession("JSOFT_LIB");
		String priKeyStr = softSM2Prikey.get(alias);
		byte[] decpriKey = Base64.decode(priKeyStr);
		byte[] privSignKey = session.decrypt(new Mechanism("RC4"), new JKey("RC4", privateKeyPassWord.getBytes()), decpriKey);
		JKey privSignJKey = new JKey("SM2_Private", privSignKey);
		byte[] sysData = session.decrypt(new Mechanism(asymmetricAlg), privSignJKey, encedSysKey);
		Mechanism sysEnc = new Mechanism(SymmetricAlg);
		sysEnc.setPad(false);
		byte[] encData = session.decrypt(sysEnc, new JKey(encType, sysData), encedPriKey);
		setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert, privSignJKey, alias);
		// Util.getPrvKey builds the JKey from the decrypted bytes. Both files use the signing
		// certificate's alias.
		setSM2KeyCertWithSoftLib(doublep12_filePath, doublecer_filePath, pwd, envCert, Util.getPrvKey(encData), alias);
		Log.i("KeyStoreManager", "alias:[" + alias + "],is sm2 success");
	}

	/**
	 * Same envPriKey parsing and unwrapping as setDoubleSM2KeyCertWithSoftLib, but the signing key
	 * is read from a password file decrypted with pwd.
	 */
	public void setDoubleSM2KeyCertWithP7b(String p12_filePath, String cer_filePath, String doublep12_filePath, String doublecer_filePath, String pwd,
			X509Cert cert, X509Cert envCert, byte[] envPriKey, String priPath) throws Exception {
		JKey AliasKey = cert.getPublicKey();
		String alias = getAlias(AliasKey);

		ASN1Sequence seq = DERSequence.getInstance(Parser.writeBytes2DERObj(envPriKey));
		String encType = null;
		String SymmetricAlg = null;
		String asymmetricAlg = null;
		byte[] encedSysKey = null;
		byte[] encedPriKey = null;

		if (seq.getObjectAt(0) instanceof DERInteger) {
			Log.i("setDoubleSM2KeyCertWithP7b", "....go NEW CA ENV....");
			SignedAndEnvelopedData senvData = SignedAndEnvelopedData.getInstance(Parser.writeBytes2DERObj(envPriKey));
			String oid = senvData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getObjectId().getId();
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SM4_ECB";
			} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
				throw new Exception("...not support Mechanism.");
			} else {
				encType = "SF33";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SF33_ECB";
			}
			DERSet set = (DERSet) senvData.getRecipientInfos();
			RecipientInfo info = RecipientInfo.getInstance(set.getObjectAt(0));
			encedSysKey = info.getEncryptedKey().getOctets();
			Util.hardKey2SoftPubKey(envCert.getPublicKey());
			encedPriKey = senvData.getEncryptedContentInfo().getEncryptedContent().getOctets();
		} else {
			Log.i("setDoubleSM2KeyCertWithP7b", "....go OLD CA ENV....");
			AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
			String oid = algo.getObjectId().getId();
			if (oid.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
				encType = "SM4";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SM4_ECB";
			} else if (oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
				throw new Exception("...not support Mechanism.");
			} else {
				encType = "SF33";
				asymmetricAlg = "SM2_RAW";
				SymmetricAlg = "SF33_ECB";
			}
			encedSysKey = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
			((DERBitString) seq.getObjectAt(2)).getBytes();
			encedPriKey = ((DERBitString) seq.getObjectAt(3)).getBytes();
		}
		Log.i("setDoubleSM2KeyCertWithP7b", "encType : " + encType);
		Session session = openSession("JSOFT_LIB");
		// 签名
		byte[] privSignKey = parsePriFileKey(priPath, pwd);
		JKey privSignJKey = new JKey("SM2_Private", privSignKey);
		byte[] sysData = session.decrypt(new Mechanism(asymmetricAlg), privSignJKey, encedSysKey);
		Mechanism sysEnc = new Mechanism(SymmetricAlg);
		sysEnc.setPad(false);
		byte[] priEnckey = session.decrypt(sysEnc, new JKey(encType, sysData), encedPriKey);
		// setSM2KeyCertWithSoftLib protects containers with privateKeyPassWord, so pwd is set
		// there first. The change stays on the instance and affects later SM2 and custom-password
		// calls.
		privateKeyPassWord = pwd;
		setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert, privSignJKey, alias);
		setSM2KeyCertWithSoftLib(doublep12_filePath, doublecer_filePath, pwd, envCert, Util.getPrvKey(priEnckey), alias);
		Log.i("setDoubleSM2KeyCertWithP7b", "alias:[" + alias + "],is sm2 success");
	}

	/**
	 * SMFileTool builds the container bytes protected by _password. Any path containing ".jit" or
	 * ".doublejit" anywhere is written with genAllSm2File, and every other path with
	 * createsm2File. For example, "/k/a.jit.bak" still takes the first branch.
	 */
	private void generateSmFile(JKey jprvKey, X509Cert cert, String _password, String filePath) throws PKIException, IOException {
		byte[] sm = SMFileTool.genSM2FileFromJIT(_password, cert, jprvKey);
		if (filePath.lastIndexOf(".jit") != -1) {
			SmSplitFile.genAllSm2File(sm, filePath);
		} else if (filePath.lastIndexOf(".doublejit") != -1) {
			SmSplitFile.genAllSm2File(sm, filePath);
		} else {
			SmSplitFile.createsm2File(sm, filePath);
		}
	}

	/**
	 * Replaces the file's content with the given bytes; the parent directory must already exist.
	 */
	private void generateCertFile(String filePath, byte[] data) throws IOException {
		FileOutputStream fos = new FileOutputStream(filePath);
		fos.write(data);
		fos.close();
	}

	/**
	 * Generates a soft RSA or SM2 pair and returns its Base64 PKCS#10 request. It writes two files
	 * named after the public-key alias, with '/' turned into '-' so the alias cannot create a
	 * subdirectory. The private-key file holds the raw key encrypted with 3DES under the
	 * password-derived key. The public file holds the request, a newline, then Base64 of the same
	 * request encrypted under that key.
	 */
	public String genP10RequestWithSubject(String pubPath, String priPath, String pwd, String subject, String keyType, int keySize) throws Exception {
		Session session = openSession("JSOFT_LIB");
		Mechanism genKeyM = null;
		String signAlg = null;
		if (keyType.equalsIgnoreCase("RSA")) {
			genKeyM = new Mechanism("RSA");
			signAlg = "SHA1withRSAEncryption";
		}
		if (keyType.equalsIgnoreCase("SM2")) {
			genKeyM = new Mechanism("SM2");
			signAlg = "SM3withSM2Encryption";
		}
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		JKeyPair keyPair = session.generateKeyPair(genKeyM, keySize);
		JKey pubKey = keyPair.getPublicKey();
		JKey prvKey = keyPair.getPrivateKey();

		PKCS10 p10Gen = new PKCS10(session);
		byte[] p10Request = p10Gen.generateCertificationRequestData_B64(signAlg, subject, pubKey, null, prvKey);

		String alias = getAlias(pubKey).replaceAll("/", "-");
		// Only the file-name stem is swapped. For example, "/k/pub.txt" with alias "Ab-c=" becomes
		// "/k/Ab-c=.txt". String.replace changes every occurrence of the stem, so "/pub/pub.txt"
		// would have both parts replaced.
		String savePubPath = replacePath(pubPath, alias); // 公钥文本名称
		String savePriPath = replacePath(priPath, alias); // 私钥加密名称
		byte[] pwdByte24 = create3DesByte(pwd);
		// create pri
		JKey encKey = new JKey("DESede", pwdByte24);
		byte[] encData = session.encrypt(new Mechanism("DESede/ECB/PKCS7Padding"), encKey, prvKey.getKey());
		SmSplitFile.createsm2File(encData, savePriPath);
		// create pub
		byte[] p10RequestEnc = session.encrypt(new Mechanism("DESede/ECB/PKCS7Padding"), encKey, p10Request);
		byte[] p10RequestEncBase64 = Base64.encode(p10RequestEnc);
		List<byte[]> byteList = new ArrayList<byte[]>();
		byteList.add(p10Request);
		byteList.add("\n".getBytes());
		byteList.add(p10RequestEncBase64);
		createFileByByte(byteList, savePubPath);
		return new String(p10Request);
	}

	/**
	 * Turns a password into a 24-byte DESede key with the platform default charset. Short
	 * passwords are padded with newline bytes: "abc" gives 3 password bytes followed by 21 newline
	 * bytes. Anything past byte 24 is dropped. The writer and both readers use this function, so
	 * any change breaks existing key files.
	 */
	private byte[] create3DesByte(String pwd) {
		byte[] pwdByte = pwd.getBytes();
		byte[] pwdByte24 = new byte[24];
		int len = Math.min(pwdByte.length, pwdByte24.length);
		System.arraycopy(pwdByte, 0, pwdByte24, 0, len);
		for (int i = len; i < pwdByte24.length; i++) {
			pwdByte24[i] = '\n';
		}
		return pwdByte24;
	}

	/**
	 * Writes the arrays back to back in list order, adding nothing between them, and overwrites
	 * any existing file.
	 */
	public void createFileByByte(List<byte[]> byteList, String path) throws Exception {
		FileOutputStream fos = null;
		File file = new File(path);
		fos = new FileOutputStream(file);
		for (byte[] line : byteList) {
			fos.write(line);
		}
		fos.close();
	}

	private String replacePath(String path, String alias) {
		String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		String savePath = path.replace(fileName, alias);
		return savePath;
	}

	/**
	 * Reads the whole password file and decrypts it with the 3DES key from create3DesByte. It
	 * treats the result as an RSA_Private encoding and converts it to a java.security Key. A null
	 * decryption result is reported as an exception.
	 */
	private Key parsePriKey(String priPath, String pwd) throws Exception {
		RandomAccessFile f = new RandomAccessFile(priPath, "rw");
		byte[] enckey = new byte[(int) f.length()];
		f.read(enckey);
		f.close();

		JKey encsysKey = new JKey();
		byte[] pwdByte24 = create3DesByte(pwd);
		encsysKey.setKey(pwdByte24);
		encsysKey.setKeyType("DESede");
		Session session = openSession("JSOFT_LIB");
		byte[] prikey = session.decrypt(new Mechanism("DESede/ECB/PKCS7Padding"), encsysKey, enckey);
		if (prikey == null) {
			throw new Exception("私钥解析错误");
		}
		JKey jPrvKey = new JKey("RSA_Private", prikey);
		return Parser.convertPrivateKey(jPrvKey);
	}

	/**
	 * Same read and decryption as parsePriKey, but returns the raw key bytes unchanged. The SM2
	 * methods build their own SM2_Private JKey from them.
	 */
	private byte[] parsePriFileKey(String priPath, String pwd) throws Exception {
		RandomAccessFile f = new RandomAccessFile(priPath, "rw");
		byte[] enckey = new byte[(int) f.length()];
		f.read(enckey);
		f.close();
		JKey encsysKey = new JKey();
		byte[] pwdByte24 = create3DesByte(pwd);
		encsysKey.setKey(pwdByte24);
		encsysKey.setKeyType("DESede");
		Session session = openSession("JSOFT_LIB");
		byte[] prikey = session.decrypt(new Mechanism("DESede/ECB/PKCS7Padding"), encsysKey, enckey);
		if (prikey == null) {
			throw new Exception("私钥解析错误");
		}
		return prikey;
	}
}
