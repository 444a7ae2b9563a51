/*
 * Builds a device identifier from network interface hardware addresses, in upper-case hex from
 * StringUtils.
 */
package com.weldaren.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备标识：取无线网卡(wlan0)的MAC地址，没有时取第一块有硬件地址的网卡，均为不带分隔符的大写十六进制
 */
public class MacUtils {

    public static String getDeviceID() {
        String tMac = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                byte[] addr = nif.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }
                // wlan0 wins at once. Otherwise the first non-empty address in enumeration order
                // is kept, and "" comes back if no interface has one.
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return StringUtils.bytes2HexString(addr);
                }
                if ("".equals(tMac)) {
                    tMac = StringUtils.bytes2HexString(addr);
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the first address found before it, possibly "", is
            // returned.
            LogUtils.e("getDeviceID:" + e.toString());
        }
        return tMac;
    }
}
