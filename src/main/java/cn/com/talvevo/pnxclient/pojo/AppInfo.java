/*
 * Serializable description of one application: its name, flags, type, access and protocol
 * settings, all kept as strings, plus its address ranges, a server address and port, and a
 * free-form attribute map. The nested AppAddress and the attribute map are created by their
 * getters on first access, so callers always receive a live, mutable object to fill in rather than
 * null. Every other field stays null until its setter runs, and nothing here parses or validates
 * the string values.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppInfo  implements Serializable{
	
	/**
	 * Explicit serialVersionUID: a serialized instance can be read back only by a class declaring
	 * this same value, whatever other changes are made.
	 */
	private static final long serialVersionUID = -8582127585192544783L;
	private String appname=null;
	private String appflag=null;
	private String alias=null;
	private String appdesc=null;
	/**
	 * Several fields keep underscored names and their accessors repeat them (getProtect_type,
	 * setDeployment_type), so any code that maps properties by accessor name sees the underscored
	 * form.
	 */
	private String protect_type=null;
	private String deployment_type=null;
	private String app_type=null;
	private String access_type=null;
	private String url=null;
	/**
	 * Kept as a String like every other setting here; a caller needing a number must parse it and
	 * handle null.
	 */
	private String conn_timeout =null;
	private String plugin_name =null;
	private String protocol_type=null;
	private String trans_mode=null;
	private String iphide=null;
	private String role_replace=null;
	private String accessctrl=null;
	private String openflag =null;
	private String hideflag =null;
	/**
	 * The single attributes string and attributeMap are separate fields; nothing in this class
	 * converts one into the other, so setting one leaves the other unchanged.
	 */
	private String attributes =null;
	/**
	 * Starts null, but getAppAddress replaces null with a new empty AppAddress, so only direct
	 * field access can observe null.
	 */
	private AppAddress appAddress=null;
	private String appServerAddress;
	private String appServerPort;

	/**
	 * Filled lazily by getAttributeMap; setAttributeMap can also install the caller's own map,
	 * which is then stored by reference.
	 */
	private Map<String,String> attributeMap;
	
	
	
	public String getProtocol_type() {
		return protocol_type;
	}
	public void setProtocol_type(String protocol_type) {
		this.protocol_type = protocol_type;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppflag() {
		return appflag;
	}
	public void setAppflag(String appflag) {
		this.appflag = appflag;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getAppdesc() {
		return appdesc;
	}
	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}
	public String getProtect_type() {
		return protect_type;
	}
	public void setProtect_type(String protect_type) {
		this.protect_type = protect_type;
	}
	public String getDeployment_type() {
		return deployment_type;
	}
	public void setDeployment_type(String deployment_type) {
		this.deployment_type = deployment_type;
	}
	public String getApp_type() {
		return app_type;
	}
	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}
	public String getAccess_type() {
		return access_type;
	}
	public void setAccess_type(String access_type) {
		this.access_type = access_type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getConn_timeout() {
		return conn_timeout;
	}
	public void setConn_timeout(String conn_timeout) {
		this.conn_timeout = conn_timeout;
	}
	public String getPlugin_name() {
		return plugin_name;
	}
	public void setPlugin_name(String plugin_name) {
		this.plugin_name = plugin_name;
	}
	
	public String getTrans_mode() {
		return trans_mode;
	}
	public void setTrans_mode(String trans_mode) {
		this.trans_mode = trans_mode;
	}
	public String getIphide() {
		return iphide;
	}
	public void setIphide(String iphide) {
		this.iphide = iphide;
	}
	public String getRole_replace() {
		return role_replace;
	}
	public void setRole_replace(String role_replace) {
		this.role_replace = role_replace;
	}
	public String getAccessctrl() {
		return accessctrl;
	}
	public void setAccessctrl(String accessctrl) {
		this.accessctrl = accessctrl;
	}
	public String getOpenflag() {
		return openflag;
	}
	public void setOpenflag(String openflag) {
		this.openflag = openflag;
	}
	public String getHideflag() {
		return hideflag;
	}
	public void setHideflag(String hideflag) {
		this.hideflag = hideflag;
	}
	public String getAttributes() {
		return attributes;
	}
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}
	public Map<String, String> getAttributeMap() {
		// If the map was never set, or was set to null, a new empty HashMap is stored and
		// returned, so entries put into the returned map persist in this object and later calls
		// return the same map.
		if(null==attributeMap)
			attributeMap=new HashMap<String,String>();
		return attributeMap;
	}
	public void setAttributeMap(Map<String, String> attributeMap) {
		this.attributeMap = attributeMap;
	}
	public AppAddress getAppAddress() {
		// Same lazy pattern as the map: two calls without a set in between return the same
		// AppAddress instance, so changes made through one reference are visible through the
		// other.
		if(appAddress==null)
			appAddress=new AppAddress();
		return appAddress;
	}
	public void setAppAddress(AppAddress appAddress) {
		this.appAddress = appAddress;
	}
	public String getAppServerAddress() {
		return appServerAddress;
	}
	public void setAppServerAddress(String appServerAddress) {
		this.appServerAddress = appServerAddress;
	}
	public String getAppServerPort() {
		return appServerPort;
	}
	public void setAppServerPort(String appServerPort) {
		this.appServerPort = appServerPort;
	}
	
	/**
	 * The text lists only the scalar settings; appAddress, attributeMap, appServerAddress and
	 * appServerPort are not printed, so address and port details must be logged separately if
	 * needed.
	 */
	@Override
	public String toString() {
		return "AppInfo [access_type=" + access_type + ", accessctrl=" + accessctrl + ", alias=" + alias + ", app_type="
				+ app_type + ", appdesc=" + appdesc + ", appflag=" + appflag + ", appname=" + appname
				+ ", conn_timeout=" + conn_timeout + ", deployment_type=" + deployment_type + ", hideflag=" + hideflag
				+ ", iphide=" + iphide + ", openflag=" + openflag + ", plugin_name=" + plugin_name + ", protect_type="
				+ protect_type + ", protocol_type=" + protocol_type + ", role_replace=" + role_replace + ", trans_mode="
				+ trans_mode + ", url=" + url + ", attributes=" + attributes + "]";
	}


	
	
}
