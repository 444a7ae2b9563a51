/*
 * Stand-in for the toolkit's hardware crypto device session (JSJY05B_LIB, reached through a native
 * driver). There is no device here: Initialize and every operation fail with a PKIException
 * saying so, so JCrypto.initialize reports "初始化加密设备失败".
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 硬件加密设备会话(无设备)
 */
public class JHARDLib implements Session {
	/**
	 * The only state the class keeps: null until setCfgTag, then returned as stored.
	 */
	private PKIToolConfig cfgTag;

	/**
	 * Builds a new PKIException with code 8100 on every call. It is package-visible so that
	 * JCaviumLib's constructor can throw the same error.
	 */
	static PKIException noDevice() {
		return new PKIException("8100", "没有可用的硬件加密设备");
	}

	/**
	 * Throws before reading cfgName, so no configuration is looked up.
	 */
	public void Initialize(String cfgName) throws PKIException {
		throw noDevice();
	}

	/**
	 * Does nothing and does not throw, so cleanup code can call it even after Initialize has
	 * failed.
	 */
	public void Finalize() throws PKIException {
	}

	/**
	 * Every Session operation from here on throws the same 8100 error before touching its
	 * arguments, so null arguments never cause a NullPointerException.
	 */
	public byte[] digest(Mechanism mechanism, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] signHash(Mechanism mechanism, JKey prvKey, byte[] digest) throws PKIException {
		throw noDevice();
	}

	public boolean verifySign(Mechanism mechanism, JKey pubKey, byte[] sourceData, byte[] signData) throws PKIException {
		throw noDevice();
	}

	public boolean verifySign(Mechanism mechanism, JKey pubKey, InputStream sourceData, byte[] signData) throws PKIException {
		throw noDevice();
	}

	/**
	 * The stream forms of encrypt and decrypt throw before reading from the input or writing to
	 * the output stream, so neither stream is touched.
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData, OutputStream out) throws PKIException {
		throw noDevice();
	}

	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData) throws PKIException {
		throw noDevice();
	}

	public long decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData, OutputStream out) throws PKIException {
		throw noDevice();
	}

	/**
	 * Key generation throws, so no JKey or JKeyPair ever comes from this class.
	 */
	public JKey generateKey(Mechanism mechanism, int keyLength) throws PKIException {
		throw noDevice();
	}

	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength) throws PKIException {
		throw noDevice();
	}

	public JKey generatePBEKey(Mechanism mechanism, char[] password) throws PKIException {
		throw noDevice();
	}

	public byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, JKey priKey) throws PKIException {
		throw noDevice();
	}

	/**
	 * Each Init call throws, so no JHandle is ever issued. The Update and Final calls also throw,
	 * even if they are given a handle made elsewhere.
	 */
	public JHandle encryptInit(Mechanism mechanism, JKey enKey) throws PKIException {
		throw noDevice();
	}

	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] encryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public JHandle decryptInit(Mechanism mechanism, JKey deKey) throws PKIException {
		throw noDevice();
	}

	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] decryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException {
		throw noDevice();
	}

	public void SignUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] SignFinal(JHandle handle) throws PKIException {
		throw noDevice();
	}

	public JHandle VerifyInit(Mechanism mechanism, JKey key) throws PKIException {
		throw noDevice();
	}

	public void VerifyUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public boolean VerifyFinal(JHandle handle, byte[] signData) throws PKIException {
		throw noDevice();
	}

	public JHandle DigestInit(Mechanism mechanism) throws PKIException {
		throw noDevice();
	}

	public void DigestUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		throw noDevice();
	}

	public byte[] DigestFinal(JHandle handle) throws PKIException {
		throw noDevice();
	}

	/**
	 * Certificate object calls throw rather than returning false, so callers see the missing
	 * device as an error and not as a refused request.
	 */
	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId) throws PKIException {
		throw noDevice();
	}

	public boolean destroyCertObject(byte[] dn, byte[] keyId) throws PKIException {
		throw noDevice();
	}

	/**
	 * Returns the fixed tag name without throwing, regardless of whether a config has been set.
	 */
	public String getCfgTagName() throws PKIException {
		return "JSJY05B_LIB";
	}

	/**
	 * Stores the config without checking it; null is accepted.
	 */
	public void setCfgTag(PKIToolConfig cfg) throws PKIException {
		this.cfgTag = cfg;
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		return this.cfgTag;
	}
}
