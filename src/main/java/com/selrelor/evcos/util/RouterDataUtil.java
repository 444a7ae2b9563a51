/*
 * Holds one WMRouteResult in a lazily created singleton, so a planning result stored by one caller
 * can be read by another. getRouteResult returns null until setRouteResult is called, and again
 * after clearRouteResult.
 */
package com.selrelor.evcos.util;

import com.selrelor.evcos.pojo.route.WMRouteResult;

/**
 * @brief 缓存规划结果
 */
public class RouterDataUtil {

    private static RouterDataUtil  mInstance = null;
    private WMRouteResult mRouteResult = null;

    private RouterDataUtil() {

    }

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static RouterDataUtil getInstance() {
        if(mInstance == null ) {
            synchronized (RouterDataUtil.class){
                if(mInstance == null) {
                    mInstance = new RouterDataUtil();
                }
            }
        }
        return mInstance;
    }

    public void setRouteResult(WMRouteResult result) {
        mRouteResult = result;
    }

    public WMRouteResult getRouteResult() {
        return mRouteResult;
    }


    public void clearRouteResult() {
        mRouteResult = null;
    }
}
