/*
 * Declares one callback that returns device details as string pairs and may throw.
 */
package com.obteria.safa.android;

import java.util.Hashtable;

/**
 * 由应用实现、SDK回调的服务
 */
public interface ISAFASPIService {

	Hashtable<String, String> getDeviceInfo() throws Exception;
}
