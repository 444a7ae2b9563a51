/*
 * Acts as the SDK's single entry point for vehicle access. It sets up a security environment by
 * provisioning white-box storage through SAFAHelper and then a PKI certificate through PKIHelper.
 * It starts and binds BTCService for Bluetooth door, lock and find-car commands, and sends remote
 * air-conditioning commands over HTTP, polling each command's result. Shared state lives in the
 * static aopId, strVin and reqId, which HttpApis also reads, and in the binder that the service
 * connections fill in. Bluetooth commands need a bound binder, so initSecurityEnvironment or
 * btConnect must run first. Service start-up is detected by polling BTCService.isServiceStarted
 * once a second on a Handler.
 */
package com.weldaren.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.wmsupport.WMCertManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldaren.callbacks.BLEConnCallback;
import com.weldaren.callbacks.BLEControlCallback;
import com.weldaren.callbacks.RemoteControlCallback;
import com.weldaren.callbacks.SecurityEvnCallback;
import com.weldaren.control.blecontrol.bleControl.BTCService;
import com.weldaren.control.blecontrol.bleControl.BleHelper;
import com.weldaren.exceptions.BLEException;
import com.weldaren.exceptions.RemoteException;
import com.weldaren.exceptions.SecurityEvnException;
import com.weldaren.network.HttpApis;
import com.weldaren.security.PKI.PKIHelper;
import com.weldaren.security.whitebox.SAFAHelper;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.MacUtils;
import com.weldaren.utils.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK管理类
 *
 */
public class WMCarControlManager {
    static {
        // Loaded once when the class initialises, before the singleton below is built.
        System.loadLibrary("native-lib");
    }


    /**
     * Built eagerly during class initialisation, so the two Handler fields below take the Looper
     * of whichever thread first touches this class.
     */
    private static final WMCarControlManager ourInstance = new WMCarControlManager();

    // SDK对外使用唯一单例
    public static WMCarControlManager getInstance() {
        return ourInstance;
    }

    private WMCarControlManager() {
    }

    /**
     * Static although instance methods assign it through this, so every caller and
     * HttpApis.antiScanning share one value; the last call to initSecurityEnvironment or btConnect
     * wins.
     */
    public static String aopId = null;

    private boolean isSecEvnIniting = false;
    private ExecutorService getCertThreadPool = Executors.newFixedThreadPool(1);

    /**
     * The no-argument Handler binds to the creating thread's Looper and throws if that thread has
     * none; result polling in getControlStatusAction runs on that thread.
     */
    private Handler handler = new Handler() ;

    /**
     * Carries the once-a-second service start-up checks of checkSercie.
     */
    Handler serviceHandler = new Handler();

    /**
     * Written by btConnect before its arguments are checked, so an invalid call still overwrites
     * it.
     */
    public static String strVin = null;

    /**
     * Holds the request id of the most recent air-conditioning command; each new command
     * overwrites it.
     */
    public static String reqId = null;

    /**
     * Inner (non-static) class, so each anonymous subclass holds this manager; PKIHelper.initPKI
     * reports progress through it.
     */
    public abstract class InitPKICallback {
        public abstract void startInitPKI();

        public abstract void initPKISucc();

        public abstract void initPKIFailed(SecurityEvnException e);
    }

    /**
     * Called once the service start-up poll sees BTCService running.
     */
    public abstract class ServiceCallback {
        public abstract void serviceStarted();
    }

    /**
     * SAFAHelper.initSPI reports white-box provisioning progress through this; success leads on to
     * the PKI step.
     */
    public abstract class InitSPICallback {

        public abstract void startInitSPI();

        public abstract void initSPISucc();

        public abstract void initSPIFailed(SecurityEvnException e);
    }

