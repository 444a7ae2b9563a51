/*
 * Checks connectivity through AppUtils.isNetworkConnected with the application context, so callers
 * need no Context of their own.
 */
package com.selrelor.dayango.util;

import com.selrelor.dayango.MyApplication;

/**
 * 网络状态检测（每次请求前调用）
 */
public class LiveNetworkMonitor {

    public boolean isConnected() {
        return AppUtils.isNetworkConnected(MyApplication.getContext());
    }
}
