/*
 * Runs the client side of the certificate lifecycle against a platform that speaks XML over HTTP,
 * and manages the certificates held on the device. Applying generates a key and P10 locally and
 * installs the returned P7B; downloading receives a PFX generated by the platform; renewing signs
 * a platform random with the old key and sends a new P10; the class also unbinds and requests SMS
 * codes. Public operations start with reset(), and on failure they record a code with setErrorCode
 * before throwing PNXClientException, so both carry the same code. RSA entries live in
 * keyStoreHandler, SM2 soft certificates are files located by alias, and isSm2Alias chooses
 * between the two by whether the alias's .cer file exists. ckid carries the container id from P10
 * generation to installation, so those steps depend on call order within one instance.
 */
package cn.com.talvevo.pnxclient.cert;

import android.content.Context;
import android.os.Environment;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.KeyStoreManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ConnectFactory;
import cn.com.talvevo.pnxclient.net.ConnectParam;
import cn.com.talvevo.pnxclient.net.GwReponseParse;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.pojo.CertExportEntry;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.pojo.GetIdentifyCodeResponse;
import cn.com.talvevo.pnxclient.pojo.GetRandomResponse;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书管理：向统一接入平台(MCS)申请、下载、更新、解绑证书，发送短信验证码；
 * 在当前的证书存储（keyStoreHandler）中列出、删除、导入、导出证书和修改口令。
 * RSA 软证书存于 BKS 文件（别名为公钥SHA1的Base64）；SM2 软证书存为拆分文件 别名_1..3.jit 和 别名.cer
 * （别名中的"/"换成"-"），修改口令后为单个文件 别名.p12。
 * 与平台之间是 https 上的 XML 报文（WM 证书服务按其地址的协议）：&lt;request&gt;&lt;serviceType&gt;…&lt;/serviceType&gt;…&lt;/request&gt;，
 * 应答由 GwReponseParse 解析。
 */
public class CertManager extends BaseManager {

	/**
	 * Default subject when the caller gives none: identifier "abc" yields "C=CN,CN=abc".
	 */
	private static final String SUBJECT_PREFIX = "C=CN,CN=";

	/** 最近一次生成P10时的容器编号 */
	private String ckid = "";

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	CertManager() {
	}

	/* ------------------------------------------------------------------ 证书列表 */

	public List<CertEntry> getCertList() throws PNXClientException {
		reset();
		List<CertEntry> list = new ArrayList<CertEntry>();
		try {
			List<KeyEntry> entries = keyStoreHandler.getKeyEntryList();
			if (entries != null) {
				// The placeholder certificate is decoded once per call and compared byte for byte
				// with each entry's certificate.
				byte[] tmpCert = Base64.decode(KeyStoreManager.tmpCertStr);
				for (KeyEntry ke : entries) {
					// 申请中（尚未安装证书）的密钥挂的是占位证书，不列出
					if (ke.getCert() == null || Arrays.equals(tmpCert, ke.getCert().getEncoded())) {
						continue;
					}
					list.add(toCertEntry(ke.getAilas(), ke.getCert()));
				}
			}
			// SM2 soft certificates are listed only when no hardware card is in use, found by .cer
			// files in CACHEDIR, and each returned name is used as the alias.
			if (!isHardCard() && PNXConfigConstant.CACHEDIR != null) {
				String[] sm2Alias = FileUtil.findFileName(PNXConfigConstant.CACHEDIR, PNXConfigConstant.CER_POSTFIX);
				for (String alias : sm2Alias) {
					list.add(toCertEntry(alias, FileUtil.getSm2CertEntry(alias).getCert()));
				}
			}
		} catch (Exception e) {
			// Any single failure, including one unreadable SM2 file, aborts the whole list with
			// C0000002.
			Log.e("getCertList", e.toString(), e);
			setErrorCode("C0000002");
			throw new PNXClientException("C0000002", e);
		}
		return list;
	}

	private CertEntry toCertEntry(String alias, X509Cert cert) throws Exception {
		CertEntry entry = new CertEntry();
		entry.setAilas(alias);
		entry.setSubject(cert.getSubject());
		entry.setIssuer(cert.getIssuer());
		entry.setSerialNumber(cert.getSerialNumber());
		entry.setStringSerialNumber(cert.getStringSerialNumber());
		entry.setNotBefore(cert.getNotBefore());
		entry.setNotAfter(cert.getNotAfter());
		entry.setBase64Cert(new String(Base64.encode(cert.getEncoded())));
		return entry;
	}

