/*
 * Only logs: isSuccessful covers codes 200 to 299, and any other code leaves the response
 * untouched for the caller.
 */
package com.selrelor.dayango.api.tool;

import com.selrelor.dayango.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 响应检查：HTTP 状态码不是 2xx 时记录接口地址和状态码，响应原样交给 Retrofit（由 HttpException 处理）。
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (!response.isSuccessful()) {
            LogUtil.e("API 响应异常 --> " + request.url() + " code:" + response.code());
        }
        // Returning the same response leaves its body unread for Retrofit.
        return response;
    }
}
