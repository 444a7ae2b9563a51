/*
 * Initialises the audio token with the Context last set in PKIConstant, returning 0 on success and
 * -1 when AudioKeyExcep is thrown.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import cfca.mobile.keydevice.AudioToken;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;

import feitian.key.audio.sdk.AudioKeyExcep;

public class FeiTianAudioKey implements KeyTypeInterface {

	@Override
	public int init() {
		int ret = 0;
		try {
			AudioToken.initAudioToken(PKIConstant.getAndroidContext());
		} catch (AudioKeyExcep e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

}
