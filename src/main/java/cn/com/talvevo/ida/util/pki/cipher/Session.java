/*
 * Defines the contract for a cryptographic backend: one-shot digest, sign, verify, encrypt and
 * decrypt on byte arrays or streams, and symmetric, key-pair and PBE key generation. It also
 * covers private-key wrapping, multi-step operations, certificate objects and a configuration tag.
 * Each multi-step sequence starts with its Init call, and the JHandle that call returns is passed
 * to every later Update call and to the Final call.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 加密会话
 * <br>
 * 由JCrypto按设备名称打开; 软算法实现为JSoftLib, 硬件设备实现为JHARDLib、JCaviumLib等
 */
public interface Session {

	byte[] digest(Mechanism mechanism, byte[] sourceData) throws PKIException;

	byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData) throws PKIException;

	/**
	 * The stream variants read the data from the InputStream rather than taking it whole as an
	 * array.
	 */
	byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData) throws PKIException;

	/**
	 * Takes a digest that has already been computed, unlike sign, which receives the source data.
	 */
	byte[] signHash(Mechanism mechanism, JKey prvKey, byte[] digest) throws PKIException;

	boolean verifySign(Mechanism mechanism, JKey pubKey, byte[] sourceData, byte[] signData) throws PKIException;

	boolean verifySign(Mechanism mechanism, JKey pubKey, InputStream sourceData, byte[] signData) throws PKIException;

	byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData) throws PKIException;

	long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData, OutputStream out) throws PKIException;

	byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData) throws PKIException;

	long decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData, OutputStream out) throws PKIException;

	JKey generateKey(Mechanism mechanism, int keyLength) throws PKIException;

	JKeyPair generateKeyPair(Mechanism mechanism, int keyLength) throws PKIException;

	JKey generatePBEKey(Mechanism mechanism, char[] password) throws PKIException;

	byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, JKey priKey) throws PKIException;

	/**
	 * The encryptUpdate and encryptFinal calls for this handle also take the mechanism again; the
	 * sign, verify and digest steps take only the handle.
	 */
	JHandle encryptInit(Mechanism mechanism, JKey enKey) throws PKIException;

	byte[] encryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	byte[] encryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	JHandle decryptInit(Mechanism mechanism, JKey deKey) throws PKIException;

	byte[] decryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	byte[] decryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException;

	JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException;

	/**
	 * Returns nothing; the signature is produced only by SignFinal.
	 */
	void SignUpdate(JHandle handle, byte[] sourceData) throws PKIException;

	byte[] SignFinal(JHandle handle) throws PKIException;

	JHandle VerifyInit(Mechanism mechanism, JKey key) throws PKIException;

	void VerifyUpdate(JHandle handle, byte[] sourceData) throws PKIException;

	/**
	 * The expected signature is supplied only at this last step, after all VerifyUpdate calls.
	 */
	boolean VerifyFinal(JHandle handle, byte[] signData) throws PKIException;

	JHandle DigestInit(Mechanism mechanism) throws PKIException;

	void DigestUpdate(JHandle handle, byte[] sourceData) throws PKIException;

	byte[] DigestFinal(JHandle handle) throws PKIException;

	/**
	 * Certificate objects are addressed by DN bytes together with a key id, both for creation and
	 * for destruction.
	 */
	boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId) throws PKIException;

	boolean destroyCertObject(byte[] dn, byte[] keyId) throws PKIException;

	/**
	 * The tag name identifies the implementation's configuration section, and the PKIToolConfig
	 * set here is what getCfgTag hands back.
	 */
	String getCfgTagName() throws PKIException;

	void setCfgTag(PKIToolConfig cfg) throws PKIException;

	PKIToolConfig getCfgTag() throws PKIException;
}
