/*
 * Contract for one keystore backend. It is set up through setContext and setBind and has
 * initialize and finalizes as lifecycle hooks. Callers list and fetch entries, delete them, change
 * passwords, build PKCS#10 requests and save issued certificates. Separate methods cover RSA and
 * SM2 keys, single certificates, and double ones where a second certificate comes with its own
 * private key. Further P7b-based save methods take a private key path.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * 证书和密钥的存储方式：软证书（BKS文件、SM2文件）、硬件卡、Java接口硬件等。
 */
public interface IKeyStoreHandler {

	void setContext(Context context);

	void setBind(String bind);

	void initialize() throws Exception;

	void finalizes();

	String getStoreMode();

	Session getSession() throws PKIException;

	void setPrivateKeyPassWord(String pwd) throws PNXClientException;

	List<KeyEntry> getKeyEntryList() throws Exception;

	/**
	 * Needs the password, whereas getPublicKeyEntry and getPublicEncKeyEntry take only the alias.
	 */
	KeyEntry getKeyEntry(String alias, String pwd) throws Exception;

	KeyEntry getPublicKeyEntry(String alias) throws PNXClientException, Exception;

	KeyEntry getPublicEncKeyEntry(String alias) throws PNXClientException, Exception;

	KeyEntry getSm2KeyEntry(String alias, String pwd) throws Exception;

	X509Certificate getCert() throws Exception;

	boolean delKeyEntry(String alias) throws Exception;

	/**
	 * Overload that adds a password; both delete forms report their outcome as a boolean.
	 */
	boolean delKeyEntry(String alias, String pwd) throws Exception;

	boolean changePassword(String alias, String oldPwd, String newPwd) throws Exception;

	boolean updateSM2Pwd(KeyEntry keyEntry, String filePath, String newPwd) throws PKIException, Exception;

	P10RequestData genP10Request(String subject, String keyType, int keySize) throws Exception;

	P10RequestData genP10RequestWithSubject(String subject, String keyType, int keyLen, String pwd) throws Exception;

	P10RequestData genSM2P10Request(String subject, String keyType, int keySize) throws Exception;

	/**
	 * Takes an existing KeyEntry in place of a key size, unlike the other request builders.
	 */
	P10RequestData genUpdatedP10Request(String subject, String keyType, KeyEntry keyEntry) throws Exception;

	void saveCert(String ckid, X509Cert cert) throws Exception;

	void saveKeyCert(KeyEntry keyEntry) throws Exception;

	void saveKeyCertWithAlias(KeyEntry keyEntry, String alias) throws Exception;

	/**
	 * The second certificate's private key arrives as strings: an encrypted session key, its
	 * algorithm name and the encrypted private key. A JKeyPair is passed alongside.
	 */
	void saveDoubleCert(String ckid, X509Cert cert, X509Cert doublecert, String doubleEncryptedSessionKey,
			String sessionKeyAlg, String doubleEncryptedPrivateKey, boolean isSave, JKeyPair keyPair)
			throws Exception;

	void saveSM2Cert(String ckid, X509Cert cert, String pwd, String certalias, boolean isSave)
			throws PKIException, Exception;

	/**
	 * The SM2 double form passes the second private key as raw bytes instead.
	 */
	void saveSM2DoubleCert(String CKID, X509Cert cert, X509Cert envCert, byte[] envPriKey, String pwd,
			String alias, boolean saveFlag) throws PKIException, Exception;

	void saveRsaSignleWithP7b(String priPath, X509Cert cert, String pwd) throws Exception;

	void saveSm2SignleWithP7b(String alias, String priPath, X509Cert cert, String pwd) throws Exception;

	void saveRsaDoubleWithP7b(X509Cert cert, X509Cert doubleCert, CertResponse response, String pwd,
			String priPath) throws Exception;

	void saveSm2DoubleWithP7b(String alias, String pwd, X509Cert cert, X509Cert doubleCert,
			CertResponse response, String priPath) throws Exception;

	/**
	 * Builds a PubFileVo from a certificate array and a password, failing with PNXClientException.
	 */
	PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String pwd) throws PNXClientException;
}
