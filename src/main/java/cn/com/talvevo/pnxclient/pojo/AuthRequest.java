/*
 * Serializable set of authentication inputs: authmode, CERTB64, ORIGINAL, ALGID, SIGNALGID,
 * SINGDATA, username and password, hardwarefinger and hardwareext, client IP, custom attributes,
 * client_id, redirect_uri and server_token. Every field is a String that starts null and is read
 * or written only through its accessor. Nothing in the class validates, combines or encodes the
 * values; whatever the caller sets is exactly what a consumer reads back.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

public class AuthRequest implements Serializable {
	private static final long serialVersionUID = 5395299417556886228L;
	
	
	private String authmode	=null;
    /**
     * Upper-case fields get accessors with the same upper-case suffix (getCERTB64, setCERTB64).
     * Their setters can assign without "this." because each parameter name differs from its field
     * in case (cERTB64 against CERTB64).
     */
    private String CERTB64	=null;	
    private String ORIGINAL =null;
    private String ALGID	=null;
    private String SIGNALGID=null;
    /**
     * SINGDATA is spelled as it stands, and so are getSINGDATA and setSINGDATA; renaming the field
     * or its accessors changes the property name seen by any code that maps by name.
     */
    private String SINGDATA=null;
    private String USERNAME=null;
    private String PASSWORD=null;
    private String hardwarefinger=null;
    private String hardwareext=null;
    private String clientip=null;
    /**
     * One string with a capital C; its accessors are getCustomAttributes and setCustomAttributes,
     * so the property name differs from the field only in that first letter.
     */
    private String CustomAttributes=null;
    private String client_id=null;
    private String redirect_uri=null;
    private String server_token=null;
	
	
	
	public String getAuthmode() {
		return authmode;
	}
	public void setAuthmode(String authmode) {
		this.authmode = authmode;
	}
	
	
	public String getCERTB64() {
		return CERTB64;
	}
	public void setCERTB64(String cERTB64) {
		CERTB64 = cERTB64;
	}
	public String getORIGINAL() {
		return ORIGINAL;
	}
	public void setORIGINAL(String oRIGINAL) {
		ORIGINAL = oRIGINAL;
	}
	public String getALGID() {
		return ALGID;
	}
	public void setALGID(String aLGID) {
		ALGID = aLGID;
	}
	public String getSIGNALGID() {
		return SIGNALGID;
	}
	public void setSIGNALGID(String sIGNALGID) {
		SIGNALGID = sIGNALGID;
	}
	public String getSINGDATA() {
		return SINGDATA;
	}
	public void setSINGDATA(String sINGDATA) {
		SINGDATA = sINGDATA;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getPASSWORD() {
		return PASSWORD;
	}
	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}
	public String getHardwarefinger() {
		return hardwarefinger;
	}
	public void setHardwarefinger(String hardwarefinger) {
		this.hardwarefinger = hardwarefinger;
	}
	public String getHardwareext() {
		return hardwareext;
	}
	public void setHardwareext(String hardwareext) {
		this.hardwareext = hardwareext;
	}
	
	
	public String getClientip() {
		return clientip;
	}
	public void setClientip(String clientip) {
		this.clientip = clientip;
	}
	public String getCustomAttributes() {
		return CustomAttributes;
	}
	public void setCustomAttributes(String customAttributes) {
		CustomAttributes = customAttributes;
	}
	
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getRedirect_uri() {
		return redirect_uri;
	}
	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}
	
	public String getServer_token() {
		return server_token;
	}
	public void setServer_token(String server_token) {
		this.server_token = server_token;
	}
	
	
	/**
	 * The fields appear in declaration order, so a field added later must be added here by hand to
	 * show up in the text.
	 */
	@Override
	public String toString() {
		return "AuthRequest [authmode=" + authmode + ", CERTB64=" + CERTB64 + ", ORIGINAL=" + ORIGINAL + ", ALGID="
				+ ALGID + ", SIGNALGID=" + SIGNALGID + ", SINGDATA=" + SINGDATA + ", USERNAME=" + USERNAME
				+ ", PASSWORD=" + PASSWORD + ", hardwarefinger=" + hardwarefinger + ", hardwareext=" + hardwareext
				+ ", clientip=" + clientip + ", CustomAttributes=" + CustomAttributes + ", client_id=" + client_id
				+ ", redirect_uri=" + redirect_uri + ", server_token=" + server_token + "]";
	}

	
	
}
