/*
 * Runs a Bluetooth LE session with a vehicle box through a BleManager subclass, covering two
 * authentication levels, status queries and door, trunk and horn commands. setConnectData must
 * come first: its MAC string completes every UUID, and its booking id feeds the auth messages and
 * the 16-byte transform key. On connect, four characteristics are looked up and notifications are
 * enabled on the two inbound ones. Once channel 2's notifications are on, a first-level auth
 * request goes out on channel 1. Each inbound channel-2 packet is dispatched by its message id,
 * and the isNEW flag it sets decides whether later channel-2 writes are transformed. A command
 * sets mCurrCommand and mLastTime, which the later challenge and result handling check and then
 * clear.
 */
package com.weldaren.control.blecontrol.bleControl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.weldaren.callbacks.BLEControlCallback;
import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.Request;
import com.weldaren.exceptions.BLEException;
import com.weldaren.security.WMApplication;
import com.weldaren.security.whitebox.SAFAHelper;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.NativeHelper;
import com.weldaren.utils.StringUtils;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

public class BTCManager extends BleManager<BTCManagerCallbacks> {
    private static final int MAX_PACKET_SIZE = 20;//Maximum number of bytes for each packet
    /**
     * Holds -1 as an int, so it can never match a command byte between 0x00 and 0x05 passed
     * through checkCMD.
     */
    private static int NULL_CMD = 0xffffffff;//null command

    /**
     * These four characteristics are filled in by isRequiredServiceSupported and set back to null
     * on disconnect; writes to a null one are logged and dropped.
     */
    private BluetoothGattCharacteristic characteristic_FIRST_TO_MAIN;
    private BluetoothGattCharacteristic characteristic_FIRST_TO_TBOX;
    private BluetoothGattCharacteristic characteristic_SECOND_TO_MAIN;
    private BluetoothGattCharacteristic characteristic_SECOND_TO_TBOX;
    private BLEControlCallback controlCallback;
    private String mStoreID;
    private String mMac;
    private int mBookingId = 0;
    /**
     * Holds a wrapped control request while the box is asleep; the ChallengeResult success branch
     * sends it once and clears it.
     */
    private byte[] tempByte;
    /**
     * Time of the last accepted control attempt; controlAction uses it for throttling and checkCMD
     * for the 5 s challenge window.
     */
    private long mLastTime;
    private long mFindTime;
    /**
     * The command awaiting its challenge and result, or NULL_CMD when none is pending.
     */
    private int mCurrCommand = NULL_CMD;
    /**
     * Set to false while a command is in flight; a CtrlRes packet or setConnectData with booking
     * id 0 sets it back to true.
     */
    private boolean mCanControl;
    /**
     * Starts false, so the first command before any status report always takes the wake-up path in
     * controlAction.
     */
    private boolean mTboxPowerStatus2;

    /**
     * Message ids matched against byte 1 of decoded channel-2 packets; ChallengeReq is also
     * written as the first byte of the channel-1 request.
     */
    private static byte MSGID_ChallengeReq = 0x01;                              // First Authentication
    private static byte MSGID_ChallengeResp = 0x02;
    private static byte MSGID_ChallengeResult = 0x03;

    private static byte MSGID_VehicleStatusReq = 0x11;                          //second Status Query
    private static byte MSGID_VehicleStatusRes = 0X12;
    private static byte MSGID_StateChangedNotif = 0x51;
    private static byte MSGID_CtrlAuthReq = 0x21;                               // second Car Control
    private static byte MSGID_CtrlChallenge = 0x22;
    private static byte MSGID_CtrlChallengeResp = 0x23;
    private static byte MSGID_CtrlRes = 0x24;
    private static byte MSGID_DisConnectReason = 0x61;

    /**
     * Set by each channel-2 notification: true for packets of 16 bytes or more, false for shorter
     * ones. Because it starts true, writes made before any notification are transformed.
     */
    private boolean isNEW = true;


    public BTCManager(Context context) {
        super(context);
    }


