/*
 * Manages a software key store on the device: keys and certificates that are not SM2 live in one
 * BKS file at KEYSTOREFILEPATH, opened with a fixed store password, while SM2 material goes to
 * per-alias files (.jit, .cer, .doublejit, .doublecer, and transient .p12/.doublep12). Callers set
 * context and bind, then call initialize to create the KeyStoreManager that nearly every other
 * method delegates to. That manager also holds the current private-key password, which
 * setPrivateKeyPassWord and getKeyEntry overwrite before later reads and writes. A typical flow
 * generates a P10 request, then saves the returned single or double certificate either directly or
 * through the P7b variants, which match the certificate to a cached public-key file; encryption
 * entries use the signing alias plus "_dle".
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.KeyStoreManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.FileOutputStream;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * soft key store handler.
 * 
 */
public class SoftKeyStoreHandler implements IKeyStoreHandler {
	/**
	 * Android context handed to CommonUtil.genPassWord and the FileUtil SM2 loaders whenever a
	 * password is derived.
	 */
	private Context context;
	/**
	 * Compared with "1" through bind.equals in the password-handling methods, so setBind must be
	 * called before setPrivateKeyPassWord, getKeyEntry or updateSM2Pwd.
	 */
	private String bind;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setBind(String bind){
		this.bind = bind;
	}
	
	/**
	 * Store-level password passed with every access to the BKS file; it is separate from the
	 * private-key password held inside ksm.
	 */
	private static final String KEYSTOREPASSWORD = "jitbks";

	/** key store manager */
	private KeyStoreManager ksm;

	/**
	 * initialize soft key store manager.
	 */
	public void initialize() throws Exception {
		// Every method that touches ksm depends on this, so initialize must run before any of
		// them.
		ksm = new KeyStoreManager();
		ksm.setStoreType("BKS");
		ksm.UserPrivateKeyPassWord();
	}

	/**
	 * get key entry list from the soft key store.
	 * 
	 * @return List, or null if the key store file does not exist
	 */
	public List<KeyEntry> getKeyEntryList() throws Exception {
		// A missing file yields null rather than an empty list; genP10Request and
		// genUpdatedP10Request use that null to tell a first-time store from an existing one.
		if (!FileUtil.isFileExist(PNXConfigConstant.KEYSTOREFILEPATH())) {
			return null;
		}
		return ksm.getKeyEntryList(PNXConfigConstant.KEYSTOREFILEPATH(),
				KEYSTOREPASSWORD);
	}

	/**
	 * generate p10 request with soft lib.
	 * 
	 * @return P10RequestData
	 * @throws Exception
	 */
	public P10RequestData genP10Request(String subject, String keyType,
			int keySize) throws Exception {
		P10RequestData p = new P10RequestData();
		String p10 = null;
		// SM2 requests pass an empty path and an empty store password, so the BKS file path is not
		// given to the manager here.
		if("SM2".equals(keyType)){
			 p10 = ksm.genP10RequestWithSoftLib("", "",
					subject, keyType, keySize);
		}else if (getKeyEntryList() == null) {
			p10 = ksm.genP10RequestWithSoftLib(PNXConfigConstant
					.KEYSTOREFILEPATH(), KEYSTOREPASSWORD, subject, keyType,
					keySize);
		} else {
			p10 = ksm.genP10Request4UpdateWithSoftLib(
					PNXConfigConstant.KEYSTOREFILEPATH(), KEYSTOREPASSWORD,
					subject, keyType, keySize);
		}
		p.setP10Request(p10);
		return p;
	}

	/**
	 * del key entry.
	 * 
	 * @return boolean
	 */
	public boolean delKeyEntry(String alias) throws Exception {
		// Passes the same "_dle" suffix that names encryption-certificate entries elsewhere in
		// this class.
		return ksm.delAlias(PNXConfigConstant.KEYSTOREFILEPATH(),
				KEYSTOREPASSWORD, alias, "_dle");
	}

