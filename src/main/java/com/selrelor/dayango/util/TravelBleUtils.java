/*
 * Locks and unlocks a car over Bluetooth through a car-control SDK singleton, and reports each
 * outcome to one BleCallback. controllCar is the main entry. If the SDK's security environment is
 * not set up yet, init sets it up and posts a message to mHandler. The handler then calls connect.
 * connect checks that Bluetooth is on, starts the SDK connection and arms a 10-second timeout.
 * Once connected, it runs doorControlByBle when the isConnectedToControl or mIsControlCar flags
 * ask for it. The entry methods store the VIN, ids and command type in fields that the handler and
 * SDK callbacks read later. Callers set the callback and register the Bluetooth state receiver
 * before use, and unregister it when done.
 */
package com.selrelor.dayango.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.UnLockDialog;
import com.selrelor.drive.util.RxTimerUtil;
import com.view.dialog.CommonDialogUtil;
import com.weldaren.callbacks.BLEConnCallback;
import com.weldaren.callbacks.BLEControlCallback;
import com.weldaren.callbacks.SecurityEvnCallback;
import com.weldaren.exceptions.BLEException;
import com.weldaren.exceptions.SecurityEvnException;
import com.weldaren.security.WMCarControlManager;

/**
 * Each instance holds the Context it was built with. After contextDestroy, any method that uses
 * that context throws a NullPointerException, so contextDestroy must be the last call.
 */
public class TravelBleUtils {
    private Context context;
    private BleCallback bleCallback;
    /**
     * Only checkBleStatus reads the Bluetooth type, and only to pick the dialog text. Any type
     * other than BLE_TRAVEL or BLE_AUTH, BLE_SHARE included, leaves the dialog message empty.
     */
    public static final int BLE_TRAVEL = 1;
    public static final int BLE_AUTH = 2;
    public static final int BLE_SHARE = 3;
    private int mBleType;
    /**
     * These values are passed as the command type to the SDK door control. errorShowToast and
     * checkBleStatus also use them to choose unlock or lock wording, and any value other than
     * UNLOCK_CAR gets the lock wording.
     */
    public static final int UNLOCK_CAR = 1;
    public static final int LOCK_CAR = 2;

    public TravelBleUtils(Context context) {
        this.context = context;
    }

    public TravelBleUtils setBleType(int blType) {
        this.mBleType = blType;
        return this;
    }

