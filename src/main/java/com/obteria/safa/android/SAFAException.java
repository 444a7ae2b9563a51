/*
 * Uses the error type's name as the message and exposes its integer code through getErrorCode.
 */
package com.obteria.safa.android;

/**
 * SDK调用失败
 */
public class SAFAException extends Exception {

	private final SAFAErrorType type;

	public SAFAException(SAFAErrorType type) {
		super(type.name());
		this.type = type;
	}

	public int getErrorCode() {
		return type.getValue();
	}
}