    //初始化安全环境
    public void initSecurityEnvironment(final Context context, final String aopId, final String deviceId, final String authCode, final SecurityEvnCallback callback) {
        LogUtils.d("initSecurityEnvironment is invoked");
        // Writes the shared static field, which HttpApis.antiScanning also reads.
        this.aopId = aopId;
        if (!isSecEvnIniting) {
            isSecEvnIniting = true;
        }

        // Start is reported here and again from startInitSPI if SAFAHelper calls it, so a caller
        // may receive it twice.
        callback.onInitSecurityEvnStart();
        // Taken only when the white-box store is provisioned and the stored PKI record equals this
        // aopId; see isSecurityEnvInitialized.
        if (isSecurityEnvInitialized(context, aopId)) {//已经初始化过了
            // This path starts the service without binding it, so the binder is set later, when
            // doorControlByBle or btConnect binds.
            startBleService(context, new ServiceCallback() {
                @Override
                public void serviceStarted() {
                    LogUtils.d("initSecurityEnvironment onInitSecurityEvnSucc");
                    callback.onInitSecurityEvnSucc();
                }
            });

        } else {
            try {
                // Not yet initialised: provision the white-box store first, then check for a PKI
                // certificate once that succeeds.
                SAFAHelper.getInstance().initSPI(context, new InitSPICallback() {
                    @Override
                    public void startInitSPI() {
                        callback.onInitSecurityEvnStart();
                    }

                    @Override
                    public void initSPISucc() {
                        // A stored PKI record equal to aopId means only provisioning was missing,
                        // so PKI setup is skipped.
                        if (aopId != null && aopId.equals(SharedPreferencesUtil.instance().getPKICert())) {
                            // Success is reported before the bind below completes, so the binder
                            // may still be null when the caller reacts.
                            callback.onInitSecurityEvnSucc();
                            isSecEvnIniting = false;
                            Intent intent1 = new Intent(WMApplication.getInstance(), BTCService.class);
                            // With flags 0 the bind does not create BTCService; the connection
                            // arrives only once the service is running.
                            WMApplication.getInstance().bindService(intent1,mServiceConnection,0);
                        } else {
                            try {
                                // Creates the certificate from aopId, deviceId and authCode;
                                // success and failure come back through the callback below.
                                PKIHelper.getInstance().initPKI(context, aopId, deviceId, authCode, new InitPKICallback() {
                                    @Override
                                    public void startInitPKI() {

                                    }

                                    @Override
                                    public void initPKISucc() {
                                        LogUtils.d("initSecurityEnvironment initPKISucc");

                                        // After PKI setup the service is started and polled until
                                        // running; only then is success reported and the service
                                        // bound.
                                        startBleService(context, new ServiceCallback() {
                                            @Override
                                            public void serviceStarted() {
                                                callback.onInitSecurityEvnSucc();
                                                isSecEvnIniting = false;
                                                Intent intent1 = new Intent(WMApplication.getInstance(), BTCService.class);
                                                WMApplication.getInstance().bindService(intent1,mServiceConnection,0);

                                            }
                                        });

                                    }

                                    @Override
                                    public void initPKIFailed(SecurityEvnException e) {
                                        // The flag is cleared on every asynchronous failure path
                                        // so a later call starts from a known state.
                                        callback.onInitSecurityEvnFailed(e);
                                        isSecEvnIniting = false;
                                    }
                                });
                            } catch (SecurityEvnException e) {
                                e.printStackTrace();
                                // A synchronous throw from initPKI reaches the caller through the
                                // same failure callback as asynchronous errors.
                                callback.onInitSecurityEvnFailed(e);
                            }
                        }

                    }

                    @Override
                    public void initSPIFailed(SecurityEvnException e) {
                        // A provisioning failure ends the sequence; PKI setup is not attempted.
                        callback.onInitSecurityEvnFailed(e);
                        isSecEvnIniting = false;
                    }
                });
            } catch (SecurityEvnException e) {
                e.printStackTrace();
                isSecEvnIniting = false;
                // Covers initSPI throwing before any callback, so the caller still gets exactly
                // one failure.
                callback.onInitSecurityEvnFailed(e);
            }
        }
    }

    //蓝牙检测
    public boolean isBTConnected() {
        return BleHelper.getConnectionState() == 2;
    }

    //断开蓝牙连接
    public void disconnectBT() {
        LogUtils.d("SDK----disconnectBT");
    }


    /**
     * Null until a service connection delivers it; only mServiceConnection clears it on
     * disconnect.
     */
    private BTCService.BTCBinder mBTCServiceBinder;

