/*
 * Runs a bound Android service that finds one vehicle over Bluetooth Low Energy, connects to it
 * through a BTCManager, and relays lock, unlock, trunk and find-car commands and their results. A
 * caller binds, calls startBleAtService with a MAC, booking ID and store ID, and the service
 * checks permissions and the adapter, scans for a service UUID built from that MAC, and connects
 * to the first match. BTCManager reports connection, authorization, vehicle-state and response
 * events back through the BTCManagerCallbacks methods here. Those events are turned into calls on
 * two stored callbacks and into app-wide broadcasts. The stored MAC, booking and store IDs plus
 * mConnectSucc are the shared state that resetData clears on every teardown.
 */
package com.weldaren.control.blecontrol.bleControl;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.ParcelUuid;
import android.support.v4.content.ContextCompat;

import com.weldaren.R;
import com.weldaren.callbacks.BLEConnCallback;
import com.weldaren.callbacks.BLEControlCallback;
import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.weldaren.exceptions.BLEException;
import com.weldaren.security.WMApplication;
import com.weldaren.security.WMCarControlManager;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.NativeHelper;
import com.weldaren.utils.SharedPreferencesUtil;
import com.weldaren.utils.StringUtils;
import com.weldaren.utils.WMToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts both as the BleProfileService host for BTCManager and as its callback sink, so the
 * manager's events land on the methods below rather than on a separate listener.
 */
public class BTCService extends BleProfileService implements BTCManagerCallbacks {
    private static final String TAG = "BTCService";
    public static final String KBLE_CONNETEDING = "WM_BLE_STATE_CONNETING";
    public static final String KBLE_NOT_CONNETED = "WM_BLE_NOT_CONNETED";
    public static final String KBLE_CONNETED_FAILED = "WM_BLE_CONNETED_FAILED";
    public static final String KBLE_DISSCONNETED = "WM_BLE_DISSCONNETED";
    public static final String KBLE_AUTH_SUCC = "WM_BLE_AUTH_SUCC";
    public static final String KBLE_AUTH_FAILED = "WM_BLE_AUTH_FAILED";
    public static final String KBLE_DISSABLE = "WM_BLE_DISSABLE";
    public static final String KBLE_GETTING_KEY_ERR = "mtc_GETTING_KEY_ERR";
    public static final String KBLE_GETTING_KEY = "WM_BLE_GETTING_KEY";
    public static final String BT_UPDATE_CARSTATE = "bluetooth_car_state";
    /**
     * Static so other classes can read it without binding; onCreate sets it false and
     * onServiceStarted sets it true only after the notification channel is registered.
     */
    public static boolean isServiceStarted = false;
    public static final String KBLE_NOTIFY_INTENT = "WM_BLE_NOTIFY_INTENT";
    public static final String KBLE_CONNECT_NOTIFY = "WM_BLE_CONNECT_NOTIGY";
    /**
     * Written only by bleControlStatus and resetData; reChallenge refuses to start authorization
     * and bleConnectedDevice picks its log line based on this value.
     */
    private boolean mConnectSucc = false;
    private boolean mPowerON = false; // 手机蓝牙开关状态.
    private long mLastTrunkTime = 0, mTempIndex = 0;
    /**
     * mMac, mBookingID and mStoreID identify the current target; 0 and null mean unset, which
     * startBleAtService relies on when comparing a new request against the stored one.
     */
    private String mMac;
    private int mBookingID;
    private String mStoreID;
    /**
     * Replaced on every startBleAtService call; bleControlStatus(false) and onDeviceConnected
     * report through it, so startBleAtService must have run before any connection event arrives.
     */
    private BLEConnCallback bleConncallback;
    /**
     * Holds the callback of the most recent binder command; bleControlResponseCode and the
     * four-argument bleDisConnectReason report to whatever is stored here, so a newer command
     * replaces the target of an older pending one.
     */
    private BLEControlCallback bleControlCallback;
    private BleHelper mBleHelper;
    private BTCManager mManager;
    private final BTCBinder mBinder = new BTCBinder();
    private String strVin;

    /**
     * {@inheritDoc}
     */
    @Override
    protected BTCBinder getBinder() {
        return mBinder;
    }

    @Override
    protected BleManager<BTCManagerCallbacks> initializeManager() {
        // Kept in a field as well as returned so the service can call BTCManager-specific methods
        // such as setConnectData and clearEnqueue directly.
        mManager = new BTCManager(this);
        return mManager;
    }

