/*
 * Extends PKIException with error codes and messages for setup failures: a permission error, no
 * key storage mode set, and no card interface type set. Each code constant pairs with its _MSG
 * text, and every constructor passes straight through to the parent.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * 系统初始化错误信息
 */
public class AndroidPKIException extends PKIException{
	
	private static final long serialVersionUID = 1814084522625119609L;
	
	/**
	 * 处理权限异常
	 */
	public static final String INIT_AUTH_ERROR_CODE = "C1000";
	
	public static final String INIT_AUTH_ERROR_CODE_MSG = "处理权限异常";
	
	/**
	 * KEY存储模式未设置
	 */
	public static final String INIT_HARD_TYPE_EMPTY_CODE = "C1001";
	
	public static final String INIT_HARD_TYPE_EMPTY_MSG = "KEY存储模式未设置";
	
	/**
	 * keyType 为空
	 */
	public static final String INIT_KEY_TYPE_EMPTY_CODE = "C1003";
	
	public static final String INIT_KEY_TYPE_EMPTY_MSG = "没有设置key卡接口类型";
	
	public AndroidPKIException(String _errCode) {
		super(_errCode);
	}
	
	public AndroidPKIException(String _errCode, Exception _history) {
		super(_errCode, _history);
	}
	
	public AndroidPKIException(String _errCode, String _errDesc,Exception _history) {
		super(_errCode, _errDesc,_history);
	}
	
	public AndroidPKIException(String _errCode,String _errDesc) {
		super(_errCode, _errDesc);
	}

}
