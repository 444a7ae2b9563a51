/*
 * Wraps one shared SecureSDKManager behind a lazily created singleton and forwards storage,
 * digest, crypto, challenge, input, random-number and abnormal-data calls to it, logging each
 * outcome. initSPI must run first. It stores the Context and callback in fields, builds and
 * initializes the SDK once, and, if the device is not yet provisioned, queues a provision request
 * on a single worker thread. That request is sent over HTTP from the handler's thread. The reply's
 * sData is passed to doReponse on a second single worker, and the handler then tells the stored
 * callback whether provisioning worked. Nearly every other method calls initSPI again while the
 * static sdk is null, and most turn a SAFAException into a null, false or default result after
 * logging its error code.
 */
package com.weldaren.security.whitebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.obteria.safa.android.ISAFASPIService;
import com.obteria.safa.android.SAFAABNData;
import com.obteria.safa.android.SAFAException;
import com.obteria.safa.android.SAFAOption;
import com.obteria.safa.android.SecureSDKManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldaren.exceptions.SecurityEvnDesc;
import com.weldaren.exceptions.SecurityEvnException;
import com.weldaren.network.HttpApis;
import com.weldaren.security.WMCarControlManager;
import com.weldaren.security.whitebox.utils.DataUtil;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.NetUtil;
import com.weldaren.utils.WMToast;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Objects come only from getInstance. Because sdk and context are static, every path in this class
 * works against the same SDK object and the same Context.
 */
public class SAFAHelper {

    /**
     * Set on every initSPI call. The lazy re-initialization in the other methods and the
     * provisioning check in doReponse reuse it, and it stays null until initSPI has been called
     * once.
     */
    public static Context context;
    /**
     * Created by the first getInstance call and returned unchanged after that.
     */
    private static SAFAHelper instance;
    /**
     * Null means the SDK is not built or not initialized. initSPI and isProvisioned create it, and
     * they set it back to null when initialize fails, so the next call starts over with a fresh
     * SecureSDKManager.
     */
    private static SecureSDKManager sdk;
    /**
     * Receives the asynchronous provisioning result from the handler and from the HTTP failure
     * path. Each initSPI call overwrites it, so only the caller that ran initSPI most recently is
     * notified.
     */
    public WMCarControlManager.InitSPICallback initSPICallback;
    private EditText baseUrl;
    Button btnAllAPI;
    Button btnProvisionResponse;
    /**
     * These are the message codes the handler switches on. Only PROVISION_SUCC_MSG leads to
     * success; any other value, including PROVISION_FAILED_MSG, takes the failure branch.
     */
    private static final int PROVISION_SUCC_MSG = 18;
    private static final int PROVISION_FAILED_MSG = 19;

    private static final String TAG = "SAFASample";

    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
     * constructs the singleton. Both the posted HTTP runnable and the result messages run on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PROVISION_SUCC_MSG:
                    // The callback field is read when the message is delivered, so the callback
                    // notified is whichever one the latest initSPI stored, not necessarily the one
                    // in place when provisioning began.
                    initSPICallback.initSPISucc();
                    break;
                default:
                    // Any message other than PROVISION_SUCC_MSG reports SPI_DO_RESPONSE_FAILED.
                    initSPICallback.initSPIFailed(new SecurityEvnException(
                            SecurityEvnDesc.SPI_DO_RESPONSE_FAILED));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This SPI service is passed to the SDK through SAFAOption on every initialize call, both here
     * and in isProvisioned. getDeviceInfo always returns the same three fixed key/value pairs.
     */
    private ISAFASPIService mSpi = new ISAFASPIService() {

        @Override
        public Hashtable<String, String> getDeviceInfo() {
            Hashtable<String, String> ret = new Hashtable<String, String>();
            ret.put("key1", "value1");
            ret.put("key2", "value2");
            ret.put("key3", "value3");
            return ret;
        }
    };

    /**
     * The constructor is private so that getInstance is the only way to get an object.
     */
    private SAFAHelper() {

    }

    /**
     * 获取实例
     */
    public static com.weldaren.security.whitebox.SAFAHelper getInstance() {
        // The first call creates the object and later calls return that same object.
        if (instance == null) {
            instance = new com.weldaren.security.whitebox.SAFAHelper();
        }
        return instance;
    }

