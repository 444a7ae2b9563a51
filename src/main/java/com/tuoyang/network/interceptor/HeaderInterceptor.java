/*
 * An OkHttp interceptor that adds headers supplied by a subclass to every outgoing request. A
 * fresh map is built and filled through prepareHeaders for each request, so header values can
 * change from one call to the next.
 */
package com.tuoyang.network.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器：子类在 prepareHeaders 中填入请求头，每次请求都会重新生成。
 */
public abstract class HeaderInterceptor implements Interceptor {

    /**
     * Called once per request with an empty map. Entries with a null key or value are later
     * dropped.
     */
    protected abstract void prepareHeaders(HashMap<String, String> headers);

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        HashMap<String, String> headers = new HashMap<>();
        prepareHeaders(headers);
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // header() replaces any existing header of the same name rather than adding a
                // second one.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
