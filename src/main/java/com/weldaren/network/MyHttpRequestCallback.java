package com.weldaren.network;

/**
 * A two-method result callback. The varargs let each request report any number of values of one
 * type.
 */
public abstract class MyHttpRequestCallback {


    /**
     * 请求成功
     * @param objs
     * @param <T>
     */
    public abstract <T>void onReqSuccess(T...objs);

    /**
     * 请求失败
     * @param objs
     * @param <T>
     */
    public abstract <T>void onReqFailed(T...objs);

}
