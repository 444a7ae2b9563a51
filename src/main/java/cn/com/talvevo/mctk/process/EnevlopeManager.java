/*
 * Builds and opens PKCS#7 enveloped data, and signed-and-enveloped data, on top of the key store
 * handler inherited from BaseManager. The encrypt methods share one path: resolve recipient
 * certificates (from key store aliases or from encoded certificate bytes), create a fresh
 * symmetric key and cipher mechanism from an algorithm mark, pick one public-key mechanism per
 * recipient, then hand everything to PKCS7 in a P7Param. Opening runs the other way: a private key
 * entry is found by probing files and then the key store, the P7 is loaded with the key store
 * session, and it is decrypted for that single recipient. encryptByTSP and decryptWithPrivKey are
 * a pair that skip the envelope and apply RSA PKCS#1 directly.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS7Android;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * Stateless apart from the inherited keyStoreHandler, context and bind, which every method reads
 * at call time, so the handler must be set up before any call.
 */
public class EnevlopeManager extends BaseManager {
	
	/**
	 * Constructs a EnevlopingData data(byte[] plainData) by certificates and algorithm
	 * the certificates array expressed who that plain data is enevloping to
	 * the symmetricsAlgorithm could be SM1、SM4、AES-128-ECB、AES-128-CBC、DES3-CBC or other 3DES
	 * @param plainData
	 * @param certAilas
	 * @param symmetricsEncryptAlgMark
	 * @return the byte of the enevloping results
	 * @throws Exception
	 */
	public byte[] encrypt(String plainData, String[] certAilas,
			String symmetricsEncryptAlgMark) throws Exception {
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		if (symmetricsEncryptAlgMark == null || symmetricsEncryptAlgMark.equals("")) {
			throw new MCTKException("AF000014");
		}
		if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
			if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm1")) {
				throw new MCTKException("AF000017");
			}
		}
		// This array is replaced by the lookup below, so its initial length does not limit the
		// result.
		KeyEntry[] keyEntrys = new KeyEntry[certAilas.length];
		Session session = this.keyStoreHandler.getSession();
		try {
			// SM4 and SM1 marks on a soft key store take recipient certificates from SM2 files
			// rather than the key store; hardware stores and all other marks use the
			// encryption-first lookup of getDoubleKeyEntrys.
			if (symmetricsEncryptAlgMark
					.equalsIgnoreCase("sm4")||symmetricsEncryptAlgMark
					.equalsIgnoreCase("sm1")) {
				if (this.keyStoreHandler instanceof HardCardHandler) {
					keyEntrys = this.getDoubleKeyEntrys(certAilas);
				}else {
					keyEntrys = FileUtil.getDoubleSm2CertEntrys(certAilas);
				}
			} else {
				keyEntrys = this.getDoubleKeyEntrys(certAilas);
			}
		} catch (Exception e) {
			// Any lookup failure, including a missing alias, is reported as one MCTKException and
			// the cause is dropped.
			throw new MCTKException("AF000019");
		}
		if (keyEntrys == null || keyEntrys.length == 0) {
			throw new MCTKException("AF000004");
		}
		X509Cert[] x509Certs = this.getX509Cers(keyEntrys);
		PKCS7 p7 = new PKCS7(session);
		JKey symmetricsKey;
		Mechanism symmetricsAlgorithm;
		// SM4 keys always come from a separate soft-library session, whatever the key store type,
		// so SM4 works without device support.
		if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm4")) {
			Session sessionsoft = JCrypto.getInstance().openSession(
					"JSOFT_LIB", null);
			Mechanism keyGen = new Mechanism("SM4");
			symmetricsKey = sessionsoft.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SM4_ECB");
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm1")) {
			Mechanism keyGen = new Mechanism("SCB2");
			symmetricsKey = session.generateKey(keyGen, 16);  //生成对称秘钥
			symmetricsAlgorithm = new Mechanism("SCB2_ECB");
		} else if (symmetricsEncryptAlgMark
				.equalsIgnoreCase("AES-128-ECB")) {
			Mechanism keyGen = new Mechanism("AES");
			// keyLength converts the 16-byte request to the unit the session expects, e.g. 128 for
			// a soft session.
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 16));
			symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
		} else if (symmetricsEncryptAlgMark
				.equalsIgnoreCase("AES-128-CBC")) {
			Mechanism keyGen = new Mechanism("AES");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 16));
			symmetricsAlgorithm = handleSymmetricsAlgorithm("AES-128-CBC",
					"AES/CBC/PKCS7Padding");
		} else if (symmetricsEncryptAlgMark
				.equalsIgnoreCase("DES3-CBC")) {
			Mechanism keyGen = new Mechanism("DESede");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 24));
			symmetricsAlgorithm = handleSymmetricsAlgorithm("DES3-CBC",
					"DESede/CBC/PKCS7Padding");
		} else {
			symmetricsKey = handleSymmetricsKey(symmetricsEncryptAlgMark,
					"DESede");
			symmetricsAlgorithm = handleSymmetricsAlgorithm(
					symmetricsEncryptAlgMark, "DESede/ECB/PKCS7Padding");
		}
		// Index i of this array belongs to x509Certs[i]; an RSA recipient gets PKCS#1 key wrapping
		// and an SM2 recipient gets SM2_RAW.
		Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Certs);
		P7Param param = new P7Param();
		// Reading index 0 requires at least one resolved recipient.
		Log.i("EnevloperManager", "x509Cert：" + x509Certs[0].getSubject() + ","
				+ x509Certs[0].getStringSerialNumber());
		param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Certs,
				asymmetricAlgorithm);
		return p7.genP7_Env(Base64.decode(plainData), param); //对称秘钥信封加密
	}
	
	/**
	 * Same envelope flow as encrypt, but recipients are always resolved through getDoubleKeyEntrys
	 * and only SM4 and SM1 get dedicated key generation; every other mark goes through
	 * handleSymmetricsKey and handleSymmetricsAlgorithm with a DESede ECB base mechanism.
	 */
	public byte[] encryptByCert(String plainData, String[]certs, String symmetricsEncryptAlgMark)throws  Exception{
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		if (symmetricsEncryptAlgMark == null || symmetricsEncryptAlgMark.equals("")) {
			throw new MCTKException("AF000014");
		}
		if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
			if (symmetricsEncryptAlgMark.equals("sm1")) {
				throw new MCTKException("AF000017");
			}
		}
		Session session = this.keyStoreHandler.getSession();
		KeyEntry[] keyEntrys = this.getDoubleKeyEntrys(certs);
		X509Cert[] x509Certs = this.getX509Cers(keyEntrys);
		PKCS7 p7 = new PKCS7(session);
		JKey symmetricsKey;
		Mechanism symmetricsAlgorithm;
		if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm4")) {
			Session sessionsoft = JCrypto.getInstance().openSession(
					"JSOFT_LIB", null);
			Mechanism keyGen = new Mechanism("SM4");
			symmetricsKey = sessionsoft.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SM4_ECB");
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm1")) {
			Mechanism keyGen = new Mechanism("SCB2");
			symmetricsKey = session.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SCB2_ECB");
		} else {
			symmetricsKey = handleSymmetricsKey(symmetricsEncryptAlgMark,
					"DESede");
			symmetricsAlgorithm = handleSymmetricsAlgorithm(
					symmetricsEncryptAlgMark, "DESede/ECB/PKCS7Padding");
		}
		Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Certs);
		P7Param param = new P7Param();
		param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Certs,
				asymmetricAlgorithm);
		return p7.genP7_Env(Base64.decode(plainData), param);
	}
	/**
	 * Constructs a signed and enveloped P7 of srcData, signed with the key of certAilas
	 * and enveloped to the certificates given in certB64s
	 * the asymAlg mark selects the symmetric algorithm: SM1、SM4、AES-128-ECB、AES-128-CBC、DES3-CBC or other 3DES
	 * @param certAilas
	 * @param certPwd
	 * @param certB64s
	 * @param digestAlg
	 * @param symAlg
	 * @param asymAlg
	 * @param srcData
	 * @return the byte of the enevloping results
	 * @throws Exception
	 */
	public byte[] signAndEncP7(String certAilas, String certPwd, List<byte[]> certB64s, String digestAlg,String symAlg,String asymAlg, byte[] srcData) throws Exception {
		if (srcData == null) {
			throw new MCTKException("AF000013");
		}
		if (asymAlg == null || asymAlg.equals("")) {
			throw new MCTKException("AF000014");
		}
		if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
			if (asymAlg.equals("sm1")) {
				throw new MCTKException("AF000017");
			}
		}
		Session session = this.keyStoreHandler.getSession();
		X509Cert[] x509Certs = this.getX509CersByPubkey(certB64s);
		PKCS7 p7 = new PKCS7(session);
		Mechanism symmetricsAlgorithm;
		JKey symmetricsKey;
		if (asymAlg.equalsIgnoreCase("sm4")) {
			Session sessionsoft = JCrypto.getInstance().openSession(
					"JSOFT_LIB", null);
			Mechanism keyGen = new Mechanism("SM4");
			symmetricsKey = sessionsoft.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SM4_ECB");
		} else if (asymAlg.equalsIgnoreCase("sm1")) {
			Mechanism keyGen = new Mechanism("SCB2");
			symmetricsKey = session.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SCB2_ECB");
		} else if (asymAlg.equalsIgnoreCase("AES-128-ECB")) {
			Mechanism keyGen = new Mechanism("AES");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 16));
			symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
		} else if (asymAlg.equalsIgnoreCase("AES-128-CBC")) {
			Mechanism keyGen = new Mechanism("AES");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 16));
			symmetricsAlgorithm = handleSymmetricsAlgorithm(asymAlg,
					"AES/CBC/PKCS7Padding");
		} else if (asymAlg.equalsIgnoreCase("DES3-CBC")) {
			Mechanism keyGen = new Mechanism("DESede");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 24));
			symmetricsAlgorithm = handleSymmetricsAlgorithm(asymAlg,
					"DESede/CBC/PKCS7Padding");
		} else {
			symmetricsKey = handleSymmetricsKey(asymAlg, "DESede");
			symmetricsAlgorithm = handleSymmetricsAlgorithm(asymAlg,
					"DESede/ECB/PKCS7Padding");
		}
		Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Certs);
		Log.i("EnevloperManager", "x509Cert：" + x509Certs[0].getSubject() + ","
				+ x509Certs[0].getStringSerialNumber());


		//sign
		KeyEntry keyEntry;
		// An empty or null password is replaced by a fixed default before the signer key is
		// loaded.
		if(certPwd == null || certPwd.equals("")){
			certPwd = "jitbks";
		}
		try{
			// Signer lookup order is a .p12 file, then an SM2 split file, then the key store; any
			// failure here becomes one MCTKException.
			String p12filePath = FileUtil.buildFilePathByChdir(certAilas, ".p12");
			if(FileUtil.isFileExist(p12filePath)){
				keyEntry = FileUtil.loadSM2KeyEntry(certPwd,p12filePath,context,bind);
			}else if(FileUtil.isSm2SplitFileExists(certAilas)){
				keyEntry = FileUtil.loadSM2SplitFile(certAilas,certPwd,context,bind);
			}else {
				keyEntry = this.keyStoreHandler.getKeyEntry(certAilas,certPwd);
			}
		}catch (Exception e){
			throw new MCTKException("AF000019");
		}
		if (certAilas == null || certAilas.equals("")) {
			throw new MCTKException("AF000004");
		}

		X509Cert x509Cert = keyEntry.getCert();
		X509Cert[] certs = new X509Cert[1]; 	

		certs[0] = x509Cert;

		P7Param[] params = new P7Param[1];
		params[0] = new P7Param();

		if (digestAlg == null || digestAlg.equals(""))
			throw new MCTKException("AF000014");
		// digestAlg is trimmed first, so " SM3 " maps like "SM3".
		String signAlg = convertAlg(digestAlg.trim());

		// Only the SM3 mapping switches the P7 into SM mode; RSA signature algorithms leave the
		// default.
		if(signAlg.equals("SM3withSM2Encryption")){
			p7.setIsSMP7(Boolean.TRUE);
		}

		Mechanism signMech = new Mechanism(signAlg);


		params[0].SetSignParam(keyEntry.getKey(), signMech, certs, null,
				null, null);
		// The same P7Param carries both the signing and the enveloping settings, and only the
		// mechanism chosen for the first recipient is passed for key wrapping.
		params[0].SetSignEnvParam(keyEntry.getKey(), signMech, x509Certs, null, null, null, symmetricsKey,
				symmetricsAlgorithm, asymmetricAlgorithm[0], certs);
		return p7.genP7_SignEnv(srcData, params);
	}

	/**
	 * Maps a digest name, ignoring case, to a signature mechanism name: SHA1, SHA256 and MD5 pair
	 * with RSA, SM3 pairs with SM2, e.g. "sha256" gives "SHA256withRSAEncryption"; any other name
	 * throws.
	 */
	private String convertAlg(String digestAlg) throws MCTKException {
		String signAlg;
		if (digestAlg.equalsIgnoreCase("SHA1")) {
			signAlg = "SHA1withRSAEncryption";
		} else if (digestAlg.equalsIgnoreCase("SHA256")) {
			signAlg = "SHA256withRSAEncryption";
		} else if (digestAlg.equalsIgnoreCase("MD5")) {
			signAlg = "MD5withRSAEncryption";
		} else if (digestAlg.equalsIgnoreCase("SM3")) {
			signAlg = "SM3withSM2Encryption";
		} else {
			throw new MCTKException("AF000017");
		}
		return signAlg;
	}

	/**
	 * Envelopes plainData to the certificates given as encoded bytes
	 * @param plainData
	 * @param certB64s
	 * @param symmetricsEncryptAlgMark
	 * @return the byte of the enevloping results
	 * @throws Exception
	 */
	public byte[] encryptByPubkey(byte[] plainData,List<byte[]> certB64s, String symmetricsEncryptAlgMark) throws Exception {
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		if (symmetricsEncryptAlgMark == null || symmetricsEncryptAlgMark.equals("")) {
			throw new MCTKException("AF000014");
		}
		if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
			if (symmetricsEncryptAlgMark.equals("sm1")) {
				throw new MCTKException("AF000017");
			}
		}
		Session session = this.keyStoreHandler.getSession();
		//Get X509Certs by pubkey
		X509Cert[] x509Certs = this.getX509CersByPubkey(certB64s);

		PKCS7 p7 = new PKCS7(session);

		JKey symmetricsKey;
		Mechanism symmetricsAlgorithm;
		if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm4")) {
			Session sessionsoft = JCrypto.getInstance().openSession(
					"JSOFT_LIB", null);
			Mechanism keyGen = new Mechanism("SM4");
			symmetricsKey = sessionsoft.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SM4_ECB");
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("sm1")) {
			Mechanism keyGen = new Mechanism("SCB2");
			symmetricsKey = session.generateKey(keyGen, 16);
			symmetricsAlgorithm = new Mechanism("SCB2_ECB");
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("AES-128-ECB")) {
			Mechanism keyGen = new Mechanism("AES");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 16));
			symmetricsAlgorithm = new Mechanism("AES/ECB/PKCS7Padding");
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("AES-128-CBC")) {
			Mechanism keyGen = new Mechanism("AES");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 16));
			symmetricsAlgorithm = handleSymmetricsAlgorithm(symmetricsEncryptAlgMark, "AES/CBC/PKCS7Padding");
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("DES3-CBC")) {
			Mechanism keyGen = new Mechanism("DESede");
			symmetricsKey = session.generateKey(keyGen, keyLength(session, 24));
			symmetricsAlgorithm = handleSymmetricsAlgorithm(symmetricsEncryptAlgMark, "DESede/CBC/PKCS7Padding");
		} else {
			symmetricsKey = handleSymmetricsKey(symmetricsEncryptAlgMark, "DESede");
			symmetricsAlgorithm = handleSymmetricsAlgorithm(symmetricsEncryptAlgMark, "DESede/ECB/PKCS7Padding");
		}
		Mechanism[] asymmetricAlgorithm = handleAsymmetricAlgorithm(x509Certs);
		P7Param param = new P7Param();
		Log.i("EnevloperManager", "x509Cert：" + x509Certs[0].getSubject() + "," + x509Certs[0].getStringSerialNumber());
		param.SetEnvParam(symmetricsKey, symmetricsAlgorithm, x509Certs, asymmetricAlgorithm);
		return p7.genP7_Env(plainData, param);
	}

	/**
	 * No envelope is built: the data is encrypted directly with the certificate's RSA public key
	 * under PKCS#1 v1.5, so its size is bounded by the key, e.g. at most 245 bytes for a 2048-bit
	 * key.
	 */
	public byte[] encryptByTSP(byte[] plainData,byte[]certB64) throws Exception {
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		JCrypto jCrypto = JCrypto.getInstance();
		// The soft library is initialised on every call before its session is opened.
		jCrypto.initialize("JSOFT_LIB",null);
		Session session = jCrypto.openSession("JSOFT_LIB");
		X509Cert x509Cert = new X509Cert(certB64);
		//设定非对称算法
		Mechanism symmetricsAlgorithm = new Mechanism("RSA/ECB/PKCS1PADDING");
		JKey symmetricsKey = x509Cert.getPublicKey();
		byte[] cipher = session.encrypt(symmetricsAlgorithm, symmetricsKey, plainData);
		return cipher;
	}

	/**
	 * The private key is searched in a fixed order: .doublep12 file, .doublejit split file, .p12
	 * file, plain split file, and finally the key store. The first match wins, and a password
	 * error from either p12 file is logged and rethrown unchanged.
	 */
	public byte[] open_enevlope(byte[] resultData, String certAila, String certPwd) throws Exception {
		KeyEntry keyEntry = null;
		String p12doublefilePath = FileUtil.buildFilePathByChdir(certAila, ".doublep12");
		if (FileUtil.isFileExist(p12doublefilePath)) {
			try {
				keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12doublefilePath, context, bind);
			} catch (PNXClientException e) {
				Log.e("EnevloperException", "first  Envcert get error is pwd exception");
				throw e;
			}
		} else if (FileUtil.isSm2SplitFileExists(certAila, ".doublejit")) {
			keyEntry = FileUtil.loadSM2SplitFile(certAila, certPwd, context, bind, ".doublejit");
		} else {
			String p12filePath = FileUtil.buildFilePathByChdir(certAila, ".p12");
			if (FileUtil.isFileExist(p12filePath)) {
				try {
					keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12filePath, context, bind);
				} catch (PNXClientException e) {
					Log.e("EnevloperException", "first cet get error is pwd exception");
					throw e;
				}
			} else if (FileUtil.isSm2SplitFileExists(certAila)) {
				keyEntry = FileUtil.loadSM2SplitFile(certAila, certPwd, context, bind);
			} else {
				// The key store needs bind and context before lookups, so both are pushed into the
				// handler here.
				this.keyStoreHandler.setBind(bind);
				this.keyStoreHandler.setContext(context);
				boolean isDouble = true;
				try {
					String tempAlias;
					// The encryption key is tried first: a soft store under alias plus "_dle", a
					// hardware store through getPublicEncKeyEntry after its password is set. If
					// this throws, isDouble stays true and the plain alias entry is used instead.
					if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
						tempAlias = certAila + "_dle";
						keyEntry = this.keyStoreHandler.getKeyEntry(tempAlias, certPwd);
					} else {
						tempAlias = certAila;
						this.keyStoreHandler.setPrivateKeyPassWord(certPwd);
						keyEntry = this.keyStoreHandler.getPublicEncKeyEntry(tempAlias);
					}
					isDouble = false;
				} catch (Exception e) {
					Log.e("enevlopeGetEntry", "dle :" + e.toString());
				}
				if (isDouble) {
					keyEntry = this.keyStoreHandler.getKeyEntry(certAila, certPwd);
				}
			}
		}
		Log.i("EnevlopeManager", "serialNum :" + keyEntry.getCert().getStringSerialNumber() + ",cert using......");
		// decEnvelopP7 returns null when the data cannot be parsed, and envelopDec returns null
		// when decryption fails.
		PKCS7 p7 = this.decEnvelopP7(resultData);
		return this.envelopDec(p7, keyEntry.getKey(), keyEntry.getCert());
	}


	/**
	 * Runs the same key search as open_enevlope, then decrypts resultData directly with RSA PKCS#1
	 * v1.5 using the key store session, which reverses encryptByTSP.
	 */
	public byte[] decryptWithPrivKey(byte[] resultData, String certAila, String certPwd)throws  Exception{
		KeyEntry keyEntry = null;
		//get KeyEntry
		String p12doublefilePath = FileUtil.buildFilePathByChdir(certAila, ".doublep12");
		if (FileUtil.isFileExist(p12doublefilePath)) {
			try {
				keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12doublefilePath, context, bind);
			} catch (PNXClientException e) {
				Log.e("EnevloperException", "first  Envcert get error is pwd exception");
				throw e;
			}
		} else if (FileUtil.isSm2SplitFileExists(certAila, ".doublejit")) {
			keyEntry = FileUtil.loadSM2SplitFile(certAila, certPwd, context, bind, ".doublejit");
		} else {
			String p12filePath = FileUtil.buildFilePathByChdir(certAila, ".p12");
			if (FileUtil.isFileExist(p12filePath)) {
				try {
					keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12filePath, context, bind);
				} catch (PNXClientException e) {
					Log.e("EnevloperException", "first cet get error is pwd exception");
					throw e;
				}
			} else if (FileUtil.isSm2SplitFileExists(certAila)) {
				keyEntry = FileUtil.loadSM2SplitFile(certAila, certPwd, context, bind);
			} else {
				this.keyStoreHandler.setBind(bind);
				this.keyStoreHandler.setContext(context);
				boolean isDouble = true;
				try {
					String tempAlias;
					if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
						tempAlias = certAila + "_dle";
						keyEntry = this.keyStoreHandler.getKeyEntry(tempAlias, certPwd);
					} else {
						tempAlias = certAila;
						this.keyStoreHandler.setPrivateKeyPassWord(certPwd);
						keyEntry = this.keyStoreHandler.getPublicEncKeyEntry(tempAlias);
					}
					isDouble = false;
				} catch (Exception e) {
					Log.e("enevlopeGetEntry", "dle :" + e.toString());
				}
				if (isDouble) {
					keyEntry = this.keyStoreHandler.getKeyEntry(certAila, certPwd);
				}
			}
		}
		Session session = this.keyStoreHandler.getSession();
		Mechanism asymmetricsAlgorithm = new Mechanism("RSA/ECB/PKCS1PADDING"); //通过私钥解密信封的cipher
		JKey asymmetricsKey = keyEntry.getKey();
		byte[] plainData = session.decrypt(asymmetricsAlgorithm, asymmetricsKey, resultData);
		return plainData;
	}


	/**
	 * Loads enveloped P7 data (resultData) with the session of the current key store
	 * @param resultData 
	 * @return the loaded PKCS7, or null if it could not be loaded
	 * @throws Exception
	 */
	public PKCS7 decEnvelopP7(byte[] resultData) throws Exception {
		// The session comes from whichever key store is active, so the PKCS7 class chosen in
		// loadP7 follows the store type.
		Session session = this.keyStoreHandler.getSession();          //根据不同的证书加载类型而取出不同的session
		PKCS7 p7 = this.loadP7(resultData, session); //load the pkcs #7 data
		return p7;
	}

	/**
	 * A JSoftLib session gets the plain PKCS7 class and any other session gets PKCS7Android. Every
	 * failure of load, including Errors, is logged and turned into a null result.
	 */
	public PKCS7 loadP7(byte[] data, Session session) throws Exception {
		PKCS7 p7;
		if (session instanceof JSoftLib) {
			p7 = new PKCS7(session);
		} else {
			p7 = new PKCS7Android(session);
		}
		try {
			p7.load(data);
		} catch (PKIException e) {
			e.printStackTrace();
			android.util.Log.e("loadP7", e.toString());
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			android.util.Log.e("loadP7", ex.toString());
			return null;
		} catch (Throwable ex) {
			ex.printStackTrace();
			android.util.Log.e("loadP7", ex.toString());
			return null;
		}
		return p7;
	}

	/**
	 * Decrypts an enveloped P7 with the given private key and certificate
	 * @param p7
	 * @param privateKey
	 * @param x509Cert
	 * @return the byte[] of the enevloed results
	 * @throws Exception
	 */
	public byte[] envelopDec(PKCS7 p7, JKey privateKey, X509Cert x509Cert)
			throws Exception {
		// Wraps the single key and certificate pair as the only recipient and passes a null IV,
		// leaving the IV to the P7 contents.
		p7recCertKey rec = new p7recCertKey(privateKey, x509Cert);
		p7recCertKey[] recs = new p7recCertKey[1];
		recs[0] = rec;
		return this.verifyP7Env(p7, recs, null);
	}

	/**
	 * Decrypts the enveloped data of the P7 for the given recipients
	 * @param p7
	 * @param recs
	 * @param iv
	 * @return the decrypted data, or null on failure
	 * @throws Exception
	 */
	public byte[] verifyP7Env(PKCS7 p7, p7recCertKey[] recs, Object iv)
			throws Exception {
		// Every exception is swallowed and reported as null, so callers cannot tell a wrong key
		// from corrupt data.
		try {
			return p7.verifyP7Env(recs, iv);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * @param p7
	 * @return P7parm data, or null on failure
	 * @throws Exception
	 */
	public P7Param p7Params(PKCS7 p7) throws Exception {
		// Returns the P7's parsed contents as a P7Param; a PKIException gives null, other
		// exceptions propagate.
		try {
			return p7.GetP7Cnt();
		} catch (PKIException e) {
			return null;
		}
	}

	/**
	 * Classifies a certificate key: RSA of exactly 1024 or 2048 bits and any SM2 key get a label,
	 * while other RSA lengths and other key types give null.
	 */
	private String parserState(X509Cert x509Cert) throws Exception {
		String certType = this.getPublicKey(x509Cert).getKeyType();
		if (certType.equals("RSA_Public")) {
			int length = this.getKeyLength(x509Cert);
			if (length == 1024) {
				return "RSA_1024";
			} else if (length == 2048) {
				return "RSA_2048";
			}
		}
		if (certType.equals("SM2_Public")) {
			return "SM2";
		}
		return null;
	}

	/**
	 * Returns the public key length reported by Parser, or 0 if it throws a PKIException.
	 */
	public int getKeyLength(X509Cert x509Cert) throws Exception {
		int length = 0;
		try {
			length = Parser.getKeyLength(x509Cert.getPublicKey());
		} catch (PKIException e) {
			return length;
		}
		return length;
	}

	/**
	 * Copies each entry's certificate, keeping index order so later arrays stay aligned.
	 */
	private X509Cert[] getX509Cers(KeyEntry[] keyEntrys) {
		X509Cert[] x509Certs = new X509Cert[keyEntrys.length];
		for (int i = 0; i < keyEntrys.length; i++) {
			x509Certs[i] = keyEntrys[i].getCert();
		}
		return x509Certs;
	}
	/**
	 * find cert by pubkey
	 * @param certB64s
	 * @return
	 * @throws PKIException
	 */
	private X509Cert[] getX509CersByPubkey(List<byte[]> certB64s) throws PKIException {
		X509Cert[] x509Certs = new X509Cert[certB64s.size()];
		for (int i = 0; i < certB64s.size(); i++) {
			x509Certs[i] = new X509Cert(certB64s.get(i));
		}
		return x509Certs;
	}

	private X509Cert[] getX509Certs(String[] certs) {
		X509Cert[] x509Certs = null;
		for (int i = 0; i < certs.length; i++) {
			try {
				x509Certs[i] = new X509Cert(certs[i].getBytes());
			} catch (PKIException e) {
				e.printStackTrace();
			}
		}
		return x509Certs;
	}

	/**
	 * Looks up the plain public entry for each alias, in order.
	 */
	private KeyEntry[] getKeyEntrys(String[] certAilas) throws Exception {
		KeyEntry[] keyentrys = new KeyEntry[certAilas.length];
		for (int i = 0; i < certAilas.length; i++) {
			keyentrys[i] = this.keyStoreHandler
					.getPublicKeyEntry(certAilas[i]);
		}
		return keyentrys;
	}

	/**
	 * For each alias, tries the encryption entry first, e.g. alias "a" on a soft store becomes
	 * "a_dle". Any exception from that attempt is logged and the plain public entry for "a" is
	 * fetched instead, and that second lookup may still throw.
	 */
	private  KeyEntry[] getDoubleKeyEntrys(String[] certAilas) throws  Exception {
		KeyEntry[] keyentrys = new KeyEntry[certAilas.length];
		for (int i = 0; i < certAilas.length; i++) {
			String tmpAlias;
			boolean isDouble = true;
			try {
				if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
					tmpAlias = certAilas[i] + "_dle";
					keyentrys[i] = this.keyStoreHandler
							.getPublicKeyEntry(tmpAlias);
				} else {
					tmpAlias = certAilas[i];
					keyentrys[i] = this.keyStoreHandler
							.getPublicEncKeyEntry(tmpAlias);
				}
				isDouble = false;
			}catch (Exception e){
				Log.e("getDoubleKeyEntrys","dle,"+e.toString());
			}
			if(isDouble){
				keyentrys[i] = this.keyStoreHandler
						.getPublicKeyEntry(certAilas[i]);
			}

		}
		return keyentrys;
	}

	/**
	 * Resolves the aliases with the same encryption-first lookup as getDoubleKeyEntrys but returns
	 * only the encoded certificate of the first alias, so an empty array fails at index 0.
	 */
	public byte[] getEncCertByte(String[] certAilas) throws Exception {
		KeyEntry[] keyentrys = new KeyEntry[certAilas.length];
		for (int i = 0; i < certAilas.length; i++) {
			String tmpAlias;
			boolean isDouble = true;
			try {
				if (this.keyStoreHandler instanceof SoftKeyStoreHandler) {
					tmpAlias = certAilas[i] + "_dle";
					keyentrys[i] = this.keyStoreHandler
							.getPublicKeyEntry(tmpAlias);
				} else {
					tmpAlias = certAilas[i];
					keyentrys[i] = this.keyStoreHandler
							.getPublicEncKeyEntry(tmpAlias);
				}
				isDouble = false;
			}catch (Exception e){
				Log.e("getDoubleKeyEntrys","dle,"+e.toString());
			}
			if(isDouble){
				keyentrys[i] = this.keyStoreHandler
						.getPublicKeyEntry(certAilas[i]);
			}

		}
		return  keyentrys[0].getCert().getEncoded();

	}
	/**
	 * Returns null when PKCS7 throws PKIException instead of propagating it.
	 */
	public byte[] genP7_Env(PKCS7 p7, byte[] data, P7Param param) throws Exception {
		try {
			return p7.genP7_Env(data, param);
		} catch (PKIException e) {
			return null;
		}
	}

	/**
	 * 对称密钥长度：设备（JExtCardLib）按字节，软库按位
	 */
	private static int keyLength(Session session, int bytes) {
		// For example, a 24-byte DESede request stays 24 on a JExtCardLib device and becomes 192
		// on other sessions.
		return session instanceof JExtCardLib ? bytes : bytes * 8;
	}

	/**
	 * Key bytes come from generateKey rather than a session, so this path works on any store;
	 * "des3" and "DES3-CBC" give 24 bytes and every other mark gives 16.
	 */
	private JKey handleSymmetricsKey(String symmetricsEncryptAlgMark, String keyType) throws Exception {
		JKey symmetricsKey;
		if (symmetricsEncryptAlgMark.equalsIgnoreCase("des3")||symmetricsEncryptAlgMark.equalsIgnoreCase("DES3-CBC")) {
			symmetricsKey = new JKey(keyType, this.generateKey(24)); //对称秘钥
		} else {
			symmetricsKey = new JKey(keyType, this.generateKey(16)); //对称秘钥

		}
		return symmetricsKey;
	}

	/**
	 * Only the two CBC marks get a random IV sized to the cipher block, 16 bytes for AES and 8
	 * bytes for DESede; any other mark returns the mechanism with no parameter.
	 */
	private Mechanism handleSymmetricsAlgorithm(String symmetricsEncryptAlgMark, String symmetricsAlgorithm) throws Exception {
		Mechanism mechanism = new Mechanism(symmetricsAlgorithm);
		if (symmetricsEncryptAlgMark.equalsIgnoreCase("AES-128-CBC")) {
			SecureRandom sRandom = new SecureRandom(); //secure random byte gererator;
			byte[] iv = new byte[16];                  //byte iv;
			sRandom.nextBytes(iv);                     //get randomBytes;
			CBCParam cbc = new CBCParam();             //1.create a CBCParam
			cbc.setIv(iv);//2.set iv
			mechanism.setParam(cbc);    //3.result set to Mech
		} else if (symmetricsEncryptAlgMark.equalsIgnoreCase("DES3-CBC")){
			SecureRandom sRandom = new SecureRandom(); //secure random byte gererator;
			byte[] iv = new byte[8];                   //byte iv;
			sRandom.nextBytes(iv);                     //get randomBytes;
			CBCParam cbc = new CBCParam();             //1.create a CBCParam
			cbc.setIv(iv);//2.set iv
			mechanism.setParam(cbc);    //3.result set to Mech
		}
		return mechanism;
	}

	/**
	 * A certificate whose key is neither RSA nor SM2 leaves a null slot at its index.
	 */
	private Mechanism[] handleAsymmetricAlgorithm(X509Cert[] certs) throws Exception {
		Mechanism[] asymmetricAlgorithm = new Mechanism[certs.length];
		for (int index = 0; index < certs.length; index++) {
			X509Cert cert = certs[index];
			JKey publicKey = cert.getPublicKey();
			if (publicKey.getKeyType().equals("RSA_Public")){
				asymmetricAlgorithm[index] = new Mechanism("RSA/ECB/PKCS1PADDING");
			}
			if(publicKey.getKeyType().equals("SM2_Public")){
				asymmetricAlgorithm[index] = new Mechanism("SM2_RAW");
			}
		}
		return asymmetricAlgorithm;
	}

	/**
	 * Returns null rather than throwing when the certificate's key cannot be read as a
	 * PKIException.
	 */
	public JKey getPublicKey(X509Cert x509Cert) throws Exception {
		try {
			JKey jkey = x509Cert.getPublicKey();
			return jkey;
		} catch (PKIException e) {
			return null;
		}
	}

	/**
	 * Generates random symmetric key bytes; bytes 1, 2 and 4 are chosen so that they sum to 255
	 *
	 * @param sum
	 * @return
	 */
	private byte[] generateKey(int sum) {
		System.currentTimeMillis();
		byte[] encrypt = new byte[sum];
		Random roll = null;
		int numtemp = 0;
		int numtemp1 = 0;
		// The loop assumes sum is at least 5; for smaller sizes, byte 4 is never written and the
		// later bytes are unaffected.
		for (int i = 0; i < sum; i++) {
			roll = new SecureRandom(); // 生成0-255的随机数;
			if (i == 1) {
				int num = roll.nextInt(255);
				numtemp = num;
				encrypt[1] = (byte) (num & 0xFF);
			} else if (i == 2) {
				int num = roll.nextInt(255 - numtemp);
				numtemp1 = num;
				encrypt[2] = (byte) (num & 0xFF);
			} else if (i == 4) {
				int num = 255 - numtemp - numtemp1;
				encrypt[4] = (byte) (num & 0xFF);
			} else {
				int num = roll.nextInt(256);
				encrypt[i] = (byte) (num & 0xFF);
			}
		}
		System.currentTimeMillis();
		return encrypt;
	}
}
