/*
 * Stand-in for the mToken SDK's kernel service (a Bluetooth/TF token service whose native library
 * can't be had). A plain Service that starts and stops; it serves no token.
 */
package com.talbevel.mtoken.interfaces.kernel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KernelManageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
