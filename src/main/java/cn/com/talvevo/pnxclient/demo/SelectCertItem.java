/*
 * Wraps an optional certificate entry and formats its subject, serial number, issuer and validity
 * for display. With no entry, getSubject returns a fixed no-certificate text and the other getters
 * return empty strings.
 */
package cn.com.talvevo.pnxclient.demo;

import cn.com.talvevo.pnxclient.pojo.CertEntry;

import java.text.SimpleDateFormat;

/**
 * 定义证书选择Spinner的Item选择时需要显示的数据
 * 
 */
public class SelectCertItem {
	
	private CertEntry certEntry = null;
	public SelectCertItem(){
		certEntry = null;
	}
	public SelectCertItem(CertEntry entry){
		certEntry = entry;
	}
	public CertEntry getCertEntry(){
		return certEntry;
	}
	public String getSubject() {
		if(certEntry == null)
			return "无证书";
		String strTemp = certEntry.getSubject();
		return strTemp;
	}
	public String getSerialNum() {
		if(certEntry == null)
			return "";
		// The serial number is written in hexadecimal, so 255 appears as ff.
		String serialNum = certEntry.getSerialNumber().toString(16);// 证书序列号
		return "序列号：" + serialNum;
	}

	public String getIssuer() {
		if(certEntry == null)
			return "";
		String strTemp = certEntry.getIssuer();
		return "颁发者：" + strTemp;
	}

	public String getTime() {
		if(certEntry == null)
			return "";

		// Both dates use the yyyy-MM-dd pattern, joined by the 到 separator.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
		return "有效期：" + time.format(certEntry.getNotBefore()) + "到"
				+ time.format(certEntry.getNotAfter());
	}
	
}
