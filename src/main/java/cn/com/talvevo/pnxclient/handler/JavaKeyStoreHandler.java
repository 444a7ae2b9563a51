/*
 * Loads a hardware-token driver at run time and passes PIN login and teardown to it. initialize
 * reads driver.properties from the Android assets, looks up a class name under the current
 * hardware type, instantiates it by reflection and calls its init with the stored context.
 * setContext must run before initialize, and initialize before setPrivateKeyPassWord or finalizes,
 * since those go through the driver field. getSession touches neither field and opens a session on
 * the software crypto library instead.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.session.IJavaDriver;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;

/**
 * 底层通信帮助类
 */

public class JavaKeyStoreHandler implements IKeyStoreHandler {

	/**
	 * Assigned only inside initialize; setPrivateKeyPassWord and finalizes dereference it, so both
	 * rely on initialize having run.
	 */
	private IJavaDriver driver;

	/**
	 * Supplied by setContext and read by initialize twice: to open the asset file and to hand to
	 * the driver's init.
	 */
	private Context context;

	/**
	 * 动态加载驱动
	 * 
	 * @throws Exception
	 */
	@Override
	public void initialize() throws Exception {
		// The hardware type is the key into driver.properties, whose value must be a fully
		// qualified class name; if the key is absent, getProperty returns null, Class.forName then
		// throws, and initialize fails.
		String hardType = PKIConstant.getJHardType();
		InputStream in = context.getAssets().open("driver.properties");
		Properties p = new Properties();
		p.load(in);
		in.close();
		String clazzName = p.getProperty(hardType);
		// Reflective creation needs a public no-argument constructor; any ClassNotFound,
		// instantiation or access exception propagates out of initialize unchanged.
		Object obj = Class.forName(clazzName).newInstance();
		if (obj instanceof IJavaDriver) {
			driver = (IJavaDriver) obj;
		}
		// The driver is initialized with the same context before any login can reach it.
		driver.init(context);
	}

	@Override
	public void setPrivateKeyPassWord(String password) throws PNXClientException {
		try {
			// A failed login is rethrown as a PIN error (C0000701) so callers can tell whether the
			// password was accepted.
			driver.login(password);
		} catch (Exception e) {
			throw new PNXClientException("C0000701", e);
		}

	}

	@Override
	public Session getSession() throws PKIException {
		// JCrypto is a process-wide singleton, and it is re-initialized with the same library name
		// and a null second argument on every call, so each getSession repeats that setup before
		// opening a new session.
		JCrypto jcrpty = JCrypto.getInstance();
		jcrpty.initialize("JSOFT_LIB", null);

		// 打开会话，此处的参数“JSOFT_LIB”一定要取初始化密码模块即函数【initialize】的第一个参数
		Session session = jcrpty.openSession("JSOFT_LIB");
		return session;
	}

	@Override
	public List<KeyEntry> getKeyEntryList() throws Exception {
		return null;
	}

	@Override
	public KeyEntry getKeyEntry(String alias, String envidpwd) throws Exception {
		return null;
	}

	@Override
	public P10RequestData genP10Request(String subject, String type, int certLength) throws Exception {
		return null;
	}

	@Override
	public boolean delKeyEntry(String alias) throws Exception {
		return false;
	}

	@Override
	public boolean delKeyEntry(String alias, String password) throws Exception {
		return false;
	}

	@Override
	public boolean changePassword(String alias, String oldpassword, String newpassword) throws Exception {
		return false;
	}

	@Override
	public void saveCert(String alias, X509Cert cert) throws Exception {

	}

	@Override
	public void saveKeyCert(KeyEntry keyentry) throws Exception {

	}

	@Override
	public void setContext(Context context) {
		// Only stores the reference; nothing is loaded until initialize is called.
		this.context = context;
	}

	@Override
	public void setBind(String location) {

	}

	@Override
	public String getStoreMode() {
		// Constant mode name returned whatever the state, so it can be read even before
		// initialize.
		return "SDKEY_JAVA_INTERFACE";
	}

	@Override
	public KeyEntry getPublicKeyEntry(String alias) throws PNXClientException, Exception {
		return null;
	}

	@Override
	public void finalizes() {
		// Delegates cleanup straight to the driver, so it needs a driver already assigned by
		// initialize.
		driver.finalizes();
	}

	@Override
	public P10RequestData genSM2P10Request(String subjectDN, String ckid, int keyLen) throws Exception {
		return null;
	}

	@Override
	public P10RequestData genUpdatedP10Request(String subjectDN, String ckid, KeyEntry entry) throws Exception {
		return null;
	}

	@Override
	public void saveDoubleCert(String ckid, X509Cert cert, X509Cert doublecert, String doubleEncryptedSessionKey,
			String sessionKeyAlg, String doubleEncryptedPrivateKey, boolean isSave, JKeyPair keyPair) throws Exception {

	}

	@Override
	public void saveSM2Cert(String ckid, X509Cert cert, String binddata, String priKeyAlias, boolean binded)
			throws PKIException, Exception {

	}

	@Override
	public void saveSM2DoubleCert(String CKID, X509Cert signCert, X509Cert exchangeCert, byte[] priKey, String envIdPwd,
			String privateKeyAlias, boolean binded) throws PKIException, Exception {

	}

	@Override
	public KeyEntry getSm2KeyEntry(String alias, String password) throws Exception {
		return null;
	}

	@Override
	public boolean updateSM2Pwd(KeyEntry keyEntry, String filePath, String newpassword)
			throws PKIException, Exception {
		return false;
	}

	@Override
	public KeyEntry getPublicEncKeyEntry(String alias) throws PNXClientException, Exception {
		return null;
	}

	@Override
	public void saveKeyCertWithAlias(KeyEntry keyEntry, String userName) throws Exception {

	}

	@Override
	public X509Certificate getCert() throws Exception {
		return null;
	}

	@Override
	public P10RequestData genP10RequestWithSubject(String subjectDN, String ckid, int bits, String password)
			throws Exception {
		return null;
	}

	@Override
	public void saveRsaSignleWithP7b(String devCert, X509Cert signCert, String password) throws PNXClientException {

	}

	@Override
	public void saveSm2SignleWithP7b(String devCert, String uuid, X509Cert sm2Cred, String signReq)
			throws PNXClientException {

	}

	@Override
	public void saveRsaDoubleWithP7b(X509Cert signCert, X509Cert exchCert, CertResponse resp, String enKey,
			String keyId) throws PNXClientException {

	}

	@Override
	public void saveSm2DoubleWithP7b(String devCert, String uuid, X509Cert sm2Cred, X509Cert sm2EncryptCred,
			CertResponse resp, String signReq) throws PNXClientException {

	}

	@Override
	public PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String password) throws PNXClientException {
		return null;
	}

}
