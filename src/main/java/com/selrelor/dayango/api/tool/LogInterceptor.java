/*
 * Logs each response after the rest of the chain completes, so the time shown covers the network
 * call and every later interceptor.
 */
package com.selrelor.dayango.api.tool;

import com.selrelor.dayango.BuildConfig;
import com.selrelor.dayango.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口日志：非 release 包打印请求地址、耗时和响应内容（只读取副本，不消耗响应体）。
 */
public class LogInterceptor implements Interceptor {

    /**
     * peekBody copies at most 1,048,576 bytes, so longer bodies appear cut off in the log.
     */
    private static final long MAX_LOG_BYTES = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (!"release".equals(BuildConfig.BUILD_TYPE)) {
            LogUtil.e("getnto-response:" + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
            LogUtil.json("getnto-response", response.peekBody(MAX_LOG_BYTES).string());
        }
        return response;
    }
}
