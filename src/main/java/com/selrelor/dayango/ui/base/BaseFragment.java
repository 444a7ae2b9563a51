/*
 * Base for the app's fragments: it keeps the host activity from attach time and gives subclasses
 * shortcuts to the current user and to toast messages. Each subclass must supply its tab name.
 */
package com.selrelor.dayango.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.ToastUtil;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View mView;

    @Override
    public void onAttach(Context context) {
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * 获取当前用户
     */
    public NewUserInfo getCurrentUser() {
        return DataUtil.getCurrentUser();
    }

    /**
     * 吐司提示消息
     *
     * @param resId 字符串资源Id
     */
    public void showToast(int resId) {
        ToastUtil.showToast(resId);
    }

    /**
     * 吐司提示消息
     *
     * @param msg 字符串
     */
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 返回Fragment标签tab名
     */
    public abstract String getFragmentTabName();

}
