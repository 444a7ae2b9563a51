/*
 * Wraps a BaseManager subtype. Handler and binding setup are passed on to it, and its error code
 * is exposed along with a description looked up in MessageCodeDec.
 */
package cn.com.talvevo.pnxclient;

import android.content.Context;

import cn.com.talvevo.pnxclient.constant.MessageCodeDec;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;

public class PNXClientSupport<T extends BaseManager> {
	
	protected T pnxManager;
	protected Context context;
	protected String bind;
	
	public PNXClientSupport(T pnxManager) {
		this.pnxManager = pnxManager;
	}
	
	//获取错误码
	public String getErrorCode() {
		return pnxManager.getErrorCode();
	}
	
	//根据错误码，获取错误描述
	public String getErrorDesc() {
		String ecode = this.getErrorCode();
		// A null or empty code means no error, so no lookup is made and an empty description is
		// returned.
		return (ecode != null && ecode.length() > 0) ? MessageCodeDec.getDec(ecode) : "";
	}
	
	public void setKeyStoreHandler(IKeyStoreHandler keyStoreHandler) {
		pnxManager.setKeyStoreHandler(keyStoreHandler);
	}
	public void setbind(Context context,String bind) {
		pnxManager.setBind(context,bind);
	}
}
