/*
 * Collects client device details and serializes them in toString as seven LABEL||value lines
 * joined by "\n". The HD value is Base64-encoded on its own before joining, and the whole text is
 * then Base64-encoded again with Bouncy Castle, so the returned string is a single Base64 block.
 */
package cn.com.talvevo.pnxclient.pojo;

import org.bouncycastle.util.encoders.Base64;

public class DeviceInfo {

	private String cpu;
	private String hd;
	private String mac;
	private String os;
	private String browser;
	private String clientversion;
	private String ip;

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		// Each line has the form label, then "||", then the value, for example "MAC||" followed by
		// the MAC string.
		String sep = "||";
		String newLine = "\n";
		StringBuffer sb = new StringBuffer();
		sb.append("CPU");
		sb.append(sep);
		sb.append(cpu == null ? "" : cpu);
		sb.append(newLine);

		sb.append("HD");
		sb.append(sep);
		// A null HD leaves the line as just "HD||"; otherwise the value is encoded first, for
		// example "abc" becomes "YWJj", which gives "HD||YWJj" inside the outer block.
		if (hd != null) {
			sb.append(new String( Base64.encode( hd.getBytes() ) ));
		}
		sb.append(newLine);

		sb.append("MAC");
		sb.append(sep);
		sb.append(mac == null ? "" : mac);
		sb.append(newLine);

		sb.append("OS");
		sb.append(sep);
		sb.append(os == null ? "" : os);
		sb.append(newLine);

		sb.append("BROWSER");
		sb.append(sep);
		sb.append(browser);
		sb.append(newLine);

		sb.append("CLIENTVERSION");
		sb.append(sep);
		sb.append(clientversion == null ? "" : clientversion);
		sb.append(newLine);

		sb.append("IP");
		sb.append(sep);
		// The IP line gets no trailing newline, so the decoded text ends right after the IP value.
		sb.append(ip == null ? "" : ip);
		// getBytes() here and for HD uses the platform default charset, so non-ASCII values encode
		// differently on platforms with different defaults.
		return new String( Base64.encode( sb.toString().getBytes() ) );

	}

}
