/*
 * Passes requests without a body through unsigned. Otherwise it serializes the body into a buffer,
 * hashes its UTF-8 text plus the app salt, and sends a copy of the request carrying the signature.
 */
package com.selrelor.dayango.api.tool;

import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.encryption.MD5;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 请求体签名：在请求头、参数设置之后，对最终的请求体（加应用盐值）做 md5，放入请求头 bodySign。
 */
public class RequestSignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.body() == null) {
            return chain.proceed(original);
        }
        Buffer buffer = new Buffer();
        original.body().writeTo(buffer);
        String bodySign = MD5.md5(buffer.readUtf8() + AppUtils.getAppSalt());
        // header replaces any bodySign already present rather than adding a second one.
        return chain.proceed(original.newBuilder().header("bodySign", bodySign).build());
    }
}
