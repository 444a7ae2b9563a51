/*
 * Base RxJava subscriber for API calls. Subclasses supply onNext, and completion does nothing. Any
 * error is printed and logged, and when a view was given, that view's closeDialog is called. A
 * static helper tells whether an error is an ApiException carrying the 404 network code.
 */
package com.selrelor.dayango.api;

import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.api.exception.FactoryException;
import com.selrelor.dayango.ui.base.IView;
import com.selrelor.dayango.util.LogUtil;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {

    private IView mView;

    private String mErrorMsg;

    /**
     * True by default; only the three-argument constructor can turn it off.
     */
    private boolean isShowErrorState = true;

    private boolean isFromMine;

    protected CommonSubscriber() {
    }

    protected CommonSubscriber(IView view) {
        mView = view;
    }

    protected CommonSubscriber(IView view, String errorMsg) {
        mView = view;
        mErrorMsg = errorMsg;
    }

    protected CommonSubscriber(IView view, String errorMsg, boolean isShowErrorState) {
        mView = view;
        mErrorMsg = errorMsg;
        this.isShowErrorState = isShowErrorState;
    }

    protected CommonSubscriber(IView view, boolean isFromMine) {
        mView = view;
        this.isFromMine = isFromMine;
    }

    /**
     * True only for an ApiException whose errCode equals FactoryException.NETWORK_ERROR, "404";
     * any other throwable, including null, gives false.
     */
    public static boolean isHttp404(Throwable e) {

        if (e instanceof ApiException) {
            ApiException tempError = ((ApiException) e);
            String errorCode = tempError.getErrCode();
            if (FactoryException.NETWORK_ERROR.equals(errorCode)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        //用来看看是哪个接口错误
        e.printStackTrace();
        LogUtil.logJsonDebug(e + ",message:" + e.getMessage());
        // Without a view (no-argument constructor) there is no dialog to close, so only the
        // logging happens.
        if (mView == null) {
            return;
        }
        mView.closeDialog();
    }



}
