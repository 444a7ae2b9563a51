/*
 * Exposes a response's result code and certificate status as read-only strings.
 */
package cn.com.talvevo.wmsupport;

/**
 * 证书服务的JSON应答（resultCode 为 "0" 表示成功）。
 */
public class CertStateRespone {

	private String resultCode;
	private String certStatus;

	public String getResultCode() {
		return resultCode;
	}

	public String getCertStatus() {
		return certStatus;
	}
}
