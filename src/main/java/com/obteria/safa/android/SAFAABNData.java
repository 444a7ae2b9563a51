/*
 * Pairs a raw byte payload with a session id in two public mutable fields.
 */
package com.obteria.safa.android;

/**
 * 异常数据及其会话号
 */
public class SAFAABNData {

	public byte[] ABNData;
	public String sessionID;
}
