/*
 * Creates and verifies PKCS#7 signed data using keys from the inherited key store handler or from
 * key files. The sign overloads resolve a KeyEntry and pass it to signResult, which maps the
 * digest name to a signature mechanism and builds the message. The verify overloads parse the
 * message and use handlePlainData to decide whether the content comes from the message or from the
 * caller. They then check every signer in verifyP7Signatures. On success, the certificate details
 * and verified content are kept for getCertEntry and getPlainDta, and the serial number is written
 * to a shared static.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.util.List;

/**
 * PKCS7签名验签类
 */
public class PKCS7SignerManager extends BaseManager {

	private static final long serialVersionUID = 7164750916287275326L;
	/**
	 * key的密码
	 */
	protected String certPwd;

	/**
	 * PKCS7签名类型
	 */
	protected String signType;

	/**
	 * 摘要算法
	 */
	protected String digestAlg;

	/**
	 * Content confirmed by the last successful verification, either the caller's data or the
	 * embedded content; it is not cleared when a later verification fails.
	 */
	private byte[] vplaindata = null;

	/**
	 * Filled only after a signer verifies; it keeps the previous value when a later call fails.
	 */
	private CertEntry certEntry = null;

	/**
	 * Reassigned on every verify call, either to the inherited handler or to a new soft store
	 * handler.
	 */
	private IKeyStoreHandler softkeyStoreHandler = null;

	/**
	 * 默认构造器，签名类型为<code>ATTACH</code>，摘要算法为<code>SHA1</code>
	 */
	public PKCS7SignerManager() {
		super();
		// With these defaults, signResult maps SHA1 to SHA1withRSAEncryption and passes true as
		// the third genP7_Sign argument.
		signType = "ATTACH";
		digestAlg = "SHA1";
	}

	/**
	 * 指定签名类型和摘要算法的构造器
	 * 
	 * @param signType
	 *            签名类型
	 * @param digestAlg
	 *            摘要算法
	 */
	public PKCS7SignerManager(String signType, String digestAlg) {
		super();
		// Nothing is checked here; a null or empty digestAlg, or an unsupported one, only fails
		// later inside signResult.
		this.signType = signType;
		this.digestAlg = digestAlg;
	}

	/**
	 * 对data签名，签名使用的证书为密钥库中的第一张证书
	 * 
	 * @param plainData
	 *            原文
	 * @return 数字签名
	 * @throws MCTKException
	 *             签名失败
	 */
	public byte[] sign(byte[] plainData) throws MCTKException {
		// A null input is rejected before any key store access.
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		// A null or empty password is replaced by a built-in default and written back to the
		// field, so later calls reuse it.
		if (certPwd == null || certPwd.equals("")) {
			certPwd = "jitbks";
		}
		KeyEntry keyEntry;
		try {
			// Only the first entry of the list is used, looked up by its alias with certPwd.
			List<KeyEntry> keyEntryList = keyStoreHandler.getKeyEntryList();

			if (keyEntryList.isEmpty()) {
				throw new MCTKException("AF000004");
			} else {
				keyEntry = keyStoreHandler.getKeyEntry(
						keyEntryList.get(0).getAilas(), certPwd);
			}
		} catch (Exception e) {
			// This also catches the exception thrown for an empty list just above, so every lookup
			// failure ends with this one code and no cause.
			throw new MCTKException("AF000004");
		}
		return signResult(keyEntry, plainData, keyStoreHandler);
	}

