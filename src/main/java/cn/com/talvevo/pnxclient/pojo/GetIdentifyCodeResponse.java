/*
 * Holds the reply to a request for an SMS verification code as two strings, an error code and an
 * error message, both null until their setters run.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 统一接入平台发送短信验证码的应答。
 */
public class GetIdentifyCodeResponse implements Serializable {

	private static final long serialVersionUID = 58417148622520L;

	private String errorcode = null;
	private String errormsg = null;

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
}