	/**
	 * 删除keyentry.
	 * 
	 * @param alias
	 *            alias
	 * @param pwd
	 *            用户密码
	 * @return boolean 成功返回true,失败返回fales
	 * @exception Exception
	 */
	public boolean delKeyEntry(String alias, String pwd) throws Exception {
		// Called only to check the password: a wrong password throws PNXClientException here, so
		// the entry is deleted only once its key can be read.
		getKeyEntry(alias, pwd);
		return delKeyEntry(alias);
	}

	/**
	 * change password.
	 * 
	 * @param alias
	 *            alias
	 * @param oldPwd
	 *            old password
	 * @param newPwd
	 *            new password.
	 * @return boolean
	 * @throws Exception
	 */
	public boolean changePassword(String alias, String oldPwd, String newPwd)
			throws Exception {
		if (CommonUtil.isEmpty(alias)) {
			throw new NullPointerException("cert alias con't be null.");
		}
		// The signing key is read with the old password before anything is deleted, so a wrong
		// password stops the method with the store unchanged.
		KeyEntry keyEntry = getKeyEntry(alias, oldPwd);

		String encCertAlias = (new StringBuilder(alias)).append("_dle")
				.toString();
		KeyEntry enckeyEntry = null;
		// Probes for an encryption certificate under alias + "_dle"; its key is read with the old
		// password only when that certificate exists.
		X509Cert cert = ksm.getCertEntry(PNXConfigConstant.KEYSTOREFILEPATH(),
				KEYSTOREPASSWORD, encCertAlias);

		if (cert != null) {
			enckeyEntry = getKeyEntry(encCertAlias, oldPwd);
			Log.i("changepwdenckeyEntry", "alias==>" + enckeyEntry.getAilas()
					+ ",dle is exist");
		}

		// From here until the saves below finish, the keys exist only in the in-memory KeyEntry
		// objects.
		delKeyEntry(alias);
		
		
		// Must come before saveKeyCert, because the manager encrypts the saved private key with
		// whatever password it currently holds.
		setPrivateKeyPassWord(newPwd);
		
		saveKeyCert(keyEntry);

		// The encryption entry is written back under its original "_dle" alias.
		if (enckeyEntry != null) {
			ksm.saveEnvCertToKeyStore(PNXConfigConstant.KEYSTOREFILEPATH(),
					KEYSTOREPASSWORD, enckeyEntry, encCertAlias);
			Log.e("changepwdenckeyEntry",
					"alias==>" + enckeyEntry.getAilas() + "   save success");
		}
		// Every path that does not throw returns true.
		return true;
	}

	/**
	 * 设置私钥密码.
	 * 
	 * @param pwd
	 *            private key password
	 */
	public void setPrivateKeyPassWord(String pwd) {
		// With bind "1" the user password is first transformed by genPassWord; if that fails, the
		// trace is printed and the raw password is used unchanged.
		if(bind.equals("1")){
			try {
				pwd = CommonUtil.genPassWord(context, pwd);
			} catch (PNXClientException e) {
				e.printStackTrace();
			}
		}
		ksm.setPrivateKeyPassWord(pwd);
	}