	/**
	 * 对plainData签名，使用指定别名的证书
	 * 
	 * @param plainData
	 *            原文
	 * @param certAilas
	 *            别名
	 * @return 数字签名
	 * @throws MCTKException
	 *             签名失败
	 */
	public byte[] sign(byte[] plainData, String certAilas)
			throws MCTKException {
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		if (certPwd == null || certPwd.equals("")) {
			certPwd = "jitbks";
		}
		KeyEntry keyEntry;
		try {
			// Lookup order is a .p12 file built from the alias, then split SM2 files for the
			// alias, then the key store handler.
			String p12filePath = FileUtil.buildFilePathByChdir(certAilas,
					".p12");
			if (FileUtil
					.isFileExist(p12filePath)) {
				keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12filePath,
						context, bind);
			} else {
				// Split files are consulted only when no .p12 file exists for the alias.
				if (FileUtil.isSm2SplitFileExists(certAilas)) {
					keyEntry = FileUtil.loadSM2SplitFile(certAilas, certPwd,
							context, bind);
				} else {
					keyEntry = keyStoreHandler.getKeyEntry(certAilas, certPwd);
				}
			}

		} catch (Exception e) {
			// Every failure in file or key store loading is reported with this one code, and the
			// original exception is not attached.
			throw new MCTKException("AF000019");
		}
		return signResult(keyEntry, plainData, keyStoreHandler);
	}

	/**
	 * 对plainData签名，对待签数据指定签名证书
	 * 
	 * @param plainData
	 *            原文
	 * @param certAilas
	 *            证书别名
	 * @param isHaveCert
	 *            是否填充证书
	 * @param isHaveCrl
	 *            是否填充crl
	 * @return 数字签名
	 * @throws MCTKException
	 *             签名失败
	 */
	public byte[] sign(byte[] plainData, String certAilas, boolean isHaveCert,
			boolean isHaveCrl) throws MCTKException {
		// Same key lookup as the two-argument overload; the two flags are only forwarded to
		// genP7_Sign.
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}
		if (certPwd == null || certPwd.equals("")) {
			certPwd = "jitbks";
		}
		KeyEntry keyEntry;
		try {
			String p12filePath = FileUtil.buildFilePathByChdir(certAilas,
					".p12");
			if (FileUtil
					.isFileExist(p12filePath)) {
				keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12filePath,
						context, bind);
			} else {
				if (FileUtil.isSm2SplitFileExists(certAilas)) {
					keyEntry = FileUtil.loadSM2SplitFile(certAilas, certPwd,
							context, bind);
				} else {
					keyEntry = keyStoreHandler.getKeyEntry(certAilas, certPwd);
				}
			}

		} catch (Exception e) {
			throw new MCTKException("AF000019");
		}
		return signResult(keyEntry, plainData, keyStoreHandler, isHaveCert,
				isHaveCrl);
	}

	private byte[] signResult(KeyEntry keyEntry, byte[] plainData,
			IKeyStoreHandler keyStoreHandler) throws MCTKException {
		// Rejects a missing key entry before a session is opened.
		if (keyEntry == null || keyEntry.equals("")) {
			throw new MCTKException("AF000004");
		}
		Session session;
		try {
			// The session always comes from the handler argument, which the sign methods pass as
			// the inherited keyStoreHandler, even when the key was loaded from a file.
			session = keyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}
		X509Cert x509Cert = keyEntry.getCert();
		PKCS7 p7 = new PKCS7(session);
		X509Cert[] certs = { x509Cert };

		P7Param[] params = { new P7Param() };
		if (digestAlg == null || digestAlg.equals("")) {
			throw new MCTKException("AF000014");
		} else {
			// The name is trimmed and matched without case; for example " sm3 " becomes
			// SM3withSM2Encryption and marks p7 as SM, while SHA1, SHA256 and MD5 map to RSA
			// mechanisms.
			String signAlg = convertAlg(digestAlg.trim());
			if (signAlg.equals("SM3withSM2Encryption")) {
				p7.setIsSMP7(true);
			}
			Mechanism signMech = new Mechanism(signAlg);
			// The chain holds only the signer's own certificate.
			params[0].SetSignParam(keyEntry.getKey(), signMech, certs, null,
					null, null);
		}

		// 需要进行base64编码
		byte[] plainData1 = Base64.encode(plainData);
		try {
			// true is passed only when signType equals ATTACH ignoring case; any other value gives
			// false.
			if (signType.equalsIgnoreCase("ATTACH")) {
				return p7.genP7_Sign(Base64.decode(plainData1), params, true);
			} else {
				return p7.genP7_Sign(Base64.decode(plainData1), params, false);
			}
		} catch (PKIException e) {
			throw new MCTKException("AF000006", e);
		}
	}

	private byte[] signResult(KeyEntry keyEntry, byte[] plainData,
			IKeyStoreHandler keyStoreHandler, boolean isHaveCert,
			boolean isHaveCrl) throws MCTKException {
		// Same steps as the three-argument signResult, differing only in the extra flags passed
		// on.
		if (keyEntry == null || keyEntry.equals("")) {
			throw new MCTKException("AF000004");
		}
		Session session;
		try {
			session = keyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}
		X509Cert x509Cert = keyEntry.getCert();
		PKCS7 p7 = new PKCS7(session);
		X509Cert[] certs = { x509Cert };

		P7Param[] params = { new P7Param() };
		if (digestAlg == null || digestAlg.equals("")) {
			throw new MCTKException("AF000014");
		} else {
			String signAlg = convertAlg(digestAlg.trim());
			if (signAlg.equals("SM3withSM2Encryption")) {
				p7.setIsSMP7(true);
			}
			Mechanism signMech = new Mechanism(signAlg);
			params[0].SetSignParam(keyEntry.getKey(), signMech, certs, null,
					null, null);
		}

		// 需要进行base64编码
		byte[] plainData1 = Base64.encode(plainData);
		try {
			// isHaveCert and isHaveCrl go straight to genP7_Sign with no other handling here.
			if (signType.equalsIgnoreCase("ATTACH")) {
				return p7.genP7_Sign(Base64.decode(plainData1), params, true,
						isHaveCert, isHaveCrl);
			} else {
				return p7.genP7_Sign(Base64.decode(plainData1), params, false,
						isHaveCert, isHaveCrl);
			}
		} catch (PKIException e) {
			throw new MCTKException("AF000006", e);
		}
	}

	/**
	 * 使用指定算法，验证签名的有效性
	 * 
	 * @param signedData
	 *            签名后的数据
	 * @param plainData
	 *            原文
	 * @return true验证通过，false验证失败
	 * @throws MCTKException
	 *             验证签名失败
	 */
	public boolean verify(byte[] signedData, byte[] plainData)
			throws MCTKException {
		Session session;
		// 私钥保护类型为移动存储智能密钥设备时，用软存验证签名
		if (keyStoreHandler instanceof HardCardHandler) {
			try {
				softkeyStoreHandler = new SoftKeyStoreHandler();
				softkeyStoreHandler.initialize();
			} catch (Exception e) {
				throw new MCTKException("AF000020");
			}
		} else {
			softkeyStoreHandler = keyStoreHandler;
		}
		try {
			// The session is obtained before signedData is checked for null, so handler setup runs
			// even for null input.
			session = softkeyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}

		if (signedData == null) {
			throw new MCTKException("AF000015");
		}
		PKCS7 p7 = new PKCS7(session);
		try {
			// load is given the Base64 text of signedData, not the raw bytes.
			p7.load(Base64.encode(signedData));
		} catch (Exception e) {
			throw new MCTKException("AF000007", e);
		}
		P7Param p7Param;
		try {
			p7Param = p7.GetP7Cnt();
		} catch (PKIException e) {
			throw new MCTKException("AF000007", e);
		}
		p7.setSession(session);

		p7signInfo[] signInfo = p7Param.GetSignInfos();

		// 需要进行base64编码
		byte[] originalText = handlePlainData(
				plainData == null ? plainData : Base64.encode(plainData),
				p7Param);

		// 数字签名验证
		return verifyP7Signatures(originalText, signInfo, p7, p7Param);
	}

	/**
	 * 使用指定算法，验证签名的有效性
	 * 
	 * @param signedData
	 *            签名后的数据
	 * @param plainData
	 *            原文
	 * @param pubCert
	 *            用于验证签名的公钥证书
	 * @return true验证通过，false验证失败
	 * @throws MCTKException
	 *             验证签名失败
	 */
	public boolean verify(byte[] signedData, byte[] plainData, byte[] pubCert)
			throws MCTKException {
		// Same flow as the two-argument verify, except that verification uses pubCert instead of
		// no certificate list.
		Session session;
		// 私钥保护类型为移动存储智能密钥设备时，用软存验证签名
		if (keyStoreHandler instanceof HardCardHandler) {
			try {
				softkeyStoreHandler = new SoftKeyStoreHandler();
				softkeyStoreHandler.initialize();
			} catch (Exception e) {
				throw new MCTKException("AF000020");
			}
		} else {
			softkeyStoreHandler = keyStoreHandler;
		}
		try {
			session = softkeyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}

		if (signedData == null) {
			throw new MCTKException("AF000015");
		}
		PKCS7 p7 = new PKCS7(session);
		try {
			p7.load(Base64.encode(signedData));
		} catch (Exception e) {
			throw new MCTKException("AF000007", e);
		}
		P7Param p7Param;
		try {
			p7Param = p7.GetP7Cnt();
		} catch (PKIException e) {
			throw new MCTKException("AF000007", e);
		}
		p7.setSession(session);

		p7signInfo[] signInfo = p7Param.GetSignInfos();

		// 需要进行base64编码
		byte[] originalText = handlePlainData(
				plainData == null ? plainData : Base64.encode(plainData),
				p7Param);

		// 数字签名验证
		return verifyP7Signatures(originalText, signInfo, p7, p7Param, pubCert);
	}

	/**
	 * Parses the message the same way as verify and returns its embedded content without checking
	 * any signature or updating certEntry or vplaindata.
	 */
	public byte[] getDataFromVerifyP7(byte[] signedData) throws MCTKException {
		Session session;
		// 私钥保护类型为移动存储智能密钥设备时，用软存验证签名
		if (keyStoreHandler instanceof HardCardHandler) {
			try {
				softkeyStoreHandler = new SoftKeyStoreHandler();
				softkeyStoreHandler.initialize();
			} catch (Exception e) {
				throw new MCTKException("AF000020");
			}
		} else {
			softkeyStoreHandler = keyStoreHandler;
		}
		try {
			session = softkeyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}

		if (signedData == null) {
			throw new MCTKException("AF000015");
		}
		PKCS7 p7 = new PKCS7(session);
		try {
			p7.load(Base64.encode(signedData));
		} catch (Exception e) {
			throw new MCTKException("AF000007", e);
		}
		P7Param p7Param;
		try {
			p7Param = p7.GetP7Cnt();
		} catch (PKIException e) {
			throw new MCTKException("AF000007", e);
		}
		// For a message with no embedded content this returns whatever GetSource yields for it.
		return p7Param.GetSource();
	}

	/**
	 * P7数字签名验证
	 * 
	 * @param originalText
	 *            待签名原文
	 * @param signInfo
	 *            P7签名信息
	 * @param p7
	 *            P7对象
	 * @param p7Param
	 *            P7私有参数域对象
	 * @throws MCTKException
	 *             p7签名数据验证失败
	 */
	private boolean verifyP7Signatures(byte[] originalText,
			p7signInfo[] signInfo, PKCS7 p7, P7Param p7Param)
			throws MCTKException {
		// An empty signInfo array skips the loop and returns false without throwing; otherwise
		// every signer must verify, or an exception ends the call.
		boolean rv = false;
		for (int index = 0; index < signInfo.length; index++) {

			try {
				// No certificate list is supplied here, unlike the pubCert overload.
				rv = p7.verifyP7Sign(p7Param.GetSignInfos()[index],
						originalText, null);

				if (rv) {
					// Details always come from the first certificate in the message, whatever the
					// signer index.
					X509Cert x509Cert = p7Param.GetCerts()[0];
					certEntry = new CertEntry();
					certEntry.setIssuer(x509Cert.getIssuer());
					// Static field shared by all instances, overwritten on each successful signer.
					PNXConfigConstant.CERT_SERIALNUM_P7 = x509Cert
							.getStringSerialNumber();
					certEntry.setStringSerialNumber(x509Cert
							.getStringSerialNumber());
					certEntry.setSubject(x509Cert.getSubject());
					certEntry.setNotBefore(x509Cert.getNotBefore());
					certEntry.setNotAfter(x509Cert.getNotAfter());
					// A null originalText means handlePlainData found embedded content, so that
					// content is recorded instead.
					if (originalText == null) {
						// 如果是原文传输
						vplaindata = p7Param.GetSource();
					} else {
						vplaindata = originalText;
					}
				}

			} catch (PKIException e) {
				// A PKIException and a false result both produce this code, so callers cannot tell
				// them apart.
				throw new MCTKException("AF000009");
			}
			if (!rv) {
				throw new MCTKException("AF000009");
			}
		}
		return rv;
	}

	/**
	 * P7数字签名验证
	 * 
	 * @param originalText
	 *            待签名原文
	 * @param signInfo
	 *            P7签名信息
	 * @param p7
	 *            P7对象
	 * @param p7Param
	 *            P7私有参数域对象
	 * @param pubCert
	 *            用于验证签名的公钥证书
	 * @throws MCTKException
	 *             p7签名数据验证失败
	 */
	private boolean verifyP7Signatures(byte[] originalText,
			p7signInfo[] signInfo, PKCS7 p7, P7Param p7Param, byte[] pubCert)
			throws MCTKException {
		boolean rv = false;
		for (int index = 0; index < signInfo.length; index++) {

			try {
				// pubCert is parsed again for each signer; a malformed certificate surfaces as the
				// same failure code.
				X509Cert x509Cert = new X509Cert(pubCert);
				X509Cert[] x509Certs = { x509Cert };
				rv = p7.verifyP7Sign(p7Param.GetSignInfos()[index],
						originalText, x509Certs);

				if (rv) {
					certEntry = new CertEntry();
					certEntry.setIssuer(x509Cert.getIssuer());
					PNXConfigConstant.CERT_SERIALNUM_P7 = x509Cert
							.getStringSerialNumber();
					certEntry.setStringSerialNumber(x509Cert
							.getStringSerialNumber());
					certEntry.setSubject(x509Cert.getSubject());
					certEntry.setNotBefore(x509Cert.getNotBefore());
					certEntry.setNotAfter(x509Cert.getNotAfter());
					if (originalText == null) {
						// 如果是原文传输
						vplaindata = p7Param.GetSource();
					} else {
						vplaindata = originalText;
					}
				}

			} catch (PKIException e) {
				throw new MCTKException("AF000009");
			}
			if (!rv) {
				throw new MCTKException("AF000009");
			}
		}
		return rv;
	}

	/**
	 * 验证签名时，确定待签名原文
	 * 
	 * @param paramPlainData
	 *            用于验证签名的原文
	 * @param p7Param
	 *            P7私有参数域对象
	 * @throws MCTKException
	 */
	private byte[] handlePlainData(byte[] paramPlainData, P7Param p7Param)
			throws MCTKException {
		// Exactly one content source must exist. An embedded source with null caller data returns
		// null. No embedded source with caller data returns the decoded data, which undoes the
		// Base64.encode done in verify. Having both or neither throws a different code for each
		// case.
		byte[] oriText = p7Param.GetSource();
		if (oriText != null && paramPlainData == null) {
			return null;
		} else if (oriText == null && paramPlainData != null) {
			return Base64.decode(paramPlainData);
		} else if (oriText != null && paramPlainData != null) {
			throw new MCTKException("AF000010");
		} else {
			throw new MCTKException("AF000011");
		}
	}

	/**
	 * 取出验证后的原文数据
	 */
	public byte[] getPlainDta() {
		// Returns null until a verification succeeds.
		return vplaindata;
	}

	/**
	 * 获取验证p7签名后的证书数据
	 */
	public CertEntry getCertEntry() {
		return certEntry;
	}

	/**
	 * 把摘要算法转换成签名算法
	 * 
	 * @param digestAlg
	 *            摘要算法
	 * @return 签名算法
	 * @throws MCTKException
	 *             暂不支持该算法
	 */
	private String convertAlg(String digestAlg) throws MCTKException {
		String signAlg;
		// Unknown names such as SHA512 throw instead of falling back to a default.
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

}
