/*
 * Supplies RxJava transformers for network calls. Two of them fail fast when the device is offline
 * and otherwise set the worker and delivery threads. A third unwraps the server's Result envelope
 * into its data or an ApiException, using createData to emit the successful value.
 */
package com.selrelor.dayango.util;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.NoNetworkEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class RxUtil {
    /**
     * 没有返回值，没有转换时
     */
    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Flowable<T> apply(Flowable<T> observable) {
                // Connectivity is tested when compose applies this transformer, not at
                // subscription, so a Flowable built while online and subscribed later is not
                // rechecked. When offline, a NoNetworkEvent is posted and the source is replaced
                // by an ApiException with code "404".
                if (!AppUtils.isNetworkConnected(MyApplication.getContext())) {
                    EventBus.getDefault().post(new NoNetworkEvent());
                    return Flowable.error(new ApiException("404", MyApplication.getContext().getString(R.string.http_no_net_tip)));
                }
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * 没有返回值，没有转换时
     */
    public static <T> FlowableTransformer<T, T> rxIOSchedulerHelper() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Flowable<T> apply(Flowable<T> observable) {
                if (!AppUtils.isNetworkConnected(MyApplication.getContext())) {
                    EventBus.getDefault().post(new NoNetworkEvent());
                    return Flowable.error(new ApiException("404", MyApplication.getContext().getString(R.string.http_no_net_tip)));
                }
                // Same offline handling as rxSchedulerHelper, but results are also delivered on an
                // io thread rather than the main thread.
                return observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    public static <T> FlowableTransformer<Result<T>, T> handleResult() {   //compose判断结果
        return new FlowableTransformer<Result<T>, T>() {
            @Override
            public Flowable<T> apply(Flowable<Result<T>> httpResponseFlowable) {
                return httpResponseFlowable.flatMap(new Function<Result<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(Result<T> httpResponse) {
                        // Status "10000" is the only success code; any other status, including
                        // null, becomes an ApiException carrying the server's status and message.
                        if ("10000".equals(httpResponse.getStatus())) {
                            return createData(httpResponse.getData());
                        } else {
                            //返回的code码不等于10000的统一按异常处理
                            return Flowable.error(new ApiException(httpResponse.getStatus(), httpResponse.getMsg()));
                        }

                    }
                });

            }
        };
    }

    /**
     * 生成Flowable
     */
    public static <T> Flowable<T> createData(final T t) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                try {
                    // Null data completes without an item, so subscribers get onComplete but never
                    // onNext and must handle that empty case.
                    if (t != null) {
                        emitter.onNext(t);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