    //region lifecircle
    @Override
    public void onCreate() {
        super.onCreate();
        isServiceStarted = false;
        mBleHelper = new BleHelper(this);
        BleHelper.BleLog("BTCService_onCreate");
    }

    @Override
    public void onServiceStarted() {
        super.onServiceStarted();
        // If BleHelper.weakInit() yields null, a fresh helper is built from this service before
        // the service is marked started.
        if (BleHelper.weakInit() == null) {
            mBleHelper = new BleHelper(this);
        }
        createNotificationChannel();
        BleHelper.BleLog("BTCService_onServiceStarted");
        isServiceStarted = true;
    }

    /**
     * On API 26 and later registers a low-importance notification channel, which must exist before
     * any notification can be posted on it.
     */
    private void createNotificationChannel() {
        Notification.Builder mBuilder = new Notification.Builder(this);
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            CharSequence name = "  ";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(CHANNEL_ID);
        }

        mBuilder.setDefaults(8);
        mBuilder.setContentText("蓝牙扫描功能已开启，可自动连接您的爱车");
        mBuilder.setSmallIcon(R.drawable.status_l_log);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBleHelper = null;
        try {
            // After the base teardown the whole app process is ended, so nothing in this process
            // outlives the service.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    @Override
    protected void onRebind() {
    }

    @Override
    protected void onUnbind() {
    }

    /**
     * Returns true when either the network or the GPS provider is enabled; only both being off
     * counts as location disabled.
     */
    private boolean isLocationEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS是否打开
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }
    //endregion