    @Override
    protected BleManagerGattCallback getGattCallback() {
        // Hands BleManager the callback below, which drives discovery, notification setup and
        // incoming data.
        return mGattCallback;
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery, receiving indication, etc
     */
    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {
        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            // The requests run in list order, so channel 1's notifications are enabled before
            // channel 2's; onDescriptorWrite waits for channel 2.
            final LinkedList<Request> requests = new LinkedList<>();
            requests.add(enableNotifications(characteristic_FIRST_TO_MAIN));
            requests.add(enableNotifications(characteristic_SECOND_TO_MAIN));
            return requests;
        }

        @Override
        public boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            Boolean isOK = true;
            // The UUIDs depend on mMac, so setConnectData must have supplied a string that forms a
            // valid last UUID group; otherwise UUID.fromString throws.
            final BluetoothGattService service = gatt.getService(getServiceUUID());
            if (service != null) {
                characteristic_FIRST_TO_TBOX = service.getCharacteristic(getUUID_FIRST_TO_TBOX());
                characteristic_FIRST_TO_MAIN = service.getCharacteristic(getUUID_FIRST_TO_MAIN());
                characteristic_SECOND_TO_TBOX = service.getCharacteristic(getUUID_SECOND_TO_TBOX());
                characteristic_SECOND_TO_MAIN = service.getCharacteristic(getUUID_SECOND_TO_MAIN());
                BleHelper.BleLog("BLE_4.1 service OK");

            } else {
                isOK = false;
                BleHelper.BleLog("BLE_4.1 service NULL");
            }

            // Returns false when the service is missing or any one of the four characteristics is
            // absent, which stops the manager from going on.
            if (characteristic_FIRST_TO_TBOX != null
                    && characteristic_FIRST_TO_MAIN != null
                    && characteristic_SECOND_TO_TBOX != null
                    && characteristic_SECOND_TO_MAIN != null) {
                BleHelper.BleLog("BLE_4.2 characteristic OK");

            } else {
                isOK = false;
                BleHelper.BleLog("BLE_4.2 characteristic NULL");
            }
            return isOK;
        }

        @Override
        protected void onDeviceDisconnected() {
            BleHelper.BleLog("控车/onDeviceDisconnected()");
            // Clearing the references makes any late write hit the null guard in
            // writeCharateristic instead of using a stale GATT object.
            characteristic_FIRST_TO_TBOX = null;
            characteristic_FIRST_TO_MAIN = null;
            characteristic_SECOND_TO_TBOX = null;
            characteristic_SECOND_TO_MAIN = null;
            // Drops any requests still queued from the lost connection.
            clearEnqueue();
        }


