/*
 * Holds an application's address data as two lists, IP ranges and TCP port scopes. Each getter
 * creates an empty list when the field is null, so callers can add to the returned list directly,
 * and setting null only makes the next get start a fresh empty list.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppAddress implements Serializable {
	private static final long serialVersionUID = -5547201356065537618L;
	
	
	private List<IpAddress> ipList;
	private List<PortScope> tcpPorts;
	
	
	public List<IpAddress> getIpList() {
		if(ipList==null)
			ipList=new ArrayList<IpAddress>();
		return ipList;
	}
	public void setIpList(List<IpAddress> ipList) {
		this.ipList = ipList;
	}
	public List<PortScope> getTcpPorts() {
		if(tcpPorts==null)
			tcpPorts=new ArrayList<PortScope>();
		return tcpPorts;
	}
	public void setTcpPorts(List<PortScope> tcpPorts) {
		this.tcpPorts = tcpPorts;
	}
	
	
	
}
