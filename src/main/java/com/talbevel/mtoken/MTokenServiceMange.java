/*
 * Starts and stops KernelManageService in the caller's context, and reports whether it runs by
 * scanning the running service list. startSrv starts it only when isRunSrv finds no match, while
 * stopSrv sends the stop without checking.
 */
package com.talbevel.mtoken;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.talbevel.mtoken.interfaces.kernel.service.KernelManageService;
import com.talbevel.security.plugin.util.LogUtil;

public class MTokenServiceMange  {

	public Context mcontext;
	/**
	 * Must equal the fully qualified class name of KernelManageService, or isRunSrv never matches
	 * and startSrv always sends the start.
	 */
	private String serviceName = "com.talbevel.mtoken.interfaces.kernel.service.KernelManageService";
	public MTokenServiceMange(Context context) {
		mcontext = context;
		System.out.println("MTokenServiceMange--->mcontext:"+context);
		LogUtil.setDebug(true);
	}

	public void startSrv()
	{
		if(isRunSrv())
		{
			return;
		}
		Intent serviceIntent = new Intent(mcontext,KernelManageService.class);
		this.mcontext.startService(serviceIntent);
		System.out.println("serviceName:"+serviceName+" is started finish.....");
	}
		
	public void stopSrv()
	{
		Intent serviceIntent = new Intent(mcontext,KernelManageService.class);
		// Stopping a service that is not running just makes stopService return false.
		this.mcontext.stopService(serviceIntent);
	}
	
	public boolean isRunSrv()
	{
		ActivityManager manager = (ActivityManager) mcontext.getSystemService(
				Context.ACTIVITY_SERVICE);  
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(  
				Integer.MAX_VALUE)) {  
			if (serviceName.equals(  
					service.service.getClassName())) {  
				System.out.println("serviceName:"+serviceName+" is running.....");
				return true;  
			}  
		}  
		
		System.out.println("serviceName:"+serviceName+" is'not runing.....");
		return false;
	}
}
