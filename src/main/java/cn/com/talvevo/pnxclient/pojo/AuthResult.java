/*
 * Serializable result of an authentication exchange: error code and message, token, username,
 * serial number, certificate type, authmode, logon and client-log settings, update period, proxy
 * port and authorization code, plus an array of AppInfo entries. All scalar values are Strings
 * that start null. The AppInfo array is stored and returned as the same reference, with no copy,
 * so changes to it or its elements are seen by every holder of this result.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;
import java.util.Arrays;

public class AuthResult implements Serializable {
	private static final long serialVersionUID = 7649935682084468648L;

	private String errorcode = null;
	private String errormsg = null;
	private String token = null;
	private String username = null;
	private String serialnumber = null;
	private String certtype = null;
	private String authmode = null;
	private String logon_as_need = null;
	private String auto_logon = null;
	private String clientlog = null;
	/**
	 * update_period and proxyPort are Strings, so callers needing numbers must parse them and
	 * handle null.
	 */
	private String update_period = null;
	private String proxyPort = null;
	private String authorizationCode = null;

	/**
	 * No lazy default, unlike the nested objects in AppInfo; getAppinfos returns null until
	 * setAppinfos is called, so callers must check before iterating.
	 */
	private AppInfo[] appinfos = null;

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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getCerttype() {
		return certtype;
	}

	public void setCerttype(String certtype) {
		this.certtype = certtype;
	}

	public String getAuthmode() {
		return authmode;
	}

	public void setAuthmode(String authmode) {
		this.authmode = authmode;
	}

	public AppInfo[] getAppinfos() {
		return appinfos;
	}

	/**
	 * Keeps the caller's array itself; later writes into that array change what this result holds.
	 */
	public void setAppinfos(AppInfo[] appinfos) {
		this.appinfos = appinfos;
	}

	public String getLogon_as_need() {
		return logon_as_need;
	}

	public void setLogon_as_need(String logon_as_need) {
		this.logon_as_need = logon_as_need;
	}

	public String getAuto_logon() {
		return auto_logon;
	}

	public void setAuto_logon(String auto_logon) {
		this.auto_logon = auto_logon;
	}

	public String getClientlog() {
		return clientlog;
	}

	public void setClientlog(String clientlog) {
		this.clientlog = clientlog;
	}

	public String getUpdate_period() {
		return update_period;
	}

	public void setUpdate_period(String update_period) {
		this.update_period = update_period;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	/**
	 * Arrays.toString prints "null" for an unset array and otherwise calls each AppInfo's
	 * toString, so the listed applications show only their scalar settings, not their addresses or
	 * attribute maps.
	 */
	@Override
	public String toString() {
		return "AuthResult [errorcode=" + errorcode + ", errormsg=" + errormsg + ", token=" + token + ", username="
				+ username + ", serialnumber=" + serialnumber + ", certtype=" + certtype + ", authmode=" + authmode
				+ ", logon_as_need=" + logon_as_need + ", auto_logon=" + auto_logon + ", clientlog=" + clientlog
				+ ", update_period=" + update_period + ", proxyPort=" + proxyPort + ", authorizationCode="
				+ authorizationCode + ", appinfos=" + Arrays.toString(appinfos) + "]";
	}

}
