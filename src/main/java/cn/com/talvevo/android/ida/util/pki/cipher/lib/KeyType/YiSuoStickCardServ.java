package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;

/**
 * Every method here is empty. Calling them binds or unbinds nothing.
 */
public class YiSuoStickCardServ {

	public YiSuoStickCardServ(Context context) {
	}

	/*
	 * The method of professional key service created for binding.
	 */
	public void onBind() {
	}
	
	/*
	 * The method of professional key service created for unbinding.
	 */
	public void onUnbind() {
	}

}
