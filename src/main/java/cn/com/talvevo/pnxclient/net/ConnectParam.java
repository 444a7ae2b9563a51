/*
 * Mutable parameter bag for one server call, passed to IConnect.connServer. The constructor fixes
 * address, port and mode, while path, headers, body and the abort flag can be changed afterwards.
 */
package cn.com.talvevo.pnxclient.net;

import java.util.Map;

/**
 * 一次服务器请求的参数：地址、端口、路径、模式（0 明文，1 SSL）、请求头、请求体，以及请求后是否断开连接。
 */
public class ConnectParam {

	private String ip;
	private int port;
	private String path;
	private int mode;
	private Map<String, String> headerParams;
	private String bodyParams;
	/**
	 * Defaults to true, so the connection is dropped after the request unless a caller sets it to
	 * false.
	 */
	private boolean abort = true;

	public ConnectParam(String ip, int port, String path, int mode) {
		this.ip = ip;
		this.port = port;
		this.path = path;
		this.mode = mode;
	}

	public String getIp() {
		return ip;
	}
	public int getPort() {
		return port;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getMode() {
		return mode;
	}
	public Map<String, String> getHeaderParams() {
		return headerParams;
	}
	public void setHeaderParams(Map<String, String> headerParams) {
		this.headerParams = headerParams;
	}
	public String getBodyParams() {
		return bodyParams;
	}
	public void setBodyParams(String bodyParams) {
		this.bodyParams = bodyParams;
	}
	public boolean isAbort() {
		return abort;
	}
	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	@Override
	public String toString() {
		// Includes the headers and the body, so logging this object writes the full request
		// content.
		return "ConnectParam [ip=" + ip + ", port=" + port + ", path=" + path + ", mode=" + mode
				+ ", headerParams=" + headerParams + ", bodyParams=" + bodyParams + ", abort=" + abort + "]";
	}
}
