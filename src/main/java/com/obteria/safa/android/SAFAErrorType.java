/*
 * Maps each error name to a fixed integer code, read through getValue and used by SAFAException.
 */
package com.obteria.safa.android;

/**
 * SDK错误码
 */
public enum SAFAErrorType {

	SAFA_OK(0),
	SAFA_GE_FAIL(4097),
	SAFA_GE_OPTION_NOT_SET(4098),
	SAFA_GE_SPI_SERVICE_NOT_AVAILABLE(4099),
	SAFA_GE_ENV_CHECK_FAILED(4108);

	private final int value;

	SAFAErrorType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
