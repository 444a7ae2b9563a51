/*
 * Extends the Nordic BLE library's manager callbacks with vehicle-level events. These cover the
 * two authorization steps tagged with a booking id, command results and response codes, and
 * disconnect reasons. They also cover decoded vehicle and door state and plain connection-state
 * notices.
 */
package com.weldaren.control.blecontrol.bleControl;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * BTCManager 向服务回报鉴权、控车和车辆状态
 */
public interface BTCManagerCallbacks extends BleManagerCallbacks {

    /**
     * 车辆状态，字段名末位数字是状态字节中的位序
     */
    class BLEVehicleState {
        public boolean BleCtrlAllowedStatus0;
        public boolean SysPwrMode1;
        public boolean TboxPowerStatus2;
        public boolean StatusTemp3;
        public boolean Near70CtrlAllowed4;
        public boolean Near20CtrlAllowed5;
        public boolean Near5CtrlAllowed6;
        public boolean StatusTemp7;
    }

    /**
     * 车门状态，字段名末位数字是状态字节中的位序
     */
    class BLEVehicleDoorState {
        public boolean DoorClosed0;
        public boolean RightRearDoorClosed1;
        public boolean LeftRearDoorClosed2;
        public boolean RightFrontDoorClosed3;
        public boolean LeftFrontDoorClosed4;
        public boolean TrunkClosed5;
        public boolean TrunkLockStatus6;
        public boolean DoorLockStatus7;
    }

    /**
     * Reports each authorization step's outcome together with the booking id it refers to. The
     * second step has its own method below.
     */
    void firstAuthorized(boolean aSucc, int aBookingid);

    void secondAuthChallenge(boolean aSucc, int aBookingid);

    void bleControlStatus(boolean aSucc);

    void bleControlResponseCode(int aCode, int aCmd);

    void bleDisConnectReason(int aCode, int aBookingid);

    /**
     * The state arrives already split into named flags, as one BLEVehicleState or
     * BLEVehicleDoorState per report.
     */
    void BLEVehicleStatus(BLEVehicleState aState);

    void BLEVehicleDoorStatus(BLEVehicleDoorState aState);

    void bluetoothNotConnect();

    void bluetoothConnecting();

    void bleConnectedDevice();

    void bleFailToConnectDevice();

    void bleDidDisconnectDevice();
}