	/**
	 * 取得私钥.
	 * 
	 * @param alias
	 *            alias of the key entry
	 * @param pwd
	 *            private key password
	 * @return KeyEntry
	 * @exception Exception
	 */
	public KeyEntry getKeyEntry(String alias, String pwd)
			throws PNXClientException {
		try {
			String oldpwd;
			// Two candidate passwords are prepared, the raw one and the genPassWord-derived one.
			// With bind "1" the derived one is tried first and the raw one is the fallback;
			// otherwise the order is reversed. For example, with bind "1" and pwd "abc", the first
			// attempt uses genPassWord(context, "abc") and the retry uses "abc".
			if(bind.equals("1")){
				oldpwd = pwd;
				pwd = CommonUtil.genPassWord(context, pwd);
			}else{
				oldpwd = CommonUtil.genPassWord(context, pwd);
			}
			ksm.setPrivateKeyPassWord(pwd);
			// The certificate is read before either private-key attempt and does not depend on
			// which password succeeds.
			X509Cert cert = ksm.getCertEntry(PNXConfigConstant
					.KEYSTOREFILEPATH(), KEYSTOREPASSWORD, alias);

			boolean isAgainPwd = false;
			JKey prikey = null;
			// A failure on the first attempt is only logged and flagged, so the second password
			// gets a try.
			try {
				prikey = ksm.getJKey(PNXConfigConstant.KEYSTOREFILEPATH(),
						KEYSTOREPASSWORD, alias);
			} catch (Exception e) {
				Log.e("GetKeyEntryException", "alias:[" + alias
						+ "],get first pwd error exception:" + e.toString());
				isAgainPwd = true;
			}

			if (isAgainPwd) {
				try {
					// After a successful retry the manager keeps holding the fallback password for
					// later calls.
					ksm.setPrivateKeyPassWord(oldpwd);
					prikey = ksm.getJKey(PNXConfigConstant.KEYSTOREFILEPATH(),
							KEYSTOREPASSWORD, alias);
				} catch (Exception e) {
					Log.e("GetKeyEntryException", "alias:[" + alias
							+ "],get second pwd error exception:"
							+ e.toString());
					throw e;
				}
			}

			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setAilas(alias);
			keyEntry.setCert(cert);
			keyEntry.setKey(prikey);
			return keyEntry;
		} catch (Exception e) {
			Log.e("Read keyStorage fail", "May be a wrong password");
			throw new PNXClientException("C0000202", e);
		}
	}

	public KeyEntry getPublicKeyEntry(String alias) throws PNXClientException {
		try {
			X509Cert cert = ksm.getCertEntry(PNXConfigConstant
					.KEYSTOREFILEPATH(), KEYSTOREPASSWORD, alias);

			// The key slot holds the certificate's public key, so no private-key password is
			// needed; a missing certificate fails inside the try and is wrapped like any other
			// error.
			JKey prikey = cert.getPublicKey();
			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setAilas(alias);
			keyEntry.setCert(cert);
			keyEntry.setKey(prikey);
			return keyEntry;
		} catch (Exception e) {
			Log.e("Read keyStorage fail", "May be a wrong password");
			throw new PNXClientException("C0000202", e);
		}
	}

	/**
	 * get session.
	 * 
	 * @return Session
	 */
	public Session getSession() throws PKIException {
		// Initializes the JSOFT_LIB provider on every call, then opens a session on it.
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize("JSOFT_LIB", null);
		return jcrypto.openSession("JSOFT_LIB");
	}

	/**
	 * 保存单密证书.
	 * 
	 * @param ckid
	 *            ckid
	 * @param cert
	 *            certificate
	 * @throws Exception
	 */
	public void saveCert(String ckid, X509Cert cert) throws Exception {
		ksm.setKeyCertWithSoftLib(PNXConfigConstant.KEYSTOREFILEPATH(),
				KEYSTOREPASSWORD, cert);
	}

	/**
	 * save key certificate.
	 * 
	 * @param keyEntry
	 *            key entitty that consist of certificate and private key.
	 * @throws Exception
	 */
	public void saveKeyCert(KeyEntry keyEntry) throws Exception {
		// Writes the key with a one-element certificate chain into the default store; the manager
		// encrypts it with the private-key password it currently holds.
		ksm.addKeyCertWithPfx(PNXConfigConstant.KEYSTOREFILEPATH(),
				KEYSTOREPASSWORD, keyEntry.getKey(), new X509Cert[] { keyEntry
						.getCert() });
	}

	/**
	 * 保存秘钥和证书.
	 * 
	 * @param keyEntry
	 *            秘钥和证书封装
	 * @param path
	 *            路径
	 * @throws Exception
	 */
	public void saveKeyCert(KeyEntry keyEntry, String path) throws Exception {
		ksm.addKeyCertWithPfx(path, KEYSTOREPASSWORD, keyEntry.getKey(),
				new X509Cert[] { keyEntry.getCert() });
	}

	/**
	 * Fixed label returned for this software handler.
	 */
	public String getStoreMode() {
		return "STORAGEAREA";
	}

