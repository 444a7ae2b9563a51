package com.selrelor.share.util;

/**
 * 加载请求回调
 */

public interface LoadCallBack<T> {

    /**
     * 调起请求
     */
    void onStart();

    /**
     * 获取到请求数据
     *
     * @param t data
     */
    void onSuccess(T t, String date);

    /**
     * 获取数据成功,但是管理失败
     */
    void onFailed();

    /**
     * 获取数据成功,但是管理失败
     */
    void onFailed(String msg);

    /**
     * 请求结束
     */
    void onFinish();

}
