/*
 * Stand-in for the security-center SPI of the white-box SDK (com.weltmeister.securitycenterspi),
 * which can't be had: the interface its host implements (com.weldaren...MySAFASPIService) and
 * WMCertManager calls, with the members they use.
 */
package com.weltmeister.securitycenterspi;

import java.util.Hashtable;

public interface IWMSPIService {

	Hashtable<String, String> getDeviceInfo() throws Exception;

	Hashtable<String, String> parseData(String[] profiles, String extra) throws Exception;

	boolean checkData(Object source, byte[] data) throws Exception;

	String storePut(String key, byte[] value, int packageMode) throws Exception;

	byte[] storeGet(String key) throws Exception;

	byte[] getSK(Object lpr, byte[] sk) throws Exception;

	String getOADigest(String name, byte[] data);
}
