package com.weltmeister.securitycenterspi;

import java.util.Hashtable;

/**
 * 安全中心服务：证书库通过它读写白盒存储
 */
public interface IWMSPIService {

	Hashtable<String, String> getDeviceInfo() throws Exception;

	Hashtable<String, String> parseData(String[] profiles, String extra) throws Exception;

	boolean checkData(Object source, byte[] data) throws Exception;

	String storePut(String s, byte[] value, int package_mode) throws Exception;

	byte[] storeGet(String s) throws Exception;

	byte[] getSK(Object lpr, byte[] sk) throws Exception;

	String getOADigest(String name, byte[] data);
}
