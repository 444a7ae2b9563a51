/*
 * Pairs an integer code with a result object; the one-argument constructor leaves value null.
 */
package com.obteria.safa.android;

/**
 * native 方法的返回值：错误码和结果
 */
public class SAFAResult {

	public int errorCode;
	public Object value;

	public SAFAResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public SAFAResult(int errorCode, Object value) {
		this.errorCode = errorCode;
		this.value = value;
	}
}