    //region ***** 服务前提条件检查 *****
    public void startBleAtService(String aMac, int aBookid, String aStoreId, BLEConnCallback callback) {
        // Stored first because every early return below reports its failure through this callback.
        bleConncallback = callback;
        strVin = WMCarControlManager.strVin;

        // On API 23 and later, coarse location permission is required for BLE scans, so without it
        // the call fails with BLE_LOCATION_OFF before touching the adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(BTCService.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            BleHelper.BleLog(getString(R.string.locationPERMISSION));
            BleHelper.staticPostErrorMsg(getString(R.string.locationPERMISSION));
            bleConncallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_LOCATION_OFF));
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter means the device has no Bluetooth (BLE_BT_UNSUPPORT); an adapter that is
        // off runs onBluetoothDisabled, which resets stored data, then reports BLE_BT_OFF.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                onBluetoothDisabled(strVin);
                BleHelper.BleLog("请打开系统蓝牙");
                bleConncallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_BT_OFF));
                return;
            }
        } else {
            WMToast.showWMToast(WMApplication.getInstance(), "当前手机不支持蓝牙");
            BleHelper.BleLog("当前手机不支持蓝牙");
            bleConncallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_BT_UNSUPPORT));
            return;
        }
        // 数据检查
        if (mMac != null && !mMac.equals(aMac)
                || (mBookingID != 0 && mBookingID != aBookid)
                || (mStoreID != null && !mStoreID.equals(aStoreId))) {
            BleHelper.BleLog("数据不一致, 断开蓝牙, 重置数据");
            resetData();
            mBinder.disconnectNoCallBack();
        }

        // Twelve characters fill the last group of the service UUID in getServiceUUID; a null MAC
        // passes here but later makes startScan disconnect instead of scanning.
        if (aMac != null && aMac.length() != 12) {
            BleHelper.BleLog("Mac 地址错误:" + aMac);
            bleConncallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_MAC_ADDR_ERROR));
            return;
        }
        mMac = aMac;
        mBookingID = aBookid;
        mStoreID = aStoreId;
        BleHelper.BleLog("========================");
        // The booking ID is logged as the hex of the bytes NativeHelper produces from it.
        byte[] tByte = NativeHelper.UIntTobyte(mBookingID);
        String tBookingID = StringUtils.bytes2HexString(tByte);
        BleHelper.BleLog("WM_bookid:0x" + tBookingID);
        BleHelper.BleLog("WM_mStoreID:" + mStoreID);
        BleHelper.BleLog("WM_mac:" + mMac);
        BleHelper.BleLog("========================");

        if (mManager == null) {
            bleConncallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_DATA_ERROR_1));
            return;
        }

        // Connected only logs via bleConnectedDevice and connecting waits for the pending attempt;
        // only the disconnected state hands the target to the manager and starts a scan.
        int tState = getConnectionState();
        BleHelper.BleLog("蓝牙连接状态：" + tState);
        // 2: connected, 1: connecting, 0: disconnected
        if (tState == 2) {
            bleConnectedDevice();
        } else if (tState == 1) {
            BleHelper.BleLog("蓝牙正在连接");
        } else if (tState == 0) {
            mManager.setConnectData(mBookingID, mStoreID, mMac);
            startScan();
            BleHelper.BleLog("蓝牙开始扫描了...");
        }

        // Warns about location services being off only while the scan flag is still false;
        // onBatchScanResults sets it once results arrive with location off, which suppresses this
        // warning on later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean tScan = SharedPreferencesUtil.instance().getBleScanFlag();
            boolean tLocEnable = isLocationEnable(this);
            if (!tLocEnable && !tScan) {
                BleHelper.staticPostErrorMsg(getString(R.string.notOpenGpsService));
            }
        }
    }

    /**
     * Shared teardown used by the data-mismatch path, dissConnectBLE, onBluetoothDisabled and the
     * timer path; it stops scanning before clearing the target so no batch result can start a
     * connection to stale data.
     */
    private void resetData() {
        BleHelper.BleLog("resetData");
        mManager.setConnectData(0, null, null);
        stopScan();
        mMac = null;
        mBookingID = 0;
        mStoreID = null;
        mConnectSucc = false;
    }
    //endregion

    //region *****  SCAN *****
    private String getServiceUUID() {
        if (mMac == null) {
            return null;
        }
        return "6E400001-B5A3-F393-E0A9-" + mMac;
    }

    /**
     * Only batch results are acted on because startScan sets a 1000 ms report delay, which
     * delivers matches through onBatchScanResults.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (results.size() > 0) {
                boolean tLocEnable = isLocationEnable(getApplicationContext());
                if (!tLocEnable) {
                    // Records that scanning has produced results with location off, which silences
                    // the location warning in startBleAtService.
                    SharedPreferencesUtil.instance().setBleScanFlag(true);
                }
                // attemptBluetoothDevice returns true on both of its paths, so only the first
                // device in a batch is ever tried.
                for (ScanResult result : results) {
                    if (attemptBluetoothDevice(result.getDevice())) {
                        break;
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mBinder.disconnectNoCallBack();
            // A failed scan drops any link quietly and after one second asks BleHelper to restart
            // control for the current VIN.
            getHandler().postDelayed(() -> BleHelper.startMainBleControl(strVin), 1000);
        }
    };

    private void startScan() {
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Low-latency mode with one-second software batching; hardware batching is turned off so
        // reports arrive on that fixed delay.
        ScanSettings settings = new ScanSettings.Builder().
                setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).
                setReportDelay(1000).
                setUseHardwareBatchingIfSupported(false).build();
        List<ScanFilter> filters = new ArrayList<>();
        String tStr = getServiceUUID();
        // Without a MAC there is no UUID to filter on, so the service disconnects instead of
        // starting an unfiltered scan; the empty callback is required by the signature only.
        if (tStr == null) {
            mBinder.dissConnectBLE(new BLEControlCallback() {
                @Override
                public void onBLEControlStart() {

                }

                @Override
                public void onBLEControlSucc() {
                }

                @Override
                public void onBLEControlFailed(BLEException exception) {

                }
            });
            return;
        } else {
            UUID tuuid = UUID.fromString(tStr);
            // Filtering on the MAC-derived service UUID means only the target vehicle's
            // advertisements reach the callback.
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(tuuid)).build());
            scanner.startScan(filters, settings, scanCallback);
        }
    }

    private void stopScan() {
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        scanner.stopScan(scanCallback);
    }

    /**
     * Stops the scan before connecting so a later batch cannot start a second attempt, and
     * rechecks the UUID because resetData may have cleared the MAC since the scan began.
     */
    private boolean attemptBluetoothDevice(BluetoothDevice device) {
        stopScan();
        String tStr = getServiceUUID();
        if (tStr == null) {
            mBinder.dissConnectBLE(new BLEControlCallback() {
                @Override
                public void onBLEControlStart() {
                }

                @Override
                public void onBLEControlSucc() {
                }

                @Override
                public void onBLEControlFailed(BLEException exception) {
                }
            });
            return true;
        } else {
            BleHelper.BleLog("BLE_1.2 连接蓝牙设备:" + tStr);
            connectBluetoothDevice(device);
            return true;
        }
    }
    //endregion

    //region Boradcast
    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        bluetoothConnecting();
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        super.onDeviceConnected(device);
        LogUtils.d("onDeviceConnected");
        bleControlStatus(true);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bleConncallback.onBLEConnSucc();
            }
        }, 3000);
    }

    @Override
    protected boolean stopWhenDisconnected() {
        // Returning false keeps the service running after a disconnect so it can reconnect later.
        return false;
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        LogUtils.d("ble----1");
        bleControlStatus(false);
        LogUtils.d("bleControlStatus(false)-------->onDeviceDisconnecting");
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        // Calls the no-argument bleDidDisconnectDevice, which does nothing, then clears the
        // manager's queue so commands queued for the old link are not sent on the next one.
        bleDidDisconnectDevice();
        bleControlStatus(false);
        LogUtils.d("控车/onDeviceDisconnected()");
        mManager.clearEnqueue();
    }

    @Override
    public void onLinklossOccur(BluetoothDevice device) {
        super.onLinklossOccur(device);
        bleControlStatus(false);
        LogUtils.d("bleControlStatus(false)-------->onLinklossOccur");
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        BleHelper.BleLog("onError:" + message + " errcode:" + errorCode);
        if (133 == errorCode) {
            BleHelper.BleLog("133_ERROR_1S 后重试");
            mBinder.disconnectNoCallBack();
            getHandler().postDelayed(() -> {
                BleHelper.startMainBleControl(strVin);
                BleHelper.BleLog("133 ERROR 正在重连");
            }, 300);
        }
    }

    @Override
    public void firstAuthorized(boolean aSucc, int aBookingid) {
        if (!aSucc) {
            BleHelper.staticAntiScanning(aBookingid);
        }
    }

    @Override
    public void secondAuthChallenge(boolean aSucc, int aBookingid) {
    }

    /**
     * Every false value reports BLE_CONN_FAILD, and one disconnect can reach here from
     * onDeviceDisconnecting, onDeviceDisconnected and onLinklossOccur, so listeners may get
     * several failure reports for one drop.
     */
    @Override
    public void bleControlStatus(boolean aSucc) {
        LogUtils.d("bleControlStatus:" + aSucc);
        mConnectSucc = aSucc;
        if (!aSucc) {
            bleConncallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONN_FAILD));
        }
    }

    /**
     * The broadcast carries no extras; receivers must fetch the vehicle state elsewhere.
     */
    private void sentBlueToothCarState(Context context) {
        Intent intent = new Intent(BT_UPDATE_CARSTATE);
        context.sendBroadcast(intent);
    }

    public boolean isConnectSucc() {
        return mConnectSucc;
    }

    /**
     * Reports 0 (disconnected) until the base class holds a device, since the manager has no state
     * before the first connection.
     */
    public int getConnectionState() {
        int tStatus = 0;
        // 从未连接过设备时还没有连接状态
        if (mManager != null && getBluetoothDevice() != null) {
            tStatus = mManager.getConnectionState();
        }
        return tStatus;
    }

    public boolean isPowerON() {
        return mPowerON;
    }

    @Override
    public void BLEVehicleStatus(BTCManagerCallbacks.BLEVehicleState aState) {
        // The power status is read only to be logged.
        boolean tboxPowerStatus = aState.TboxPowerStatus2;
        BleHelper.BleLog("TboxPowerStatus2: " + tboxPowerStatus);

    }

    @Override
    public void BLEVehicleDoorStatus(BTCManagerCallbacks.BLEVehicleDoorState aState) {

        // The door and trunk fields are read into locals but the broadcast that follows carries
        // none of them.
        boolean doorLockStatus = aState.DoorLockStatus7;
        boolean trunkClosed1 = aState.TrunkClosed5;
        boolean trunkClosed2 = aState.TrunkClosed5;
        boolean leftFrontDoorClosed = aState.LeftFrontDoorClosed4;
        boolean rightFrontDoorClosed = aState.RightFrontDoorClosed3;
        boolean leftRearDoorClosed = aState.LeftRearDoorClosed2;
        boolean rightRearDoorClosed = aState.RightRearDoorClosed1;

        sentBlueToothCarState(getApplicationContext());
    }

    @Override
    public void bleControlResponseCode(int aCode, int aCmd) {
        if (aCmd < 0) {
            BleHelper.BleLog("指令超时或伪造");
            return;
        }
        String tStr;
        if (aCode == 0) {
            bleControlCallback.onBLEControlSucc();
            tStr = "执行成功";
        } else if (aCode == 1) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_6));
            tStr = "执行失败，请稍后重试";
        } else if (aCode == 2) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_7));
            tStr = "距离受限，蓝牙车控功能无法使用";
        } else if (aCode == 3) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_8));
            tStr = "执行失败，请稍后重试";
        } else if (aCode == 4) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_9));
            tStr = "正在执行其他车控指令";
        } else if (aCode == 5) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_10));
            tStr = "请求超时，请稍后重试";
        } else if (aCode == 6) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_11));
            tStr = "执行失败，请稍后重试";
        } else if (aCode == 7) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_12));
            tStr = "执行失败，请稍后重试";
        } else if (aCode == 8) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_13));
            tStr = "车辆行驶中，车控功能无法使用";
        } else if (aCode == 9) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_14));
            tStr = "车门开，车控功能无法使用";
        } else if (aCode == 10) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_15));
            tStr = "车辆网络异常，请稍后重试";
        } else if (aCode == 11) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_16));
            tStr = "车内刹车被踩下，车控功能无法使用";
        } else if (aCode == 12) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_17));
            tStr = "车辆未处于设防状态，车控功能无法使用";
        } else if (aCode == 13) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_18));
            tStr = "车辆动力模式为开启，车控功能无法使用";
        } else if (aCode == 14) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_19));
            tStr = "执行失败，请稍后重试";
        } else if (aCode == 15) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_20));
            tStr = "正在执行中，请稍等";
        } else if (aCode == 16) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_21));
            tStr = "车辆电量低，车控功能无法使用";
        } else if (aCode == 17) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_22));
            tStr = "车辆动力模式为开启，车控功能无法使用";
        } else {
            if ("P".equals("P")) {
                tStr = "执行失败，请稍后重试";
            } else {
                tStr = "未知错误码:" + aCode;
            }
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_23));
        }
        BleHelper.BleLog(tStr);
    }

    /**
     * The interface version does nothing; the four-argument overload below holds the mapping.
     */
    @Override
    public void bleDisConnectReason(int aCode, int aBookingid) {

    }

    /**
     * Code n from 1 to 7 maps to BLE_CONTROL_ERROR_(n+23), so code 3 becomes ERROR_26, and any
     * other code maps to ERROR_31. Only codes 1 to 6 also call staticAntiScanning; 7 and unknown
     * codes are just reported and logged.
     */
    public void bleDisConnectReason(int aCode, int aBookingid, String strVin, String aopId) {
        String tStr;
        if (aCode == 1) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_24));
            tStr = "二级鉴权失败";

        } else if (aCode == 2) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_25));
            tStr = "三级鉴权失败";
        } else if (aCode == 3) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_26));
            tStr = "蓝牙钥匙过期";
        } else if (aCode == 4) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_27));
            tStr = "蓝牙钥匙无效";
        } else if (aCode == 5) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_28));
            tStr = "蓝牙钥匙不存在";
        } else if (aCode == 6) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_29));
            tStr = "Anting 次数超过5次";
        } else if (aCode == 7) {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_30));
            tStr = "0x07 未知错误";
        } else {
            bleControlCallback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_31));
            tStr = "未知错误码:" + aCode;
        }
        BleHelper.BleLog(tStr);
        if (aCode == 1 || aCode == 2 || aCode == 3 || aCode == 4 || aCode == 5 || aCode == 6) {
            BleHelper.staticAntiScanning(aBookingid);
        }
    }

    /**
     * Turning Bluetooth back on restarts control only when BleHelper has a key for the VIN,
     * broadcasting the not-connected state first.
     */
    protected void onBluetoothEnabled(String strVin) {
        mPowerON = true;
        if (BleHelper.hasKey(strVin)) {
            postNotifyWithKey(KBLE_NOT_CONNETED);
            BleHelper.startMainBleControl(strVin);
        }
    }

    /**
     * Resets data first so scanning stops and the target is cleared before the power flag drops;
     * without a key for the VIN an error message is posted instead of the disabled broadcast.
     */
    protected void onBluetoothDisabled(String strVin) {
        LogUtils.d("onBluetoothDisabled is invoked");
        resetData();
        mPowerON = false;
        if (BleHelper.hasKey(strVin)) {
            postNotifyWithKey(KBLE_DISSABLE);
        } else {
            BleHelper.BleLog("CantGetKey_1");
            BleHelper.staticPostErrorMsg(getString(R.string.CantGetKey));
        }
    }

    @Override
    public void bluetoothNotConnect() {
        postNotifyWithKey(KBLE_NOT_CONNETED);
    }

    @Override
    public void bluetoothConnecting() {
    }

    @Override
    public void bleConnectedDevice() {
        if (mConnectSucc) {
            BleHelper.BleLog("BLE 鉴权已经成功, 可以正常使用蓝牙");
        } else {
            BleHelper.BleLog("BLE 蓝牙连接成功, 鉴权中...");
        }
    }

    @Override
    public void bleFailToConnectDevice() {
        bleControlStatus(false);
        LogUtils.d("bleControlStatus(false)-------->bleFailToConnectDevice");
        BleHelper.BleLog("蓝牙连接失败");
    }

    @Override
    public void bleDidDisconnectDevice() {
    }

    /**
     * Full teardown used by the countdown timer: reports failure, zeroes mTempIndex and clears the
     * target through resetData.
     */
    public void bleDidDisconnectDevice(String strVin) {
        bleControlStatus(false);
        LogUtils.d("bleControlStatus(false)-------->bleDidDisconnectDevice");
        BleHelper.BleLog("蓝牙连接断开");
        mTempIndex = 0;
        resetData();
    }

    public void stopService() {
        stopSelf();
    }

    /**
     * Every state broadcast shares one action and carries one of the KBLE_ state strings under
     * KBLE_CONNECT_NOTIFY.
     */
    private void postNotifyWithKey(String aData) {
        BleHelper.BleLog("postNotifyWithKey: " + aData);
        Intent intent = new Intent(KBLE_NOTIFY_INTENT);
        intent.putExtra(KBLE_CONNECT_NOTIFY, aData);
        sendBroadcast(intent);
    }
    //endregion

    //region Interface
    public class BTCBinder extends LocalBinder implements BTCInterface {
        @Override
        public void unlockTheDoor(BLEControlCallback callback) {
            bleControlCallback = callback;
            callback.onBLEControlStart();
            int tSucc = mManager.getConnectionState();
            mManager.unlockTheDoor(callback);
        }

        @Override
        public void lockTheDoor(BLEControlCallback callback) {
            bleControlCallback = callback;
            callback.onBLEControlStart();
            int tSucc = mManager.getConnectionState();
            mManager.lockTheDoor(callback);
        }

        @Override
        public void unlockTheTrunk(BLEControlCallback callback) {
            bleControlCallback = callback;
            callback.onBLEControlStart();
            int tSucc = mManager.getConnectionState();
            mManager.unlockTheTrunk(callback);
        }

        @Override
        public void lockTheTrunk(BLEControlCallback callback) {
            bleControlCallback = callback;
            callback.onBLEControlStart();
            int tSucc = mManager.getConnectionState();
            mManager.lockTheTrunk(callback);
        }

        @Override
        public void findTheCar(BLEControlCallback callback) {
            bleControlCallback = callback;
            callback.onBLEControlStart();
            int tSucc = mManager.getConnectionState();
            mManager.findCarWithAlarm(true, callback);
        }

        @Override
        public void firstCheck() {
            BleHelper.BleLog("BTCServicde_firstCheck");
            mManager.firstCheckAction();
        }

        /**
         * The passed callback is not used; stored data is reset and scanning stopped before the
         * base class disconnects.
         */
        @Override
        public void dissConnectBLE(BLEControlCallback callback) {
            LogUtils.d("dissConnectBLE is invoked");
            resetData();
            disconnect();
        }

        /**
         * Unlike the commands above it does not replace bleControlCallback, so response codes
         * still go to the previous command's callback.
         */
        @Override
        public void checkStatus(BLEControlCallback callback) {
            mManager.checkStatus(callback);
        }
    }

    /**
     * First-level authorization is re-sent only while mConnectSucc is true.
     */
    public void reChallenge() {
        if (!mConnectSucc) {
            BleHelper.BleLog("BLE 还没连接成功呢");
            return;
        }
        BleHelper.BleLog("唤起发起一级鉴权");
        mBinder.firstCheck();
    }

    /**
     * Runs for 15 seconds with one-second ticks that do nothing; on finish, any state other than
     * connected triggers the full disconnect teardown for the current VIN.
     */
    CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // 2: connected
            if (getConnectionState() != 2) {
                bleDidDisconnectDevice(WMCarControlManager.strVin);
            }
        }
    };
    //endregion

}
