/*
 * A checked exception that carries an error code and a description. Every constructor builds the
 * message as "[code] description". When only a code is given, the description is looked up from
 * WMExceptionCodeDec.
 */
package cn.com.talvevo.wmsupport;

import cn.com.talvevo.pnxclient.util.CommonUtil;

public class WMException extends Exception {

	private String errorCode;
	private String errorDesc;

	public WMException(String errorCode) {
		super("[" + errorCode + "] " + WMExceptionCodeDec.getDec(errorCode));
		this.errorCode = errorCode;
		this.errorDesc = WMExceptionCodeDec.getDec(errorCode);
	}

	/**
	 * Copies the code and description from another WMException and keeps it as the cause.
	 */
	public WMException(WMException e) {
		super("[" + e.getErrorCode() + "] " + e.getErrorDesc(), e);
		this.errorCode = e.getErrorCode();
		this.errorDesc = e.getErrorDesc();
	}

	public WMException(String errorCode, Throwable t) {
		super("[" + errorCode + "] " + WMExceptionCodeDec.getDec(errorCode), t);
		this.errorCode = errorCode;
		this.errorDesc = WMExceptionCodeDec.getDec(errorCode);
	}

	public WMException(String errorCode, String errorDesc) {
		super("[" + errorCode + "] " + errorDesc);
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public WMException(String errorCode, String errorDesc, Throwable t) {
		super("[" + errorCode + "] " + errorDesc, t);
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Changes only the field; the message built by the constructor still shows the old code.
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * If the stored description is empty but a code is set, for example after setErrorDesc cleared
	 * it, the description is looked up from the code instead.
	 */
	public String getErrorDesc() {
		if ((CommonUtil.isEmpty(this.errorDesc))
				&& (!CommonUtil.isEmpty(this.errorCode)))
			return WMExceptionCodeDec.getDec(this.errorCode);
		return this.errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
