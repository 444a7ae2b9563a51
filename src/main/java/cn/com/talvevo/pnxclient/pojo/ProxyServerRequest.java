/*
 * Bundles what a local proxy needs to open a tunnel: the gateway address, the gateway's tunnel
 * port as a string, a login token and the target application's description. Every field starts
 * null and is filled through its setter.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 创建本地代理的请求：网关地址、网关隧道端口、登录令牌和要访问的应用。
 */
public class ProxyServerRequest implements Serializable {

	private static final long serialVersionUID = 3527094716652812431L;

	private String gwAddress = null;
	private String gwProxyPort = null;
	private String token = null;
	private AppInfo appInfo = null;

	public String getGwAddress() {
		return gwAddress;
	}
	public void setGwAddress(String gwAddress) {
		this.gwAddress = gwAddress;
	}
	public String getGwProxyPort() {
		return gwProxyPort;
	}
	public void setGwProxyPort(String gwProxyPort) {
		this.gwProxyPort = gwProxyPort;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
}
