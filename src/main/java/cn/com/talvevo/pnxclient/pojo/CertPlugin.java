/*
 * Serializable holder of the three strings that describe a gateway authentication plugin. All
 * start null and are set independently.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 网关认证插件：认证方式、插件类型和待签名的原文。
 */
public class CertPlugin implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 53409059776578L;

	private String authmode = null;
	private String typeid = null;
	private String original = null;

	public String getAuthmode() {
		return authmode;
	}
	public void setAuthmode(String authmode) {
		this.authmode = authmode;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getOriginal() {
		return original;
	}
	public void setOriginal(String original) {
		this.original = original;
	}
}
