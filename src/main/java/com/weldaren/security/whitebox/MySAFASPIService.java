/*
 * Carries out the security-center SPI by handing checking, storage and digest work to the
 * SAFAHelper singleton and logging each result. getDeviceInfo and parseData do no work and return
 * null. getSK returns its key argument as given. No state is kept here, so calls may come in any
 * order.
 */
package com.weldaren.security.whitebox;

import com.weltmeister.securitycenterspi.IWMSPIService;
import com.weldaren.utils.LogUtils;

import java.util.Hashtable;

public class MySAFASPIService implements IWMSPIService {
	@Override
	public Hashtable<String, String> getDeviceInfo() throws Exception {
		LogUtils.d("MySAFASPIService:getDeviceInfo(),return=null");
		return null;
	}

	@Override
	public Hashtable<String, String> parseData(String[] profiles, String extra) throws Exception {
		LogUtils.d("MySAFASPIService:parseData(),return=null");
		return null;
	}

	@Override
	public boolean checkData(Object source, byte[] data) throws Exception {
		// The source is cast to String, so any other type throws ClassCastException before the
		// helper is reached.
		boolean BCheckData = SAFAHelper.getInstance().checkData((String) source, data);
		LogUtils.d("MySAFASPIService:checkData(),return="+BCheckData);
		return BCheckData;
	}

	@Override
	public String storePut(String s, byte[] value, int package_mode) throws Exception {
		String strStorePut = SAFAHelper.getInstance().storePut(s, value, package_mode);
		// A null value is logged as length 0 and is still passed on to the helper.
		LogUtils.d("MySAFASPIService:storePut() s="+s+"value length="+(value == null ? 0 : value.length)+",return="+strStorePut);
		return strStorePut;
	}

	@Override
	public byte[] storeGet(String s) throws Exception {
		byte[] ByteStoreGet = SAFAHelper.getInstance().storeGet(s);
		if (ByteStoreGet == null){
			LogUtils.d("MySAFASPIService:storeGet() s="+s+",return=null");
		}else {
			LogUtils.d("MySAFASPIService:storeGet(),s="+s+"return length="+ByteStoreGet.length);
		}
		return ByteStoreGet;
	}

	@Override
	public byte[] getSK(Object lpr, byte[] sk) throws Exception {
		// Only the length of sk is logged, never its content.
		if (sk == null){
			LogUtils.d("MySAFASPIService:getSK(),return=null");
		}else {
			LogUtils.d("MySAFASPIService:getSK(),return length="+sk.length);
		}
		return sk;
	}

	@Override
	public String getOADigest(String name, byte[] data) {
		// data is decoded with the platform default charset before hashing, so a null data throws
		// NullPointerException.
		return new String(SAFAHelper.getInstance().getOADigest(name, new String(data)));
	}

}
