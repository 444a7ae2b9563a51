/*
 * Declares static native entry points that have no Java bodies; each call throws
 * UnsatisfiedLinkError unless the implementing native library has been loaded.
 */
package com.weldaren.utils;

public class NativeHelper {

    public native static byte[] getReceiveData(byte[] token, byte[] data);

    public native static byte[] getSendData(byte[] data, byte[] token);

    public native static byte[] ByteWithServicedata(byte[] b);

    public native static byte[] UInt8ToBool8(byte b);

    public native static int CheckBleDataSucc(byte[] strArray, int length);

    public native static byte[] UIntTobyte(int count);

}
