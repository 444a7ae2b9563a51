/*
 * Initialises CSdUtil with the Context held in PKIConstant, returning 0 on success or -1 if any
 * exception is thrown.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;

import com.ftsafe.sdutil.CSdUtil;

public class FeiTianSDAudioKey implements KeyTypeInterface{

	@Override
	public int init() {
		int ret = 0;
		try {
			CSdUtil.Init(PKIConstant.getAndroidContext());
		} catch (Exception e) {
			e.printStackTrace();
			ret  = -1;
		}
		return ret;
	}

}
