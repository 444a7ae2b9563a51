package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;
import android.util.Log;

import com.fri.service.ZDTokenClient;

/**
 * Wraps a ZDTokenClient created from the given context. Binding and unbinding are delegated to it.
 */
public class InseCardServ {
    private String TAG = InseCardServ.class.getSimpleName();
	ZDTokenClient mZDTokenClient;
    public InseCardServ(Context ctx){
    	
    	mZDTokenClient = new ZDTokenClient(ctx);
    }

    /*
	 * The method of professional key service created for binding.
	 * 
	 * @Param TokenCardPackageName : "com.fri.sonicom.sectoken".
	 * @Param TokenCardService : "com.fri.service.ZDTokenService".
	 */
    public void onBind(){

		// These names are used only in the log text. Which service is bound is decided by
		// bindTokenService.
		String TokenCardPackageName = "com.fri.sonicom.sectoken";
	  String TokenCardService = "com.fri.service.ZDTokenService";
	  String NameSpace = TokenCardPackageName + ":" + TokenCardService;
	  if (mZDTokenClient.bindTokenService())
		  Log.i(TAG, "Bind ok --  " + NameSpace);
	   else 
		   Log.i(TAG, "Bind error -- " + NameSpace);
     
    }
    
	/*
	 * The method of professional key service created for unbinding.
	 */
	public void onUnbind() {
 		Log.i(TAG, "---------------- onUnbind ok  --  ");		
		 	mZDTokenClient.unbindTokenService();
 	}
}