    /**
     * Shared connection used by every bind except btConnect's, so unbinding it in destroySDK drops
     * those binds.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBTCServiceBinder = (BTCService.BTCBinder) service;
            LogUtils.d("onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBTCServiceBinder = null;
            LogUtils.d("onServiceDisconnected");
        }
    };


    public void doorControlByBle(final Context context, final int type, final BLEControlCallback callback) {
        LogUtils.d("SDK----doorControlByBle:type=" + type);
        // The Bluetooth link is checked before the binder, so with no link the caller gets
        // BLE_DISCONN and no start event.
        if (!BleHelper.isConnectSucc()) {
            LogUtils.d("SDK----doorControlByBle not connect");
            callback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_DISCONN));
            return;
        }
        LogUtils.d("doorControlByBle/type/" + type);
        // Start is reported before the binder check, for both command types.
        callback.onBLEControlStart();
        // Type 1 unlocks and type 2 locks; any other value ends after the start event with no
        // further callback.
        if (type == 1) {
            if (mBTCServiceBinder != null) {
                mBTCServiceBinder.unlockTheDoor(callback);
            } else {
                LogUtils.d("doorControlByBle mBTCServiceBinder is null");
                // With no binder the unlock itself is not sent on this call; the service is only
                // started, polled and bound.
                startBleService(context, new ServiceCallback() {
                    @Override
                    public void serviceStarted() {
                        isSecEvnIniting = false;
                        Intent intent1 = new Intent(WMApplication.getInstance(), BTCService.class);
                        WMApplication.getInstance().bindService(intent1, mServiceConnection, 0);
                    }
                });
            }
        } else if (type == 2) {
            if (mBTCServiceBinder != null) {
                mBTCServiceBinder.lockTheDoor(callback);
            } else {
                LogUtils.d("doorControlByBle mBTCServiceBinder is null");
                startBleService(context, new ServiceCallback() {
                    @Override
                    public void serviceStarted() {
                        isSecEvnIniting = false;
                        Intent intent1 = new Intent(WMApplication.getInstance(), BTCService.class);
                        WMApplication.getInstance().bindService(intent1,mServiceConnection,0);
                    }
                });
            }
        }

    }


    public void findCarByBle(final BLEControlCallback callback) {
        if (!BleHelper.isConnectSucc()) {
            callback.onBLEControlFailed(new BLEException(BLEException.BLEDesc.BLE_DISCONN));
            return;
        }

        callback.onBLEControlStart();
        // With no binder nothing more happens after the start event.
        if (mBTCServiceBinder != null) {
            mBTCServiceBinder.findTheCar(callback);
        }
    }


    /*
     * function:蓝牙连接
     */
    public void btConnect(final Context context, final String strVin, final String aopId, final BLEConnCallback callback) {
        LogUtils.d("btConnect is invoked，strVin：" + strVin + " ,aopId:" + aopId);
        // Both statics are overwritten before validation, so they hold even rejected values.
        this.strVin = strVin;
        this.aopId = aopId;

        //参数判断，strVin与aopId不能为空
        if (context == null || strVin == null || "".equals(strVin) || aopId == null || "".equals(aopId) || callback == null) {
            callback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_PARAM_INVALID));
            return;
        }

        // Without a binder the service must be started and bound before keys can be fetched.
        if (mBTCServiceBinder == null) {
            LogUtils.d("btConnect mBTCServiceBinder is null");
            startBleService(context, new ServiceCallback() {
                @Override
                public void serviceStarted() {
                    isSecEvnIniting = false;
                    final Intent intent1 = new Intent(WMApplication.getInstance(), BTCService.class);
                    // A one-off connection is used so the key fetch starts only once the binder is
                    // delivered; its disconnect does not clear the binder.
                    WMApplication.getInstance().bindService(intent1, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            LogUtils.d("btConnect onServiceConnected");
                            mBTCServiceBinder = (BTCService.BTCBinder) service;
                            callback.onBLEConnStart();
                            // Key loading for this vin and aopId starts here, with progress
                            // reported to the caller's callback.
                            BleHelper.staticGetBleKeyList(strVin, aopId, callback);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            LogUtils.d("btConnect onServiceDisconnected");
                        }
                    }, 0);

                }
            });
        } else {
            LogUtils.d("btConnect mBTCServiceBinder is not null");
            // Already bound: keys are fetched straight away, with no onBLEConnStart event on this
            // path.
            BleHelper.staticGetBleKeyList(strVin, aopId, callback);
        }
    }


    //密钥删除
    public void deleteBTKey() {
        LogUtils.d("deleteBTKey is invoked");
        //获取密钥的地方需要判空，因为不连服务器，调用这个方法生成不了单例
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().deleteBTKey();
        }
    }

    //安全环境清除
    public void destroySDK() {
        LogUtils.d("destroySDK is invoked");
        //断开蓝牙（包括断开蓝牙服务）
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // which the catch absorbs.
            if(mServiceConnection!=null){
                WMApplication.getInstance().unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each teardown step has its own try so one failure does not skip the others.
        try {
            BleHelper.staticDissConnectBLE();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //删除证书

        try {
            // Reads the PIN the certificate is currently protected with from white-box storage.
            String certPinStr =  new String(SAFAHelper.getInstance().storeGet("certPinStr"));

            // The certificate is looked up by a subject containing aopId and device id joined by
            // an underscore; if none matches, certEntry is null and the rest of this block is
            // skipped through the catch.
            CertEntry certEntry = getCertByIdsOutAilas(aopId + "_" + MacUtils.getDeviceID(), "");
            // The certificate's PIN is reset to the default, and the default is then stored in
            // place of the old PIN so that later reads match.
            WMCertManager.pnxclient.createCertSupport().changeCertPassword(certEntry.getAilas(),certPinStr,"YOUR_DEFAULT_PIN");
            SAFAHelper.getInstance().storePut("certPinStr", "YOUR_DEFAULT_PIN".getBytes(), 0);
            PKIHelper.getInstance().cleanKeyInitFiles(WMApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Removes the stored PKI record that isSecurityEnvInitialized and initSPISucc compare
            // with aopId; it runs even when certificate cleanup failed.
            SharedPreferencesUtil.instance().delPKICert(aopId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first certificate whose subject contains id, ignoring case, and whose alias
     * differs from ailas; an empty list or no match gives null. With id "A1_D9", a subject
     * containing "a1_d9" matches, and destroySDK's empty ailas excludes only certificates with an
     * empty alias.
     */
    private static CertEntry getCertByIdsOutAilas(String id, String ailas) throws PNXClientException {
        List<CertEntry> certs = WMCertManager.pnxclient.createCertSupport().getCertList();
        if (certs == null || certs.size() <= 0) {
            return null;
        } else {
            for (int i = 0; i < certs.size(); i++) {
                if (certs.get(i).getSubject().toUpperCase().contains(id.toUpperCase())
                        && !certs.get(i).getAilas().equals(ailas)) {
                    return certs.get(i);
                }
            }
        }
        return null;
    }

    public String getDeviceId() {
        return MacUtils.getDeviceID();
    }

    public void openACAction(final Context context, final String aopId, final String vin, final RemoteControlCallback callback) {
        // Start is reported before the request is sent.
        callback.onRemoteControlStart();
        HttpApis.controlAC(context, aopId, vin, "on", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("open ac action succ " + (responseBody == null ? "null" : new String(responseBody)));
                // A null success body ends the flow with no further callback.
                if (responseBody != null) {
                    String result = new String(responseBody);
                    JSONObject jsonObject01 = JSON.parseObject(result);
                    JSONObject data = jsonObject01.getJSONObject("data");
                    if (data == null) {
                        // A reply without a data object is reported as REM_ERROR_02.
                        callback.onRemoteControlFailed(new RemoteException(RemoteException.BLEDesc.REM_ERROR_02));
                        return;
                    }
                    // Stored in the shared static and passed straight on to start polling the
                    // command's result.
                    reqId = data.getString("reqId");
                    getControlStatusAction(context, aopId, vin, reqId, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("open ac action fail " + (responseBody == null ? "null" : new String(responseBody)));
                // HTTP failures reach the caller with a null exception.
                callback.onRemoteControlFailed(null);
            }
        });
    }

    public void closeACAction(final Context context, final String aopId, final String vin, final RemoteControlCallback callback) {
        callback.onRemoteControlStart();
        // Same flow as openACAction, with action "off".
        HttpApis.controlAC(context, aopId, vin, "off", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("close ac action succ " + (responseBody == null ? "null" : new String(responseBody)));
                if (responseBody != null) {
                    String result = new String(responseBody);
                    JSONObject jsonObject01 = JSON.parseObject(result);
                    JSONObject data = jsonObject01.getJSONObject("data");
                    if (data == null) {
                        // Same REM_ERROR_02 outcome as for the open command when data is missing.
                        callback.onRemoteControlFailed(new RemoteException(RemoteException.BLEDesc.REM_ERROR_02));
                        return;
                    }
                    reqId = data.getString("reqId");
                    getControlStatusAction(context, aopId, vin, reqId, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("close ac action fail " + (responseBody == null ? "null" : new String(responseBody)));
                callback.onRemoteControlFailed(null);
            }
        });
    }

    public void getControlStatusAction(final Context context, final String aopId, final String strVin, final String reqId, final RemoteControlCallback callback) {
        HttpApis.results(context, aopId, strVin, reqId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("get control status action succ " + (responseBody == null ? "null" : new String(responseBody)));
                if (responseBody != null) {
                    String result = new String(responseBody);
                    // The data object is taken directly; the response's other top-level fields are
                    // not read.
                    JSONObject jsonObject01 = JSON.parseObject(result).getJSONObject("data");
                    if (jsonObject01 == null){
                        callback.onRemoteControlFailed(new RemoteException(RemoteException.BLEDesc.REM_ERROR_02));
                        return;
                    }
                    int cmdState = jsonObject01.getIntValue("cmdState");
                    String failureMsg = jsonObject01.getString("failureMsg");
                    String failureReason = jsonObject01.getString("failureReason");
                    // 0:5秒后继续查询，1:成功，3:失败
                    switch (cmdState) {
                        // Polling repeats with no limit while the state stays 0; a query that
                        // returns 0 and then 1 reports success about 5 s after the first reply.
                        case 0 :
                            // Runs on the thread that owns handler, and each retry reuses the same
                            // reqId and callback.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getControlStatusAction(context,aopId,strVin,reqId,callback);
                                }
                            }, 5000);
                            break;
                        case 1 :
                            callback.onRemoteControlSucc();
                            break;
                        // State 2, and any value not listed, stops polling without calling back.
                        case 2 :
                            break;
                        case 3:
                            // Reported as REM_ERROR_01; failureMsg and failureReason are not
                            // passed on.
                            callback.onRemoteControlFailed(new RemoteException(RemoteException.BLEDesc.REM_ERROR_01));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed query is logged and reported to the caller's callback, and polling
                // stops.
                LogUtils.d("get control status action fail " + (responseBody == null ? "null" : new String(responseBody)));
                callback.onRemoteControlFailed(null);
            }
        });
    }

    private void startBleService(Context context, ServiceCallback serviceCallback) {
        Intent intent = new Intent(context, BTCService.class);
        // startService returns before the service runs, so readiness is detected by polling
        // instead.
        context.startService(intent);
        checkSercie(serviceCallback);
    }

    private void checkSercie(final ServiceCallback serviceCallback) {
        // Checks once a second with no limit; if the service sets its flag after 2.5 s, the
        // callback fires on the third check, at about 3 s.
        serviceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BTCService.isServiceStarted) {
                    serviceCallback.serviceStarted();
                } else {
                    checkSercie(serviceCallback);
                }
            }
        }, 1000);
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        boolean network = false;
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True if either GPS or network location is enabled.
        return gps || network;
    }


    public boolean isSecurityEnvInitialized(Context context, String aopId) {
        // Both conditions must hold; a null aopId gives false without comparing.
        if (SAFAHelper.getInstance().isProvisioned(context) && aopId != null && aopId.equals(SharedPreferencesUtil.instance().getPKICert())) {
            LogUtils.d("isSecurityEnvInitialized=true");
            return true;
        }
        LogUtils.d("isSecurityEnvInitialized=false");
        return false;
    }
}
