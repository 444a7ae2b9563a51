/*
 * Reports the start, success or failure of one Bluetooth vehicle command, with a BLEException on
 * failure.
 */
package com.weldaren.callbacks;

import com.weldaren.exceptions.BLEException;

/**
 * 蓝牙控车回调
 */
public interface BLEControlCallback {

    void onBLEControlStart();

    void onBLEControlSucc();

    void onBLEControlFailed(BLEException exception);
}
