/*
 * Collects request subscriptions in one composite, created lazily on the first add, so a single
 * unSubscribe call can cancel them all together.
 */
package com.selrelor.share.model;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Model 基类：保存请求的订阅，页面关闭时一并取消
 */
public class IModel {

    protected CompositeDisposable mCompositeDisposable;

    public void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            // Created here rather than in a constructor, so a model that never subscribes never
            // allocates the composite.
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            // Disposing the composite also marks it disposed, and RxJava then disposes any
            // Disposable added to it later immediately.
            mCompositeDisposable.dispose();
        }
    }
}
