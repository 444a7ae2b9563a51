/*
 * Stand-in for the SafeKey (HaiDun key) SDK's JNIAPI (com.safekey), whose native library and key
 * device can't be had here: reading the certificate answers that no device is present.
 */
package com.safekey;

public class JNIAPI {

    public static final int DEVICE_NOT_FOUND = -1;

    public int XKF_ReadCert(Object device, byte[] cert, int[] certLength, String appPath) {
        return DEVICE_NOT_FOUND;
    }
}
