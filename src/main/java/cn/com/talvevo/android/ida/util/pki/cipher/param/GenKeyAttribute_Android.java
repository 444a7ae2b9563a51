package cn.com.talvevo.android.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;

/**
 * Android key-generation attributes that add a container label and an optional caller-chosen
 * container ID.
 */
public class GenKeyAttribute_Android extends GenKeyAttribute{

	private boolean isUser_CKID = false;	//是否使用自定义ID，只有当create 空项时才有意义。
	
	/**
	 * Defaults to an empty string rather than null, the same as ckLable.
	 */
	private String ckID = "";

	private String ckLable = "";
	
	public GenKeyAttribute_Android() {

	}
	/**
	 * 获得Lable
	 * @return
	 */
	public String getCkLable() {
		return ckLable;
	}

	/**
	 * 设置Label
	 * @param ckLable
	 */
	public void setCkLable(String ckLable) {
		this.ckLable = ckLable;
	}
	/**
	 * 是否使用自定义attr id
	 * @return
	 */
	public boolean isUserCKID() {
		return isUser_CKID;
	}
	/**
	 * 设置是否使用自定义attr id
	 * @param isUserCKID
	 */
	public void setUserCKID(boolean isUserCKID) {
		isUser_CKID = isUserCKID;
	}

	/**
	 * 获得自定義id
	 * @return
	 */
	public String getCkID() {
		return ckID;
	}
	
	/**
	 * 设置自定义id
	 * @param ckID
	 */
	public void setCkID(String ckID) {
		this.ckID = ckID;
	}
}
