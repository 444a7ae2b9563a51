/*
 * Shows the ride-request panel in one of two states: a price panel with request and estimate
 * buttons, or a waiting panel with a running clock and a cancel button. Taps are not handled here
 * but turned into BottomViewEvent posts on the default EventBus, each carrying a fixed code
 * string. showCallCarView and showSeekCarView switch state by toggling the two containers. The
 * waiting state starts an RxJava one-second ticker that updates the clock on the main thread. The
 * ticker's Disposable and the millisecond count are shared between methods, and the Disposable is
 * released by finishInterval, by a restart and on detach.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.netcar.entity.BottomViewEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 叫车页面
 */

public class OrderNetCarCall extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private LinearLayout mLlCallNetcar;
    private LinearLayout mLlEstimatePrice;
    private TextView mTvEstimatePrice;
    private TextView mTvDerateAmount;
    private TextView mTvCallNetcar;
    private LinearLayout mLlSeekCar;
    private TextView mTvSeekTime;
    private TextView mTvCancelOrder;
    private ProgressBar mPbLoad;
    /**
     * Handle of the running ticker, replaced on each restart so finishInterval can stop it.
     */
    Disposable mDisposable;
    /**
     * Waiting time in milliseconds, advanced by 1000 per tick; it stays -1 until showSeekCarView
     * sets it.
     */
    private long mCountTime = -1;

    public OrderNetCarCall(Context context) {
        this(context,null);
    }

    public OrderNetCarCall(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the views bound once per
     * instance.
     */
    public OrderNetCarCall(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context){

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.netcar_view_call_netcar, this);

        initView();
    }

    private void initView(){
        mLlCallNetcar = (LinearLayout) findViewById(R.id.ll_call_netcar);
        mLlEstimatePrice = (LinearLayout) findViewById(R.id.ll_estimate_price);
        mTvEstimatePrice = (TextView) findViewById(R.id.tv_estimate_price);
        mTvDerateAmount = (TextView) findViewById(R.id.tv_derate_amount);
        mTvCallNetcar = (TextView) findViewById(R.id.tv_call_netcar);
        mLlSeekCar = (LinearLayout) findViewById(R.id.ll_seek_car);
        mTvSeekTime = (TextView) findViewById(R.id.tv_seek_time);
        mTvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        mPbLoad = (ProgressBar) findViewById(R.id.pb_load);

        mLlEstimatePrice.setOnClickListener(this);
        mTvCallNetcar.setOnClickListener(this);
        mTvCancelOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap becomes an event with its own code ("5", "6" or "7") and an empty second
        // argument; subscribers elsewhere decide what it does.
        switch (v.getId()){
            case R.id.ll_estimate_price:
                BottomViewEvent messageEvent = new BottomViewEvent("5","");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_call_netcar:
                messageEvent = new BottomViewEvent("6","");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_cancel_order:
                messageEvent = new BottomViewEvent("7","");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    /**
     * 显示叫车界面
     * @param price 价格
     */
    public void showCallCarView(String price,String derateAmount){
        // Hiding the waiting panel does not stop the ticker; callers use finishInterval for that.
        mLlSeekCar.setVisibility(GONE);
        mLlCallNetcar.setVisibility(VISIBLE);
        // An empty or null price means the estimate is still loading, so the spinner takes the
        // place of the price row.
        if (TextUtils.isEmpty(price)){
            mPbLoad.setVisibility(VISIBLE);
            mLlEstimatePrice.setVisibility(GONE);
        }else {
            mLlEstimatePrice.setVisibility(VISIBLE);
            // The price text must parse as a double; non-numeric text throws NumberFormatException
            // here.
            mTvEstimatePrice.setText(String.format(getResources().getString(R.string.share_price_style),Double.valueOf(price)));
            if (!TextUtils.isEmpty(derateAmount)){
                // A blank reduction clears the text so a value from an earlier call does not
                // linger.
                mTvDerateAmount.setText(" 已优惠" + String.format(getResources().getString(R.string.share_unit_yuan),Double.valueOf(derateAmount)));
            }else {
                mTvDerateAmount.setText("");
            }
        }


    }

    /**
     * 显示寻找车辆界面
     * @param time
     */
    public void showSeekCarView(String time){
        mLlSeekCar.setVisibility(VISIBLE);
        mLlCallNetcar.setVisibility(GONE);
        // The text is read as milliseconds already spent waiting, so "30000" starts the clock at
        // 30 s; non-numeric text throws.
        mCountTime = Long.valueOf(time);

        showInterval();
    }

    private void showInterval(){
        // An initial delay of 0 makes the first tick fire at once, so the clock appears without a
        // one-second gap.
        Observable.interval(0,1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The old subscription is disposed first, so only one ticker runs when
                        // showSeekCarView is called again.
                        finishInterval();
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The clock shows the value before this tick's increment, so the first
                        // tick displays the starting time.
                        mTvSeekTime.setText(String.format(DateUtils.netCarCallCarTime(mCountTime)));

                        // A negative time is shown but never advanced, so the timer never
                        // reaches its end condition.
                        if (mCountTime >= 0){
                            mCountTime += 1000;
                        }

                        // Integer division makes this true on the tick where the count is between
                        // 902000 and 902999 ms. The ticker then stops and code "23" is posted
                        // once.
                        if (mCountTime/1000 == 902) {
                            finishInterval();
                            BottomViewEvent messageEvent = new BottomViewEvent("23","");
                            EventBus.getDefault().post(messageEvent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Can be called at any time; it does nothing when no ticker has started or the ticker is
     * already disposed.
     */
    public void finishInterval(){
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker when the view leaves the window, so it no longer writes to the clock of
        // a detached panel.
        finishInterval();
    }
}
