/*
 * Keeps the token in memory and mirrors it to one serialized file. Initialize must run first, to
 * locate the file and to load or create the Token. Each method that changes the PIN or a container
 * ends with save, which rewrites the whole file. Login is a flag on this instance: verifyPin sets
 * it, and Finalize or a wrong PIN clears it. A CKID in GenKeyAttribute_Android selects the
 * container path. Before each call reaches JSoftLib, resolve turns reference keys into the stored
 * key bytes.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.JKey_Android;
import cn.com.talvevo.android.ida.util.pki.cipher.param.GenKeyAttribute_Android;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Android crypto card driver ("JHARD_ANDROID", the JITMODEL software module and
 * the SD/audio keys behind it, whose native libraries can't be had). It is a software token: key
 * containers named by CKID, each with a label, a key pair and a certificate, kept in the app's
 * files directory (jitmodel.dat) and guarded by one PIN. The PIN is set by the first verifyPin on
 * an empty token; afterwards a wrong PIN is refused. Private keys never leave the token: callers
 * get references (RSA_Private_CKID / SM2_PrivateID holding the CKID), which sign and decrypt
 * resolve; the cryptography is the toolkit's soft library.
 */
public class JExtCardLib extends JSoftLib {

	/**
	 * Key type of an SM2 private-key reference. Its key bytes hold the CKID, not key material, and
	 * resolve swaps them for the stored key.
	 */
	public static final String SM2_PRV_KEY_ID = "SM2_PrivateID";

	private static final String STORE_FILE = "jitmodel.dat";

	/** 一个密钥容器 */
	private static class Container implements Serializable {
		/**
		 * Changing this value makes readObject reject an existing jitmodel.dat, which Initialize
		 * then reports as 8100.
		 */
		private static final long serialVersionUID = 6163217790113480912L;
		/**
		 * Starts as an empty string, so a container created by createCertObject with a null dn
		 * still has a non-null label.
		 */
		String label = "";
		/**
		 * Type string of the stored private key. reference and defaultSign only check whether it
		 * starts with "SM2".
		 */
		String keyType;
		/**
		 * Null means the container has no private key. destroyCertObject then removes the
		 * container together with its certificate.
		 */
		byte[] priKey;
		byte[] pubKey;
		byte[] cert;
	}

	private static class Token implements Serializable {
		private static final long serialVersionUID = -2786312931466130417L;
		/**
		 * SHA-256 digest of the PIN. Null means no PIN has been set yet, so the next verifyPin
		 * adopts whatever PIN it is given.
		 */
		byte[] pinHash;
		/**
		 * Keyed by CKID string. Insertion order sets the order of getCKIDList and getCerts, and
		 * decides which container defaultSign uses.
		 */
		Map<String, Container> containers = new LinkedHashMap<String, Container>();
	}

	/**
	 * Null until Initialize, so methods that touch the PIN or containers must only be called after
	 * it.
	 */
	private Token token;
	private File storeFile;
	private boolean loggedIn = false;

	public JExtCardLib() {
	}