    /**
     * The positive button starts the system request to turn Bluetooth on. The cancel button has no
     * listener.
     */
    public void showBluetoothDialog(String title, String message) {
        CommonDialogUtil.showCustomDialog(context, title, message, context.getResources().getString(R.string.wm_open_bluetooth), context.getResources().getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivity(enableBtIntent);
            }
        }, null);
    }

    public TravelBleUtils registerBleReceiver() {
        // Unregistering first means repeated calls never register the receiver twice. The
        // IllegalArgumentException thrown when it was not registered yet is only logged.
        try {
            context.unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException reciverException) {
            LogUtil.m("BluetoothStateReceiver还没有监听,忽略");
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothReceiver, filter);
        return this;
    }

    public void unRegisterBleReceiver() {
        // Any exception is swallowed, so calling this when the receiver is not registered has no
        // effect.
        try {
            context.unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {

        }
    }

    public TravelBleUtils initBleCallback(BleCallback bleCallback) {
        this.bleCallback = bleCallback;
        return this;
    }

    public BleCallback getBleCallBack() {
        return bleCallback;
    }

    /**
     * Set by controllCar when setup must run first. mHandler consumes it once, turning the connect
     * that follows setup into connect-then-control.
     */
    private boolean isToControl = false;

    /**
     * The adapter is looked up lazily and cached. A null adapter means the device has no
     * Bluetooth, and the method returns false.
     */
    public boolean isBleEnabled() {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            } else {
                return false;
            }
        } else {
            LogUtil.m("不支持蓝牙");
            return false;
        }
    }

    public boolean isSecurityEnvInitialized(String aopid) {
        return WMCarControlManager.getInstance().isSecurityEnvInitialized(context, aopid);
    }

    /**
     * Stores the credentials that mHandler and connect read later. On success the posted message
     * carries arg1 = 0 for setup only or 1 for setup-then-control, and the handler passes that
     * value to connect as isControlCar. Example: init(..., true) with the environment already
     * ready posts arg1 0, connect(..., 0) runs, and a successful connection calls onInitSuccess
     * without sending any command.
     */
    public void init(final String aopId, final String deviceId, final String authcode, String strVin, final boolean isOnlyInit) {
        mAopid = aopId;
        mStrVin = strVin;
        mDeviceId = deviceId;
        mAuthCode = authcode;
        LogUtil.m("判断安全环境：" + WMCarControlManager.getInstance().isSecurityEnvInitialized(context, aopId) + "   ,   aopid: " + aopId);
        if (!WMCarControlManager.getInstance().isSecurityEnvInitialized(context, aopId)) {
            LogUtil.m("初始化安全环境：aopid=>" + aopId + "   ,   deviceId=> " + deviceId);
            WMCarControlManager.getInstance().initSecurityEnvironment(context, aopId, deviceId, authcode, new SecurityEvnCallback() {
                @Override
                public void onInitSecurityEvnStart() {
                    LogUtil.m("开始初始化");
                }

                @Override
                public void onInitSecurityEvnSucc() {
                    LogUtil.m("初始化成功");
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = isOnlyInit ? 0 : 1;
                    mHandler.sendMessageAtTime(msg, 1000);
                }

                @Override
                public void onInitSecurityEvnFailed(SecurityEvnException e) {
                    LogUtil.m("初始化失败：  " + e.errorCode + " ,  " + e.errorDesc);
                    // Setup failure goes straight to onBleFail with the SDK error code.
                    controlException(e.errorCode, e.errorDesc);
                }
            });
        } else {
            if (!isOnlyInit) {
                // With the environment already ready and control requested, the caller gets
                // onBleFail("WM00000") and no connection is attempted.
                controlException("WM00000",
                        "已初始化");
            } else {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = isOnlyInit ? 0 : 1;
                mHandler.sendMessageAtTime(msg, 1000);
            }
        }
    }


    public boolean checkBleStatus(int type) {
        // This has a side effect: mType is overwritten with the given type even when Bluetooth is
        // on.
        this.mType = type;
        if (!isBleEnabled()) {
            String title = "";
            String message = "";
            title = context.getResources().getString(R.string.wm_tip);
            if (mBleType == BLE_TRAVEL) {
                message = context.getResources().getString(R.string.wm_bluetooth_tip);
            } else if (mBleType == BLE_AUTH) {
                // Under BLE_AUTH the text depends on the command: UNLOCK_CAR gets the unlocking
                // text and anything else gets the locking text.
                message = mType == UNLOCK_CAR ? "EX5开锁需要打开手机蓝牙" : "EX5关锁需要打开手机蓝牙";
            }
            showBluetoothDialog(title, message);
            return false;
        }
        return true;
    }


    /**
     * 开始控车，第一步判断安全环境是否已经初始化，未初始化就要去初始化
     */
    public void controllCar(final int type, final String strVin, String aopId, String deviceId, String authcode) {
        this.mStrVin = strVin;
        this.mType = type;
        this.mAopid = aopId;
        this.mDeviceId = deviceId;
        this.mAuthCode = authcode;
        //判断安全环境是否已经初始化，未初始化就要去初始化
        if (!WMCarControlManager.getInstance().isSecurityEnvInitialized(context, aopId)) {
            isToControl = true;
            init(aopId, deviceId, authcode, strVin, false);
        } else {
            if (WMCarControlManager.getInstance().isBTConnected()) {
                isConnectedToControl = false;
                doorControlByBle(type);
            } else {
                isConnectedToControl = true;
                connect(type, strVin, aopId, 1);
            }
        }
    }

    /**
     * True only while a connection is in progress for the same VIN and aop id, compared
     * case-insensitively. A null strVin throws a NullPointerException here.
     */
    private boolean isConnecting(String strVin, String aopId) {
        return strVin.equalsIgnoreCase(mVin) && aopId.equalsIgnoreCase(mAopId) && mIsConnecting;
    }

    /**
     * 连接蓝牙
     */
    public void connect(int type, String strVin, String aopId, int isControlCar) {
        // mVin and mAopId are separate from mStrVin and mAopid. They record the target of the
        // current connection for isConnecting.
        this.mType = type;
        this.mIsControlCar = isControlCar;
        LogUtil.e("mIsConnecting = " + mIsConnecting);
        this.mVin = strVin;
        this.mAopId = aopId;
        mIsConnecting = true;
        LogUtil.e("连接：strVin=>" + strVin + "   ,  aopId=> " + aopId);
        // If Bluetooth is off, the dialog has already been shown. The caller then gets "WM0001",
        // which errorShowToast deliberately leaves silent.
        if (!checkBleStatus(mType)) {
            if (bleCallback != null)
                bleCallback.onBleFail("WM0001");
            return;
        }
        WMCarControlManager.getInstance().btConnect(context, strVin, aopId, new BLEConnCallback() {

            @Override
            public void onBLEConnStart() {
                LogUtil.e("开始连接");
                // The timer fires after 10000 ms. If mIsConnecting is still true, it reports
                // "WM0002" and drops the link. The timer is cancelled in both cases, so it fires
                // once.
                mRxTimerUtil.timer(10000, new RxTimerUtil.IRxNext() {
                    @Override
                    public void doNext(long number) {
                        if (mIsConnecting) {
                            bleConnFail("WM0002", "蓝牙连接超时");
                            WMCarControlManager.getInstance().disconnectBT();
                        }
                        mRxTimerUtil.cancel();
                    }
                });
            }

            @Override
            public void onBLEConnSucc() {
                LogUtil.e("连接成功");
                mIsConnecting = false;
                // mIsControlCar 0 means the connection was made only to finish setup. The caller
                // is told through onInitSuccess and no command is sent.
                if (mIsControlCar == 0) {
                    if (bleCallback != null)
                        bleCallback.onInitSuccess();
                    return;
                }
                if (isConnectedToControl) {
                    //连接成功，自动控车
                    doorControlByBle(mType);
                }
                // Cleared after use, so a later reconnection does not replay the command on its
                // own.
                isConnectedToControl = false;
            }

            @Override
            public void onBLEConnFailed(BLEException e) {
                LogUtil.e("连接失败：  " + e.errorCode + " ,  " + e.errorDesc);
                bleConnFail(e.errorCode, e.errorDesc);
            }

            // Clearing mIsConnecting here stops the timeout from reporting a second failure after
            // the SDK has already reported one.
            void bleConnFail(String errorCode, String errorDesc) {
                mIsConnecting = false;
                controlException(errorCode, errorDesc);
                isConnectedToControl = false;
            }
        });
    }


    /**
     * 通过蓝牙控车
     */
    private void doorControlByBle(final int type) {
        LogUtil.e("doorControlByBle");
        // Bluetooth is checked again because the command can arrive long after the connection was
        // made, for example from controllCar when the link is already up.
        if (!checkBleStatus(mType)) {
            if (bleCallback != null)
                bleCallback.onBleFail("WM0001");
            return;
        }
        WMCarControlManager.getInstance().doorControlByBle(context, type, new BLEControlCallback() {
            @Override
            public void onBLEControlStart() {
                LogUtil.e("开始控车");
            }

            @Override
            public void onBLEControlSucc() {
                LogUtil.e("控车成功");
                // Reset to zero after each successful command. The success callback reports mType,
                // the last stored command, rather than the type argument.
                mErrorNum = 0;
                if (bleCallback != null) {
                    LogUtil.m("blecallback: 不为空");
                    bleCallback.onBleSuccess(mType);
                }
            }

            @Override
            public void onBLEControlFailed(BLEException e) {
                LogUtil.e("控车失败：  " + e.errorCode + " ,  " + e.errorDesc);
                controlException(e.errorCode, e.errorDesc);
            }
        });
    }


    /**
     * The shown code resets this counter only, in the control success callback.
     */
    private int mErrorNum = 0;

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a callback, state changes are ignored.
            if (bleCallback == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the final on and off states are forwarded. TURNING_ON, TURNING_OFF and the
                // ERROR default fall through with no action.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        bleCallback.onBleSwitch(true);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        bleCallback.onBleSwitch(false);
                        // Turning Bluetooth off cancels any pending connect-then-control, so a
                        // later connection does not send a stale command.
                        isConnectedToControl = false;
                        break;
                }
            }
        }
    };

    public void disconnectBT() {
        LogUtil.m("断开蓝牙");
        WMCarControlManager.getInstance().disconnectBT();
    }

    public void deleteBTKey() {
        LogUtil.e("删除本地钥匙");
        WMCarControlManager.getInstance().deleteBTKey();
    }

    public void bleDestroy() {
        // The local key is deleted before the link is dropped and the SDK is destroyed.
        deleteBTKey();
        disconnectBT();
        LogUtil.m("销毁SDK(断开连接)");
        WMCarControlManager.getInstance().destroySDK();
    }


    public void contextDestroy() {
        context = null;
    }


    private BluetoothAdapter bluetoothAdapter;
    private boolean isConnectedToControl = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. The
     * object must therefore be built on a thread that has a Looper, such as the main thread, or
     * construction throws.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only WM messages from init are handled. The connect uses the VIN and aop id saved by
            // init or controllCar, and arg1 decides whether a command follows.
            if (msg.what == WM) {
                if (isToControl) {
                    isToControl = false;
                    isConnectedToControl = true;
                }
                connect(mType, mStrVin, mAopid, msg.arg1);
            }
        }
    };


    /**
     * The message code init posts after setup succeeds or when setup is already done.
     */
    private static final int WM = 0;
    /**
     * This is the command type of the most recent operation. checkBleStatus, connect and
     * controllCar all write it, and the toast wording and success callback read it.
     */
    private int mType;
    private String mStrVin;
    private String mAopid;
    private RxTimerUtil mRxTimerUtil = new RxTimerUtil();
    private String mDeviceId;
    private String mAuthCode;
    private String mVin;
    private String mAopId;
    private int mIsControlCar;


    /**
     * 开关锁失败
     */
    private void controlException(String errorCode, String errorMsg) {
        LogUtil.m("[" + errorCode + "]" + errorMsg);
        if (bleCallback != null)
            bleCallback.onBleFail(errorCode);
    }

    //    蓝牙关锁错误码如下：
    public void errorShowToast(String errorCode) {
        switch (errorCode) {
            case "SEC0002":
            case "SEC0003":
            case "SEC0004":
            case "SEC0005":
            case "SEC0006":
            case "SEC0007":
            case "SEC0008":
            case "SEC0009":
            case "SEC0010":
            case "SEC0011":
            case "SEC0012":
            case "SEC0013":
            case "SEC0014":
            case "SEC0015":
            case "SEC0016":
            case "BLE0004":
            case "BLE0005":
            case "BLE0009":
            case "BLE0010":
            case "BLE0011":
            case "BLE0012":
            case "BLE0013":
            case "BLE0014":
            case "BLE0015":
            case "BLE0016":
            case "BLE0017":
            case "BLE0018":
            case "BLE0020":
                ToastUtil.showToast("[" + errorCode + "]" + (mType == UNLOCK_CAR ? "开锁失败，请重试" : "关锁失败，请重试"));
                break;
            case "BLE0001":
            case "BLE0002":
                disconnectBT();//连接异常失败就断开蓝牙
                ToastUtil.showToast("[" + errorCode + "]" + (mType == UNLOCK_CAR ? "开锁失败，请检查蓝牙连接状态" : "关锁失败，请检查蓝牙连接状态"));
                break;
            case "BLE0023":
            case "BLE0024":
            case "BLE0031":
            case "BLE0035":
            case "BLE0036":
            case "BLE0037":
            case "BLE0039":
            case "BLE0040":
            case "BLE0041":
            case "BLE0042":
            case "BLE0043":
            case "BLE0044":
                ToastUtil.showToast("[" + errorCode + "]" + (mType == UNLOCK_CAR ? "开锁失败，请稍后重试" : "关锁失败，请稍后重试"));
                break;
            case "SEC0017":
                ToastUtil.showToast("[" + errorCode + "]" + (mType == UNLOCK_CAR ? "开锁失败，请开启文件读写权限" : "关锁失败，请开启文件读写权限"));
                break;
//            授权过期
            case "BLE0006":
            case "BLE0038":
                ToastUtil.showToast("车辆授权过期，无法执行操作， 请联系客服");
                break;
            case "BLE0019":
                ToastUtil.showToast("距离受限，蓝牙车控功能无法使用");
                break;
            case "BLE0021":
                ToastUtil.showToast("正在执行其他车控指令");
                break;
            case "BLE0022":
                ToastUtil.showToast("请求超时，请稍后重试");
                break;
            case "BLE0025":
                ToastUtil.showToast("车辆行驶中，车控功能无法使用");
                break;
            case "BLE0026":
                ToastUtil.showToast("车门开，车控功能无法使用");
                break;
            case "BLE0027":
                ToastUtil.showToast("车辆网络异常，请稍后重试");
                break;
            case "BLE0028":
                ToastUtil.showToast("车内刹车被踩下，车控功能无法使用");
                break;
            case "BLE0029":
                ToastUtil.showToast("车辆未处于设防状态，车控功能无法使用");
                break;
            case "BLE0030":
            case "BLE0034":
                ToastUtil.showToast("车辆动力模式为开启，车控功能无法使用");
                break;
            case "BLE0032":
                ToastUtil.showToast("正在执行中，请稍等");
                break;
            case "BLE0033":
                ToastUtil.showToast("车辆电量低，车控功能无法使用");
                break;
            case "BLE0049":
                ToastUtil.showToast("蓝牙钥匙下发中，请30s后重试");
                break;
            case "BLE0045":
                ToastUtil.showToast("获取蓝牙钥匙失败，请稍后重试");
                break;
            case "BLE0046":
                ToastUtil.showToast("账号错误，请稍后重试");
                break;
            case "BLE0047":
                ToastUtil.showToast("指令鉴权超时");
                break;
            case "BLE0048":
                ToastUtil.showToast("控制指令非法");
                break;
            case "BLE0050":
                ToastUtil.showToast("车辆网络信号差，请稍后重试");
                break;
            case "BLE0051":
                ToastUtil.showToast("蓝牙钥匙解密失败，请稍后重试！");
                break;
            case "BLE0052":
                ToastUtil.showToast("TBox异常，请稍后重试！");
                break;
            case "BLE0008":
                ToastUtil.showToast("蓝牙异常，请重试");
                break;
            case "BLE0007":
                ToastUtil.showToast("蓝牙连接失败");
                break;
            case "WM0001":
                break;
            case "WM0002":
                ToastUtil.showToast("蓝牙连接超时");
                break;
            default:
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请重试" : "[" + errorCode + "]关锁失败，请稍后重试");
        }
    }

    private int mBle0006ErrorNum = 0;
    /**
     * True from the start of connect until the connection succeeds, fails or times out. The
     * timeout checks it to decide whether to report.
     */
    private boolean mIsConnecting;


    /**
     * Builds a fresh dialog on each call. Only the most recent one is kept in mUnlockDialog.
     */
    public void showUnlockTip(Context context) {
        mUnlockDialog = new UnLockDialog(context);
        mUnlockDialog.show();
    }

    private UnLockDialog mUnlockDialog;

    /**
     * onInitSuccess follows a setup-only connection, onBleSuccess follows a completed command,
     * onBleFail receives an SDK or local error code, and onBleSwitch reports the Bluetooth switch
     * state from the receiver.
     */
    public interface BleCallback {
        void onInitSuccess();

        void onBleSuccess(int type);

        void onBleFail(String errorCode);

        void onBleSwitch(boolean isOpen);
    }


}
