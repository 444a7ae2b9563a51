/*
 * Adds common client parameters to every GET and POST, building them fresh for each request:
 * device, version, location and time, plus user identity when logged in. GET parameters go into
 * the query string, where a purpose parameter also yields a traceId. POST forms and empty bodies
 * are merged with the common parameters and, for URLs not containing evcos-api, sent as an
 * AES-encrypted JSON body. evcos-api URLs get a plain form instead, and two upload or verify paths
 * keep their original body. Other methods pass through unchanged.
 */
package com.selrelor.dayango.api.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.encryption.WMAESUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description:通用请求参数设置
 */

public class RequestParamTool implements Interceptor {

    private static final MediaType CONTENT_TYPE = MediaType.parse("application/json;");
    private static final String CALLER = "com.selrelor.dayango";

    /**
     * Fills the given map in place; token, phone and userId are added only when a current user
     * exists.
     */
    private void refreshRequestParam(HashMap<String, String> paramsMap) {
        NewUserInfo newUserInfo = DataUtil.getCurrentUser();
        paramsMap.put("os", "ANDROID");
        paramsMap.put("channel", ApiConfig.APP_CHANNEL);
        // Build type and version joined by a full-width comma, not an ASCII one.
        paramsMap.put("sysVersion", ApiConfig.DEVICE_BUILD_TYPE + "，" + ApiConfig.DEVICE_BUILD_VERSION);
        paramsMap.put("appVersion", "1.03.00.00");
        paramsMap.put("mac", ApiConfig.DEVICE_NO);
        paramsMap.put("t", getHttpCurrentDate());
        paramsMap.put("lng", String.valueOf(DataUtil.getLocInfo().lng));
        paramsMap.put("lat", String.valueOf(DataUtil.getLocInfo().lat));
        paramsMap.put("cityName", DataUtil.getLocInfo().city);
        paramsMap.put("csys", "bd");
        if (newUserInfo != null) {
            paramsMap.put("token", newUserInfo.getUserToken());
            paramsMap.put("phone", newUserInfo.getPhone());
            paramsMap.put("userId", newUserInfo.getId());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A new map per call, so concurrent requests on the shared client don't see each other's
        // values.
        HashMap<String, String> paramsMap = new HashMap<>();
        refreshRequestParam(paramsMap);
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        // 没有公共参数时直接放行
        if (paramsMap == null || paramsMap.size() <= 0) {
            return chain.proceed(builder.method(original.method(), original.body()).build());
        }
        if (original.method().equals("GET")) {
            HttpUrl originalHttpUrl = original.url();
            HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
            // param put
            if (paramsMap.size() > 0) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    // addQueryParameter appends, so a key the caller already sent, such as t,
                    // appears twice in the query.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // purpose 转为 traceId
            int querySzie = originalHttpUrl.querySize();
            String traceId;
            if (querySzie > 0) {
                for (int i = 0; i < querySzie; i++) {
                    if (!TextUtils.isEmpty(originalHttpUrl.queryParameterName(i))
                            && originalHttpUrl.queryParameterName(i).equals("purpose")) {
                        // Example: purpose=login gives traceId com.selrelor.dayango-login-<current
                        // millis>.
                        traceId = String.format(java.util.Locale.getDefault(), "%s-%s-%s", CALLER,
                                originalHttpUrl.queryParameterValue(i), System.currentTimeMillis());
                        urlBuilder.addQueryParameter(("traceId"), traceId);
                        // remove purpose
                        urlBuilder.setQueryParameter("purpose", null);
                    }
                }
            }
            HttpUrl url = urlBuilder.build();
            Request request = builder.url(url).build();
            return chain.proceed(request);
        } else if (original.method().equals("POST")) {
            FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
            RequestBody requestBody = original.body();
            // a POST without parameters (an empty body) goes like an empty form
            if (original.body() instanceof FormBody || original.body() != null && original.body().contentLength() == 0) {
                Map<String, Object> paramsJo = new HashMap<>();
                // An empty body is treated as a form with no fields, so only the common parameters
                // are sent.
                FormBody oldFormBody = original.body() instanceof FormBody ? (FormBody) original.body() : new FormBody.Builder().build();
                // param put
                if (paramsMap.size() > 0) {
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        if(original.url().toString().contains("evcos-api")){
                            newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                        }else {
                            paramsJo.put(entry.getKey(), entry.getValue());
                        }

                    }
                }
                if (oldFormBody.size() > 0) {
                    for (int i = 0; i < oldFormBody.size(); i++) {
                        if(original.url().toString().contains("evcos-api")){
                            newFormBodyBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
                        }else {
                            paramsJo.put(oldFormBody.name(i),oldFormBody.value(i));
                        }

                    }
                }
                LogUtil.e("getnto-request:" + original.url());
                LogUtil.json("getnto-request", new Gson().toJson(paramsJo));
                // Stays empty if encryption throws, in which case an empty body is sent.
                String bodyParams = "";
                if (!original.url().toString().contains("evcos-api")) {
                    try {
                        bodyParams = WMAESUtil.encryptBody(JSON.toJSONString(paramsJo));
                        LogUtil.e("getnto-request" + bodyParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.json("getnto-request", bodyParams);
                    // Content type is application/json even though the body is the encrypted
                    // string.
                    requestBody = RequestBody.create(CONTENT_TYPE, bodyParams);
                }
            }

            // URLs containing reportTravelUploadFiles or megliveverify always send their original
            // body, discarding the merged parameters.
            if (original.url().toString().contains("reportTravelUploadFiles")
                    || original.url().toString().contains("megliveverify")) {
                Request request = builder.method(original.method(), original.body()).build();
                return chain.proceed(request);
            } else {
                // evcos-api URLs send the rebuilt form; others send the encrypted body or, if it
                // was not rewritten, the original.
                Request request = builder.method(original.method(),
                        (original.url().toString().contains("evcos-api") ? newFormBodyBuilder.build() : requestBody)).build();
                return chain.proceed(request);
            }

        }else{
                // PUT, DELETE and any other method get no common parameters.
                Request request = builder.method(original.method(), original.body()).build();
                return chain.proceed(request);
        }
    }


    /**
     * Current local time as 14 digits, yyyyMMddHHmmss; a new formatter is made on each call
     * because SimpleDateFormat is not thread-safe.
     */
    public static String getHttpCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

}