	/**
	 * 打开设备：读入令牌文件
	 */
	public boolean Initialize(String cfg) throws PKIException {
		Context context = PKIConstant.getAndroidContext();
		if (context == null) {
			throw new PKIException("8100", "未设置Android Context，无法打开设备");
		}
		storeFile = new File(context.getFilesDir(), STORE_FILE);
		token = new Token();
		if (storeFile.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile));
				try {
					// A corrupt file or a class mismatch ends in PKIException 8100, with the empty
					// token still in place.
					token = (Token) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				throw new PKIException("8100", "读取设备数据失败", e);
			}
		}
		return true;
	}

	public boolean Finalize() throws PKIException {
		loggedIn = false;
		return true;
	}

	/**
	 * Rewrites the whole file from memory after each change. If writing fails, the in-memory
	 * change remains and 8101 is thrown.
	 */
	private void save() throws PKIException {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile));
			try {
				out.writeObject(token);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new PKIException("8101", "保存设备数据失败", e);
		}
	}

	/* ------------------------------------------------------------------ PIN */

	public boolean verifyPin(byte[] pin) throws PKIException {
		// The first call on a token without a PIN stores this PIN's digest and logs in. Later
		// calls compare digests, and a mismatch logs out before throwing.
		byte[] hash = hash(pin);
		if (token.pinHash == null) {
			token.pinHash = hash;
			save();
		} else if (!Arrays.equals(token.pinHash, hash)) {
			loggedIn = false;
			throw new PKIException("C0000701", "口令错误");
		}
		loggedIn = true;
		return true;
	}

	public boolean ChangePin(byte[] oldPin, byte[] newPin) throws PKIException {
		// On a fresh token this first sets oldPin as the PIN and then replaces it, so the file is
		// saved twice. A wrong oldPin throws before anything changes.
		verifyPin(oldPin);
		token.pinHash = hash(newPin);
		save();
		return true;
	}

	/**
	 * Login is needed for container key generation, private key import, defaultSign and
	 * private-key references. Certificate and public-key objects, deletions and listings need no
	 * login.
	 */
	private void checkLogin() throws PKIException {
		if (!loggedIn) {
			throw new PKIException("C0000701", "未验证口令");
		}
	}

	private static byte[] hash(byte[] pin) throws PKIException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(pin);
		} catch (Exception e) {
			throw new PKIException("8100", "摘要失败", e);
		}
	}

	/* ------------------------------------------------------------------ 容器 */

	private Container container(String ckid, boolean create) {
		// With create, a missing CKID gets an empty container added at the end of the map. Without
		// create, the result may be null.
		Container c = token.containers.get(ckid);
		if (c == null && create) {
			c = new Container();
			token.containers.put(ckid, c);
		}
		return c;
	}

	/**
	 * Only a GenKeyAttribute_Android parameter flagged as a user CKID sends an operation to a
	 * container. Any other parameter gives null, which means the plain soft-library path.
	 */
	private static String ckidOf(Mechanism mechanism) {
		Object param = mechanism.getParam();
		if (param instanceof GenKeyAttribute_Android && ((GenKeyAttribute_Android) param).isUserCKID()) {
			return ((GenKeyAttribute_Android) param).getCkID();
		}
		return null;
	}

	/**
	 * 在容器中生成密钥对，返回公钥和私钥引用；不带容器编号时与软库相同
	 */
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength) throws PKIException {
		String ckid = ckidOf(mechanism);
		if (ckid == null) {
			return super.generateKeyPair(mechanism, keyLength);
		}
		checkLogin();
		String type = mechanism.getMechanismType();
		JKeyPair pair = super.generateKeyPair(new Mechanism(type), keyLength);
		// For an existing CKID, the keys, type and label are overwritten, while any certificate it
		// holds stays.
		Container c = container(ckid, true);
		c.label = ((GenKeyAttribute_Android) mechanism.getParam()).getCkLable();
		c.keyType = pair.getPrivateKey().getKeyType();
		c.priKey = pair.getPrivateKey().getKey();
		c.pubKey = pair.getPublicKey().getKey();
		save();
		// The caller receives the real public key but only a reference for the private key.
		return new JKeyPair(pair.getPublicKey(), reference(c, ckid));
	}

	private static JKey reference(Container c, String ckid) {
		// A stored type starting with "SM2" gives SM2_PRV_KEY_ID; any other type, null included,
		// gives the RSA CKID type. The key bytes are the CKID in the default charset, which
		// resolve decodes the same way.
		String type = c.keyType != null && c.keyType.startsWith("SM2") ? SM2_PRV_KEY_ID : JKey_Android.RSA_PRV_KEY_CKID;
		return new JKey_Android(type, ckid.getBytes());
	}

	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {
		String ckid = ckidOf(mechanism);
		Container c = ckid == null ? null : token.containers.get(ckid);
		if (c == null) {
			return false;
		}
		c.priKey = null;
		c.pubKey = null;
		if (c.cert == null) {
			token.containers.remove(ckid);
		}
		save();
		return true;
	}

	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId) throws PKIException {
		// The keyId bytes become the CKID through the default charset, matching the bytes
		// getCKIDList hands out. A null dn keeps the current label.
		Container c = container(new String(keyId), true);
		c.cert = certData;
		if (dn != null) {
			c.label = new String(dn);
		}
		save();
		return true;
	}

	public boolean destroyCertObject(byte[] dn, byte[] keyId) throws PKIException {
		String ckid = new String(keyId);
		Container c = token.containers.get(ckid);
		if (c == null || c.cert == null) {
			return false;
		}
		c.cert = null;
		if (c.priKey == null) {
			token.containers.remove(ckid);
		}
		save();
		return true;
	}

	public boolean createPublicKeyObject(byte[] ckid, byte[] label, JKey pubKey) throws PKIException {
		// Stores only the public key bytes and replaces the label. keyType stays as it was, and no
		// login is checked.
		Container c = container(new String(ckid), true);
		c.pubKey = pubKey.getKey();
		c.label = new String(label);
		save();
		return true;
	}

	public boolean createPrivateKeyObject(byte[] ckid, byte[] label, JKey priKey) throws PKIException {
		checkLogin();
		Container c = container(new String(ckid), true);
		c.priKey = priKey.getKey();
		c.keyType = priKey.getKeyType();
		c.label = new String(label);
		save();
		return true;
	}

	public List<byte[]> getCKIDList() throws PKIException {
		List<byte[]> list = new ArrayList<byte[]>();
		for (String ckid : token.containers.keySet()) {
			list.add(ckid.getBytes());
		}
		return list;
	}

	/**
	 * 有证书的容器：别名为容器编号，密钥为私钥引用
	 */
	public List<KeyEntry> getCerts() throws PKIException {
		List<KeyEntry> list = new ArrayList<KeyEntry>();
		for (Map.Entry<String, Container> e : token.containers.entrySet()) {
			if (e.getValue().cert != null) {
				list.add(entry(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	/**
	 * 加密证书（单证时就是签名证书）
	 */
	public KeyEntry getEnvCert(byte[] ckid) throws PKIException {
		Container c = token.containers.get(new String(ckid));
		return c == null || c.cert == null ? null : entry(new String(ckid), c);
	}

	private static KeyEntry entry(String ckid, Container c) throws PKIException {
		KeyEntry entry = new KeyEntry();
		entry.setAilas(ckid);
		entry.setCert(new X509Cert(c.cert));
		entry.setKey(c.priKey == null ? null : reference(c, ckid));
		return entry;
	}

	/**
	 * 用第一个有证书和私钥的容器签名，返回 [签名值, 证书]
	 */
	public List<byte[]> defaultSign(Mechanism mechanism, JKey key, byte[] sourceData) throws PKIException {
		checkLogin();
		for (Map.Entry<String, Container> e : token.containers.entrySet()) {
			Container c = e.getValue();
			// Uses the first container, in insertion order, that has both a certificate and a
			// private key; later ones are never tried.
			if (c.cert != null && c.priKey != null) {
				// Without a mechanism, the algorithm follows the stored type: a type starting with
				// "SM2" picks SM3withSM2Encryption, and any other picks SHA256withRSAEncryption.
				Mechanism m = mechanism != null ? mechanism
						: new Mechanism(c.keyType.startsWith("SM2") ? "SM3withSM2Encryption" : "SHA256withRSAEncryption");
				List<byte[]> list = new ArrayList<byte[]>();
				list.add(super.sign(m, new JKey(c.keyType, c.priKey), sourceData));
				list.add(c.cert);
				return list;
			}
		}
		throw new PKIException("8102", "设备中没有证书");
	}

	/**
	 * 设备上对称密钥的长度按字节计（如 AES 16、DESede 24），软库按位
	 */
	public JKey generateKey(Mechanism mechanism, int keyLength) throws PKIException {
		// For example, a length of 16 reaches the soft library as 128.
		return super.generateKey(mechanism, keyLength * 8);
	}

	/* ------------------------------------------------------------------ 私钥运算 */

	/**
	 * 私钥引用换成容器中的私钥；设备外的密钥照用
	 */
	private JKey resolve(JKey key, Mechanism mechanism) throws PKIException {
		if (key == null) {
			return null;
		}
		String type = key.getKeyType();
		if (JKey_Android.RSA_PRV_KEY_CKID.equals(type) || SM2_PRV_KEY_ID.equals(type)) {
			checkLogin();
			Container c = token.containers.get(new String(key.getKey()));
			if (c == null || c.priKey == null) {
				throw new PKIException("8102", "设备中没有该私钥");
			}
			return new JKey(c.keyType, c.priKey);
		}
		// The symmetric id type is rewritten only when a mechanism is given; with a null mechanism
		// the key is returned as is.
		if (JKey_Android.CKC_KEYTYPE_SYMMETRYID.equals(type) && mechanism != null) {
			// 对称密钥按算法名取类型，如 DESede/CBC/PKCS7Padding -> DESede，SM4_ECB -> SM4
			return new JKey(mechanism.getMechanismType().split("[/_]")[0], key.getKey());
		}
		return key;
	}

	/**
	 * Every operation from here on resolves the key first. Each one therefore takes either a
	 * reference from generateKeyPair or getCerts, or a key held by value.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData) throws PKIException {
		return super.sign(mechanism, resolve(prvKey, mechanism), sourceData);
	}

	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData) throws PKIException {
		return super.sign(mechanism, resolve(prvKey, mechanism), sourceData);
	}

	public byte[] signHash(Mechanism mechanism, JKey prvKey, byte[] digest) throws PKIException {
		return super.signHash(mechanism, resolve(prvKey, mechanism), digest);
	}

	public JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException {
		return super.SignInit(mechanism, resolve(prvKey, mechanism));
	}

	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData) throws PKIException {
		return super.decrypt(mechanism, resolve(deKey, mechanism), encryptedData);
	}

	public byte[] decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData) throws PKIException {
		return super.decrypt(mechanism, resolve(deKey, mechanism), encryptedData);
	}

	public long decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData, OutputStream out)
			throws PKIException {
		return super.decrypt(mechanism, resolve(deKey, mechanism), encryptedData, out);
	}

	/**
	 * 用私钥解出数据（如数字信封中的会话密钥）；symMechanism 是解出的密钥所用的算法
	 */
	public byte[] decrypt(Mechanism asymMechanism, JKey deKey, byte[] encryptedData, Mechanism symMechanism)
			throws PKIException {
		return super.decrypt(asymMechanism, resolve(deKey, asymMechanism), encryptedData);
	}

	public JHandle decryptInit(Mechanism mechanism, JKey deKey) throws PKIException {
		return super.decryptInit(mechanism, resolve(deKey, mechanism));
	}

	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData) throws PKIException {
		return super.encrypt(mechanism, resolve(enKey, mechanism), sourceData);
	}
}
