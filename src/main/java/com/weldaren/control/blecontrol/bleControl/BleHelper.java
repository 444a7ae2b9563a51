/*
 * Manages the Bluetooth car-key material for one vehicle and starts BLE control sessions on the
 * bound BTCService. Static entry points reach the most recently constructed instance through
 * weakInit, and they do nothing, or report a failure, when there is none. Key entries live in
 * SAFAHelper's store under VIN-based ids built by the id helpers, and a static in-memory map in
 * front of it acts as a read cache. When no main key is stored, the key list is fetched from the
 * server, decrypted, written to the store and then used to start control. Anti-scanning removes
 * one key pair, asks the server to reissue it and fetches again after a delay.
 */
package com.weldaren.control.blecontrol.bleControl;

import android.content.Intent;
import android.util.Log;

import org.bouncycastle.util.encoders.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldaren.callbacks.BLEConnCallback;
import com.weldaren.exceptions.BLEException;
import com.weldaren.network.HttpApis;
import com.weldaren.security.PKI.PKIHelper;
import com.weldaren.security.WMApplication;
import com.weldaren.security.WMCarControlManager;
import com.weldaren.security.whitebox.SAFAHelper;
import com.weldaren.utils.Constants;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.MacUtils;
import com.weldaren.utils.NetUtil;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleHelper {
    /**
     * Static so that the static helpers can reach the service; it is set by the constructor and is
     * not cleared by didDestroy.
     */
    private static BTCService mService;
    private static BleHelper mInstance = null;
    /**
     * Set only by staticGetBleKeyList, so each new caller replaces the previous one, and every
     * later failure or connection result from this class goes to the latest callback.
     */
    private static BLEConnCallback connCallback;
    /**
     * Read cache keyed by the same ids as the SAFAHelper store. It holds only non-null values, and
     * it is cleared whenever store entries are rewritten or deleted in bulk so that stale bytes
     * are not served.
     */
    private static HashMap<String, byte[]> bleStoreMap = new HashMap<>();
    /**
     * A single worker thread, so key-list responses are parsed and stored one at a time in the
     * order they arrive.
     */
    ExecutorService bleThreadPool = Executors.newFixedThreadPool(1);

    /**
     * Returns the last instance built by the constructor, or null after didDestroy; every static
     * helper checks this before touching the service.
     */
    public static BleHelper weakInit() {
        return mInstance;
    }

    /**
     * Each construction replaces both the shared service and the shared instance, so the newest
     * BleHelper is the one the static API uses.
     */
    public BleHelper(BTCService inter) {
        mService = inter;
        mInstance = this;
    }

    public static BTCService getService() {
        weakInit();
        return mService;
    }

    /**
     * Clears only the instance reference; static helpers guarded by weakInit then become no-ops
     * while mService keeps its last value.
     */
    public static void didDestroy() {
        mInstance = null;
    }


    public static int getConnectionState() {
        // 0 is also returned when no instance exists, so callers cannot tell "no helper" from a
        // real state of 0.
        int isOK = 0;
        if (BleHelper.weakInit() != null) {
            isOK = BleHelper.weakInit().mService.getConnectionState();
        }
        return isOK;
    }

    public static boolean isConnectSucc() {
        boolean isOK = false;
        if (BleHelper.weakInit() != null) {
            isOK = BleHelper.weakInit().mService.isConnectSucc();
        }
        return isOK;
    }

    /**
     * True means a main booking id is readable for the VIN held in WMCarControlManager; the strVin
     * argument does not affect the lookup.
     */
    public static boolean hasKey(String strVin) {
        boolean isOK = false;
        if (BleHelper.weakInit() != null) {
            isOK = BleHelper.weakInit().checkMainKey(strVin);
        }
        return isOK;
    }

    public static boolean isPowerON() {
        boolean isOK = false;
        if (BleHelper.weakInit() != null) {
            isOK = BleHelper.weakInit().mService.isPowerON();
        }
        return isOK;
    }

    public static void startMainBleControl(String strVin) {
        if (mInstance != null) {
            mInstance.startBleControl(true, strVin);
        }
    }

    /**
     * Builds the store id for the car's BLE MAC from the given VIN, for example "ABC" becomes
     * "macABC"; a null VIN gives null, which later makes startBleControl reject the data.
     */
    public static String BLE_MAC(String strVin) {
        String tID = null;

        if (strVin != null) {
            tID = "mac" + strVin;
        }

        return tID;
    }

    /**
     * Unlike BLE_MAC, this and the three ids below take the VIN from WMCarControlManager.strVin
     * rather than from a parameter. With VIN "ABC" the four ids are "mABC", "mbidABC", "sABC" and
     * "sbidABC".
     */
    public static String MAIN_BLE_ID() {
        String tID = null;
        if (WMCarControlManager.strVin != null) {
            tID =  "m" + WMCarControlManager.strVin;
        }

        return tID;
    }

    public static String MAIN_BLE_BID() {
        String tID = null;

        if (WMCarControlManager.strVin != null) {
            tID =  "mbid" + WMCarControlManager.strVin;
        }

        return tID;
    }

    public static String STAND_BLE_ID() {
        String tID = null;

        if (WMCarControlManager.strVin != null) {
            tID =  "s" + WMCarControlManager.strVin;
        }

        return tID;
    }

    public static String STAND_BLE_BID() {
        String tID = null;

        if (WMCarControlManager.strVin != null) {
            tID =  "sbid" + WMCarControlManager.strVin;
        }

        return tID;
    }


    /**
     * Removes all five entries for a VIN from both the persistent store and the cache. The
     * prefixes are written out again here and must stay in step with the id helpers above.
     */
    public static void deleteBleStore(String aVin) {
        if (BleHelper.weakInit() != null && aVin != null) {
            LogUtils.d("-- delete BleStore");
            String tMac = "mac" + aVin;
            String tMain = "m" + aVin;
            String tMainBid = "mbid" + aVin;
            String tStand = "s" + aVin;
            String tStandBid = "sbid" + aVin;


            SAFAHelper.getInstance().storeDelete(tMac);
            SAFAHelper.getInstance().storeDelete(tMain);
            SAFAHelper.getInstance().storeDelete(tMainBid);
            SAFAHelper.getInstance().storeDelete(tStand);
            SAFAHelper.getInstance().storeDelete(tStandBid);

            BleLog("删除蓝牙钥匙存储:" + aVin);

            BleHelper.weakInit().removeStoreMapKey(tMac);
            BleHelper.weakInit().removeStoreMapKey(tMain);
            BleHelper.weakInit().removeStoreMapKey(tMainBid);
            BleHelper.weakInit().removeStoreMapKey(tStand);
            BleHelper.weakInit().removeStoreMapKey(tStandBid);
        }
    }

    private void removeStoreMapKey(String aKey) {
        try {
            if (bleStoreMap.containsKey(aKey)) {
                bleStoreMap.remove(aKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: entries are deleted and the whole cache is emptied before the link is
     * dropped and the service is asked to stop, so no later read can pick up old key data.
     */
    public static void clearAllStore(String strVin) {
        if (BleHelper.weakInit() != null) {
            deleteBleStore(strVin);
            BleLog("登出删除蓝牙钥匙存储");
            BleHelper.weakInit().bleStoreMap.clear();
            staticDissConnectBLE();
            BleHelper.weakInit().mService.stopService();
        }
    }

    public static void staticDissConnectBLE() {
        LogUtils.d("staticDissConnectBLE is invoked");
        // 断开蓝牙连接
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().mService.getBinder().dissConnectBLE(null);
        }
    }

    /**
     * Logged at error level under one tag, so BLE traces can be filtered together.
     */
    public static void BleLog(String aStr) {
        Log.e("MTC_BLE", aStr);
    }

    /**
     * A read-through cache. A cached non-null value wins; otherwise the store is read and a
     * non-null result is cached. Missing ids are never cached, so each lookup of an absent key
     * goes back to the store.
     */
    public byte[] getBleStoreKey(String bleStoreId) {
        if (bleStoreMap.containsKey(bleStoreId)) {
            byte[] datas = bleStoreMap.get(bleStoreId);
            if (datas != null) {
                return datas;
            }
        }
        byte[] bytes = SAFAHelper.getInstance().storeGet(bleStoreId);
        if (bytes != null) {
            bleStoreMap.put(bleStoreId, bytes);
        }
        return bytes;
    }

    private String getStrWithKey(String aKey) {
        String tStr = null;
        byte[] tBytes = getBleStoreKey(aKey);
        if (tBytes != null) {
            // The bytes are decoded with the platform default charset, which matches how storePut
            // received them through String.getBytes().
            tStr = new String(tBytes);
        }

        return tStr;
    }

    /**
     * Starts a session only when the MAC, a store id and a non-zero booking id are all present.
     * For example, with no main booking id and standby id "1234", the session uses store id
     * "s"+VIN and booking id 1234. A non-numeric booking id throws in parseInt and is only printed
     * by the catch, so no callback fires.
     */
    private void startBleControl(boolean aMain, String strVin) {
        try {
            String tMac = getStrWithKey(BLE_MAC(strVin));


            String tBookingID;
            String tStoreID;

            if (aMain) {
                tBookingID = getStrWithKey(MAIN_BLE_BID());
                tStoreID = MAIN_BLE_ID();

                // Fallback for the main request: when no main booking id is stored, the standby
                // key is used instead.
                if (tBookingID == null) {
                    tBookingID = getStrWithKey(STAND_BLE_BID());
                    tStoreID = STAND_BLE_ID();
                    BleLog("主钥匙为空, 自动使用备用钥匙(startBleControl)");
                }
            } else {

                tBookingID = getStrWithKey(STAND_BLE_BID());
                tStoreID = STAND_BLE_ID();

            }

            // 0 stands for "no booking id", so a stored value of "0" is treated the same as a
            // missing one.
            int intBookingID = 0;

            if (tBookingID != null) {
                intBookingID = Integer.parseInt(tBookingID);
            }

            if (tMac != null && tStoreID != null && intBookingID != 0) {
                BleLog("BLE 基本数据正常, 开始进入蓝牙操作");
                mService.startBleAtService(tMac, intBookingID, tStoreID, connCallback);
            } else {
                BleLog("BLE 数据异常, 不能蓝牙操作");
                connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_DATA_ERROR));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells which stored pair a booking id belongs to by comparing it with the parsed main booking
     * id. Any id that does not match, including the case where no main id is stored, counts as
     * standby.
     */
    private boolean isMainBookingID(int aBookingID) {
        boolean tResult = false;

        String tBookingID = getStrWithKey(MAIN_BLE_BID());

        if (tBookingID != null) {
            int intBookingID = Integer.parseInt(tBookingID);
            if (intBookingID == aBookingID) {
                tResult = true;
            }
        }

        return tResult;
    }

    private boolean checkMainKey(String strVin) {
        boolean tResult = false;

        String tBookingID = getStrWithKey(MAIN_BLE_BID());

        if (tBookingID != null) {
            tResult = true;
        }

        return tResult;
    }

    public static void reChallenge() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().mService.reChallenge();
        }
    }

    /**
     * Picks the main booking id, or the standby one if there is no main id, and hands it to
     * anti-scanning, which removes that pair and requests a new one. Nothing happens when neither
     * id is stored or the value parses to 0.
     */
    public void deleteBTKey() {
        // 先取主钥匙, 取不到则用备用钥匙
        String tBookingID = getStrWithKey(MAIN_BLE_BID());

        if (tBookingID == null) {
            tBookingID = getStrWithKey(STAND_BLE_BID());
            BleLog("主钥匙为空, 自动使用备用钥匙(deleteBTKey)");
        }

        int intBookingID = 0;

        if (tBookingID != null) {
            intBookingID = Integer.parseInt(tBookingID);
        }

        if (intBookingID != 0) {
            BleLog("BLE 基本数据正常, 开始进入蓝牙操作");
            staticAntiScanning(intBookingID);
        }
    }

    /**
     * The callback is stored before the instance check, so it is recorded even when the call fails
     * at once. If loading throws, the BTCService is started through an Intent, presumably so that
     * a later attempt finds a bound service, and the caller is told the service is not bound.
     */
    public static void staticGetBleKeyList(String strVin, String aopId, BLEConnCallback callback) {
        connCallback = callback;

        if (BleHelper.weakInit() != null) {
            try {
                BleHelper.weakInit().getBleKeyList(strVin, aopId);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent service = new Intent(WMApplication.getInstance(), BTCService.class);
                    WMApplication.getInstance().startService(service);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                callback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_SERVICE_NOT_BIND));
            }
        } else {
            callback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_SERVICE_NOT_BIND));
        }
    }

    /**
     *  解密获取到的base64密文
     */
    private String getCryptoOperate(String aStr, String aopId) {

        // base64解码
        byte[] base64DecodeText = Base64.decode(aStr.getBytes());
        byte[] decryptData = SAFAHelper.getInstance().cryptoOperate(
                "AES_128_CBC_DEC", Constants.ASYMM_SECURETKEY(mService, aopId),
                base64DecodeText);
        if (decryptData == null) {
            BleLog("蓝牙钥匙解密失败");
            return null;
        }
        LogUtils.d("蓝牙钥匙解密成功");
        String decryptDataStr = new String(decryptData);
        return decryptDataStr;
    }

    /**
     * A stored main key starts control straight away. Otherwise the server fetch is posted onto
     * the service handler when the network is up, and the network failure is reported when it is
     * not.
     */
    private void getBleKeyList(String strVin, String aopId) {

        boolean tHasKey = hasKey(strVin);
        LogUtils.d("s是否有蓝牙钥匙：" + tHasKey);
        if (tHasKey) {
            startBleControl(true, strVin);
        } else {
            if (NetUtil.isNetworkAvalible(mService)) {
                BleLog("网络正常, 正在获取蓝牙钥匙");
                BleHelper.this.mService.getHandler().post(
                        () -> getListNormal(strVin, aopId));
            } else {
                connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_NETWORK_DISCONN));
            }
        }
    }

    /**
     * Fetches the encrypted key list. Null bodies and HTTP failures are reported directly on the
     * HTTP callback thread, while parsing and storing run on bleThreadPool and post their failures
     * back through the service handler.
     */
    private void getListNormal(String strVin, String aopId) {
        HttpApis.getBtk(mService, strVin, aopId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_33));
                    return;
                }

                bleThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOK = false;
                        JSONObject tJson;
                        try {
                            // A body that is not valid JSON, or whose top level is not an object,
                            // ends up as null here, because the cast error is caught too.
                            tJson = (JSONObject) JSONObject.parse(new String(responseBody));
                        } catch (Exception e) {
                            e.printStackTrace();
                            tJson = null;
                        }
                        if (tJson == null) {
                            BleLog("获取钥匙错误: 响应格式异常");
                            mService.getHandler().post(() -> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_33)));
                            return;
                        }
                        LogUtils.d("获取蓝牙钥匙getBtk：" + tJson.toJSONString());
                        String tData = tJson.getString("data");

                        int code = tJson.getIntValue("code");

                        // Decryption is attempted only for code 0 with a data field; any other
                        // code skips to the error mapping below with isOK still false.
                        if (code == 0 && tData != null) {
                            // 用私钥解密钥匙数据
                            String decryptDataStr = PKIHelper.getInstance().decryptWithPrivKey(mService, aopId, MacUtils.getDeviceID(), tData);
                            if (decryptDataStr == null) {
                                BleLog("BLE 钥匙数据异常 ");
                                BleLog("CantGetKey_3");
                                mService.getHandler().post(() -> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_39)));
                                return;
                            }
                            BleLog("MTC_BLEDATA: decrypted");

                            // The cache is emptied before the new entries are written, so the
                            // hasKey check below reads the new store contents rather than old
                            // cached bytes.
                            bleStoreMap.clear();


                            JSONObject decryptDataJO = JSON.parseObject(decryptDataStr);

                            String tMac = decryptDataJO.getString("macAddress");
                            JSONObject tMain = decryptDataJO.getJSONObject("mainSecret");
                            JSONObject tStand = decryptDataJO.getJSONObject("standBySecret");


                            if (tMac != null) {
                                SAFAHelper.getInstance().storePut(BLE_MAC(strVin), tMac.getBytes(), 0);
                            }

                            // Only a complete main pair (secretKey plus refrence) sets isOK. The
                            // standby pair below is stored but never makes the fetch count as a
                            // success on its own.
                            if (tMain != null) {
                                String tKey = tMain.getString("secretKey");
                                String tBookingID = tMain.getString("refrence");
                                if (tKey != null && tBookingID != null) {
                                    isOK = true;
                                    SAFAHelper.getInstance().storePut(MAIN_BLE_ID(), tKey.getBytes(), 2);
                                    SAFAHelper.getInstance().storePut(MAIN_BLE_BID(), tBookingID.getBytes(), 0);
                                }
                            }

                            if (tStand != null) {
                                String tKey = tStand.getString("secretKey");
                                String tBookingID = tStand.getString("refrence");
                                if (tKey != null && tBookingID != null) {
                                    SAFAHelper.getInstance().storePut(STAND_BLE_ID(), tKey.getBytes(), 2);
                                    SAFAHelper.getInstance().storePut(STAND_BLE_BID(), tBookingID.getBytes(), 0);
                                }
                            }

                        }

                        // A failure is reported only when no main key could be read afterwards.
                        // The code picks the error: 101701 gives ERROR_34, 300138 gives ERROR_37,
                        // 300136 gives ERROR_38, 300137 gives ERROR_40, and every other code,
                        // including 752 and 3, gives ERROR_33.
                        if (!isOK && !BleHelper.hasKey(strVin)) {
                            String tStr = tJson.getString("message");
                            if (tStr == null) {
                                tStr = "TSP未知错误";
                            }

                            BleLog("获取钥匙错误:" + tStr);
                            if (code == 101701) {
                                BleHelper.weakInit().mService.getHandler().post(() -> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_34)));
                            } else if (code == 752) {
                                BleHelper.weakInit().mService.getHandler().post(()-> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_33)));
                            } else if (code == 3) {
                                BleHelper.weakInit().mService.getHandler().post(() -> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_33)));
                            } else if (300138 == code) {
                                BleHelper.weakInit().mService.getHandler().post(()-> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_37)));
                            } else if (300136 == code) {
                                BleHelper.weakInit().mService.getHandler().post(() -> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_38)));
                            } else if (300137 == code) {
                                BleHelper.weakInit().mService.getHandler().post(() -> connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_40)));
                            } else {
                                BleHelper.weakInit().mService.getHandler().post(()->connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_33)));
                            }
                        }

                        // Any fetch without a complete main pair wipes all five entries for this
                        // VIN. A response that carried only a standby pair therefore ends as a
                        // failure, and the standby entries it just stored are removed.
                        if (!isOK) {
                            BleHelper.deleteBleStore(strVin);
                        }

                        if (isOK) {
                            // This runs on the pool thread, not the service handler, so
                            // startBleAtService is entered from the worker thread here.
                            startBleControl(true, strVin);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("get bt key failed,statusCode=" + statusCode);
                LogUtils.d("get bt key failed,responseBody=" + (responseBody == null ? "null" : new String(responseBody)));
                LogUtils.d("get bt key failed,error=" + (error == null ? "null" : error.toString()));
                connCallback.onBLEConnFailed(new BLEException(BLEException.BLEDesc.BLE_CONTROL_ERROR_33));
            }
        });
    }

    public static void staticPostErrorMsg(String aStr) {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().postKeyErrorMsg(aStr);
        }
    }

    /**
     * Notifies listeners by a broadcast on the service, with a fixed status extra and the message
     * text, rather than through connCallback.
     */
    private void postKeyErrorMsg(String aStr) {
        Intent broadcast = new Intent("WM_BLE_NOTIFY_INTENT");
        broadcast.putExtra("WM_BLE_CONNECT_NOTIGY", "mtc_GETTING_KEY_ERR");
        broadcast.putExtra("msg", aStr);
        mService.sendBroadcast(broadcast);
    }

    /**
     * Posted onto the service handler so that the store changes and the network request in
     * startAntiScanning run on the handler's thread. Exceptions thrown later inside the posted
     * task are not caught by this try.
     */
    public static void staticAntiScanning(int aBookingID) {
        if (BleHelper.weakInit() != null) {
            try {
                BleHelper.weakInit().mService.getHandler().post(() -> {
                    BleHelper.weakInit().startAntiScanning(aBookingID);
                });
            } catch (Exception e) {
                e.printStackTrace();
                BleLog("staticAntiScanning_ERROR");
            }
        }
    }

    /**
     * After a successful anti-scanning request the key list is fetched again after 15000 ms, to
     * give the server time to issue the new key.
     */
    private void getBleKeyAfterScanning(String strVin, String aopId) {
        BleLog("AntiScanning_SUCC 15S后取数据");
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().mService.getHandler().postDelayed(() -> {
                BleHelper.this.getBleKeyList(strVin, aopId);
            }, 15000);
        }
    }

    /**
     * First removes only the pair that owns the booking id and broadcasts a "key being issued"
     * message. With a network it then deletes all five entries and requests a reissue; without
     * one, a removed main key falls back to a standby session.
     */
    private void startAntiScanning(int aBookingID) {
        boolean isMain = isMainBookingID(aBookingID);
        if (isMain) {
            SAFAHelper.getInstance().storeDelete(MAIN_BLE_ID());
            SAFAHelper.getInstance().storeDelete(MAIN_BLE_BID());
        } else {
            SAFAHelper.getInstance().storeDelete(STAND_BLE_ID());
            SAFAHelper.getInstance().storeDelete(STAND_BLE_BID());
        }

        bleStoreMap.clear();
        BleLog("startAntiScanning_ismain:" + isMain);
        staticPostErrorMsg("车辆蓝牙钥匙正在下发, 请稍后重试");

        if (NetUtil.isNetworkAvalible(mService)) {
            deleteBleStore(WMCarControlManager.strVin);
            bleStoreMap.clear();
            // The booking id is sent to the server as its decimal string, for example 1234 becomes
            // "1234".
            String tBookingID = aBookingID + "";
            HttpApis.antiScanning(mService, WMCarControlManager.strVin, tBookingID, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody == null) {
                        LogUtils.d("getBtk responseBody=null");
                        return;
                    } else {
                        String response = new String(responseBody);
                        LogUtils.d("antiScanning responseBody=:" + response);
                        // A body that is not a JSON object would throw here on the HTTP callback
                        // thread. Only code 0 schedules the delayed refetch; any other code ends
                        // anti-scanning without a callback.
                        int code = JSON.parseObject(response).getIntValue("code");
                        if (code == 0) {
                            // The refetch uses the VIN and aopId held globally in
                            // WMCarControlManager, not values captured when anti-scanning began.
                            getBleKeyAfterScanning(WMCarControlManager.strVin, WMCarControlManager.aopId);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        String result = new String(responseBody);
                        LogUtils.d("result=" + result);
                    } else {
                        LogUtils.d("antiScanning_responseBody_null");
                    }
                    if (error != null) {
                        BleLog("antiScanning_ERROR" + statusCode + " " +  error.toString());
                    }
                }
            });
        } else {
            // Offline, the standby key is tried only when the main pair was the one just deleted;
            // a removed standby key leaves nothing to start.
            if (isMain) {
                startBleControl(false, WMCarControlManager.strVin);
            }
        }
    }
}
