/*
 * Stand-in for the Baidu sync SDK's SynchronizationUtil (com.baidu.mapapi.synchronization).
 */
package com.baidu.mapapi.synchronization;

public class SynchronizationUtil {

    public static void setDebugEnable(boolean enable) {
    }
}
