/*
 * When the monitor reports no connection, shows a toast and throws NoNetworkException, so the
 * request never reaches later interceptors or the network.
 */
package com.selrelor.dayango.api.tool;

import com.selrelor.dayango.api.exception.NoNetworkException;
import com.selrelor.dayango.util.LiveNetworkMonitor;
import com.selrelor.dayango.util.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Networking CheckingInterceptor
 */

public class NetworkCheckInterceptor implements Interceptor {

    LiveNetworkMonitor monitor = new LiveNetworkMonitor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!monitor.isConnected()) {
            ToastUtil.showToast("当前网络信号不佳");
            // Unchecked, so FactoryException maps it to RUNTIME_ERROR.
            throw new NoNetworkException("no network exception");
        }
        return chain.proceed(chain.request());
    }
}
