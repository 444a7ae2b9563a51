/*
 * Serializable response body for a certificate download. It holds an error code and message, and
 * the signature certificate with its password, all as strings that start null.
 */
package cn.com.talvevo.pnxclient.pojo.GA;

import java.io.Serializable;

/**
 * GA证书下载应答：签名证书及其口令。
 */
public class CertDownloadResponse implements Serializable {

	private static final long serialVersionUID = 92784920715434L;

	/**
	 * The error fields and the certificate fields are independent; nothing here ties a failure
	 * code to an empty certificate.
	 */
	private String errorcode = null;
	private String errormsg = null;
	private String signatureCert = null;
	private String signatureCertPwd = null;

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
	public String getSignatureCert() {
		return signatureCert;
	}
	public void setSignatureCert(String signatureCert) {
		this.signatureCert = signatureCert;
	}
	public String getSignatureCertPwd() {
		return signatureCertPwd;
	}
	public void setSignatureCertPwd(String signatureCertPwd) {
		this.signatureCertPwd = signatureCertPwd;
	}
}