	public void finalizes() {
		try {
			// Finalizes the JHARD_ANDROID provider with PKITOOL; the result is only logged, and
			// exceptions are logged, never thrown.
			boolean isTF = JCrypto.getInstance().finalize("JHARD_ANDROID",
					"PKITOOL");
			Log.d("Softfinalizes", "isTF:" + isTF);
		} catch (Exception e) {
			Log
					.e("finalizes",
							"in softHandler .Finalize hard card exception.", e);
		}

	}

	/**
	 * 生成更新用p10.
	 * 
	 * @param subject
	 *            user subject
	 * @return P10RequestData
	 * @throws Exception
	 */
	public P10RequestData genUpdatedP10Request(String subject, String keyType,
			KeyEntry keyEntry) throws Exception {
		P10RequestData p = new P10RequestData();
		// Unlike genP10Request, this variant requires an existing store file and throws when
		// getKeyEntryList reports none.
		if (getKeyEntryList() == null) {
			throw new Exception("不存在bks文件");
		}
		String p10 = ksm.genUpdatedP10Request(subject, keyType, keyEntry,
				PNXConfigConstant.KEYSTOREFILEPATH(), KEYSTOREPASSWORD);
		p.setP10Request(p10);
		return p;
	}

	/**
	 * save double cert.
	 * 
	 * @param ckid
	 *            ckid
	 * @param cert
	 *            sign cert
	 * @param doublecert
	 *            encrypt cert
	 * @param doubleEncryptedSessionKey
	 *            doubleEncryptedSessionKey
	 * @param sessionKeyAlg
	 *            session key algorithm
	 * @param doubleEncryptedPrivateKey
	 *            double encrypted private key data
	 * @throws Exception
	 */
	public void saveDoubleCert(String ckid, X509Cert cert,
			X509Cert doublecert, String doubleEncryptedSessionKey,
			String sessionKeyAlg, String doubleEncryptedPrivateKey,
			boolean isSave, JKeyPair keyPair)
			throws Exception {

		// isSave true writes both certificates with the encrypted session key, its algorithm, the
		// encrypted private key and the key pair; false calls the delayed variant with only the
		// two certificates.
		if (isSave) {
			ksm.setDoubleKeyCertWithSoftLib(PNXConfigConstant
					.KEYSTOREFILEPATH(), "_dle", KEYSTOREPASSWORD, cert,
					doublecert, doubleEncryptedSessionKey, sessionKeyAlg,
					doubleEncryptedPrivateKey, keyPair);
		} else {
			ksm.setDoubleKeyCertWithSoftLibByDelay(PNXConfigConstant
					.KEYSTOREFILEPATH(), "_dle", KEYSTOREPASSWORD, cert,
					doublecert);
		}
	}

	/**
	 * get sm2 key entry.
	 * 
	 * @param alias
	 *            alias
	 * @param pwd
	 *            pwd
	 * @return KeyEntry
	 */
	public KeyEntry getSm2KeyEntry(String alias, String pwd) throws Exception {
		// Tries alias.p12 first, then the split-file form; when neither is present the method
		// returns null.
		String p12filePath = FileUtil.buildFilePathByChdir(alias, ".p12");
		KeyEntry keyEntry = null;
		// 判断文件是否存在
		if (FileUtil.isFileExist(p12filePath)) {
			try {
				keyEntry = FileUtil.loadSM2KeyEntry(pwd, p12filePath,context,bind);
			} catch (PNXClientException e) {
				Log.i("getSm2KeyEntry", " sm2 key entry exception");
				throw e;
			}
		} else if (FileUtil.isSm2SplitFileVerify(alias)) {
			keyEntry = FileUtil.loadSM2SplitFile(alias, pwd,context,bind);
		}
		return keyEntry;
	}

	public P10RequestData genSM2P10Request(String subject, String keyType,
			int keySize) throws Exception {
		P10RequestData p = new P10RequestData();
		String p10 = ksm.genSM2P10RequestWithSoftLib("", subject, keyType,
				keySize);
		p.setP10Request(p10);
		return p;
	}

