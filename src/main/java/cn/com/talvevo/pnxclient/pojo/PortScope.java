/*
 * Describes an inclusive TCP port range by its two ends.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

/**
 * 应用的TCP端口范围（含两端）。
 */
public class PortScope implements Serializable {

	private static final long serialVersionUID = 82012861831431L;

	/**
	 * Both ends are strings and are never parsed or compared here, so their order and numeric
	 * range are left to the caller.
	 */
	private String startPort = null;
	private String endPort = null;

	public String getStartPort() {
		return startPort;
	}
	public void setStartPort(String startPort) {
		this.startPort = startPort;
	}
	public String getEndPort() {
		return endPort;
	}
	public void setEndPort(String endPort) {
		this.endPort = endPort;
	}
}
