/*
 * Each start builds an RxJava timer or interval stream in milliseconds and moves delivery to the
 * main thread with observeOn. It keeps the resulting Disposable in mDisposable, which is the only
 * state shared between calls.
 */
package com.selrelor.drive.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 定时器：timer 在 milliSeconds 毫秒后回调一次，interval 每 milliSeconds 毫秒回调一次，
 * 回调在主线程。同一实例再次启动前会先取消上一个；cancel 取消。
 */
public class RxTimerUtil {

    private Disposable mDisposable;

    /**
     * Observable.timer emits the single value 0, so next.doNext always receives 0 here. A null
     * next still schedules the timer, but nothing is called when it fires.
     */
    public void timer(long milliSeconds, final IRxNext next) {
        cancel();
        mDisposable = Observable.timer(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    /**
     * Observable.interval emits 0, 1, 2 and so on, one value per period, with the first arriving
     * after one full period. It keeps running until cancel or another start.
     */
    public void interval(long milliSeconds, final IRxNext next) {
        cancel();
        mDisposable = Observable.interval(milliSeconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    /**
     * mDisposable is not cleared, so a repeated cancel sees it already disposed and does nothing.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