	/**
	 * 保存双证.
	 * 
	 * @param CKID
	 *            ckid
	 * @param cert
	 *            签名证书
	 * @param envCert
	 *            加密证书
	 * @param pwd
	 *            io密码
	 * @param alias
	 *            别名
	 * @throws Exception
	 */
	public void saveSM2DoubleCert(String CKID, X509Cert cert,
			X509Cert envCert, byte[] envPriKey, String pwd, String alias,boolean saveFlag)
			throws PKIException, Exception {
		KeyEntry signleKeyEntry;
		// All paths derive from the alias after convertBase64Biagonal. saveFlag true writes
		// .jit/.doublejit directly with envPriKey. Otherwise, if both .p12 and .doublep12 exist
		// they are converted and then deleted; if not, the existing .jit and .doublejit split
		// files are loaded and rewritten with the certificates.
		String filename = FileUtil.convertBase64Biagonal(alias);
		String cer_filePath = FileUtil.buildFilePathByChdir(filename, ".cer");
		String doublecer_filePath = FileUtil.buildFilePathByChdir(filename,
				".doublecer");
		if (saveFlag) {
			String p12_filePath = FileUtil.buildFilePathByChdir(filename,
					".jit");
			String doublep12_filePath = FileUtil.buildFilePathByChdir(filename,
					".doublejit");
			ksm.setDoubleSM2KeyCertWithSoftLib(p12_filePath, cer_filePath,
					doublep12_filePath, doublecer_filePath, pwd, cert, envCert,
					envPriKey);
		} else {
			if (FileUtil
					.isFileExist(FileUtil.buildFilePathByChdir(filename, ".p12"))
					&& FileUtil.isFileExist(FileUtil.buildFilePathByChdir(
							filename, ".doublep12"))) {
				String p12_filePath = FileUtil.buildFilePathByChdir(filename,
						".p12");
				String doublep12_filePath = FileUtil.buildFilePathByChdir(
						filename, ".doublep12");
				ksm.setDoubleSM2KeyCertWithSoftLibByDelay(p12_filePath,
						cer_filePath, doublep12_filePath, doublecer_filePath,
						pwd, cert, envCert);

				// Reached only if the delayed save returned normally; an exception leaves both
				// .p12 files in place.
				FileUtil.deleteFile(p12_filePath);
				FileUtil.deleteFile(doublep12_filePath);
			} else {
				String p12_filePath = FileUtil.buildFilePathByChdir(filename,
						".jit");
				String doublep12_filePath = FileUtil.buildFilePathByChdir(
						filename, ".doublejit");
				 // Both halves are loaded with the same password; the second call reads the
				 // .doublejit suffix instead of the default.
				 signleKeyEntry = FileUtil.loadSM2SplitFile(filename, pwd, context, bind);
					KeyEntry dleKeyEntry = FileUtil.loadSM2SplitFile(filename, pwd,
							context, bind, ".doublejit");
				ksm.setSplitDoubleSM2KeyCertWithDelay(
						signleKeyEntry.getKey(), dleKeyEntry.getKey(),
						p12_filePath, cer_filePath, doublep12_filePath,
						doublecer_filePath, pwd, cert, envCert);
			}
		}
	}

	public void saveSM2Cert(String ckid, X509Cert cert, String pwd,String certalias,boolean isSave)
			throws PKIException, Exception {
		// Same file-naming scheme as saveSM2DoubleCert, but for a single certificate.
		String filename = FileUtil.convertBase64Biagonal(certalias);
		String cer_filePath = FileUtil.buildFilePathByChdir(filename, ".cer");
		if (isSave) {
			String p12_filePath = FileUtil.buildFilePathByChdir(filename,
					".jit");
			ksm.setSM2KeyCertWithSoftLib(p12_filePath, cer_filePath, pwd, cert,
					null, null);
		} else {
			if (FileUtil
					.isFileExist(FileUtil.buildFilePathByChdir(filename, ".p12"))) {
				String smFile = FileUtil.buildFilePathByChdir(filename, ".p12");
				ksm.setSM2KeyCertWithSoftLibByDelay(smFile, cer_filePath, pwd,
						cert);
				FileUtil.deleteFile(smFile);
			} else if (FileUtil.isSm2SplitFileVerify(filename, ".jit")) {
				KeyEntry keyEntry = FileUtil.loadSM2SplitFile(filename, pwd,context,bind);
				ksm.setSplitSM2KeyCertByDelay(FileUtil.buildFilePathByChdir(
						filename, ".jit"), keyEntry.getKey(), cer_filePath, pwd,
						cert);
			}
		}
	}

