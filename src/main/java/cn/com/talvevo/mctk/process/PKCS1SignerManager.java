/*
 * Produces and checks raw PKCS#1-style signatures (called P1 in this code) over byte arrays. Key
 * entries are found by alias on disk or through the inherited key store handler, and a signing
 * mechanism is chosen from the digest algorithm. Signing first resolves a KeyEntry, then
 * signResult gets a Session from keyStoreHandler and signs with the private key. The verify
 * methods take the public key from a stored entry or a supplied certificate and check the
 * signature through a session. State carries across calls: certPwd is defaulted once and kept,
 * softkeyStoreHandler is replaced on each verification, and certEntry holds the certificate fields
 * of the latest successful verification.
 */
package cn.com.talvevo.mctk.process;

import android.content.Context;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.util.List;

public class PKCS1SignerManager extends BaseManager {

	private static final long serialVersionUID = 2789722242009262725L;

	private CertEntry certEntry = null;// 最近一次验签成功的证书属性
	protected String certPwd;// 私钥密码,为空时使用默认密码
	protected String digestAlg;// 摘要算法,必填项

	/**
	 * 验签使用的密钥库
	 */
	private IKeyStoreHandler softkeyStoreHandler = null;

	/**
	 * Defaults the digest to SHA1, so convertAlg yields SHA1withRSAEncryption unless setDigestAlg
	 * changes it.
	 */
	public PKCS1SignerManager() {
		super();
		this.digestAlg = "SHA1";
	}

	/**
	 * @param context
	 * @param bind
	 * @param digestAlg
	 */

	public PKCS1SignerManager(Context context, String bind, String digestAlg) {
		// context and bind are inherited fields that sign passes to the FileUtil loaders;
		// digestAlg is stored as given, so a null or empty value is only rejected later, with
		// AF000014, when signing or verifying.
		this.context = context;
		this.bind = bind;
		this.digestAlg = digestAlg;
	}

	/**
	 * 做P1签名
	 * 
	 * @param plain
	 *            待签名数据
	 * @param certAilas
	 *            证书别名
	 * @return 签名结果，无编码
	 * @throws MCTKException
	 */
	public byte[] sign(byte[] plain, String certAilas) throws MCTKException {
		if (plain == null) {
			throw new MCTKException("AF000013");
		}
		// A missing password is replaced by a fixed default and written back to the field, so
		// every later call on this instance also uses that value.
		if (this.certPwd == null || this.certPwd.equals("")) {
			this.certPwd = "jitbks";
		}
		KeyEntry keyEntry = null;
		try {
			// 构建p12路径
			String p12Path = FileUtil.buildFilePathByChdir(certAilas, ".p12");
			// Lookup order is a .p12 file at the path built from the alias, then SM2 split files
			// for the alias, then the key store handler; the first source that exists is used,
			// even if it then yields no key.
			if (FileUtil.isFileExist(p12Path)) {
				keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12Path, context, bind);
			} else if (FileUtil.isSm2SplitFileExists(certAilas)) {
				keyEntry = FileUtil.loadSM2SplitFile(certAilas, certPwd, context, bind);
			} else {
				keyEntry = this.keyStoreHandler.getKeyEntry(certAilas, this.certPwd);
			}
		} catch (Exception e) {
			// Any exception from path building or loading, including a runtime one, becomes
			// AF000019 and its cause is dropped.
			throw new MCTKException("AF000019");
		}
		// A loader that returns null ends here with AF000004, which differs from the AF000019
		// raised for a thrown failure.
		if ((keyEntry == null) || keyEntry.equals("")) {
			throw new MCTKException("AF000004");
		}
		byte[] p1SignData = signResult(keyEntry, plain);

