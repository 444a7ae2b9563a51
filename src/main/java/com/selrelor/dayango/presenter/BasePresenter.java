package com.selrelor.dayango.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有页面 mView，收集请求的订阅
 */
public class BasePresenter<V> {

    protected V mView;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V view) {
        this.mView = view;
    }

    /**
     * Creates the container lazily on the first request; every subscription is collected in it.
     */
    protected void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }
}
