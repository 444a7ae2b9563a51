/*
 * Sends the vehicle backend's HTTP requests for Bluetooth keys, remote air-conditioning commands,
 * command results and white-box provisioning. Each request method replaces the shared static
 * HttpApiHelper.httplient with a new client and sets device-id, aopid, vin and client-id headers
 * on it. It then builds a preSign string from those same header pairs and passes the path and
 * preSign to HttpApiHelper.get. Only the provisioning call differs: it posts a form-encoded body
 * to a full URL with an API-key header.
 */
package com.weldaren.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldaren.security.WMCarControlManager;
import com.weldaren.utils.LogUtils;
import com.weldaren.utils.MacUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

/**
 * 后台API接口
 *
 */
public class HttpApis {

    // token过期返回码
    public static final int TOKEN_EXPIRE = 16;


    // 获取蓝牙密钥
    private static final String btk = "/api/vehicle/btk";
    // 下载同步密钥
    private static final String sync = "/vehicles/vehicle/btk/sync";
    // 上报钥匙异常
    private static final String error = "/vehicles/vehicle/btk/sync/error";
    // 远程控制
    private static final String control = "/api/vehicle/control";

    // 结果查询
    private static final String results = "/api/vehicle/control/results";
    // 远程控制查驶访问签名
    private static final String authorize = "/vehicles/vehicle/authorizes/authorize";
    //撤销驾驶访问签名
    private static final String cancelAuthorizes = "/vehicles/vehicle/authorizes/";
    //开启充电
    private static final String charging = "/vehicle/control/statuses/charging";
    //关闭充电
    private static final String controlOff = "/vehicle/control";
    //开闭充电
    private static final String controlOn = "/vehicle/timers/charger/off";
    //顾客撤销历史签名
    private static final String authorizes = "/vehicles/vehicle/authorizes";
    //顾客签名历史
    private static final String his = "/vehicles/vehicle/authorizes/his";
    //获取验证码
    private static final String getAuthCode = "/security/getAuthCode";
    //短信验证
    private static final String identityAuthenByMobile = "/security/identityAuthenByMobile";
    //埋点上传
    private static final String uploadBuryPoint = "/file/upload/mobile/buriedpoint";

    public static long differenceTime = 0;
    public static long currentServerTime = 0;

    // 私有构造函数
    private HttpApis() {

    }

    /**
     * 获取结果
     *
     * @param context callback
     */
    public static void results(Context context, String aopId, String strVin, String reqId, AsyncHttpResponseHandler callback) {
        // The shared client is replaced before any header is added, so this request's headers are
        // set on a fresh client rather than on one an earlier call configured.
        HttpApiHelper.httplient = new HttpApiHelper.ApiAsyncHttpClient(context);

        // 签名处理
        HttpApiHelper.httplient.addHeader("device-id", MacUtils.getDeviceID());
        HttpApiHelper.httplient.addHeader("aopid", aopId);
        HttpApiHelper.httplient.addHeader("vin", strVin);
        HttpApiHelper.httplient.addHeader("client-id", "YOUR_CLIENT_ID");
        String timeS = System.currentTimeMillis() + "";
        // The pairs are joined in the order device-id, vin, aopid, client-id, which is not the
        // order the headers were added; with device id D1, vin V1 and aop id A1 the string starts
        // "device-idD1vinV1aopidA1" and ends with the client-id pair.
        String preSign = ("device-id"+MacUtils.getDeviceID()+"vin"+strVin+"aopid"+aopId+"client-idYOUR_CLIENT_ID");
        // The request id is appended as a path segment; reqId 42 queries
        // "/api/vehicle/control/results/42".
        HttpApiHelper.get(context, aopId, results + "/" + reqId, null, preSign, 1, callback, true);
    }

    /**
     * 远程空调(ON/OFF)
     *
     * @param context callback
     */
    public static void controlAC(Context context, String aopId, String strVin, String action, AsyncHttpResponseHandler callback) {
        HttpApiHelper.httplient = new HttpApiHelper.ApiAsyncHttpClient(context);

        // 签名处理
        HttpApiHelper.httplient.addHeader("device-id", MacUtils.getDeviceID());
        HttpApiHelper.httplient.addHeader("aopid", aopId);
        HttpApiHelper.httplient.addHeader("vin", strVin);
        HttpApiHelper.httplient.addHeader("client-id", "YOUR_CLIENT_ID");
        String timeS = System.currentTimeMillis() + "";
        String preSign = ("device-id"+MacUtils.getDeviceID()+"vin"+strVin+"aopid"+aopId+"client-idYOUR_CLIENT_ID");
        // The action becomes the last path segment, so "on" gives "/api/vehicle/control/ac/on".
        HttpApiHelper.get(context, aopId, control + "/ac" + "/" + action, null, preSign, 1, callback, true);
    }