    /**
     * 初始化白盒
     */
    public synchronized void initSPI(
            Context context1,
            WMCarControlManager.InitSPICallback initSPI)
            throws SecurityEvnException {

        // The fields are assigned before the null check, so a null Context still replaces the
        // stored context and callback before the exception is thrown.
        context = context1;
        initSPICallback = initSPI;

        if (context == null) {
            throw new SecurityEvnException(
                    SecurityEvnDesc.SPI_CONTEXT_INVALID);
        }

        // 判断网络情况
        if (!NetUtil.isNetworkAvalible(context1)) {
            throw new SecurityEvnException(
                    SecurityEvnDesc.NETWORK_UNAVAILABLE);
        }

        // code stays 0 when sdk already existed, so a device that is still unprovisioned will
        // again queue a provision request further down.
        int code = 0;
        // Only the first successful pass builds the SDK. Later calls skip straight to the
        // provisioning check.
        if (sdk == null) {
            sdk = new SecureSDKManager(context);
            SAFAOption option = new SAFAOption();
            option.setSPIService(mSpi);
            try {
                code = sdk.initialize(option);
                LogUtils.d("initSPI succ,code=" + code);
            } catch (SAFAException e1) {
                code = e1.getErrorCode();
                LogUtils.e("initSPI catch error,code=" + code + " msg="
                        + e1.toString());
                e1.printStackTrace();
                // Error code 4108 gets exactly one retry with the same option. If the retry fails,
                // or the first error had any other code, sdk is cleared so the next call rebuilds
                // it, and SPI_INIT_FAILED is thrown.
                if (e1.getErrorCode() == 4108){
                    try {
                        // If the retry succeeds, code takes its return value, and that value
                        // decides whether provisioning starts below.
                        code = sdk.initialize(option);
                    } catch (SAFAException e) {
                        e.printStackTrace();
                        sdk = null;
                        throw new SecurityEvnException(
                                SecurityEvnDesc.SPI_INIT_FAILED);
                    }
                }else {
                    sdk = null;
                    throw new SecurityEvnException(
                            SecurityEvnDesc.SPI_INIT_FAILED);
                }
            }
        }

        // If the device is already provisioned, success is reported at once on the calling thread
        // and no network request is made.
        if (isProvisioned(context1)){
            LogUtils.d("initSPI()->isProvisioned()=true");
            initSPI.initSPISucc();
            return;
        }
        // Provisioning starts only when code is 0, meaning initialize returned 0 or the SDK
        // already existed. A non-zero success code leaves the callback uncalled. For example, if
        // initialize returns 0 and isProvisioned returns false, a provision task is queued.
        if (code == 0) {
            // 完成初始化，则向服务器请求provision
            provisionRequestThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        provisionRequest(context);
                    } catch (SecurityEvnException e) {
                        e.printStackTrace();
                        initSPI.initSPIFailed(e);
                    }
                }
            });
        }
    }

    ExecutorService provisionRequestThreadPool = Executors
            .newFixedThreadPool(1);

    /**
     * Holds the latest provision request string, which the posted runnable reads when it sends the
     * HTTP call. It has the same name as the method below.
     */
    String provisionRequest = null;
    /**
     * Set true when a provision attempt starts and cleared on every exit: an SDK exception, a null
     * request, HTTP success or HTTP failure. While it is true, further calls return at once.
     */
    private boolean isDoingProvision = false;

    /**
     * 获取provision请求并发送到服务器
     */
    private synchronized int provisionRequest(final Context context)
            throws SecurityEvnException {

        // A second attempt made while one is in flight gets -1 and no callback. The queued
        // runnable in initSPI ignores the return value.
        if (isDoingProvision) {
            return -1;
        }
        isDoingProvision = true;
        int code = 0;
        try {
            provisionRequest = sdk.getProvisionRequest();
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
            isDoingProvision = false;
            // The two failure causes use different descriptors: _1 when the SDK throws and _2 when
            // it returns a null request.
            throw new SecurityEvnException(
                    SecurityEvnDesc.SPI_GET_PROVISION_REQUEST_FAILED_1);
        }
        LogUtils.d("provisionRequest=" + provisionRequest);

        if (provisionRequest == null) {
            isDoingProvision = false;
            throw new SecurityEvnException(
                    SecurityEvnDesc.SPI_GET_PROVISION_REQUEST_FAILED_2);
        }

        // The HTTP call is posted to the handler's thread instead of running on the worker. This
        // method returns 0 right after posting, before any response arrives, and the busy flag
        // stays set until one of the HTTP callbacks clears it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpApis.doSAFAProvision(context,
                        provisionRequest, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                // The flag is cleared before the body is processed, so a new
                                // provision attempt may start while this response is still being
                                // handed to doReponse.
                                isDoingProvision = false;
                                LogUtils.d("doSAFAProvision succuss,"
                                        + (responseBody == null ? "responseBody:null"
                                        : "responseBody:"
                                        + new String(
                                        responseBody)));
                                // A null body on success clears the flag but calls neither
                                // doReponse nor the callback.
                                if (responseBody != null) {
                                    String result = new String(
                                            responseBody);
                                    // The body is parsed as a JSON object and its sData string is
                                    // handed on. For example, {"sData":"abc"} leads to
                                    // doReponse("abc"); if sData is missing, fastjson's getString
                                    // returns null and null is passed on.
                                    String sData = JSON.parseObject(result).getString("sData");
                                    doReponse(sData);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                                isDoingProvision = false;
                                LogUtils.d("doSAFAProvision failed,"
                                        + (responseBody == null ? "responseBody:null"
                                        : "responseBody:"
                                        + new String(
                                        responseBody)));
                                if (responseBody != null) {
                                    try {
                                        String responseBodyStr = new String(responseBody);
                                        // A JSON code of 110610 shows a toast to the user before
                                        // the failure callback. Parse errors are caught, so the
                                        // callback still runs.
                                        if (JSON.parseObject(responseBodyStr).getIntValue("code") == 110610){
                                            WMToast.showWMToast(context,"本地时间不正确，请恢复系统时间后重试");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // failed 回调
                                    initSPICallback
                                            .initSPIFailed(new SecurityEvnException(
                                                    SecurityEvnDesc.SPI_DO_PROVISION_FAILED));
                                } else {
                                    // failed 回调
                                    initSPICallback
                                            .initSPIFailed(new SecurityEvnException(
                                                    SecurityEvnDesc.SPI_DO_PROVISION_FAILED));

                                }
                            }
                        });
            }
        });

        // Every path that reaches this return gives 0; the failure paths throw or return -1
        // earlier.
        return code;
    }

    /**
     * This separate single worker serializes provisionResponse calls and keeps them off the
     * handler thread.
     */
    ExecutorService safaDoReponseThreadPool = Executors
            .newFixedThreadPool(1);

    // 处理服务器返回的provision响应
    public synchronized void doReponse(final String response) {
        // The synchronized keyword covers only queuing the task. The task itself runs later,
        // outside the instance lock.
        safaDoReponseThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A SAFAException here is only logged. Success is decided only by the
                    // provisioned check that follows.
                    sdk.provisionResponse(response);
                } catch (SAFAException e1) {
                    e1.printStackTrace();
                }

                // The check uses the static context from the latest initSPI call.
                boolean isProvisioned = isProvisioned(context);
                if (isProvisioned) {
                    // The result goes back through the handler, so the callback runs on the
                    // handler's Looper thread.
                    Message message = handler.obtainMessage();
                    message.what = PROVISION_SUCC_MSG;
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = PROVISION_FAILED_MSG;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public synchronized boolean isProvisioned(Context context) {
        // Builds the SDK the same way initSPI does, but with no network check and no 4108 retry.
        // If initialize fails, it clears sdk and reports false.
        if (sdk == null) {
            if (sdk == null) {
                sdk = new SecureSDKManager(context);
                SAFAOption option = new SAFAOption();
                option.setSPIService(mSpi);
                try {
                    int code = sdk.initialize(option);
                    LogUtils.d("initSPI succ1,code=" + code);
                } catch (SAFAException e1) {
                    int errorCode = e1.getErrorCode();
                    LogUtils.e("initSPI catch error,code1=" + errorCode + " msg="
                            + e1.toString());
                    e1.printStackTrace();
                    sdk = null;
                    return false;
                }
            }
        }

        boolean isProvisioned = false;
        try {
            // An exception from the query is logged and the result stays false, so callers cannot
            // tell "not provisioned" apart from "query failed".
            isProvisioned = sdk.isProvisioned();
        } catch (SAFAException e) {
            e.printStackTrace();
        }
        LogUtils.d("isProvisioned return = " + isProvisioned);
        return isProvisioned;
    }

    public synchronized byte[] getOADigest(String keyId,String strData) {
        // Lazy re-initialization uses the context and callback stored by an earlier initSPI. Its
        // exceptions are only logged, and the null check that follows turns a failed
        // initialization into a null result.
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (SecurityEvnException e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return null;
        }

        int code = 0;
        // If the UTF-8 conversion threw, the empty array would reach the SDK. Every Java platform
        // must support UTF-8, so that catch is not expected to run.
        byte[] test_data = new byte[0];
        try {
            test_data = strData.getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        byte[] digest = null;
        try {
            digest = sdk.getOADigest(keyId,test_data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
            LogUtils.e("getOADigest error:" + e.toString());
        }
        // test_data and digest are formatted with %s, so the log shows the arrays' identity
        // strings, not their bytes.
        LogUtils.d(String.format(
                "getOADigest: code: %d; keyId: %s ; strData: %s ; digest: %s",
                code, keyId,test_data, digest));
        return digest;
    }

    /**
     * Returns false both when the data does not match and when the SDK is missing or throws.
     */
    public synchronized boolean checkData(String dataId,byte[] data) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return false;
        }

        int code = 0;
        boolean isMatch = false;
        try {
            isMatch = sdk.checkData(dataId,data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format(
                "checkData: code: %d; dataId: %s ; data: %s ; IsMatch: %s", code,
                dataId, DataUtil.toHexString(data),isMatch));
        return isMatch;
    }

    /**
     * is_creat_store is passed through unchanged as the SDK's data option. The method returns the
     * id the SDK reports, or null on any failure.
     */
    public synchronized String storePut(String id, byte[] test_data,int is_creat_store) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return null;
        }

        int code = 0;
        String outId = null;
        try {
            outId = sdk.storePut(id, test_data, is_creat_store);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        // 不输出存储的数据内容
        LogUtils.d(String.format(
                "storePut[1]: code: %d; id: %s ; data: %s ; dataOption: %d ; outId: %s", code,
                id, (test_data == null ? "null" : "<" + test_data.length + " bytes>"),is_creat_store, outId));
        return outId;
    }

    public synchronized byte[] storeGet(String dataId) {
        // sdk is logged before and after the lazy initialization so the log shows whether that
        // initialization produced an SDK.
        LogUtils.d("storeGet:sdk1="+sdk);
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.d("storeGet:initSPI exception="+e1.toString());
            }
        }
        LogUtils.d("storeGet:sdk2="+sdk);
        if (sdk == null) {
            return null;
        }
        int code = 0;
        byte[] data = null;
        try {
            data = sdk.storeGet(dataId);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            String msg = e.getMessage();
            // The error message and code are logged in place of a stack trace, and data stays
            // null.
            LogUtils.e("sdk.storeGet("+dataId+") error msg:"+msg+" error code:"+code);
        }
        // 不输出存储的数据内容
        LogUtils.d(String.format(
                "storeGet[1]: code: %d; id: %s ; data: %s", code, dataId,
                (data == null ? "null" : "<" + data.length + " bytes>")));
        return data;
    }

    public synchronized boolean storeDelete(String id) {

        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return false;
        }

        boolean result = false;
        int code = 0;

        try {
            sdk.storeDelete(id);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("storeDelete: code: %d; id: %s", code,
                id));

        // Success is inferred only from the error code. If no exception is thrown, code stays 0
        // and the result is true; an exception with code 5 would give false.
        if (code == 0) {
            result = true;
        }
        return result;
    }

    /**
     * The algorithm argument is sent to the SDK in the position the other overloads use for the IV
     * string, and it appears in the log as iv.
     */
    public synchronized byte[] cryptoOperate(String mode, String key_id, byte[] test_data,String algorithm) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        byte[] cip_data = null;
        String iv = algorithm;
        try {
            cip_data = sdk.cryptoOperate(mode, key_id, iv, test_data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format(
                "cryptoOperate[1]: code: %d; type: %s ; keyId: %s ; iv: %s ; plainData: %s ; cipherData: %s",
                code, mode, key_id, iv, (test_data == null ? "null" : "<" + test_data.length + " bytes>"),
                (cip_data == null ? "null" : "<" + cip_data.length + " bytes>")));
        return cip_data;

    }
    public synchronized byte[] cryptoOperate(String mode, String key_id, byte[] test_data) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return null;
        }
        int code = 0;
        byte[] cip_data = null;
        String iv = null;
        // This overload always sends the fixed 16-character string "0123456789abcdef" as the IV,
        // whatever mode or key is used.
        iv = "0123456789abcdef";

        try {
            cip_data = sdk.cryptoOperate(mode,key_id,iv, test_data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format(
                "cryptoOperate[1]: code: %d; type: %s ; keyId: %s ; iv: %s ; plainData: %s ; cipherData: %s",
                code, mode, key_id, iv, (test_data == null ? "null" : "<" + test_data.length + " bytes>"),
                (cip_data == null ? "null" : "<" + cip_data.length + " bytes>")));
        return cip_data;
    }

    /**
     * Same steps as the three-argument cryptoOperate, except that the IV passed to the SDK is
     * null.
     */
    public synchronized byte[] cryptoOperateMp(String mode, String key_id, byte[] test_data) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return null;
        }
        int code = 0;
        byte[] cip_data = null;
        String iv = null;
        try {
            cip_data = sdk.cryptoOperate(mode, key_id, iv, test_data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format(
                "cryptoOperate[1]: code: %d; type: %s ; keyId: %s ; iv: %s ; plainData: %s ; cipherData: %s",
                code, mode, key_id, iv, (test_data == null ? "null" : "<" + test_data.length + " bytes>"),
                (cip_data == null ? "null" : "<" + cip_data.length + " bytes>")));

        return cip_data;
    }

    /**
     * Passes a null IV to the SDK, as cryptoOperateMp does, and returns null when the SDK throws.
     */
    public synchronized byte[] cryptoOperateBuryPoint(String mode, String key_id, byte[] test_data) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        byte[] cip_data = null;
        String iv = null;
        try {
            cip_data = sdk.cryptoOperate(mode, key_id, iv, test_data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format(
                "cryptoOperate[1]: code: %d; type: %s ; keyId: %s ; iv: %s ; plainData: %s ; cipherData: %s",
                code, mode, key_id, iv, (test_data == null ? "null" : "<" + test_data.length + " bytes>"),
                (cip_data == null ? "null" : "<" + cip_data.length + " bytes>")));
        return cip_data;
    }

    /**
     * Sends the algorithm argument as the IV to the SDK's cryptoOperateA0. It logs through
     * android.util.Log under TAG instead of LogUtils.
     */
    public synchronized byte[] cryptoOperateA0(String mode, String key_id, String algorithm, byte[] plain_data) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        int code = 0;
        byte[] out_cip_data = null;
        String iv = algorithm;

        try {
            out_cip_data = sdk.cryptoOperateA0(mode,key_id,iv, plain_data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        Log.i(TAG, String.format("cryptoOperateA0[1]: code: %d; type: %s ; keyId: %s ; iv: %s ; plainData: %s ; outCipherData: %s",
                code, mode, key_id, iv, (plain_data == null ? "null" : "<" + plain_data.length + " bytes>"),
                (out_cip_data == null ? "null" : "<" + out_cip_data.length + " bytes>")));

        return out_cip_data;

    }

    /**
     * Returns the SDK's device id, or null when the SDK throws.
     */
    public synchronized String getDeviceID() {

        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        int code = 0;
        String deviceID = null;

        try {
            deviceID = sdk.getDeviceID();
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format(
                "getDeviceID: code: %d; deviceID: %s", code, deviceID));

        return deviceID;

    }

    /**
     * Returns the SDK version string, or null on error, and logs through Log.i under TAG.
     */
    public synchronized String getSDKVersion() {

        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        String version = null;
        try {
            version = sdk.getSDKVersion();
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        Log.i(TAG,String.format(
                "getSDKVersion: code: %d; version: %s", code, version));
        return version;

    }


    /**
     * All five arguments are passed to the SDK in order. deviceID is sent but does not appear in
     * the log, which shows the other byte arrays as hex.
     */
    public synchronized byte[] generateChallengeCode(String challengeID,byte[] serverChallengeCode,byte[] deviceID,byte[] businessTypeID,int businessTypeIDLockedFlag) {

        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (sdk == null) {
            return null;
        }
        int code = 0;
        byte[] outData = null;

        try {
            outData = sdk.generateChallengeCode(challengeID, serverChallengeCode,deviceID,businessTypeID,businessTypeIDLockedFlag);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format(
                "generateChallengeCode[1]: code: %d; id: %s ; randomNumber: %s ; data: %s ; keyType: %d ; " +
                        "outData: %s", code, challengeID, DataUtil.toHexString(serverChallengeCode),DataUtil.toHexString(businessTypeID),
                businessTypeIDLockedFlag,DataUtil.toHexString(outData)));

        return outData;

    }

    /**
     * This method is not synchronized. Its lazy initSPI call still takes the instance lock because
     * initSPI is synchronized, but the SDK call that follows does not.
     */
    public byte[] getSecureInputSequence(byte[] inputSequence) {

        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        byte[] out = null;

        try {
            out = sdk.getSecureInputSequence(inputSequence);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("getSecureInputSequence: code: %d; originalSequence: %s; " +
                "outData: %s", code, (inputSequence == null ? "null" : "<" + inputSequence.length + " bytes>"),
                (out == null ? "null" : "<" + out.length + " bytes>")));

        return (out);

    }

    /**
     * pkiObj is passed to the SDK, but the log always prints the literal "null" in its place and
     * only the lengths of the byte arrays.
     */
    public byte[] getEncodedInput(int locationType, byte[] inputSequence, Object pkiObj) {

        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        byte[] out = null;
        try {
            out = sdk.getEncodedInput(locationType,inputSequence, pkiObj);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format(
                "getEncodedInput: code: %d; locationType: %d ; inputSequence: %s ; pkiObj: %s ; outData: %s",
                code, locationType, (inputSequence == null ? "null" : "<" + inputSequence.length + " bytes>"), ("null"),
                (out == null ? "null" : "<" + out.length + " bytes>")));

        return (out);

    }

    /**
     * Returns false both on a mismatch and when the SDK throws. The input sequence is logged as
     * hex.
     */
    public boolean localInputVerify(String key, byte[] sec_input_seq) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        boolean result = false;
        try {
            result = sdk.localInputVerify(key, sec_input_seq);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format(
                "localInputVerify: code: %d; pinID: %s ; inputSequence: %s ; isMatch: %s",
                code, key, DataUtil.toHexString(sec_input_seq),
                result));
        return result;
    }

    /**
     * Returns the SDK's SAFAABNData, or null on error. Its data bytes are logged as hex together
     * with its sessionID.
     */
    public SAFAABNData getABNData(int dataType) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        SAFAABNData abnData = null;
        try {
            abnData = sdk.getABNData(dataType);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("getABNData: code: %d; outABNData: %s ; outSessionID: %s",
                code, (abnData != null) ? DataUtil.toHexString(abnData.ABNData) : null,
                (abnData != null) ? abnData.sessionID : null));

        return abnData;
    }


    /**
     *  通知SDK异常数据的上报状态，传入为空时使用默认数据
     */
    public SAFAABNData notifyABNDataPostStatus(SAFAABNData inAbnData) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        SAFAABNData abnData = null;
        try {
            if (inAbnData == null) {
                abnData = new SAFAABNData();
                try {
                    abnData.ABNData = "ABNData".getBytes("utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                abnData.sessionID = "sessionID";
            } else {
                abnData = inAbnData;
            }
            sdk.notifyABNDataPostStatus(abnData);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("notifyABNDataPostStatus: code: %d; ABNData: %s ; sessionID: %s",
                code, (abnData != null) ? DataUtil.toHexString(abnData.ABNData) : null,
                (abnData != null) ? abnData.sessionID : null));

        return abnData;
    }

    /**
     * length is passed straight to the SDK and the random bytes are logged as hex. The result is
     * null when the SDK throws.
     */
    public byte[] getRandomNumber(int length) {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        int code = 0;
        byte[] outData = null;
        try {
            outData = sdk.getRandomNumber(length);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("getRandomNumber: code: %d; length: %d ; outData: %s",
                code, length, DataUtil.toHexString(outData)));

        return outData;
    }

    /**
     * Returns -1 when the device is not provisioned, which includes the case where the SDK could
     * not be built. Otherwise it returns sdk.cleanup()'s code. sdk and the stored fields are left
     * as they are afterwards.
     */
    public int clearup() {
        if (sdk == null) {
            try {
                initSPI(context, initSPICallback);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // isProvisioned can build the SDK itself even when initSPI just failed, for example
        // because there was no network, since it skips the network check.
        boolean isProvisioned = isProvisioned(context);
        int code = -1;
        if (isProvisioned) {
            code = sdk.cleanup();
            LogUtils.d(String.format("cleanup: code: %d", code));
        }
        return code;
    }
}
