/*
 * Serializable holder for a certificate reply: error code and message, p7b and doubleP7b data, an
 * encrypted session key with its algorithm, an encrypted private key, a certificate password, an
 * algorithm name and an old certificate serial number. Every field is a String that starts null,
 * and the class stores the values as received, with no decoding or decryption.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

public class CertResponse implements Serializable{

	private static final long serialVersionUID = -7303267745998262114L;
	
	/**
	 * Both the code and the message are plain strings; callers decide what counts as success by
	 * comparing the code text themselves.
	 */
	private String errorcode=null;
	private String errormsg=null;
	/**
	 * The certificate and key fields are kept as opaque text; any Base64 or other decoding happens
	 * in the code that consumes them.
	 */
	private String p7b=null;
	private String doubleP7b=null;
	private String doubleEncryptedSessionKey=null;
	private String sessionKeyAlg=null;
	private String doubleEncryptedPrivateKey=null;
	private String certPasswd=null;
	private String algo=null;
	/**
	 * oldCertSn, like algo and certPasswd, has accessors but is not part of the toString output.
	 */
	private String oldCertSn=null;
	
	
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	public String getP7b() {
		return p7b;
	}
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}
	public String getDoubleP7b() {
		return doubleP7b;
	}
	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}
	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}
	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}
	
	public String getSessionKeyAlg() {
		return sessionKeyAlg;
	}
	public void setSessionKeyAlg(String sessionKeyAlg) {
		this.sessionKeyAlg = sessionKeyAlg;
	}
	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}
	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}
	public String getCertPasswd() {
		return certPasswd;
	}
	public void setCertPasswd(String certPasswd) {
		this.certPasswd = certPasswd;
	}
	public String getAlgo() {
		return algo;
	}
	public void setAlgo(String algo) {
		this.algo = algo;
	}
	public String getOldCertSn() {
		return oldCertSn;
	}
	public void setOldCertSn(String oldCertSn) {
		this.oldCertSn = oldCertSn;
	}
	
	
	/**
	 * The printed text stops at doubleEncryptedPrivateKey, so certPasswd, algo and oldCertSn never
	 * appear in it.
	 */
	@Override
	public String toString() {
		return "CertResponse [errorcode=" + errorcode + ", errormsg=" + errormsg + ", p7b=" + p7b + ", doubleP7b="
				+ doubleP7b + ", doubleEncryptedSessionKey=" + doubleEncryptedSessionKey + ", sessionKeyAlg="
				+ sessionKeyAlg + ", doubleEncryptedPrivateKey=" + doubleEncryptedPrivateKey + "]";
	}
	

}
