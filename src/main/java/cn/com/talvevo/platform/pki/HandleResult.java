/*
 * Stand-in for the Java side of the native PKI toolkit bridge (JNI): the result holder that the
 * native calls fill in. Here only the PKIToolkits stand-in fills it, always with "no device".
 */
package cn.com.talvevo.platform.pki;

/**
 * 本地PKI工具包调用的结果: 错误码(0为成功)和结果数据
 */
public class HandleResult {
	/**
	 * Package-private so only code in this package sets it; 0 means success.
	 */
	int errorCode;

	public byte[] resultData;

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public String hexErrorCode() {
		// Always eight hex digits, for example 13 gives 0x0000000D.
		return String.format("0x%08X", errorCode);
	}

	public byte[] getResultData() {
		return resultData;
	}
}
