/*
 * Defines Bluetooth vehicle operations. Door and trunk lock and unlock, find-car, status check and
 * disconnect each report through a BLEControlCallback, while firstCheck takes no callback.
 */
package com.weldaren.control.blecontrol.bleControl;

import com.weldaren.callbacks.BLEControlCallback;

/**
 * 蓝牙控车服务对外接口
 */
public interface BTCInterface {

    void unlockTheDoor(BLEControlCallback callback);

    void lockTheDoor(BLEControlCallback callback);

    void unlockTheTrunk(BLEControlCallback callback);

    void lockTheTrunk(BLEControlCallback callback);

    void findTheCar(BLEControlCallback callback);

    void firstCheck();

    void dissConnectBLE(BLEControlCallback callback);

    void checkStatus(BLEControlCallback callback);
}
