/*
 * Holds the state that key and signing operations share: a key store handler, the Android context
 * and bind string, the RSA and SM2 signing mechanisms, and the last error code. Key entries are
 * looked up first in local SM2 files and then through the handler. setKeyStoreHandler must
 * therefore run before setBind or queryKeyEntry.
 */
package cn.com.talvevo.pnxclient;

import android.content.Context;

import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.constant.PNXClientSignMechanism;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.util.FileUtil;

public class BaseManager {

	protected IKeyStoreHandler keyStoreHandler;
	//证书基本操作类的错误码
	private String errorCode = "";
	
	//使用的算法
	protected PNXClientSignMechanism rsaSignType = PNXClientSignMechanism.SHA256_RSA;
	protected PNXClientSignMechanism sm2SignType = PNXClientSignMechanism.SM3_SM2;
	protected Context context;
	protected String bind;
    
    protected BaseManager() {
	}
	
	//配置算法
	public void setSignMechanism(PNXClientSignMechanism rsaSignType, PNXClientSignMechanism sm2SignType) {
		// A mechanism is accepted only if its encryption family matches its slot. Passing null, or
		// an SM2 mechanism as rsaSignType, keeps the current value, which is SHA256_RSA or SM3_SM2
		// by default.
		if(rsaSignType!=null && "RSA".equals(rsaSignType.getEncrptyMechanism())) {
			this.rsaSignType = rsaSignType;
		}
		if(sm2SignType!=null && "SM2".equals(sm2SignType.getEncrptyMechanism())) {
			this.sm2SignType = sm2SignType;
		}
	}
	
	protected void setKeyStoreHandler(IKeyStoreHandler keyStoreHandler) {
		this.keyStoreHandler = keyStoreHandler;
	}

	//设置context
	protected void setBind(Context context,String bind) {
		this.context = context;
		this.bind = bind;
		// The handler must already be set here; PNXClientContext calls setKeyStoreHandler before
		// setbind for this reason.
		keyStoreHandler.setBind(bind);
		keyStoreHandler.setContext(context);
	}
	protected KeyEntry queryKeyEntry(String alias, String pwd) throws Exception
	{
		// Lookup order: a single .p12 file for the alias, then split SM2 files, and only then the
		// key store handler.
		String p12path = FileUtil.buildFilePathByChdir(alias,".p12");
		KeyEntry keyEntry ;
		boolean isSm2File = FileUtil.isFileExist(p12path);
		if(isSm2File) {
			keyEntry = FileUtil.loadSM2File(p12path, pwd, context, bind);
		}else if(FileUtil.isSm2SplitFileExists(alias)){
			keyEntry = FileUtil.loadSM2SplitFile(alias, pwd, context, bind);
		} else {
			// PNXClientContext gives the same handler to every support object, so context and bind
			// are set again before each lookup in case another manager changed them.
			keyStoreHandler.setBind(bind);
			keyStoreHandler.setContext(context);
			keyEntry = keyStoreHandler.getKeyEntry(alias, pwd);
		}
		return keyEntry;
	} 
	/**
	 * 是否使用硬件卡
	 * @return
	 */
	protected boolean isHardCard() {
		// True only when the handler was created by initKeyStore("SDKEY", ...).
		return keyStoreHandler.getStoreMode().equals("SDKEY");
	}
	
	/**
	 * 获取错误码
	 * @return
	 */
	protected String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * 设置错误码
	 * @param errorCode
	 */
	protected void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * 重置错误码
	 */
	protected void reset() {
		// The empty string is the no-error value, and PNXClientSupport.getErrorDesc returns an
		// empty description for it.
		this.errorCode = "";
	}
}