        @Override
        protected void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor) {
            BleHelper.BleLog("BLE_4.2   onDescriptorWrite ");
            if (descriptor.getCharacteristic() == characteristic_SECOND_TO_MAIN) {
                // 通道2通知已开启，发起一级鉴权
                BleHelper.BleLog("BLE_4.2_SECOND_TO_MAIN  onDescriptorWrite ");
                // First-level auth starts only after channel 2 can deliver replies, so the later
                // channel-2 challenge is not missed.
                if (characteristic_FIRST_TO_TBOX != null) {
                    firstCheckAction();
                }
            } else if (descriptor.getCharacteristic() == characteristic_FIRST_TO_MAIN) {
                BleHelper.BleLog("BLE_4.2_FIRST_TO_MAIN  onDescriptorWrite ");
            }
        }


        @Override
        public void onCharacteristicNotified(final BluetoothGatt gatt,
                                             final BluetoothGattCharacteristic characteristic) {
            BleHelper.BleLog("onCharacteristicNotified");

            byte[] tData = characteristic.getValue();

            // Empty or null values are ignored before any channel is checked.
            if (tData == null || tData.length == 0) {
                return;
            }
            String tStr = StringUtils.bytes2HexString(tData);
            if (characteristic == characteristic_FIRST_TO_MAIN) {
                BleHelper.BleLog("收到一级鉴权回复："+tStr);
                firstCharacteristicData(tData);
            }else if (characteristic == characteristic_SECOND_TO_MAIN) {
                BleHelper.BleLog("通道2 To Mobile：" + tStr);
                // Exceptions from decoding, such as a packet too short for the bytes its branch
                // reads, are caught here and only logged.
                try {
                    secondCharacteristicData(tData,controlCallback);
                } catch (Exception e) {
                    BleHelper.BleLog("数据完整性校验失败");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only a booking id of 0 resets the throttle state; any other id leaves mCanControl and
     * mLastTime as they were.
     */
    public void setConnectData(int aBookingID, String aStoreID, String aMac) {
        mBookingId = aBookingID;
        mStoreID = aStoreID;
        mMac = aMac;
        if (aBookingID == 0) {
            mCanControl = true;
            mLastTime = 0;
            mFindTime = 0;
        }
    }

    private UUID getServiceUUID() {
        // The first four UUID groups are fixed and only the low digit of the first group differs
        // per characteristic; the MAC string forms the last group.
        String tStr = "6E400001-B5A3-F393-E0A9-" + mMac;
        BleHelper.BleLog("ServiceUUID:" + tStr);
        return UUID.fromString(tStr);
    }

    private UUID getUUID_FIRST_TO_TBOX() {
        String tStr = "6E400004-B5A3-F393-E0A9-" + mMac;
        BleHelper.BleLog("UUID_FIRST_TO_TBOX:" + tStr);
        return UUID.fromString(tStr);
    }

    private UUID getUUID_FIRST_TO_MAIN() {
        String tStr = "6E400005-B5A3-F393-E0A9-" + mMac;
        BleHelper.BleLog("UUID_FIRST_TO_MAIN:" + tStr);
        return UUID.fromString(tStr);
    }

    private UUID getUUID_SECOND_TO_TBOX() {
        String tStr = "6E400002-B5A3-F393-E0A9-" + mMac;
        BleHelper.BleLog("UUID_SECOND_TO_TBOX:" + tStr);
        return UUID.fromString(tStr);
    }

    private UUID getUUID_SECOND_TO_MAIN() {
        String tStr = "6E400003-B5A3-F393-E0A9-" + mMac;
        BleHelper.BleLog("UUID_SECOND_TO_MAIN:" + tStr);
        return UUID.fromString(tStr);
    }

    /**
     * 一级授权
     */
    public void firstCheckAction() {
        // Builds a 14-byte request: 0x01, 0x01, the four booking-id bytes from UIntTobyte, then
        // eight zero bytes.
        final int fixLen = 6;
        byte[] sendBookIdData = new byte[fixLen + 8];
        sendBookIdData[0] = 0x01;   //MSGID_ChallengeReq
        sendBookIdData[1] = 0x01;
        byte[] tByte = NativeHelper.UIntTobyte(mBookingId);
        String tBookingID = StringUtils.bytes2HexString(tByte);
        BleHelper.BleLog("WM_bookid:0x" + tBookingID);
        System.arraycopy(tByte, 0, sendBookIdData, 2, 4);

        if (characteristic_FIRST_TO_TBOX != null) {
            // Channel 1 is never transformed by writeCharateristic, so this request goes out
            // exactly as built.
            writeCharateristic(characteristic_FIRST_TO_TBOX, sendBookIdData);//Characteristic for first verification
            BleHelper.BleLog("一级鉴权发送");
        } else {
            BleHelper.BleLog("BLE_5_ERROR FirstCharacteristic_NULL ");
        }
    }

    /**
     * @param tBytes Data of first-level authentication response
     */
    private void firstCharacteristicData(byte[] tBytes) {
        // Success only for the exact two-byte reply 0x10 0x00; any other length or content counts
        // as a failure and also reports control status false.
        if (tBytes.length == 2 && tBytes[0] == 0x10 && tBytes[1] == 0x00) {
            BleHelper.BleLog("BLE_7 bookid check OK");
            callbacks.firstAuthorized(true, mBookingId);
        } else {
            BleHelper.BleLog("BLE_7 bookid check ERROR");
            callbacks.firstAuthorized(false, mBookingId);
            LogUtils.d("bleControlStatus(false)-------->firstCharacteristicData");
            bleControlStatus(false);
        }
    }


    private void secondCharacteristicData(byte[] tBytes,  BLEControlCallback callback) throws Exception {
        byte[] aBytes;
        int dateLen = tBytes.length;

        // 新老通道2数据区分开
        if (dateLen < 16) {
            isNEW = false;
            aBytes = tBytes;
        } else {
            isNEW = true;
            aBytes = dataTransform(tBytes,false);
        }

        String taStr = StringUtils.bytes2HexString(aBytes);
        BleHelper.BleLog("通道2_明文：" + taStr);

        // Bytes 0 to 2 are read whatever the message id, so anything shorter is rejected here with
        // a callback.
        if(aBytes.length < 3){
            BleHelper.BleLog("数据长度错误");
            callback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_DATA_ERROR_3));
            return;
        }
        // Byte 0 is sign-extended, so a value of 0x80 or more reaches CheckBleDataSucc as a
        // negative length; a return of 0 there rejects the packet.
        int tMLen = (int) aBytes[0];
        int isOK = NativeHelper.CheckBleDataSucc(aBytes, tMLen);
        if (isOK == 0) {
            BleHelper.BleLog("--- 数据完整性校验失败 ---- ");
            callback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_DATA_ERROR_4));
            return;
        }


        if (aBytes[1] == MSGID_ChallengeReq) {
            // 2级鉴权随机码
            BleHelper.BleLog("收到tbox通道2鉴权随机码");
            // Needs at least six bytes, since the random value is copied from bytes 2 to 5.
            byte[] tBookingIDByte = NativeHelper.UIntTobyte(mBookingId);
            byte[] tRandomByte = new byte[4];
            System.arraycopy(aBytes, 2, tRandomByte, 0, 4);

            byte[] tempBookingID = null;
            // Old-format boxes get null for the third argument; new-format boxes get the booking
            // id twice.
            if (isNEW) tempBookingID = tBookingIDByte;

            byte[] tChallengeBytes = SAFAHelper.getInstance().generateChallengeCode(mStoreID, tRandomByte,
                    tempBookingID, tBookingIDByte, 1);
            // Reply layout is 13 bytes: id 0x02, the four echoed random bytes, then eight
            // challenge bytes; ByteWithServicedata wraps it before the write.
            byte[] ServiceBytes = new byte[13];
            byte[] tMsgID = {0x02};
            System.arraycopy(tMsgID, 0, ServiceBytes, 0, 1);
            System.arraycopy(tRandomByte, 0, ServiceBytes, 1, 4);
            System.arraycopy(tChallengeBytes, 0, ServiceBytes, 5, 8);

            byte[] totalByte = NativeHelper.ByteWithServicedata(ServiceBytes);
            writeCharateristic(characteristic_SECOND_TO_TBOX, totalByte);
            BleHelper.BleLog("发送通道2鉴权挑战码");
        } else if (aBytes[1] == MSGID_ChallengeResult) {
            // 2级鉴权结果
            String tStr = StringUtils.byte2HexString(aBytes[2]);
            BleHelper.BleLog("收到tbox鉴权结果:" + tStr);
            // Result byte 0x00 means second-level auth passed; any other value reports failure on
            // both callbacks.
            if (aBytes[2] == 0x00) {
                callbacks.secondAuthChallenge(true, mBookingId);
                callbacks.bleControlStatus(true);
                // If controlAction stored a command while the tbox was asleep, it is sent here
                // once second-level auth succeeds. tempByte is cleared afterwards, so it is sent
                // only once.
                if (tempByte != null && tempByte.length > 3) {
                    writeCharateristic(characteristic_SECOND_TO_TBOX, tempByte);
                    tempByte = null;
                }
            } else {
                callbacks.secondAuthChallenge(false, mBookingId);
                LogUtils.d("bleControlStatus(false)-------->aBytes[2] != 0x00");
                callbacks.bleControlStatus(false);
            }
        } else if (aBytes[1] == MSGID_VehicleStatusRes || aBytes[1] == MSGID_StateChangedNotif) {
            // 查询车辆状态返回
            byte tStatue0 = aBytes[2];
            byte tStatue1 = aBytes[3];
            BleQueryVehicleStatusRes(tStatue0);
            BleQueryVehicleDoorStatusRes(tStatue1);
        }else if (aBytes[1] == MSGID_CtrlChallenge) {
            // 通道2控车鉴权挑战码
            byte tControlCommand = aBytes[2];
            // A challenge for a command other than the pending one, or one arriving 5 s or more
            // after it was sent, is refused here and no reply is written.
            if (!checkCMD((int) tControlCommand)) {
                return;
            }
            String strCmd = StringUtils.byte2HexString(tControlCommand);
            BleHelper.BleLog("收到tbox BLE控制鉴权挑战");

            byte[] tBookingIDByte = NativeHelper.UIntTobyte(mBookingId);
            byte[] tRandomByte = new byte[4];
            // Random bytes come from 3 to 6 because byte 2 holds the echoed command.
            System.arraycopy(aBytes, 3, tRandomByte, 0, 4);
            byte[] byteCmd = StringUtils.stringTobyte(strCmd);
            byte[] cCmdByte = new byte[4];
            // The command fills the first of four bytes and the other three stay zero; this block
            // is passed with mode 2 where auth passed the booking id with mode 1.
            System.arraycopy(byteCmd, 0, cCmdByte, 0, 1);

            byte[] tempBookingID = null;
            if (isNEW) tempBookingID = tBookingIDByte;
            byte[] tChallengeBytes = SAFAHelper.getInstance().generateChallengeCode(mStoreID, tRandomByte,
                    tempBookingID, cCmdByte, 2);
            // Reply layout is 14 bytes: message id, command, four random bytes, then eight
            // challenge bytes.
            byte[] ServiceBytes = new byte[14];

            byte[] tMsgID = StringUtils.stringTobyte("23");
            System.arraycopy(tMsgID, 0, ServiceBytes, 0, 1);
            System.arraycopy(byteCmd, 0, ServiceBytes, 1, 1);
            System.arraycopy(tRandomByte, 0, ServiceBytes, 2, 4);
            System.arraycopy(tChallengeBytes, 0, ServiceBytes, 6, 8);

            byte[] totalByte = NativeHelper.ByteWithServicedata(ServiceBytes);
            writeCharateristic(characteristic_SECOND_TO_TBOX, totalByte);
            BleHelper.BleLog("发送车控鉴权挑战码");
        }else if (aBytes[1] == MSGID_CtrlRes) {
            // 控车返回
            int tResult = (int)aBytes[2];
            BleHelper.BleLog("收到tbox 控制回复:"+tResult);

            // Only a zero result carries status bytes at indexes 3 and 4, so a failed result is
            // reported without refreshing state.
            if (tResult == 0) {
                byte tStatue0 = aBytes[3];
                byte tStatue1 = aBytes[4];
                BleQueryVehicleStatusRes(tStatue0);
                BleQueryVehicleDoorStatusRes(tStatue1);
            }

            //控车返回错误码
            callbacks.bleControlResponseCode(tResult,mCurrCommand);
            mCanControl = true;
            mCurrCommand = NULL_CMD;

        }else  if (aBytes[1] == MSGID_DisConnectReason) {
            // 蓝牙连接断开的原因
			int tResult = (int)aBytes[2];
            callbacks.bleDisConnectReason(tResult,mBookingId);
        }
    }