	/** SM2 软证书以文件保存，RSA 证书在 BKS 中 */
	private boolean isSm2Alias(String alias) {
		// The existence of the alias's .cer file in the certificate directory is the only test;
		// any other alias is treated as a keystore entry.
		return FileUtil.isFileExist(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.CER_POSTFIX));
	}

	/* ------------------------------------------------------------------ 申请 */

	public boolean genRSACert(String accesskey, String pwd, String mcsIP, int mcsPort, int keySize,
			EnumMap<CertAndroidAttrEnum, String> androidAttrMap) throws PNXClientException {
		// Failures throw instead of returning null, so in practice this returns true or throws.
		return genRSACertWithAlias(accesskey, pwd, mcsIP, mcsPort, keySize, androidAttrMap) != null;
	}

	public String genRSACertWithAlias(String accesskey, String pwd, String mcsIP, int mcsPort, int keySize,
			EnumMap<CertAndroidAttrEnum, String> data) throws PNXClientException {
		// Uses CA_SERVICE_TYPE, mode 1, an empty path and no transactionID, so the reply is read
		// with parserCertResponse.
		return applyCert(PNXConfigConstant.CA_SERVICE_TYPE, null, accesskey, pwd, 1, mcsIP, mcsPort, "", keySize, null,
				PNXConfigConstant.RSA, data);
	}

	public boolean genRSACertWithSubject(String transactionID, String authCode, String pwd, int httpType,
			String gatewayIp, int gatewayPort, String serverInterface, int keySize, String subject,
			EnumMap<CertAndroidAttrEnum, String> data) throws PNXClientException {
		// A non-null transactionID adds its tag and selects the WM response parser, and
		// APPLYUSERCERT also changes the root element in send.
		return applyCert(PNXConfigConstant.APPLYUSERCERT, transactionID, authCode, pwd, httpType, gatewayIp,
				gatewayPort, serverInterface, keySize, subject, PNXConfigConstant.RSA, data) != null;
	}

	public boolean genSM2Cert(String serviceKey, String pwd, String mcsIP, int mcsPort) throws PNXClientException {
		return genSM2Cert(serviceKey, pwd, mcsIP, mcsPort, null);
	}

	public boolean genSM2Cert(String serviceKey, String pwd, String gatewayIP, int gatewayPort,
			EnumMap<CertAndroidAttrEnum, String> androidAttr) throws PNXClientException {
		return genSM2CertWithAlias(serviceKey, pwd, gatewayIP, gatewayPort, androidAttr) != null;
	}

	public String genSM2CertWithAlias(String serviceKey, String pwd, String gatewayIP, int gatewayPort,
			EnumMap<CertAndroidAttrEnum, String> androidAttr) throws PNXClientException {
		// SM2 always uses a key size of 256.
		return applyCert(PNXConfigConstant.CA_SERVICE_TYPE, null, serviceKey, pwd, 1, gatewayIP, gatewayPort, "", 256,
				null, PNXConfigConstant.SM2, androidAttr);
	}

	/**
	 * 生成密钥和P10，向平台申请，安装返回的证书；返回新证书的别名
	 */
	private String applyCert(String serviceType, String transactionID, String identifier, String pwd, int httpType,
			String ip, int port, String path, int keySize, String subject, String keyType,
			Map<CertAndroidAttrEnum, String> attrs) throws PNXClientException {
		reset();
		// Password and identifier are checked before any key is generated, failing with C0000101
		// and C0000102 respectively.
		if (CommonUtil.isEmpty(pwd)) {
			return fail("C0000101");
		}
		if (CommonUtil.isEmpty(identifier)) {
			return fail("C0000102");
		}
		String reqSubject = CommonUtil.isEmpty(subject) ? SUBJECT_PREFIX + identifier : subject;
		P10RequestData p10;
		try {
			// The password is set on the handler before generation, so the new private key is
			// protected with it.
			keyStoreHandler.setPrivateKeyPassWord(pwd);
			if (PNXConfigConstant.SM2.equals(keyType)) {
				p10 = keyStoreHandler.genSM2P10Request(reqSubject, keyType, keySize);
			} else {
				p10 = keyStoreHandler.genP10Request(reqSubject, keyType, keySize);
			}
			// Kept for installCert; a null CKID becomes "", which makes installCert return the
			// certificate alias instead.
			ckid = p10.getCKID() == null ? "" : p10.getCKID();
		} catch (Exception e) {
			Log.e("applyCert", "gen p10 error", e);
			// The error code depends on key type: C0000107 for SM2 and C0000108 for RSA.
			return fail(PNXConfigConstant.SM2.equals(keyType) ? "C0000107" : "C0000108", e);
		}
		StringBuilder req = new StringBuilder();
		if (transactionID != null) {
			req.append(tag("transactionID", transactionID));
		}
		req.append(tag("identifier", identifier)).append(tag("p10", p10.getP10Request())).append(tag("keyType", keyType));
		// The subject tag is sent only when the caller supplied one; the default subject appears
		// only inside the P10.
		if (!CommonUtil.isEmpty(subject)) {
			req.append(tag("subject", subject));
		}
		req.append(attributes(attrs));
		CertResponse response;
		try {
			byte[] ret = send(serviceType, req.toString(), ip, port, path, httpType);
			response = transactionID != null ? GwReponseParse.parserWMCertResponse(ret) : GwReponseParse.parserCertResponse(ret);
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			return fail("C0000105", e);
		}
		// A platform error becomes C0000103, with the platform code and message in the exception
		// text.
		if (!PNXConfigConstant.RESULT_SUCESS_CODE.equals(response.getErrorcode())) {
			setErrorCode("C0000103");
			throw new PNXClientException("C0000103", "[" + response.getErrorcode() + "] " + response.getErrormsg());
		}
		try {
			// Only the first certificate of the returned P7B is installed, and any install failure
			// becomes C0000111.
			X509Cert cert = new P7B().parseP7b(response.getP7b().getBytes())[0];
			return installCert(cert, pwd);
		} catch (Exception e) {
			return fail("C0000111", e);
		}
	}

	/**
	 * 把证书装入存储，与之前生成P10的密钥配对
	 */
	private String installCert(X509Cert cert, String pwd) throws Exception {
		// The alias is computed from the certificate's public key before the SM2 branch rewrites
		// it with convertBase64Biagonal; the RSA alias is recorded unchanged.
		String alias = getAlias(cert);
		if (CommonUtil.isSM2Cert(cert)) {
			keyStoreHandler.saveSM2Cert(ckid, cert, pwd, alias, true);
			alias = FileUtil.convertBase64Biagonal(alias);
			CommonUtil.recordCertAlias(alias, PNXConfigConstant.SM2);
		} else {
			keyStoreHandler.saveCert(ckid, cert);
			CommonUtil.recordCertAlias(alias, PNXConfigConstant.RSA);
		}
		// 硬件设备中的证书以容器编号为别名
		return ckid.length() > 0 ? ckid : alias;
	}

	/** 证书别名：公钥的SHA1摘要的Base64 */
	private String getAlias(X509Cert cert) throws Exception {
		// A SHA1 digest of the public key bytes is 20 bytes, which Base64-encodes to a
		// 28-character alias ending in one '='.
		byte[] dig = softSession().digest(new Mechanism("SHA1"), cert.getPublicKey().getKey());
		return new String(Base64.encode(dig));
	}

	private Session softSession() throws Exception {
		// Initializes JSOFT_LIB and opens a new session on every call.
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize("JSOFT_LIB", null);
		return jcrypto.openSession("JSOFT_LIB");
	}

	/* ------------------------------------------------------------------ 下载 / 解绑 */

	public boolean downloadRSACert(Context con, String id, String mcsIP, int mcsPort, int connectionTime)
			throws PNXClientException {
		return downloadCert(con, id, mcsIP, mcsPort, connectionTime, PNXConfigConstant.RSA);
	}

	public boolean downloadSM2Cert(Context con, String id, String mcsIP, int mcsPort, int connectionTime)
			throws PNXClientException {
		return downloadCert(con, id, mcsIP, mcsPort, connectionTime, PNXConfigConstant.SM2);
	}

	/**
	 * 平台生成密钥和证书，以PFX返回；证书用平台给的口令保存，口令记在 SharedPreferences("SP") 的 certpassword 中
	 */
	private boolean downloadCert(Context con, String id, String mcsIP, int mcsPort, int connectionTime, String keyType)
			throws PNXClientException {
		reset();
		CertResponse response;
		try {
			// A connectionTime of zero or less makes send use the connection's default timeout.
			byte[] ret = send(PNXConfigConstant.MCS_SERVICE_TYPE, tag("identifier", id) + tag("keyType", keyType), mcsIP,
					mcsPort, "", 1, connectionTime);
			response = GwReponseParse.parserMCSCertResponse(ret);
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			return failBool("C0000105", e);
		}
		// Unlike applyCert, a platform refusal returns false with C0000105 instead of throwing.
		if (!PNXConfigConstant.RESULT_SUCESS_CODE.equals(response.getErrorcode())) {
			Log.e("downloadCert", response.getErrorcode() + ":" + response.getErrormsg());
			setErrorCode("C0000105");
			return false;
		}
		try {
			// Here the p7b field carries a Base64 PKCS#12, and the platform's password both opens
			// it and protects the stored copy.
			KeyEntry keyEntry = FileUtil.loadP12File(Base64.decode(response.getP7b()),
					response.getCertPasswd().toCharArray());
			saveKeyEntry(keyEntry, response.getCertPasswd());
			// The password is recorded only after the entry was saved; commit writes it
			// synchronously.
			con.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
					.putString("certpassword", response.getCertPasswd()).commit();
			return true;
		} catch (Exception e) {
			return failBool("C0000111", e);
		}
	}

	public boolean DeleteAllCert(Context con, String id, String mcsIP, int mcsPort) throws PNXClientException {
		reset();
		GetIdentifyCodeResponse response;
		try {
			// The platform unbind comes first, and local certificates are removed only after it
			// reports success.
			byte[] ret = send(PNXConfigConstant.MCS_UNBIND_TYPE, tag("identifier", id), mcsIP, mcsPort, "", 1);
			response = GwReponseParse.parserMCSIdentifyCodeResponse(ret);
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			return failBool("C0000105", e);
		}
		if (!PNXConfigConstant.RESULT_SUCESS_CODE.equals(response.getErrorcode())) {
			Log.e("DeleteAllCert", response.getErrorcode() + ":" + response.getErrormsg());
			setErrorCode("C0000105");
			return false;
		}
		// getCertList and each deleteCert call reset again, and a deletion error throws out of the
		// loop.
		for (CertEntry entry : getCertList()) {
			deleteCert(entry.getAilas());
		}
		return true;
	}

	/* ------------------------------------------------------------------ 删除 / 口令 */

	public boolean deleteCert(String alias) throws PNXClientException {
		reset();
		try {
			// SM2 deletion reports true without checking which files existed.
			if (isSm2Alias(alias)) {
				deleteSm2Files(alias);
				return true;
			}
			return keyStoreHandler.delKeyEntry(alias);
		} catch (Exception e) {
			return failBool("C0000002", e);
		}
	}

	public boolean deleteCert(String alias, String password) throws PNXClientException {
		// 口令不对时取不出私钥，不删除
		queryKey(alias, password);
		return deleteCert(alias);
	}

	private void deleteSm2Files(String alias) {
		// Removes every file an SM2 alias can have: split files, single and double p12 files, and
		// certificate files.
		FileUtil.deleteSignleSplitFile(alias);
		FileUtil.deleteDoubleSplitFile(alias);
		FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.P12_POSTFIX));
		FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.P12_DOUBLE_POSTFIX));
		FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.CER_POSTFIX));
		FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.CER_DOUBLE_POSTFIX));
	}

	/**
	 * 修改证书口令；别名为空时修改硬件key的口令
	 */
	public boolean changeCertPwd(String alias, String oldPwd, String newPwd) throws PNXClientException {
		reset();
		// The new password is checked before the old one is verified.
		if (CommonUtil.isEmpty(newPwd)) {
			return failBool("C0000101", null);
		}
		// An empty alias skips the lookup and reaches changePassword with that alias.
		KeyEntry keyEntry = CommonUtil.isEmpty(alias) ? null : queryKey(alias, oldPwd);
		try {
			// An SM2 key is rewritten as one p12 file under the new password and its split files
			// are removed; the .cer file stays, so isSm2Alias still finds the alias.
			if (keyEntry != null && isSm2Alias(alias)) {
				// 重新加密后写成单个文件，拆分文件作废
				keyStoreHandler.updateSM2Pwd(keyEntry, FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.P12_POSTFIX),
						newPwd);
				FileUtil.deleteSignleSplitFile(alias);
				return true;
			}
			return keyStoreHandler.changePassword(alias, oldPwd, newPwd);
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			return failBool("C0000202", e);
		}
	}

	public boolean verifyPwd(String alias, String pwd) throws PNXClientException {
		try {
			// A wrong password yields false, but queryKey has already set C0000202 as the error
			// code.
			return queryKey(alias, pwd).getKey() != null;
		} catch (PNXClientException e) {
			return false;
		}
	}

	/** 用口令取出证书和私钥，口令错误为 C0000202 */
	private KeyEntry queryKey(String alias, String pwd) throws PNXClientException {
		try {
			KeyEntry keyEntry = queryKeyEntry(alias, pwd);
			// A missing entry or an entry without a private key counts as a wrong password; every
			// failure collapses into C0000202 with the cause attached.
			if (keyEntry == null || keyEntry.getKey() == null) {
				throw new PNXClientException("C0000202");
			}
			// Fills in the alias when the looked-up entry carries none, so later exports and
			// deletions can use it.
			if (keyEntry.getAilas() == null) {
				keyEntry.setAilas(alias);
			}
			return keyEntry;
		} catch (PNXClientException e) {
			setErrorCode("C0000202");
			throw new PNXClientException("C0000202", e);
		} catch (Exception e) {
			setErrorCode("C0000202");
			throw new PNXClientException("C0000202", e);
		}
	}

	/* ------------------------------------------------------------------ 导入 / 导出 */

	public void importP12(String pfx, String password, String newPassword) throws PNXClientException {
		reset();
		byte[] data;
		try {
			// An existing file path wins; otherwise the string is decoded as Base64 PKCS#12, and
			// failure gives C0000121.
			data = FileUtil.isFileExist(pfx) ? FileUtil.readfile(pfx) : Base64.decode(pfx);
		} catch (Exception e) {
			fail("C0000121", e);
			return;
		}
		KeyEntry keyEntry;
		try {
			// A wrong password or a malformed PKCS#12 becomes C0000120.
			keyEntry = FileUtil.loadP12File(data, password.toCharArray());
		} catch (PNXClientException e) {
			setErrorCode("C0000120");
			throw new PNXClientException("C0000120", e);
		}
		try {
			// The entry is stored under newPassword, not the PFX password.
			saveKeyEntry(keyEntry, newPassword);
		} catch (Exception e) {
			fail("C0000111", e);
		}
	}

	public void importSm2P12(byte[] pfx, String password) throws PNXClientException {
		reset();
		KeyEntry keyEntry;
		try {
			// The parsed certificate and key are read back through SMFileTool's static getters, so
			// the parse and the reads must stay together.
			SMFileTool.parseSMFile(pfx, password);
			keyEntry = new KeyEntry();
			keyEntry.setCert(SMFileTool.getCert());
			keyEntry.setKey(SMFileTool.getPrvKey());
		} catch (Exception e) {
			setErrorCode("C0000120");
			throw new PNXClientException("C0000120", e);
		}
		try {
			// The SM2 entry is stored under the same password that opened the file.
			saveKeyEntry(keyEntry, password);
		} catch (Exception e) {
			fail("C0000111", e);
		}
	}

	public void importPfxBySuffix(String certFile, String pfxPwd, String newPwd) throws PNXClientException {
		// The name is lowercased before the suffix checks, and an unmatched suffix gives C0000121.
		String name = certFile.toLowerCase();
		if (name.endsWith(PNXConfigConstant.PFX_POSTFIX) || name.endsWith(PNXConfigConstant.P12_POSTFIX)) {
			importP12(certFile, pfxPwd, newPwd);
		} else if (name.endsWith(PNXConfigConstant.PFX_SIGNLE_SM2) || name.endsWith(PNXConfigConstant.SM_POSTFIX)) {
			try {
				// A read error that is not a PNXClientException becomes C0000121.
				importSm2P12(FileUtil.readfile(certFile), pfxPwd);
			} catch (PNXClientException e) {
				throw e;
			} catch (Exception e) {
				fail("C0000121", e);
			}
		} else {
			fail("C0000121");
		}
	}

	/**
	 * 证书和私钥存入当前存储：RSA 进 BKS，SM2 写拆分文件
	 */
	private void saveKeyEntry(KeyEntry keyEntry, String pwd) throws Exception {
		// The SM2 alias is derived as in installCert, so the split files and the .cer land where
		// isSm2Alias and getCertList look for them.
		X509Cert cert = keyEntry.getCert();
		if (CommonUtil.isSM2Cert(cert)) {
			String alias = FileUtil.convertBase64Biagonal(getAlias(cert));
			// The SM2 file is encrypted with storedPassword, so a device-bound store does not use
			// the raw user password.
			byte[] sm = SMFileTool.genSM2FileFromJIT(storedPassword(pwd), cert, keyEntry.getKey());
			SmSplitFile.genAllSm2File(sm, FileUtil.buildFilePathByChdir(alias, SmSplitFile.FILE_SUFFIX));
			writeFile(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.CER_POSTFIX), cert.getEncoded());
		} else {
			// The RSA password must be set on the handler before the entry is saved under it.
			keyStoreHandler.setPrivateKeyPassWord(pwd);
			keyStoreHandler.saveKeyCert(keyEntry);
		}
	}

	/** 绑定设备（bind 为 "1"）时文件口令由用户口令和设备号生成 */
	private String storedPassword(String pwd) throws PNXClientException {
		// When bind is "1", the file password is derived from the user password and the context;
		// otherwise the user password is used as is.
		return "1".equals(bind) ? CommonUtil.genPassWord(context, pwd) : pwd;
	}

	public boolean exportP12File(String alias, String outP12Path, String pass) throws PNXClientException {
		try {
			// Export failures throw from exportRsaCertData, and only a write IOException becomes
			// C0000106 here.
			writeFile(outP12Path, exportRsaCertData(alias, pass).getPfxData());
			return true;
		} catch (IOException e) {
			return failBool("C0000106", e);
		}
	}

	public boolean exportSm2P12File(String alias, String outP12Path, String pass) throws PNXClientException {
		try {
			writeFile(outP12Path, exportsm2CertData(alias, pass).getPfxData());
			return true;
		} catch (IOException e) {
			return failBool("C0000106", e);
		}
	}

	public CertExportEntry exportRsaCertData(String alias, String PFXPass) throws PNXClientException {
		// queryKey checks the password first, and the same password then protects the exported
		// PFX.
		KeyEntry keyEntry = queryKey(alias, PFXPass);
		try {
			CertExportEntry entry = new CertExportEntry();
			entry.setAilas(alias);
			entry.setCertData(keyEntry.getCert().getEncoded());
			entry.setPfxData(new PKCS12().generatePfxData(keyEntry.getKey(), keyEntry.getCert(), PFXPass.toCharArray()));
			return entry;
		} catch (Exception e) {
			fail("C0000106", e);
			return null;
		}
	}

	public CertExportEntry exportsm2CertData(String alias, String PFXPass) throws PNXClientException {
		KeyEntry keyEntry = queryKey(alias, PFXPass);
		try {
			CertExportEntry entry = new CertExportEntry();
			entry.setAilas(alias);
			entry.setCertData(keyEntry.getCert().getEncoded());
			// The SM2 export file is encrypted with the export password, with no device binding
			// applied.
			entry.setPfxData(SMFileTool.genSM2FileFromJIT(PFXPass, keyEntry.getCert(), keyEntry.getKey()));
			return entry;
		} catch (Exception e) {
			fail("C0000106", e);
			return null;
		}
	}

	/**
	 * 导出到证书目录下的 别名.pfx（SM2 为 别名.sm2），返回路径
	 */
	public String getCertPfxFilePath(String alias, String PFXPass) throws PNXClientException {
		// failBool always throws, so a return from the export always carries true and the path is
		// returned.
		boolean sm2 = isSm2Alias(alias);
		String path = FileUtil.buildFilePathByChdir(FileUtil.convertBase64Biagonal(alias),
				sm2 ? PNXConfigConstant.PFX_SIGNLE_SM2 : PNXConfigConstant.PFX_POSTFIX);
		boolean ok = sm2 ? exportSm2P12File(alias, path, PFXPass) : exportP12File(alias, path, PFXPass);
		return ok ? path : null;
	}

	private static void writeFile(String path, byte[] data) throws IOException {
		// Overwrites any existing file, and the stream is closed even if the write fails.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	/* ------------------------------------------------------------------ 更新 */

	public boolean upgradeRSACert(String alias, String transactionID, String password, String mcsIP, String type,
			int mcsPort) throws PNXClientException {
		// Passes null as transactionID, so the request has no transactionID tag and the reply is
		// read with parserCertResponse.
		return upgradeCert(alias, null, password, 1, mcsIP, type, mcsPort, "", PNXConfigConstant.RSA);
	}

	public boolean upgradeSM2Cert(String alias, String transactionID, String password, String mcsIP, String type,
			int mcsPort) throws PNXClientException {
		return upgradeCert(alias, null, password, 1, mcsIP, type, mcsPort, "", PNXConfigConstant.SM2);
	}

	public boolean upgradeWMRSACert(String transactionID, String certalias, String ckid, String pwd, int httpType,
			String mcsIP, String upgradeType, int gatewayPort, String serverInterface,
			Map<CertAndroidAttrEnum, String> data) throws PNXClientException {
		return upgradeCert(certalias, transactionID, pwd, httpType, mcsIP, upgradeType, gatewayPort, serverInterface,
				PNXConfigConstant.RSA);
	}

	public boolean upgradeAllCertAdpter(String alias, String password, String mcsIP, String type, int mcsPort)
			throws PNXClientException {
		// Picks the SM2 or RSA renewal by whether the alias's .cer file exists.
		return isSm2Alias(alias) ? upgradeSM2Cert(alias, "", password, mcsIP, type, mcsPort)
				: upgradeRSACert(alias, "", password, mcsIP, type, mcsPort);
	}

	/**
	 * 取平台随机数，用原证书的私钥签名，连同同一密钥的新P10一起提交，安装更新后的证书
	 */
	private boolean upgradeCert(String alias, String transactionID, String password, int httpType, String mcsIP,
			String type, int mcsPort, String path, String keyType) throws PNXClientException {
		reset();
		// The password is checked through queryKey before any network call, and a wrong password
		// gives C0000202.
		KeyEntry keyEntry = queryKey(alias, password);
		try {
			X509Cert oldCert = keyEntry.getCert();
			String sn = oldCert.getStringSerialNumber();
			// Asks the platform for a random keyed by the old certificate's serial number; a
			// refusal returns false with C0000103.
			GetRandomResponse random = GwReponseParse.parserMCSUpdatedCertResponse(
					send(PNXConfigConstant.MCS_GETRANDOM_TYPE, tag("certSn", sn), mcsIP, mcsPort, path, httpType));
			if (!PNXConfigConstant.RESULT_SUCESS_CODE.equals(random.getErrorcode())) {
				Log.e("upgradeCert", random.getErrorcode() + ":" + random.getErrormsg());
				setErrorCode("C0000103");
				return false;
			}
			boolean sm2 = CommonUtil.isSM2Cert(oldCert);
			Mechanism signM = new Mechanism(sm2 ? sm2SignType.getSignMechanism() : rsaSignType.getSignMechanism());
			// The random string's UTF-8 bytes are signed with the old private key, which proves
			// possession to the platform.
			byte[] signData = softSession().sign(signM, keyEntry.getKey(), random.getRandom().getBytes("UTF-8"));
			String p10;
			// SM2 builds the P10 locally from the old subject and public key; RSA sets the
			// password and lets the handler build it from the same key entry.
			if (sm2) {
				p10 = new String(new PKCS10(softSession()).generateCertificationRequestData_B64("SM3withSM2Encryption",
						oldCert.getSubject(), oldCert.getPublicKey(), null, keyEntry.getKey()));
			} else {
				keyStoreHandler.setPrivateKeyPassWord(password);
				p10 = keyStoreHandler.genUpdatedP10Request(oldCert.getSubject(), keyType, keyEntry).getP10Request();
			}
			StringBuilder req = new StringBuilder();
			if (transactionID != null) {
				req.append(tag("transactionID", transactionID));
			}
			// The body carries certSn, random, signData, p10, keyType and updateType, in that
			// order.
			req.append(tag("certSn", sn)).append(tag("random", random.getRandom()))
					.append(tag("signData", new String(Base64.encode(signData)))).append(tag("p10", p10))
					.append(tag("keyType", keyType)).append(tag("updateType", type));
			byte[] ret = send(PNXConfigConstant.MCS_CERTUPDATE, req.toString(), mcsIP, mcsPort, path, httpType);
			CertResponse response = transactionID != null ? GwReponseParse.parserWMCertResponse(ret)
					: GwReponseParse.parserCertResponse(ret);
			if (!PNXConfigConstant.RESULT_SUCESS_CODE.equals(response.getErrorcode())) {
				Log.e("upgradeCert", response.getErrorcode() + ":" + response.getErrormsg());
				setErrorCode("C0000103");
				return false;
			}
			X509Cert cert = new P7B().parseP7b(response.getP7b().getBytes())[0];
			// The new certificate and old key are rewritten as one p12 under the same password,
			// the split files are removed, and the .cer is replaced so listings show the new
			// certificate.
			if (sm2) {
				KeyEntry updated = new KeyEntry();
				updated.setCert(cert);
				updated.setKey(keyEntry.getKey());
				keyStoreHandler.updateSM2Pwd(updated, FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.P12_POSTFIX),
						password);
				FileUtil.deleteSignleSplitFile(alias);
				writeFile(FileUtil.buildFilePathByChdir(alias, PNXConfigConstant.CER_POSTFIX), cert.getEncoded());
			} else {
				// 同一密钥，别名不变，证书替换
				keyStoreHandler.saveCert(alias, cert);
			}
			return true;
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			return failBool("C0000103", e);
		}
	}

	/* ------------------------------------------------------------------ 短信验证码 */

	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign, String type, String mcsIP, int mcsPort)
			throws PNXClientException {
		sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, mcsPort, null, null);
	}

	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign, String type, String mcsIP, int mcsPort,
			String deviceID) throws PNXClientException {
		sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, mcsPort, deviceID, null);
	}

	public void sendSmsWithIdentifyCode(String phoneNo, String uniqueSign, String type, String mcsIP, int mcsPort,
			String deviceID, HashMap<String, String> data) throws PNXClientException {
		reset();
		StringBuilder req = new StringBuilder();
		// deviceID is added only when given, and attribute values are escaped like the other tags.
		req.append(tag("phoneNo", phoneNo)).append(tag("uniqueSign", uniqueSign)).append(tag("caType", type));
		if (deviceID != null) {
			req.append(tag("deviceID", deviceID));
		}
		if (data != null) {
			req.append("<attributes>");
			for (Map.Entry<String, String> e : data.entrySet()) {
				req.append("<attribute name=\"").append(e.getKey()).append("\">").append(escape(e.getValue()))
						.append("</attribute>");
			}
			req.append("</attributes>");
		}
		identifyCode(req.toString(), mcsIP, mcsPort);
	}

	public void getSmsAuthorizeCode(String phoneNo, String uniqueSign, String type, String mcsIP, int mcsPort,
			String deviceID) throws PNXClientException {
		sendSmsWithIdentifyCode(phoneNo, uniqueSign, type, mcsIP, mcsPort, deviceID, null);
	}

	private void identifyCode(String body, String mcsIP, int mcsPort) throws PNXClientException {
		GetIdentifyCodeResponse response;
		try {
			// The code request uses the AC_HIEVEIDENTIFIER service; network codes are kept, and
			// any other error or a platform refusal gives C0000118.
			response = GwReponseParse.parserMCSIdentifyCodeResponse(
					send(PNXConfigConstant.AC_HIEVEIDENTIFIER, body, mcsIP, mcsPort, "", 1));
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			fail("C0000118", e);
			return;
		}
		if (!PNXConfigConstant.RESULT_SUCESS_CODE.equals(response.getErrorcode())) {
			setErrorCode("C0000118");
			throw new PNXClientException("C0000118", "[" + response.getErrorcode() + "] " + response.getErrormsg());
		}
	}

	/* ------------------------------------------------------------------ 分步申请（P10 与证书分开） */

	/**
	 * 生成密钥对（临时文件保存，口令保护）和P10，返回P10
	 */
	public String requestP10WitchCredential(String subject, String password, int keysize, String certType)
			throws PNXClientException {
		// A certType of "sm2" in any case selects SM2, and anything else RSA; the P10's CKID is
		// kept for the later import.
		reset();
		try {
			String keyType = PNXConfigConstant.SM2.equalsIgnoreCase(certType) ? PNXConfigConstant.SM2 : PNXConfigConstant.RSA;
			P10RequestData p10 = keyStoreHandler.genP10RequestWithSubject(subject, keyType, keysize, password);
			ckid = p10.getCKID() == null ? "" : p10.getCKID();
			return p10.getP10Request();
		} catch (Exception e) {
			return fail("C0000104", e);
		}
	}

	/**
	 * 用申请凭证和P10向平台申请，返回平台应答（certType 为 2 时是 SM2）
	 */
	public CertResponse getCertResponse(String credential, String p10, String gatewayIp, int gatewayPort, int certType)
			throws Exception {
		// No reset or error code here: network and parse exceptions propagate as they are, and the
		// caller must check the response's error code.
		String keyType = certType == 2 ? PNXConfigConstant.SM2 : PNXConfigConstant.RSA;
		byte[] ret = send(PNXConfigConstant.CA_SERVICE_TYPE,
				tag("identifier", credential) + tag("p10", p10) + tag("keyType", keyType), gatewayIp, gatewayPort, "", 1);
		return GwReponseParse.parserCertResponse(ret);
	}

	/**
	 * 安装分步申请得到的证书：找到与证书公钥匹配的临时密钥文件，用口令取出私钥后保存
	 */
	public boolean importCertWithP7b(String certType, String password, String p7b, String doubleP7b,
			String doubleEncryptedPrivateKey, String sessionKeyAlg, String doubleEncryptedSessionKey)
			throws PNXClientException {
		reset();
		try {
			// The handler finds the temporary public-key file matching the P7B's certificates; the
			// private-key path is that path with TMP_PUB_SOFT_KEY replaced by TMP_PRI_SOFT_KEY.
			X509Cert[] certs = new P7B().parseP7b(p7b.getBytes());
			PubFileVo pub = keyStoreHandler.getPubCertFileWithP7b(certs, password);
			X509Cert cert = pub.getCert();
			String priPath = pub.getPath().replace(PNXConfigConstant.TMP_PUB_SOFT_KEY, PNXConfigConstant.TMP_PRI_SOFT_KEY);
			if (CommonUtil.isSM2Cert(cert)) {
				keyStoreHandler.saveSm2SignleWithP7b(pub.getRepacleAlias(), priPath, cert, password);
			} else {
				keyStoreHandler.saveRsaSignleWithP7b(priPath, cert, password);
			}
			return true;
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			return failBool("C0000111", e);
		}
	}

	/* ------------------------------------------------------------------ 其它 */

	public byte[] getCertHashData(byte[] certData, String digestAlg) throws PNXClientException {
		try {
			// digestAlg is used directly as the mechanism name; fail throws, so the null return is
			// not reached.
			return softSession().digest(new Mechanism(digestAlg), certData);
		} catch (Exception e) {
			fail("C0000109", e);
			return null;
		}
	}

	/**
	 * 用上级证书的公钥验证证书的签名
	 */
	public boolean verifyCert(byte[] rootCertData, byte[] certData) throws PNXClientException {
		try {
			// Checks only the certificate's signature with the issuer's public key; any error,
			// including a parse failure, is logged and yields false without an error code.
			X509Cert root = new X509Cert(rootCertData);
			X509Cert cert = new X509Cert(certData);
			return cert.verify(root.getPublicKey(), softSession());
		} catch (Exception e) {
			Log.e("verifyCert", e.toString(), e);
			return false;
		}
	}

	public String getCKID() {
		// Returns the CKID from the latest P10 generation in this instance, or "" before any.
		return ckid;
	}

	/**
	 * 删除容器：逗号分隔的多个容器编号
	 */
	public void deleteExistCert(String ckids) {
		// Empty input does nothing; "a, b" deletes "a" and "b" after trimming, and a failure is
		// logged so the remaining ids are still tried.
		if (CommonUtil.isEmpty(ckids)) {
			return;
		}
		for (String id : ckids.split(",")) {
			try {
				keyStoreHandler.delKeyEntry(id.trim());
			} catch (Exception e) {
				Log.e("deleteExistCert", "ckid:" + id + "," + e.toString());
			}
		}
	}

	public void setCertFilePath(String path) throws PNXClientException {
		// A hardware card makes this throw C0000117, and a directory that cannot be created throws
		// C0000116.
		if (isHardCard()) {
			fail("C0000117");
		}
		File dir = new File(path);
		if (!dir.exists() && !dir.mkdirs()) {
			fail("C0000116");
		}
		// CACHEDIR is static, so every manager from then on uses this directory.
		PNXConfigConstant.CACHEDIR = dir.getPath();
	}

	/**
	 * 其它应用（包名）的证书目录：把本应用目录中的包名换成它的
	 */
	public String getCertFilePathByPkg(String pkg) throws PNXClientException {
		// External storage must be mounted, or C0000116 is thrown.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			fail("C0000116");
		}
		String own = PKIConstant.getAndroidContext() != null ? PKIConstant.getAndroidContext().getPackageName()
				: context.getPackageName();
		String dir = PNXConfigConstant.CACHEDIR;
		// The own package name must appear after the start of CACHEDIR:
		// "/sdcard/Android/data/com.a/files" with own "com.a" and pkg "com.b" becomes
		// "/sdcard/Android/data/com.b/files".
		if (dir != null && dir.indexOf(own) > 0) {
			return dir.replace(own, pkg);
		}
		return String.format("%s/Android/data/%s/files", Environment.getExternalStorageDirectory().getAbsolutePath(), pkg);
	}

	/* ------------------------------------------------------------------ 与平台通讯 */

	private byte[] send(String serviceType, String body, String ip, int port, String path, int mode)
			throws Exception {
		// A connection time of 0 selects the connection's default timeout.
		return send(serviceType, body, ip, port, path, mode, 0);
	}

	/**
	 * 发送一个请求报文，返回应答；连接超时为 C0000112，被拒绝为 C0000115
	 */
	private byte[] send(String serviceType, String body, String ip, int port, String path, int mode, int connectionTime)
			throws Exception {
		// APPLYUSERCERT uses its own root element, and every other service uses "request"; the
		// service type goes both into the body and into the Service-Type header.
		String root = PNXConfigConstant.APPLYUSERCERT.equals(serviceType) ? PNXConfigConstant.ApplyUserCertRequest : "request";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + tag("serviceType", serviceType) + body
				+ "</" + root + ">";
		ConnectParam param = new ConnectParam(ip, port, path == null ? "" : path, mode);
		Map<String, String> header = new HashMap<String, String>();
		header.put("Service-Type", serviceType);
		param.setHeaderParams(header);
		param.setBodyParams(xml);
		try {
			byte[] ret = connectionTime > 0 ? ConnectFactory.getConnect("httpclient").connServer(param, connectionTime)
					: ConnectFactory.getConnect("httpclient").connServer(param);
			// A null reply is treated like a refused connection (C0000115), while other exceptions
			// propagate for callers to map to their own codes.
			if (ret == null) {
				throw new PNXClientException("C0000115");
			}
			return ret;
		} catch (SocketTimeoutException e) {
			throw new PNXClientException("C0000112", e);
		} catch (ConnectException e) {
			throw new PNXClientException("C0000115", e);
		}
	}

	private static String attributes(Map<CertAndroidAttrEnum, String> attrs) {
		// Null or empty attributes add nothing; names come from getAttr and values are escaped.
		if (attrs == null || attrs.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<attributes>");
		for (Map.Entry<CertAndroidAttrEnum, String> e : attrs.entrySet()) {
			sb.append("<attribute name=\"").append(e.getKey().getAttr()).append("\">").append(escape(e.getValue()))
					.append("</attribute>");
		}
		return sb.append("</attributes>").toString();
	}

	private static String tag(String name, String value) {
		// tag("p10", "a<b") gives "<p10>a&lt;b</p10>", and a null value gives an empty element.
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String value) {
		// "&" is replaced first so the entities added by the later replacements are not escaped a
		// second time.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String fail(String code) throws PNXClientException {
		// Always throws; the String return type only lets callers write "return fail(...)".
		setErrorCode(code);
		throw new PNXClientException(code);
	}

	private String fail(String code, Throwable e) throws PNXClientException {
		Log.e("CertManager", code, e);
		setErrorCode(code);
		// A null cause yields an exception without a cause.
		throw e == null ? new PNXClientException(code) : new PNXClientException(code, e);
	}

	private boolean failBool(String code, Throwable e) throws PNXClientException {
		// fail always throws, so false is never actually returned; the boolean type only serves
		// return statements.
		fail(code, e);
		return false;
	}
}
