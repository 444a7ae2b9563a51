/*
 * Carries a reply to a random-number request as three strings, the error code, the error message
 * and the random value, each null until its setter runs.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 统一接入平台取随机数（证书更新）的应答。
 */
public class GetRandomResponse implements Serializable {

	private static final long serialVersionUID = 69811047695851L;

	private String errorcode = null;
	private String errormsg = null;
	/**
	 * Kept as text exactly as set; nothing here decodes it or checks its length.
	 */
	private String random = null;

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
	public String getRandom() {
		return random;
	}
	public void setRandom(String random) {
		this.random = random;
	}
}
