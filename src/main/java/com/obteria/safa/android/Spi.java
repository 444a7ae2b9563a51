/*
 * Adapts a caller-supplied ISAFASPIService for the SDK. getDeviceInfo flattens the service's
 * device-info map into a key-sorted "key:value;" string, and hmac_compute runs a JCE Mac over a
 * given key and input. The service is held in a static field, so constructing any Spi replaces the
 * service used by every instance. Exceptions from the service or the Mac are logged and rethrown.
 */
package com.obteria.safa.android;

import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Spi {
	
	private static final String TAG = Spi.class.getSimpleName();

	private static ISAFASPIService mSpi = null;
	
	public static class MapItem {
		
		public String key;
		public String value;
	}
	
	public Spi(ISAFASPIService spi) {
		
		mSpi = spi;
	}
	
	/**
	 * Returns items in sorted key order, for example {"b":1,"a":2} gives a=2 then b=1; null keys
	 * or values leave fields null, an empty map gives an empty array, and a null map gives null.
	 * Arrays.sort needs mutually comparable keys and throws ClassCastException otherwise.
	 */
	private static MapItem[] mapToItems(Map map) {
		
		MapItem[] items = null;
		
		if(map != null) {
			
			Object[] objKeys = map.keySet().toArray();
			
	        Arrays.sort(objKeys);
	        
	        int keysCount = objKeys.length;
	        
	        items = new MapItem[keysCount];
	        
	        for(int i = 0; i < keysCount; i++) {
	        	
	        	items[i] = new MapItem();
		         
		        Object objKey = objKeys[i];
		        Object objValue = map.get(objKey); 
	            
	            if(objKey != null) {
	            	
	                items[i].key = objKey.toString();
	            }
	            
	            if(objValue != null) {
	            	
	            	items[i].value = objValue.toString();
	            }
	        }
		}
		
		return items;
	}
	
	/**
	 * Builds a string such as {"os":"x","id":7} to "id:7;os:x;"; entries with a null key or value
	 * are skipped, an empty map yields "" and a null map yields null.
	 */
	private static String mapToString(Map map) {
		
		String strDeviceInfo = null;
		
		if(map != null) {
			
			StringBuilder deviceInfo = new StringBuilder();

	        Object[] objKeys = map.keySet().toArray();

	        Arrays.sort(objKeys);

	        for(Object objKey : objKeys) {

	            Object objValue = map.get(objKey);

	            if(objKey != null && objValue != null) {
	            	
	                deviceInfo.append(objKey.toString());
	                deviceInfo.append(":");
	                deviceInfo.append(objValue.toString());
	                deviceInfo.append(";");
	            }
	        }
	        
	        strDeviceInfo = deviceInfo.toString();
		}
		
		return strDeviceInfo;
	}
	
	/* get device information from the SPI service as a sorted "key:value;" string */
    @SuppressWarnings("rawtypes")
	public String getDeviceInfo() throws Exception {

    	String strDeviceInfo = null;
    	
    	try {
    		
    		strDeviceInfo = mapToString(mSpi.getDeviceInfo());
    	}
    	catch(Exception e) {
        	
        	Log.e(TAG, Log.getStackTraceString(e));
        	
        	throw e;
        }
    	
        return strDeviceInfo;
    }
    
    /* not supported; always returns null */
	public byte[] getEncryptData(Object ctx, byte[] kcb) throws Exception {
		
		return null;
	}

	/* not supported; always returns null */
	public byte[] getSK(Object ctx, byte[] skContentBlock) throws Exception {

		return null;
	}

	/* not supported; always returns null */
	@SuppressWarnings("rawtypes")
	public MapItem[] parseData(String[] ipt_variant, String ipt_data) throws Exception {

    	return null;
	}
	
	/**
	 * Uses one algorithm name, for example "HmacSHA256", for both the key spec and the Mac
	 * instance, and returns the MAC of the whole input.
	 */
	public static byte[] hmac_compute(String hmac_algorithm, byte[] hmac_key, byte[] hmac_input) throws Exception {
		
		try {
			
			SecretKeySpec secretKey = new SecretKeySpec(hmac_key, hmac_algorithm);
			Mac mac = Mac.getInstance(hmac_algorithm);
			mac.init(secretKey);
			return mac.doFinal(hmac_input);
		}	
    	catch(Exception e) {
 
    		Log.e(TAG, Log.getStackTraceString(e));
    		throw e;
    	}
	}
}
