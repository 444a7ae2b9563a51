/*
 * Serializable holder for one exported certificate: its alias, the certificate bytes and the bytes
 * of the file that carries the key.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 导出的证书：证书（DER）和含私钥的证书文件数据（RSA为PKCS#12，SM2为SM2证书文件），文件用导出口令保护。
 */
public class CertExportEntry implements Serializable {

	private static final long serialVersionUID = -2093781325104772610L;

	private String ailas = null;
	private byte[] certData = null;
	/**
	 * Arrays are stored and returned as given, not copied, so callers share them.
	 */
	private byte[] pfxData = null;

	public String getAilas() {
		return ailas;
	}
	public void setAilas(String ailas) {
		this.ailas = ailas;
	}
	public byte[] getCertData() {
		return certData;
	}
	public void setCertData(byte[] certData) {
		this.certData = certData;
	}
	public byte[] getPfxData() {
		return pfxData;
	}
	public void setPfxData(byte[] pfxData) {
		this.pfxData = pfxData;
	}
}