		return p1SignData;
	}

	/**
	 * Builds an entry holding only the certificate returned by SMFileTool.getCert(); certPwd and
	 * p12Path are not read and no private key is set.
	 */
	private KeyEntry loadSM2CertEntry(String certPwd, String p12Path) throws PNXClientException {
		KeyEntry keyEntry = null;
		keyEntry = new KeyEntry();
		keyEntry.setCert(SMFileTool.getCert());
		return keyEntry;
	}


	/**
	 * 做P1签名
     *
     * 使用证书列表中的第一个证书
	 * 
	 * @param plain
	 *            待签名数据
	 * @return P1签名结果
	 * @throws MCTKException
	 */
	public byte[] sign(byte[] plain) throws MCTKException {
		if (plain == null) {
			throw new MCTKException("AF000013");
		}
		if (this.certPwd == null || this.certPwd.equals("")) {
			this.certPwd = "jitbks";
		}
		KeyEntry keyEntry = null;
		try {
			// Always signs with the first entry the handler lists, so the result depends on the
			// order of that list.
			List<KeyEntry> ketList = this.keyStoreHandler.getKeyEntryList();
			if (ketList.isEmpty()) {
				// This exception is thrown inside the try, so the catch below rewraps it: an empty
				// list reaches the caller as AF000019, not AF000004.
				throw new MCTKException("AF000004");
			}
			keyEntry = this.keyStoreHandler.getKeyEntry(ketList.get(0).getAilas(), this.certPwd);
		} catch (Exception e) {
			throw new MCTKException("AF000019");
		}
		byte[] p1SignData = signResult(keyEntry, plain);
		return p1SignData;
	}

	/**
	 * 做P1签名
	 * 
	 * @param keyEntry
	 * @param plain
	 * @return
	 * @throws MCTKException
	 */
	private byte[] signResult(KeyEntry keyEntry, byte[] plain) throws MCTKException {
		// sign(byte[]) hands over the handler's result without its own null check, so a null entry
		// from getKeyEntry is stopped here with AF000019.
		if ((keyEntry == null) || keyEntry.equals("")) {
			throw new MCTKException("AF000019");
		}
		Session session = null;
		try {
			// The session always comes from keyStoreHandler, whichever source supplied the key
			// entry.
			session = this.keyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}
		// 摘要算法
		if (this.digestAlg == null || this.digestAlg.equals("")) {
			throw new MCTKException("AF000014");
		}

		// The digest name is passed untrimmed here, while the verify methods trim it first; for
		// example "SHA256 " is rejected by convertAlg with AF000017 when signing but maps to
		// SHA256withRSAEncryption when verifying.
		String signAlg = convertAlg(digestAlg);
		Mechanism mechanism = new Mechanism(signAlg);
		byte[] p1SignData;
		try {
			// plain is passed as is, without hashing it here, and the returned bytes have no
			// encoding applied.
			p1SignData = session.sign(mechanism, keyEntry.getKey(), plain);
		} catch (PKIException e) {
			throw new MCTKException("AF000012", e);
		}
		return p1SignData;
	}

	/**
	 * 验P1签名
	 * 
	 * @param plain
	 *            原文，无编码
	 * @param sign
	 *            签名结果，无编码
	 * @param certAilas
	 *            证书别名
	 * @return 验签结果
	 * @throws MCTKException
	 */
	public boolean verify(byte[] plain, byte[] sign, String certAilas) throws MCTKException {
		if (plain == null) {
			throw new MCTKException("AF000013");
		}
		if (this.certPwd == null || this.certPwd.equals("")) {
			this.certPwd = "jitbks";
		}
		KeyEntry keyEntry = null;
		try {
			String p12Path = FileUtil.buildFilePathByChdir(certAilas, ".p12");
			if (FileUtil.isFileExist(p12Path)) {
				// For both file-based sources only the certificate entry is loaded by alias,
				// because verification needs the public key and not the password.
				keyEntry = FileUtil.getSm2CertEntry(certAilas);
			} else if (FileUtil.isSm2SplitFileExists(certAilas)) {
				keyEntry = FileUtil.getSm2CertEntry(certAilas);
			} else {
				// Falls back to the handler, which is the only verify path that uses certPwd.
				keyEntry = this.keyStoreHandler.getKeyEntry(certAilas, this.certPwd);
			}
		} catch (Exception e) {
			throw new MCTKException("AF000019");
		}
		if ((keyEntry == null) || keyEntry.equals("")) {
			throw new MCTKException("AF000004");
		}

		// 硬件卡时改用软库验签
		if (this.keyStoreHandler instanceof HardCardHandler) {
			try {
				// For a hardware card, a fresh software handler is created and initialized on
				// every call and replaces the field; otherwise the field simply points at
				// keyStoreHandler.
				this.softkeyStoreHandler = new SoftKeyStoreHandler();
				this.softkeyStoreHandler.initialize();
			} catch (Exception e) {
				throw new MCTKException("AF000020");
			}
		} else {
			this.softkeyStoreHandler = this.keyStoreHandler;
		}

		Session session = null;
		try {
			// The session comes from softkeyStoreHandler, not keyStoreHandler, so a manager backed
			// by a card verifies in software.
			session = this.softkeyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}
		// 摘要算法
		if (this.digestAlg == null || this.digestAlg.equals("")) {
			throw new MCTKException("AF000014");
		}
		// Trimming lets a value such as " sm3 " map to SM3withSM2Encryption.
		String signAlg = convertAlg(this.digestAlg.trim());
		Mechanism mechanism = new Mechanism(signAlg);

		boolean rv = false;
		X509Cert x509Cert = keyEntry.getCert();
		try {
			// The public key comes from the entry's certificate, and sign is expected as raw bytes
			// in the form that sign returns.
			rv = session.verifySign(mechanism, x509Cert.getPublicKey(),plain, sign);
			// certEntry is replaced only on success, so after a failed verification getCertEntry
			// still returns the fields of the previous successful one.
			if (rv) {
				// 保存验签证书的属性
				this.certEntry = new CertEntry();
				this.certEntry.setIssuer(x509Cert.getIssuer());
				this.certEntry.setStringSerialNumber(x509Cert.getStringSerialNumber());
				this.certEntry.setSubject(x509Cert.getSubject());
				this.certEntry.setNotBefore(x509Cert.getNotBefore());
				this.certEntry.setNotAfter(x509Cert.getNotAfter());
			}
		} catch (PKIException e) {
			throw new MCTKException("AF000016", e);
		}
		// A false result is turned into an exception, so this method either returns true or
		// throws; it never returns false.
		if (!rv) {
			throw new MCTKException("AF000016");
		}
		return rv;
	}

	/**
	 *
	 * 验证
	 * 
	 * @param plainData
	 *            数据源
	 * @param result
	 *            签名数据
	 * @param certB64
	 *            编码后的公钥证书
	 * @return true验证通过
	 * @throws MCTKException
	 */
	public boolean verifyByPubkey(byte[] plainData, byte[] result,
			byte[] certB64) throws MCTKException, PKIException {
		// certB64 is handed straight to the X509Cert constructor without any decoding in this
		// method.
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}

		// certPwd is defaulted here even though this method never reads it.
		if (this.certPwd == null || this.certPwd.equals("")) {
			this.certPwd = "jitbks";
		}

		if (this.keyStoreHandler instanceof HardCardHandler) {
			try {
				this.softkeyStoreHandler = new SoftKeyStoreHandler();
				this.softkeyStoreHandler.initialize();
			} catch (Exception e) {
				throw new MCTKException("AF000020");
			}
		} else {
			this.softkeyStoreHandler = this.keyStoreHandler;
		}

		Session session = null;
		try {
			session = this.softkeyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}
		// 摘要算法
		if (this.digestAlg == null || this.digestAlg.equals("")) {
			throw new MCTKException("AF000014");
		}
		String signAlg = convertAlg(this.digestAlg.trim());
		Mechanism mechanism = new Mechanism(signAlg);

		boolean rv = false;
		X509Cert x509Cert = null;

		// The certificate is parsed outside the try, so a PKIException from malformed bytes
		// escapes unwrapped, as the throws clause allows; the same failure in verifyByCert becomes
		// AF000016.
		x509Cert = new X509Cert(certB64);
		try {
			rv = session.verifySign(mechanism, x509Cert.getPublicKey(),
					plainData, result);
			if (rv) {
				// 保存验签证书的属性
				this.certEntry = new CertEntry();
				this.certEntry.setIssuer(x509Cert.getIssuer());
				this.certEntry.setStringSerialNumber(x509Cert
						.getStringSerialNumber());
				this.certEntry.setSubject(x509Cert.getSubject());
				this.certEntry.setNotBefore(x509Cert.getNotBefore());
				this.certEntry.setNotAfter(x509Cert.getNotAfter());
			}
		} catch (PKIException e) {
			throw new MCTKException("AF000016", e);
		}
		// As in verify, a mismatch throws AF000016, so true is the only value returned.
		if (!rv) {
			throw new MCTKException("AF000016");
		}
		return rv;

	}

	/**
	 * 通过证书来进行P1签名验证
	 * 
	 * @param plainData
	 *            原文，无编码
	 * @param result
	 *            签名结果，无编码
	 * @param certB64
	 *            证书编码
	 *
	 * @return 验证签名结果
	 * @throws MCTKException
	 */
	public boolean verifyByCert(byte[] plainData, byte[] result, byte[] certB64)
			throws MCTKException {
		if (plainData == null) {
			throw new MCTKException("AF000013");
		}

		if (this.certPwd == null || this.certPwd.equals("")) {
			this.certPwd = "jitbks";
		}

		if (this.keyStoreHandler instanceof HardCardHandler) {
			try {
				this.softkeyStoreHandler = new SoftKeyStoreHandler();
				this.softkeyStoreHandler.initialize();
			} catch (Exception e) {
				throw new MCTKException("AF000020");
			}
		} else {
			this.softkeyStoreHandler = this.keyStoreHandler;
		}

		Session session = null;
		try {
			session = this.softkeyStoreHandler.getSession();
		} catch (PKIException e) {
			throw new MCTKException("AF000005");
		}
		// 摘要算法
		if (this.digestAlg == null || this.digestAlg.equals("")) {
			throw new MCTKException("AF000014");
		}
		String signAlg = convertAlg(this.digestAlg.trim());
		Mechanism mechanism = new Mechanism(signAlg);

		boolean rv = false;
		X509Cert x509Cert = null;

		try {
			// Parsing sits inside the try, so a bad certificate and a bad signature both surface
			// as AF000016 with the cause attached.
			x509Cert = new X509Cert(certB64);
			rv = session.verifySign(mechanism, x509Cert.getPublicKey(),
					plainData, result);
			if (rv) {
				// 保存验签证书的属性
				this.certEntry = new CertEntry();
				this.certEntry.setIssuer(x509Cert.getIssuer());
				this.certEntry.setStringSerialNumber(x509Cert
						.getStringSerialNumber());
				this.certEntry.setSubject(x509Cert.getSubject());
				this.certEntry.setNotBefore(x509Cert.getNotBefore());
				this.certEntry.setNotAfter(x509Cert.getNotAfter());
			}
		} catch (PKIException e) {
			throw new MCTKException("AF000016", e);
		}
		if (!rv) {
			throw new MCTKException("AF000016");
		}
		return rv;
	}

	/**
	 * Maps a digest name to a mechanism name, ignoring case: "sha1" gives SHA1withRSAEncryption,
	 * "Sm3" gives SM3withSM2Encryption, and any other name, such as "SHA384", throws AF000017;
	 * callers reject null and empty values before calling.
	 */
	private String convertAlg(String digestAlg) throws MCTKException {
		String algStr;
		if (digestAlg.equalsIgnoreCase("SHA1")) {
			algStr = "SHA1withRSAEncryption";
		} else if (digestAlg.equalsIgnoreCase("SHA256")) {
			algStr = "SHA256withRSAEncryption";
		} else if (digestAlg.equalsIgnoreCase("MD5")) {
			algStr = "MD5withRSAEncryption";
		} else if (digestAlg.equalsIgnoreCase("SM3")) {
			algStr = "SM3withSM2Encryption";
		} else {
			throw new MCTKException("AF000017");
		}
		return algStr;
	}

	/**
	 *
	 * 获取最近一次验签成功所用的证书信息
	 * 
	 * @return CertEntry
	 */
	public CertEntry getCertEntry() {
		// Returns null until a verification on this instance succeeds.
		return this.certEntry;
	}

	/**
	 * 设置签名摘要算法
	 * 
	 * @param digestAlg
	 */
	public void setDigestAlg(String digestAlg) {
		// The value is not checked here; an empty, null or unsupported name only fails at the next
		// sign or verify call.
		this.digestAlg = digestAlg;
	}

}
