/*
 * Binds and unbinds a service reached through an intent action limited to one package, and logs
 * whether a service of that name is in the running list. startSevice logs the running check, binds
 * with auto-create through the shared connection, then logs the check again. unbindService
 * releases that same connection, so it should follow a bind.
 */
package com.talbevel.mtoken;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class BluetoothStartService  {

	public Context mcontext;
	private String serviceName = "com.talbevel.permission.Kernel";
	private String packageName = "com.talbevel.mtoken";
	public BluetoothStartService(Context context) {
		mcontext = context;
	}
	
	/**
	 * Shared by the bind and unbind calls, because Android matches an unbind to its bind by this
	 * instance; both callbacks only log.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			System.out.println("************************onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			System.out.println("**************************onServiceDisconnected");
		}
	};
	 
	/**
	 * Returns true on the first running service whose class name equals serviceName, otherwise
	 * false. Integer.MAX_VALUE puts no cap on the list, though newer Android versions report only
	 * the caller's own services.
	 */
	private boolean   isServiceRunning()
	{  
		ActivityManager manager = (ActivityManager) mcontext.getSystemService(
				Context.ACTIVITY_SERVICE);  
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(  
				Integer.MAX_VALUE)) {  
			System.out.println("running service :"+service.service.getClassName());
			if (serviceName.equals(  
					service.service.getClassName())) {  
				System.out.println("............................serviceName:"+serviceName+", running ..................................");
				Log.e("isServiceRunning", "............................serviceName:"+serviceName+", running ..................................");
				return true;  
			}  
		}  
		return false;  
	}
	
	public void startSevice()
	{
		isServiceRunning();
		System.out.println("====BluetoothStartService  startService go....");
		Intent serviceIntent = new Intent(serviceName);
		// Naming the package makes the action-only intent explicit, which bindService requires
		// from Android 5.0 on.
		serviceIntent.setPackage(packageName);
		this.mcontext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		System.out.println("====BluetoothStartService  startService end....");
		isServiceRunning();
	}
	
	public void unbindService()
	{
		System.out.println("====BluetoothStartService  unbindService start....");
		this.mcontext.unbindService(conn);
		System.out.println("====BluetoothStartService  unbindService end....");
	}
}
