/*
 * Wraps the native "safa" library in a Java object that deploys bundled asset files, binds a
 * caller's SPI service and forwards each SDK operation to a native method. The constructor copies
 * the asset bundle into the app's files directory once per process and builds a shared error-code
 * lookup, and initialize() must run before the native calls that depend on the SPI. Every native
 * call returns a SAFAResult: createException turns a non-OK error code into a SAFAException, and
 * the typed getters then pull out the value. A monitor thread that polls verifyEnv() is started
 * only when sEnableMonitor is true and is stopped again by initialize() or cleanup().
 */
package com.obteria.safa.android;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecureSDKManager {
	
	private static final String TAG = SecureSDKManager.class.getSimpleName();
	
	/**
	 * Names both the asset folder that deployBundleResource lists and the subfolder of the files
	 * directory it copies into, so bundlePath always ends in "/safadata".
	 */
	private static final String safadata = "safadata";
	
	/**
	 * Process-wide flag read and written under the class lock in the constructor; it is set only
	 * after a deployment finishes without an exception, so a failed copy is retried by the next
	 * instance.
	 */
	private static boolean deployed = false;
	
	/**
	 * Maps native integer error codes to SAFAErrorType; the first constructor builds it under the
	 * class lock, and createException reads it.
	 */
	private static SparseArray<SAFAErrorType> errorMap = null;

	/**
	 * Compile-time switch; while it is false, startMonitor does nothing and mMonitorThread stays
	 * null.
	 */
	private static final boolean sEnableMonitor = false;

	static 
	{
		try
		{
			// A load failure is only logged, so the class still loads, but any later native call
			// then throws UnsatisfiedLinkError.
			System.loadLibrary("safa");
		}
		catch(Throwable e)
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}		

	private long safaCtx;
	private Context context;
	private String workPath;
	private String bundlePath;
	/**
	 * Set by initialize when the option carries an SPI service, cleared by initialize and cleanup;
	 * getDeviceID reads device info through it.
	 */
	private Spi mSpi;

	/*
	 * Optional monitor thread that periodically checks the SAFA environment status.
	 */
	private Object mMonitorLock = new Object();
	/**
	 * Read and replaced only while mMonitorLock is held, in initialize and cleanup.
	 */
	private MonitorThread mMonitorThread = null;
	
	/*
	 * Calls verifyEnv() once per second until ensureExit() is called.
	 */
	private class MonitorThread extends Thread {
		
		/**
		 * Set while mSignal is held and before notifyAll, so a run loop about to wait sees the
		 * flag or receives the wakeup.
		 */
		private AtomicBoolean mExit = new AtomicBoolean();
		private Object mSignal = new Object();
		
		/**
		 * Sets the exit flag, wakes a waiting run loop and then joins, so when this returns run()
		 * has finished and no verifyEnv call is in progress.
		 */
		public void ensureExit() {
			
			synchronized(mSignal) {
				
				mExit.set(true);

				try {
					
					mSignal.notifyAll();
				}
				catch(Exception e) {
					
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
			
			try {
				
				// The join runs outside the synchronized block because run() must reacquire
				// mSignal to return from wait; joining while holding the lock would deadlock.
				join();
			}
			catch(Exception e) {
				
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		
		@Override
		public void run() {
			
			Log.d(TAG, "==> monitor thread");
			
			while(!mExit.get()) {
				
				// verifyEnv is synchronized on the enclosing manager, so each poll waits for any
				// SDK call already running on that instance.
				verifyEnv();
				
				synchronized(mSignal) {
	
					// The flag is checked again under the lock, so a notifyAll sent between the
					// loop test and this point cannot be missed and delay the exit by a full
					// second.
					if(!mExit.get()) {

						try {
							
							// The timed wait sets the one-second polling period; notifyAll from
							// ensureExit cuts it short.
							mSignal.wait(1000);
						}
						catch(Exception e) {

							Log.e(TAG, Log.getStackTraceString(e));
						}
					}
				}
			}
			
			Log.d(TAG, "<== monitor thread");
		}
	}

	private native SAFAResult nInitialize(String workPath, String bundlePath, Context context);
	private native SAFAResult nCleanup();
	private native String nGetSDKVersion();
	private native SAFAResult nCheckData(String ipt, byte[] opt);
	private native SAFAResult nCryptoOperate(String keyid, String operation, byte[] iv, byte[] data);
	private native SAFAResult nCryptoOperateA0(String keyid, String operation, byte[] iv, byte[] data);
	private native SAFAResult nGenerateChallengeCode(String ipt, byte[] opt1, byte[] opt2, byte[] operation, int len);
	private native SAFAResult nGetABNData(int type);
	private native SAFAResult nGetDeviceID(String opt);
	private native SAFAResult nGetEncodedInput(int flag, byte[] keyid, Object input);
	private native SAFAResult nGetOADigest(String keyid, byte[] data);
	private native SAFAResult nGetProvisionRequest();
	private native SAFAResult nGetRandomNumber(int len);
	private native SAFAResult nGetSecureInputSequence(byte[] ipt);
	private native SAFAResult nIsProvisioned();
	private native SAFAResult nLocalInputVerify(String ipt, byte[] secaucondata);
	private native SAFAResult nNotifyABNDataPostStatus(SAFAABNData status);
	private native SAFAResult nProvisionResponse(String data);
	private native SAFAResult nSkDecrypt(Object ctx, String kid, byte[] kcb);
	private native SAFAResult nStorePut(String kid, byte[] data, int secure);
	private native SAFAResult nStoreGet(String kid);
	private native SAFAResult nStoreDelete(String kid);
	private native SAFAResult nBleDecrypt(String kid, byte[] data);
	private native SAFAResult nVerifyEnv();

	/**
	 * Fills in the paths and the shared state that initialize() needs; for example, a files
	 * directory of ".../files" gives workPath ".../files" and bundlePath ".../files/safadata".
	 */
	public SecureSDKManager(Context context)
	{
		/* initialize() may not have been called yet */
		try {
			
			// This is a native call; any exception it throws is logged and construction continues.
			Log.d(TAG, getSDKVersion());
		}
		catch(Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		
		synchronized(SecureSDKManager.class) {

			// Keeps the application context instead of the one passed in, so the manager does not
			// hold a shorter-lived context such as an Activity.
			this.context = context.getApplicationContext();
			workPath = this.context.getFilesDir().getPath();
			bundlePath = String.format("%s/%s", workPath, safadata);
			
			if(!deployed)
			{
				try
				{
					deployBundleResource(this.context);
					
					deployed = true;
				}
				catch(Exception e)
				{
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}

			if(errorMap == null)
			{
				errorMap = new SparseArray<SAFAErrorType>();
				
				for(SAFAErrorType item : SAFAErrorType.values())
				{
					// If two enum constants share a value, the later one overwrites the earlier in
					// the SparseArray.
					errorMap.put(item.getValue(), item);
				}
			}
		}
	}
	
	/**
	 * Callers hold mMonitorLock and call stopMonitor first, because this overwrites mMonitorThread
	 * without stopping a thread already running.
	 */
	private void startMonitor() {
		
		if(sEnableMonitor) {
		
			Log.d(TAG, "==> Start monitor thread");
			mMonitorThread = new MonitorThread();
			mMonitorThread.start();
			Log.d(TAG, "<== Start monitor thread");
		}		
	}
	
	/**
	 * Blocks until the thread has exited; setting the field to null makes a second call do
	 * nothing.
	 */
	private void stopMonitor() {
		
		if(mMonitorThread != null) {
			
			Log.d(TAG, "==> Stop monitor thread");
			mMonitorThread.ensureExit();
			mMonitorThread = null;
			Log.d(TAG, "<== Stop monitor thread");
		}
	}
	
	private Spi getSpi()
	{
		return mSpi;
	}

	/**
	 * Returns null for SAFA_OK, the mapped SAFAErrorType for other codes, and SAFA_GE_FAIL when
	 * the result is null or the code has no entry in errorMap.
	 */
	private SAFAException createException(SAFAResult ret)
	{
		if(ret == null)
		{
			return new SAFAException(SAFAErrorType.SAFA_GE_FAIL);
		}

		if(ret.errorCode != SAFAErrorType.SAFA_OK.getValue())
		{
			SAFAErrorType err = errorMap.get(ret.errorCode);

			return err == null ? new SAFAException(SAFAErrorType.SAFA_GE_FAIL) : new SAFAException(err);
		}

		return null;
	}

	/**
	 * Returns null when the result, or its value, is missing or is not a String, so callers cannot
	 * tell a wrong type from no value.
	 */
	private String getStringValue(SAFAResult ret)
	{
		String value = null;

		if(ret != null && ret.value != null && ret.value instanceof String)
		{
			value = (String) ret.value;
		}

		return value;
	}

	/**
	 * Returns false when the result is missing or its value is not a Boolean, the same as a real
	 * false from native code.
	 */
	private boolean getBooleanValue(SAFAResult ret)
	{
		boolean value = false;

		if(ret != null && ret.value != null && ret.value instanceof Boolean)
		{
			value = (boolean) ret.value;	
		}

		return value;
	}

	/**
	 * Returns null unless the result holds a byte[]; the array is returned as is.
	 */
	private byte[] getByteArrayValue(SAFAResult ret)
	{
		byte[] buffer = null;

		if(ret != null && ret.value != null && ret.value instanceof byte[])
		{
			buffer = (byte[]) ret.value;
		}

		return buffer;
	}

	private Object getObjectValue(SAFAResult ret)
	{
		Object value = null;

		if(ret != null && ret.value != null)
		{
			value = ret.value;
		}

		return value;
	}
	
	/**
	 * Creates missing parent directories, streams the asset in 1 KB chunks and overwrites
	 * destPath; every failure is wrapped in a RuntimeException, which the constructor logs while
	 * leaving deployed false.
	 */
	private void copyFromAsset(String assetPath, String destPath, Context context) {
	    
		File destPathFile = new File(destPath).getParentFile();
		
		if(!destPathFile.exists())
			destPathFile.mkdirs();
		
		InputStream  in = null;
		FileOutputStream out = null;
		
		try {
			in = context.getResources().getAssets().open(assetPath);
			out = new FileOutputStream(new File(destPath));
			
			byte[] buffer = new byte[1024];
			int read;
			while((read = in.read(buffer)) != -1){
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.close();
			out = null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally{
			if(in != null) try { in.close(); } catch(IOException ex) {}
			if(out != null) try { out.close(); } catch(IOException ex) {}
		}   
	}	
	
	/**
	 * Deletes any earlier bundle directory first, so files left from a previous deployment do not
	 * remain, then copies each entry listed directly under the "safadata" asset folder to the same
	 * name under bundlePath.
	 */
	private void deployBundleResource(Context context){

		deleteFile(new File(bundlePath));
		
		String[] list = null;
	    
		try {
			list = context.getResources().getAssets().list(safadata);
		} catch (IOException e) {
		}

		int len = list.length;
		for(int i = 0; i < len; i++) {
			
            copyFromAsset(String.format("%s/%s", safadata, list[i]), String.format("%s/%s", bundlePath, list[i]), context);
		}
	}
	
	/**
	 * Deletes depth-first because File.delete fails on a directory that still has children; the
	 * results of delete are ignored.
	 */
	private void deleteFile(File file) {

	    if (file == null || !file.exists()) { 
	        return;
	    }

	    if (file.isFile()) {
	        file.delete();
	    } else {
	        File[] files = file.listFiles();

	        if (files != null) {
	            for (File f : files) {
	                deleteFile(f);
	            }
	        }

	        file.delete();
	    }
	}

	/**
	 * Stops any running monitor, then resolves the outcome under the instance lock: no option
	 * gives SAFA_GE_OPTION_NOT_SET, no SPI service gives SAFA_GE_SPI_SERVICE_NOT_AVAILABLE, and
	 * otherwise the native result is used. It throws for every non-OK code, so a normal return
	 * always yields the SAFA_OK value.
	 */
	public int initialize(SAFAOption option) throws SAFAException
	{
		/* In case initialize is called twice */
		synchronized(mMonitorLock) {
			
			stopMonitor();
		}
		
		int errCode = SAFAErrorType.SAFA_GE_FAIL.getValue();
		SAFAException err = null;
		SAFAResult result = null;

		synchronized(this) {
					
			// Cleared first, so a failed re-initialization does not keep the SPI from an earlier
			// call.
			mSpi = null;
			
			if(option != null) {
				
				ISAFASPIService spi = option.getSPIService();
				
				if(spi != null) {
					
					// The Spi constructor stores the service in a static field, replacing it for
					// every Spi instance.
					mSpi = new Spi(spi);
					
					result = nInitialize(workPath, bundlePath, context);
				}
				else {
					
					result = new SAFAResult(SAFAErrorType.SAFA_GE_SPI_SERVICE_NOT_AVAILABLE.getValue());
				}
			}
			else {
				
				result = new SAFAResult(SAFAErrorType.SAFA_GE_OPTION_NOT_SET.getValue());
			}
			
			err = createException(result);
			
			if(result != null) {
				
				errCode = result.errorCode;
			}
		}
		
		/*
		 * start monitor thread if initialize either successfully or return SAFA_GE_ENV_CHECK_FAILED.
		 * Otherwise throw the exception if exist
		 */
        if((errCode == SAFAErrorType.SAFA_OK.getValue()) || (errCode == SAFAErrorType.SAFA_GE_ENV_CHECK_FAILED.getValue())) {
        	
        	synchronized(mMonitorLock) {
        		
        		startMonitor();
        	}
        }
		
		// The throw comes after the monitor may have been started, so on SAFA_GE_ENV_CHECK_FAILED
		// the caller gets an exception while polling continues until cleanup() or the next
		// initialize().
		if(err != null)
			throw err;
		
		return errCode;	
    }

	/**
	 * Reports failure through the returned code rather than an exception; a null native result
	 * returns SAFA_GE_FAIL.
	 */
	public int cleanup()  
	{
		//stop the monitor thread before cleanup native code
		synchronized(mMonitorLock) {
			
			stopMonitor();
		}
		
		int errCode = SAFAErrorType.SAFA_GE_FAIL.getValue();

		synchronized(SecureSDKManager.this) {
			
			SAFAResult result = nCleanup();

			if(result != null) {
				
				errCode = result.errorCode;
			}
			
			// Cleared after nCleanup, so native cleanup still runs while the SPI reference is set.
			mSpi = null;
		}

		return errCode;
	}

	/**
	 * Returns the native string directly, without SAFAResult or error-code handling.
	 */
	public synchronized String getSDKVersion() throws SAFAException
	{
		return nGetSDKVersion();
	}

	public synchronized boolean checkData(String kid, byte[] data) throws SAFAException
	{
		SAFAResult result = nCheckData(kid, data);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getBooleanValue(result);
	}

	public synchronized byte[] cryptoOperate(String operation, String kid, String iv, byte[] data) throws SAFAException
	{
		// A null iv becomes 16 zero bytes; otherwise the string's bytes in the platform default
		// charset are passed at their own length, so "abc" gives 3 bytes.
		byte[] bIv = iv == null ? new byte[16] : iv.getBytes();
		SAFAResult result = nCryptoOperate(operation, kid, bIv, data);
		SAFAException err = createException(result);

		if(err != null)
			throw err;

		return getByteArrayValue(result);
	}

	public synchronized byte[] cryptoOperateA0(String operation, String kid, String iv, byte[] data) throws SAFAException
	{
		byte[] bIv = iv == null ? new byte[16] : iv.getBytes();
		SAFAResult result = nCryptoOperateA0(operation, kid, bIv, data);
		SAFAException err = createException(result);

		if(err != null)
			throw err;

		return getByteArrayValue(result);
	}

	public synchronized byte[] generateChallengeCode(String kid, byte[] opt1, byte[] opt2, byte[] data, int key_length) throws SAFAException
	{
		SAFAResult result = nGenerateChallengeCode(kid, opt1, opt2, data, key_length);	
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getByteArrayValue(result);
	}

	/**
	 * Returns null when the native value is missing or is not a SAFAABNData.
	 */
	public synchronized SAFAABNData getABNData(int maxTimes) throws SAFAException
	{
		SAFAABNData data = null;

		SAFAResult result = nGetABNData(maxTimes);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		Object obj = getObjectValue(result);
		
		if(obj != null && obj instanceof SAFAABNData)
		{
			data = (SAFAABNData)obj;
		}
		
		return data;
	}

	public synchronized String getDeviceID() throws SAFAException
	{
		// If mSpi is null or the service fails, the exception is logged and null options are
		// passed to the native call.
		String options = null;

		try {
			
			options = mSpi.getDeviceInfo();
		}
		catch(Exception e) {
			
			Log.e(TAG, Log.getStackTraceString(e));
		}
		
		SAFAResult result = nGetDeviceID(options);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getStringValue(result);
	}

	public synchronized byte[] getEncodedInput(int algorithm, byte[] kid, Object input) throws SAFAException
	{
		SAFAResult result = nGetEncodedInput(algorithm, kid, input);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getByteArrayValue(result);
	}

	public synchronized byte[] getOADigest(String kid, byte[] data) throws SAFAException
	{
		SAFAResult result = nGetOADigest(kid, data);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getByteArrayValue(result);
	}

	public synchronized String getProvisionRequest() throws SAFAException
	{	
		SAFAResult result = nGetProvisionRequest();
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getStringValue(result);
	}

	public synchronized byte[] getRandomNumber(int length) throws SAFAException
	{
		SAFAResult result = nGetRandomNumber(length);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getByteArrayValue(result);
	}

	public synchronized byte[] getSecureInputSequence(byte[] ipt) throws SAFAException
	{
		SAFAResult result = nGetSecureInputSequence(ipt);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getByteArrayValue(result);
	}

	public synchronized boolean isProvisioned() throws SAFAException
	{
		SAFAResult result = nIsProvisioned();
		SAFAException err = createException(result);
	
		if(err != null)
			throw err;

		return getBooleanValue(result);
	}

	public synchronized boolean localInputVerify(String kid, byte[] keyControlInfo) throws SAFAException
	{
		SAFAResult result = nLocalInputVerify(kid, keyControlInfo);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
		
		return getBooleanValue(result);
	}

	public synchronized void notifyABNDataPostStatus(SAFAABNData status) throws SAFAException
	{
		SAFAResult result = nNotifyABNDataPostStatus(status);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
	}

	public synchronized void provisionResponse(String data) throws SAFAException
	{
		SAFAResult result = nProvisionResponse(data);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;
	}

	/**
	 * Uses a random UUID as kid when none is given and returns the kid used; the native result's
	 * value is ignored.
	 */
	private synchronized String skDecrypt(Object ctx, String kid, byte[] kcb) throws SAFAException
	{
		if(kid == null)
			kid = UUID.randomUUID().toString();

		SAFAException err = createException(nSkDecrypt(ctx, kid, kcb));
		
		if(err != null)
			throw err;

		return kid;
	}

	/**
	 * Passing null kid stores the data under a fresh random UUID; the returned kid is the key for
	 * storeGet and storeDelete.
	 */
	public synchronized String storePut(String kid, byte[] data, int secure) throws SAFAException
	{
		if(kid == null)
			kid = UUID.randomUUID().toString();

		SAFAException err = createException(nStorePut(kid, data, secure));
		
		if(err != null)
			throw err;

		return kid;
	}

	public synchronized byte[] storeGet(String kid) throws SAFAException
	{
		SAFAResult result = nStoreGet(kid);
		SAFAException err = createException(result);
		
		if(err != null)
			throw err;

		return getByteArrayValue(result);
	}

	public synchronized void storeDelete(String kid) throws SAFAException
	{
		SAFAException err = createException(nStoreDelete(kid));
		
		if(err != null)
			throw err;
	}

	private synchronized byte[] bleDecrypt(String kid, byte[] encData) throws SAFAException
	{
		SAFAResult result = nBleDecrypt(kid, encData);
		SAFAException err = createException(result);

		if(err != null)
			throw err;

		return getByteArrayValue(result);	
	}

	private synchronized int verifyEnv() {
		
		// A null native result yields SAFA_GE_FAIL.
		int errCode = SAFAErrorType.SAFA_GE_FAIL.getValue();
		
		SAFAResult result = nVerifyEnv();

		if(result != null) {
			
			errCode = result.errorCode;
		}
		
		/* don't care failure here */
		return errCode;
	}
}