    /**
     * 获取蓝牙密钥
     *
     * @param context  callback
     */
    public static void getBtk(Context context, final String strVin, final String aopId, final AsyncHttpResponseHandler callback) {

        HttpApiHelper.httplient = new HttpApiHelper.ApiAsyncHttpClient(context);

        // 签名处理
        HttpApiHelper.httplient.addHeader("device-id", MacUtils.getDeviceID());
        HttpApiHelper.httplient.addHeader("aopid", aopId);
        HttpApiHelper.httplient.addHeader("vin", strVin);
        HttpApiHelper.httplient.addHeader("client-id", "YOUR_CLIENT_ID");
        String timeS = System.currentTimeMillis() + "";
        String preSign = ("device-id"+MacUtils.getDeviceID()+"vin"+strVin+"aopid"+aopId+"client-idYOUR_CLIENT_ID");
        // The caller's handler is wrapped rather than passed straight through, so the success
        // status can be rewritten.
        HttpApiHelper.get(context, aopId, btk, null, preSign, 1, new AsyncHttpResponseHandler() {

            // 当HTTP请求成功时会回调该方法
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The caller always sees status 0 on success instead of the HTTP status; headers
                // and body pass unchanged.
                callback.onSuccess(0, headers, responseBody);
            }

            // 当HTTP执行过程出现异常时会回调该方法
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are forwarded with their original status, body and error.
                callback.onFailure(statusCode, headers, responseBody, error);
            }
        }, true);
    }


    /**
     * 抗拒之服获取密钥
     *
     * @param context  callback
     */
    public static void antiScanning(Context context,  String strVin,String keyId, AsyncHttpResponseHandler callback) {


        HttpApiHelper.httplient = new HttpApiHelper.ApiAsyncHttpClient(context);

        // 签名处理
        HttpApiHelper.httplient.addHeader("vin", strVin);
        HttpApiHelper.httplient.addHeader("device-id", MacUtils.getDeviceID());
        // The aop id comes from the static field that initSecurityEnvironment and btConnect
        // assign, not from a parameter, so before either has run this header and the signature
        // carry null.
        HttpApiHelper.httplient.addHeader("aopid", WMCarControlManager.aopId);
        HttpApiHelper.httplient.addHeader("client-id", "YOUR_CLIENT_ID");
        String preSign = ("device-id"+ MacUtils.getDeviceID()+"vin"+strVin+"aopid"+WMCarControlManager.aopId+"client-idYOUR_CLIENT_ID");

        // keyId K7 produces "/api/vehicle/btk/secret/K7/antiScanning".
        String tPartUrl = btk+"/secret"+"/"+keyId+"/"+"antiScanning";

        HttpApiHelper.get(context, WMCarControlManager.aopId, tPartUrl, null, preSign, 1, callback, true);

    }
    public static void getMP(Context context, final MyHttpRequestCallback callback) {
    }


    /**
     * 检查KEY
     *
     * @param context
     */
    public synchronized static boolean checkMpKey(Context context) {

        boolean isToken = true;

        return isToken;
    }







    public static void doSAFAProvision(Context context,String requestData, AsyncHttpResponseHandler callback){
        HttpApiHelper.httplient = new HttpApiHelper.ApiAsyncHttpClient(context);

        // The usual device, vin and client-id headers and the signature string are not used here;
        // only this key header identifies the caller.
        HttpApiHelper.httplient.addHeader("SIMPLE-API-KEY", "YOUR_API_KEY");
        HttpApiHelper.httplient.addHeader("Content-Type", "application/x-www-form-urlencoded");

        ByteArrayEntity byteEntity = null;
        try {
            // requestData is appended as-is after "sData=", with no URL encoding, so the caller
            // must pass a value that is already form-safe.
            byteEntity = new ByteArrayEntity(("sData="+requestData).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch does not run in
            // practice; if it did, byteEntity would stay null and be posted as is.
            e.printStackTrace();
        }

        // 白盒provision服务地址可由系统属性 dayango.provision.url 指定
        String URL = System.getProperty("dayango.provision.url", "https://provision.vendor.example") + "/indiv/v1/indivservice";
        LogUtils.d("SAFA_URL:" + URL);
        // postWithUrl takes the complete URL, unlike get, which takes a path.
        HttpApiHelper. postWithUrl(context, URL, byteEntity, "application/x-www-form-urlencoded", callback);
    }

}