	public boolean updateSM2Pwd(KeyEntry keyEntry, String filePath,
			String newPwd) throws PKIException, Exception {
		// Same bind-dependent password transformation as setPrivateKeyPassWord, with the same
		// fallback to the raw password on failure.
		if(bind.equals("1")){
			try {
				newPwd = CommonUtil.genPassWord(context, newPwd);
			} catch (PNXClientException e) {
				e.printStackTrace();
			}
		}
		// The whole SM2 file is rebuilt from the entry's certificate and key under the new
		// password, then written over filePath.
		byte[] smbyte = SMFileTool.genSM2FileFromJIT(newPwd, keyEntry
				.getCert(), keyEntry.getKey());
		FileOutputStream fos = new FileOutputStream(filePath);
		fos.write(smbyte);
		fos.close();
		Log.i("updatePwd", "sm2 update pwd success");
		return true;
	}

	@Override
	public KeyEntry getPublicEncKeyEntry(String alias)
			throws PNXClientException, Exception {
		// Returns null for every alias.
		return null;
	}

	public void saveKeyCertWithAlias(KeyEntry keyEntry, String alias)
			throws Exception {
		// Same as saveKeyCert, but the caller chooses the alias instead of the manager.
		ksm.addKeyCertWithPfxWithalias(PNXConfigConstant.KEYSTOREFILEPATH(),
				KEYSTOREPASSWORD, keyEntry.getKey(),
				new X509Cert[] { keyEntry.getCert() }, alias);
	}

	public X509Certificate getCert() throws Exception {
		return null;
	}

	/**
	 * Produces a SHA-1 digest of the key bytes as Base64; 20 digest bytes give a 28-character
	 * string. getPubCertFileWithP7b compares these strings with cached public-file aliases.
	 */
	private String getAlias(byte[] key) throws Exception {
		try {
			JCrypto.getInstance().initialize("JSOFT_LIB", null);
			Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
			Mechanism mech = new Mechanism("SHA1");
			byte[] dig = session.digest(mech, key);
			return new String(Base64.encode(dig));
		} catch (PKIException e) {
			Log.e("PKIException", "generate Cert pubkey digest error", e);
			throw new PNXClientException("C0000109", e);
		}
	}

	public P10RequestData genP10RequestWithSubject(String subject,
			String keyType, int keyLen, String pwd) throws Exception {

		// The fixed base name "tmp" means every call targets the same .softpri and .softpub paths.
		String priPath = FileUtil.buildFilePathByChdir("tmp", ".softpri");
		String pubPath = FileUtil.buildFilePathByChdir("tmp", ".softpub");
		P10RequestData p10Request = new P10RequestData();

		String p10 = ksm.genP10RequestWithSubject(pubPath, priPath, pwd,
				subject, keyType, keyLen);
		p10Request.setP10Request(p10);
		return p10Request;
	}

