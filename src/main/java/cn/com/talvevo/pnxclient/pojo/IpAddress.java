/*
 * Serializable entry of one address range, kept in AppAddress's IP list: a start address, an end
 * address, an isdomain marker and realip, all Strings that start null. Nothing here checks that
 * start comes before end or that the values are valid addresses.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.io.Serializable;

public class IpAddress implements Serializable{
	private static final long serialVersionUID = 4746110496622832710L;
	private String startAddre=null;
	private String endAddre=null;
	private String isdomain=null;
	private String realip=null;
	public String getStartAddre() {
		return startAddre;
	}
	public void setStartAddre(String startAddre) {
		this.startAddre = startAddre;
	}
	public String getEndAddre() {
		return endAddre;
	}
	public void setEndAddre(String endAddre) {
		this.endAddre = endAddre;
	}
	public String getIsdomain() {
		return isdomain;
	}
	public void setIsdomain(String isdomain) {
		this.isdomain = isdomain;
	}
	public String getRealip() {
		return realip;
	}
	public void setRealip(String realip) {
		this.realip = realip;
	}
	
	
}
