/*
 * Holds one process-wide login record of a mode and a key. getInstance creates it lazily under
 * synchronization, and remove drops it so that the next getInstance builds a fresh empty record.
 * hasKey reports whether both strings are non-empty, and hasMatchKey checks the record against
 * parallel lists of modes and keys.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.param;

import android.text.TextUtils;

import java.util.List;

/**
 * 登录随机保护数
 */
public class LoginKeyInfo {
	
	private String key;
	
	private String mode;
	
	private boolean initStatus;
	
	public static  LoginKeyInfo keyInfo;

	private LoginKeyInfo() {
	}
	
	public static synchronized LoginKeyInfo getInstance(){
		if(keyInfo==null){
			keyInfo = new LoginKeyInfo();
		}
		return keyInfo;
	}

	public boolean isInitStatus() {
		return initStatus;
	}

	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "LoginKeyInfo [key=" + key + ", mode=" + mode + ", initStatus="
				+ initStatus + "]";
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * 登录信息是否已存在
	 * @return boolean
	 */
	public boolean hasKey(){
		return TextUtils.isEmpty(mode)==false && TextUtils.isEmpty(key)==false;
	}

	
	/**
	 * modeList and keyList are read by the same index, so keyList must be at least as long as
	 * modeList. A match needs an equal mode and the stored key appearing anywhere inside that
	 * entry's key: mode "A" with key "12", checked against ["A"] and ["x12y"], gives true.
	 */
	public boolean hasMatchKey(List<String> modeList,List<String> keyList){
		
		if(keyList == null) return false;
		
		System.out.println("modeList:"+modeList+" ,keyList:"+keyList+",LoginKeyInfo:"+this);
		
		for(int i=0;i<modeList.size();i++){
			
			String appMode = modeList.get(i);
			String appKey = keyList.get(i);
			if(appMode.equals(mode)){
				
				if(appKey.indexOf(key)!=-1){
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	public static void remove(){
		keyInfo = null;
	}
	
	
}