//--------------------控车----------------------

    /**
     * 检查控车返回指令
     */
    private boolean checkCMD(int aCmd) {
        boolean isOK = false;
        // Example: a command sent at t = 0 passes for a matching challenge at 4999 ms and fails at
        // 5000 ms.
        if (mCurrCommand == aCmd) {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastTime < 5 * 1000) {
                isOK = true;
            } else {
                BleHelper.BleLog("指令鉴权超时");
                controlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_35));
            }
        } else {
            controlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_36));
            BleHelper.BleLog("控制指令伪造");
        }

        // Any failure drops the pending command, so its later result is reported with NULL_CMD.
        if (!isOK) {
            mCurrCommand = NULL_CMD;
        }
        return isOK;
    }


    private byte[] dataTransform(byte[] tempData, boolean aYES) {
        // The key is the four booking-id bytes repeated four times: for bytes b0 to b3 it is b0 b1
        // b2 b3 b0 b1 b2 b3 and so on up to 16 bytes.
        byte[] tBidByte = NativeHelper.UIntTobyte(mBookingId);
        byte[] chKeyData = new byte[16];
        System.arraycopy(tBidByte, 0, chKeyData, 0, 4);
        System.arraycopy(tBidByte, 0, chKeyData, 4, 4);
        System.arraycopy(tBidByte, 0, chKeyData, 8, 4);
        System.arraycopy(tBidByte, 0, chKeyData, 12, 4);

        byte[] totalByte;
        // True prepares outgoing data with getSendData; false reads incoming data with
        // getReceiveData, using the same key.
        if (aYES) {
            totalByte = NativeHelper.getSendData(chKeyData, tempData);
        } else {
            totalByte = NativeHelper.getReceiveData(chKeyData, tempData);
        }
        return totalByte;
    }


    private void writeCharateristic(BluetoothGattCharacteristic characteristic, byte[] aValue) {
        if (characteristic != null) {
            byte[] tValue = null;
            // Only channel-2 writes depend on isNEW; channel 1 always sends the bytes unchanged.
            if (characteristic == characteristic_SECOND_TO_TBOX) {
                BleHelper.BleLog("控车/isNewTbox/"+ isNEW);
                if (isNEW) {
                    tValue = dataTransform(aValue, true);
                } else {
                    tValue = aValue;
                }
            } else {
                tValue = aValue;
            }

            BleHelper.BleLog("控车/开始控车/tValue/"+tValue);
            // The write goes through BleManager's queue, so it is sent after earlier requests, and
            // clearEnqueue can cancel it before then.
            writeCharacteristic(characteristic, tValue, 0, tValue.length).enqueue();
        } else {
            BleHelper.BleLog("BLE_ERROR: 通道2 characteristic_NULL");
        }
    }

    /**
     * 查询车辆状态
     *
     * @param callback 控车回调
     */
    public void checkStatus(BLEControlCallback callback) {
        BleHelper.BleLog("查询车辆状态");
        // This query goes out without ByteWithServicedata and is transformed only when isNEW is
        // true; the reply arrives through the status branch of secondCharacteristicData.
        byte[] tByte = StringUtils.stringTobyte("031112");
        writeCharateristic(characteristic_SECOND_TO_TBOX, tByte);

    }

    /**
     * 01转成boolean
     */
    private boolean byteToBoolean(byte aByte) {
        // Any nonzero byte gives true: 0x00 is false, while 0x01 and 0x80 are both true.
        int tN = (aByte & 0xFF);
        boolean tB = tN == 0 ? false : true;
        LogUtils.d("byteToBoolean" + tB);
        return tB;
    }

    private void BleQueryVehicleStatusRes(byte aData) {
        BleHelper.BleLog("收到tbox 状态查询结果");
        // Array index i holds flag i of the byte, and the indexes 0 to 7 match the numeric
        // suffixes of the state fields.
        byte[] tD = NativeHelper.UInt8ToBool8(aData);
        BTCManagerCallbacks.BLEVehicleState tState = new BTCManagerCallbacks.BLEVehicleState();
        tState.StatusTemp7 = byteToBoolean(tD[7]);
        tState.Near5CtrlAllowed6 = byteToBoolean(tD[6]);
        tState.Near20CtrlAllowed5 = byteToBoolean(tD[5]);
        tState.Near70CtrlAllowed4 = byteToBoolean(tD[4]);
        tState.StatusTemp3 = byteToBoolean(tD[3]);
        tState.TboxPowerStatus2 = byteToBoolean(tD[2]);
        tState.SysPwrMode1 = byteToBoolean(tD[1]);
        tState.BleCtrlAllowedStatus0 = byteToBoolean(tD[0]);
        // Stored so that controlAction can choose between sending directly and waking the box
        // first.
        mTboxPowerStatus2 = tState.TboxPowerStatus2;

        /*
         * TBOX电源状态为休眠且应用不在后台时，发起一级鉴权
         */
        boolean tIsBack = WMApplication.getBackgroundState();

        // A powered-down box triggers a new first-level auth only while the app is in the
        // foreground; the status callback fires in either case.
        if (!mTboxPowerStatus2 && !tIsBack) {
            BleHelper.BleLog("休眠自动发起一级鉴权");
            firstCheckAction();
        }
        callbacks.BLEVehicleStatus(tState);
    }

    private void BleQueryVehicleDoorStatusRes(byte aData) {
        BleHelper.BleLog("收到tbox 车门状态查询结果");
        // Door flags use the same bit-to-index mapping as the vehicle status byte.
        byte[] tD = NativeHelper.UInt8ToBool8(aData);
        BTCManagerCallbacks.BLEVehicleDoorState tState = new BTCManagerCallbacks.BLEVehicleDoorState();
        tState.DoorLockStatus7 = byteToBoolean(tD[7]);
        tState.TrunkLockStatus6 = byteToBoolean(tD[6]);
        tState.TrunkClosed5 = byteToBoolean(tD[5]);
        tState.LeftFrontDoorClosed4 = byteToBoolean(tD[4]);
        tState.RightFrontDoorClosed3 = byteToBoolean(tD[3]);
        tState.LeftRearDoorClosed2 = byteToBoolean(tD[2]);
        tState.RightRearDoorClosed1 = byteToBoolean(tD[1]);
        tState.DoorClosed0 = byteToBoolean(tD[0]);


        callbacks.BLEVehicleDoorStatus(tState);

    }

    /**
     * 鸣笛闪灯
     */
    public void findCarWithAlarm(boolean aYes,BLEControlCallback callback) {
        this.controlCallback = callback;
        // Passing false sends command 0x00 and true sends 0x01; the command bytes run from 0x00 to
        // 0x05 across these methods.
        byte tCom = 0x01;//0x01车辆鸣笛闪灯；0x00停止鸣笛闪灯
        if (!aYes){
            tCom = 0x00;
        }
        controlAction(tCom);
    }

    /**
     * 解锁车门
     */
    public void unlockTheDoor(BLEControlCallback callback) {
        // Each control method stores its callback first, because checkCMD and the channel-2 error
        // paths report through controlAction's latest callback.
        this.controlCallback = callback;
        byte tCom = 0x02;
        controlAction(tCom);
    }

    /**
     * 锁上车门
     */
    public void lockTheDoor(BLEControlCallback callback) {
        this.controlCallback = callback;
        byte tCom = 0x03;
        controlAction(tCom);
    }

    /**
     * 解锁后备箱
     */
    public void unlockTheTrunk(BLEControlCallback callback) {
        this.controlCallback = callback;
        byte tCom = 0x04;
        controlAction(tCom);
    }

    /**
     * 锁上后备箱
     */
    public void lockTheTrunk(BLEControlCallback callback) {
        this.controlCallback = callback;
        byte tCom = 0x05;
        controlAction(tCom);
    }


    /**
     * 控车
     *
     * @param aControl 控车指令
     */
    private void controlAction(byte aControl) {

        LogUtils.d("(解锁：0x02 上锁：0x03)/" + (int)aControl);
        long curTime = System.currentTimeMillis();
        long diff = curTime - mLastTime;
        // Example: a pending command sent 3 s ago blocks this one silently, while at 4.5 s it goes
        // through even without a result. Any attempt under 1 s after the last is dropped.
        if (!mCanControl && diff < 4 * 1000) {
            return;
        }
        if (diff < 1 * 1000) {
            BleHelper.BleLog("点击间隔时间小于1s");
            return;
        }
        // The timestamp and pending command are set before the connection check, so a failed
        // attempt while disconnected still starts the throttle window.
        mLastTime = curTime;
        mCanControl = false;
        mCurrCommand = (int) aControl;


        if (!isConnected()) {
            controlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_DISCONN));
            return;
        }

        byte[] tServerData = {MSGID_CtrlAuthReq, aControl};
        BleHelper.BleLog("控车/MSGID_CtrlAuthReq/"+(int)MSGID_CtrlAuthReq+"/aControl/"+(int)aControl);

        byte[] tByte = NativeHelper.ByteWithServicedata(tServerData);

        // When the box is asleep the wrapped request is kept and first-level auth is started; the
        // ChallengeResult success branch sends it later, using whatever isNEW is set to then.
        if (!mTboxPowerStatus2) {
            tempByte = tByte;
            BleHelper.BleLog("控车/唤醒tbox");
            firstCheckAction(); //休眠自动拉起
        } else {
            BleHelper.BleLog("控车/开始控车/"+StringUtils.bytes2HexString(tByte));
            writeCharateristic(characteristic_SECOND_TO_TBOX, tByte);
        }
    }

    private void bleControlStatus(boolean aSucc) {
        // Forwards to the BleManager callbacks object, not to controlCallback.
        callbacks.bleControlStatus(aSucc);
    }

    /**
     * 清空待发送的请求队列
     */
    public void clearEnqueue() {
        // Cancels every request still waiting in BleManager's queue; onDeviceDisconnected calls it
        // as well.
        cancelQueue();
    }

}
