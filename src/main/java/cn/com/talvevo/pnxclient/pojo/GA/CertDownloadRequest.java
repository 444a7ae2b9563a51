/*
 * Serializable request body that pairs a login token with a public certificate string. Both fields
 * start null and are set independently.
 */
package cn.com.talvevo.pnxclient.pojo.GA;

import java.io.Serializable;

/**
 * GA证书下载请求：登录令牌和公钥证书。
 */
public class CertDownloadRequest implements Serializable {

	private static final long serialVersionUID = 56504986660371L;

	private String token = null;
	private String publicCert = null;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPublicCert() {
		return publicCert;
	}
	public void setPublicCert(String publicCert) {
		this.publicCert = publicCert;
	}
}
