/*
 * Reports the start, success or failure of a Bluetooth LE connection, with failures carrying a
 * BLEException.
 */
package com.weldaren.callbacks;

import com.weldaren.exceptions.BLEException;

/**
 * 蓝牙连接回调
 */
public interface BLEConnCallback {

    void onBLEConnStart();

    void onBLEConnSucc();

    void onBLEConnFailed(BLEException exception);
}