	public void saveRsaSignleWithP7b(String priPath, X509Cert cert, String pwd)
			throws Exception {
		try {
			// Any failure is logged and replaced by code C0000103 without the original cause
			// attached.
			ksm.setKeyCertWithP7b(PNXConfigConstant.KEYSTOREFILEPATH(),
					KEYSTOREPASSWORD, priPath, cert, pwd);
		} catch (Exception e) {
			Log.e("saveRsaSignleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}
	}

	public void saveSm2SignleWithP7b(String alias, String priPath,
			X509Cert cert, String pwd) throws Exception {
		String p12_filePath = FileUtil.buildFilePathByChdir(alias, ".jit");
		String cer_filePath = FileUtil.buildFilePathByChdir(alias, ".cer");
		try {
			ksm.setSM2KeyCertWithP7b(p12_filePath, cer_filePath, pwd, cert,
					priPath);
		} catch (Exception e) {
			Log.e("saveSm2SignleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}
	}

	public void saveRsaDoubleWithP7b(X509Cert cert, X509Cert doubleCert,
			CertResponse response, String pwd, String priPath) throws Exception {
		try {
			ksm.setDoubleKeyCertWithP7b(PNXConfigConstant.KEYSTOREFILEPATH(),
					"_dle", KEYSTOREPASSWORD, cert, doubleCert, response
							.getDoubleEncryptedSessionKey(), response
							.getSessionKeyAlg(), response
							.getDoubleEncryptedPrivateKey(), pwd, priPath);
		} catch (Exception e) {
			Log.e("saveRsaDoubleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}
	}

	public void saveSm2DoubleWithP7b(String alias, String pwd,
			X509Cert cert, X509Cert doubleCert, CertResponse response,String priPath)
			throws Exception {
		String p12_filePath = FileUtil.buildFilePathByChdir(alias, ".jit");
		String cer_filePath = FileUtil.buildFilePathByChdir(alias, ".cer");
		String doublep12_filePath = FileUtil.buildFilePathByChdir(alias,
				".doublejit");
		String doublecer_filePath = FileUtil.buildFilePathByChdir(alias,
				".doublecer");
		try {
			// The encrypted private key from the response is Base64-decoded here, whereas the RSA
			// variant passes the string as received.
			ksm.setDoubleSM2KeyCertWithP7b(p12_filePath, cer_filePath,
					doublep12_filePath, doublecer_filePath, pwd, cert,
					doubleCert, Base64.decode(response
							.getDoubleEncryptedPrivateKey()),priPath);
		} catch (Exception e) {
			Log.e("saveSm2DoubleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}
	}

	public PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String pwd) throws PNXClientException {
		PubFileVo savePubFileVo = null;
		// Loads every .softpub file in the cache directory as a candidate match.
		List<PubFileVo> p10List = FileUtil.getPubFileContent(
				PNXConfigConstant.CACHEDIR, ".softpub");
		boolean isMathPub = false;
		// The outer loop walks the certificates and the inner loop the public files; the first
		// file whose alias equals getAlias of a certificate's public key wins, and isMathPub then
		// stops the outer loop too.
		for(X509Cert cert : certs){
			for (PubFileVo pubFile : p10List) {
				try {
					if (!pubFile.getP10Alias().equals(
							getAlias(cert.getPublicKey().getKey()))) {
						continue;
					}
					System.out.println("pubFileAlias:" + pubFile.getP10Alias() + "isMatch");
					// A matching alias with a wrong password throws C0000701, which the catch
					// below rethrows; any other exception just moves on to the next file.
					if (!pubFile.isEquals(pwd)) {
						Log.e("getPubCertFileWithP7b", "pubFile:" + pubFile
								+ ",pwd error");
						throw new PNXClientException("C0000701", "密码错误");
					}
					savePubFileVo = pubFile;
					savePubFileVo.setCert(cert);
					savePubFileVo.setAlias(pubFile.getP10Alias());
					// Base64 aliases can contain '/', which is replaced with '-' in the
					// replacement alias.
					savePubFileVo.setRepacleAlias(savePubFileVo.getAlias().replaceAll("/", "-"));
					isMathPub = true;
					break;
				} catch (Exception e) {
					Log.e("getPubCertFileWithP7b", e.toString());
					if (e instanceof PNXClientException) {
						PNXClientException ex = (PNXClientException) e;
						if ("C0000701".equals(ex.getErrorCode())) {
							throw ex;
						}
					}
					continue;
				}
			}
			if(isMathPub){
				break;
			}
		}
		// If no certificate matches any cached public file, the method throws C0000111.
		if (null == savePubFileVo) {
			throw new PNXClientException("C0000111","导入证书失败,导入证书与p10不匹配");
		}
		return savePubFileVo;
	}

}
