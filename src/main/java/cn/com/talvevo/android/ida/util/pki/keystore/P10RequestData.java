/*
 * Carries a PKCS#10 request string together with the container ID that goes with it, using plain
 * getters and setters.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

/**
 * 封装了android环境下生成p10时需要的数据
 */
public class P10RequestData {
	/**
	 * p10请求
	 */
	private String P10Request;
	/**
	 *  容器编号
	 */
	private String CKID;
	
	public  String getP10Request() {
		return P10Request;
	}
	public  void setP10Request(String p10Request) {
		P10Request = p10Request;
	}
	public  String getCKID() {
		return CKID;
	}
	public  void setCKID(String cKID) {
		CKID = cKID;
	}
	
	
}
