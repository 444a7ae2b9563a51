/*
 * Supplies fixed and signed headers through prepareHeaders for its HeaderInterceptor base, and
 * before each call records the request's parameters into a map. The sign header is an RSA
 * signature over the current timestamp joined with the MD5 of the app salt. Logged-in users also
 * get Base64 copies of their phone and token. Failures while signing or encoding are caught, so
 * the request still goes out without those headers.
 */
package com.selrelor.dayango.api.tool;

import android.util.Base64;

import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.encryption.MD5;
import com.selrelor.dayango.util.encryption.WMRSAUtils;
import com.tuoyang.network.interceptor.HeaderInterceptor;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public class RequestHeaderTool extends HeaderInterceptor {

    private static final String USER_AGENT = "com.selrelor.dayango";
    private static final String CONTENT_TYPE = "application/json";
    // 接口请求的param
    private HashMap<String, String> paramsMap = new HashMap<>();

    @Override
    protected void prepareHeaders(HashMap<String, String> headers) {
        // 获取当前时间戳
        long timestamp = System.currentTimeMillis();
        headers.put("User-Agent", USER_AGENT);
        headers.put("Accept", CONTENT_TYPE);
        headers.put("Content-Type", CONTENT_TYPE);
        headers.put("os", "ANDROID");
        headers.put("s", "APP");
        headers.put("f", "APP");
        // Same value as the timestamp in the signed string below, so both come from the single
        // clock read above.
        headers.put("timestamp", String.valueOf(timestamp));
        try {

            //对应用盐值做md5
            String sign = MD5.md5(AppUtils.getAppSalt());
            String encodeStr = timestamp + sign;
            // NO_WRAP keeps the Base64 text on one line; a line break would not be a valid header
            // value.
            String signBase64 = Base64.encodeToString(WMRSAUtils.sign(encodeStr), Base64.NO_WRAP);
            headers.put("sign", signBase64);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If getPhone throws, neither p nor t is set, since t is put after p inside the same try.
        if (DataUtil.getCurrentUser() != null) {
            try {
                headers.put("p", Base64.encodeToString(
                        DataUtil.getCurrentUser().getPhone().trim().getBytes(), Base64.NO_WRAP));
                headers.put("t", Base64.encodeToString(
                        DataUtil.getCurrentUser().getUserToken().trim().getBytes(), Base64.NO_WRAP));
            } catch (Exception e) {
                LogUtil.e("API 请求头 base64异常 -->" + e.toString());
                e.printStackTrace();
            }
        }

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 每次请求之前先把paramsMap清除
        if (paramsMap == null) {
            return super.intercept(chain);
        }
        // Cleared on each call so parameters from an earlier request don't remain in the map.
        paramsMap.clear();
        Request original = chain.request();
        if (original.body() == null) {
            return super.intercept(chain);
        }
        if (original.method().equals("GET")) {
            // GET方式
            for (String key : original.url().queryParameterNames()) {
                paramsMap.put(key, original.url().queryParameter(key));
            }
        } else if (original.method().equals("POST")) {
            // POST方式
            if (original.body() instanceof FormBody) {
                for (int i = 0; i < ((FormBody) original.body()).size(); i++) {
                    // Stores the encoded (percent-escaped) names and values, not the decoded ones.
                    paramsMap.put(((FormBody) original.body()).encodedName(i), ((FormBody) original.body()).encodedValue(i));
                }
            }
        }
        return super.intercept(chain);
    }

}
