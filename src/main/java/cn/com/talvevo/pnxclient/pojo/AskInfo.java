/*
 * Serializable reply that carries a version, a gateway name, an error code and message, and a
 * CertPlugin object. All fields start null and are read and written only through plain accessors.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

public class AskInfo implements Serializable{
	
	private static final long serialVersionUID = -6116823403755787696L;
	private String version=null;
	private String gateway_name=null;
	private String errorcode=null;
	private String errormsg=null;
	/**
	 * No lazy default here, so getCertplugin returns null until a value is set.
	 */
	private CertPlugin certplugin=null;
	
	
	public CertPlugin getCertplugin() {
		return certplugin;
	}
	public void setCertplugin(CertPlugin certplugin) {
		this.certplugin = certplugin;
	}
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
	public String getGateway_name() {
		return gateway_name;
	}
	public void setGateway_name(String gateway_name) {
		this.gateway_name = gateway_name;
	}
	
	
	
	/**
	 * The certplugin field is joined by string concatenation, so it prints through its own
	 * toString, or as "null" when unset.
	 */
	@Override
	public String toString() {
		return "AskInfo [certplugin=" + certplugin + ", errorcode=" + errorcode + ", errormsg=" + errormsg
				+ ", gateway_name=" + gateway_name + ", version=" + version + "]";
	}


	
	
}
