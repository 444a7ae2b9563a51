/*
 * Holds the PKI details a gateway returns as plain strings: an error code and message, a version,
 * and the address and port for a certificate download, all null at first.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 网关返回的PKI信息：版本和证书下载地址。
 */
public class PKIInfo implements Serializable {

	private static final long serialVersionUID = 115153692412318L;

	private String errorcode = null;
	private String errormsg = null;
	private String version = null;
	private String address = null;
	/**
	 * The port stays a string, so a caller that needs a number must parse it and handle a null or
	 * non-numeric value.
	 */
	private String port = null;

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
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
}
