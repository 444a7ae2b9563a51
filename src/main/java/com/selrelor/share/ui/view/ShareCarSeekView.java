/*
 * Shows the car chosen for a time-share order while the user goes to pick it up, with a pick-up
 * countdown and buttons to flash the lights, cancel and unlock. setOrderInfoBean stores the order
 * and calls showUi, which fills in plate, model, range and power type from the order's vehicle
 * JSON. showUi then either adjusts a countdown that is already running or starts one from the pick
 * time minus the server time. The countdown is an RxJava one-second interval whose ticks update
 * the minute and second text; mCountTime and mDisposable are the state shared by showUi,
 * setCountTime, the tick handler and finishInterval. Button taps and the timeout leave the view
 * only as EventBus MessageEvents. The view has no lifecycle hook of its own that stops the timer,
 * so its owner calls finishInterval when it is done with the view.
 */
package com.selrelor.share.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.ui.view.MainXuHangView;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.share.config.ShareConstants;
import com.selrelor.share.model.pojo.MessageEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 找车或者使用车的view
 */

public class ShareCarSeekView extends LinearLayout implements View.OnClickListener {

    /**
     * Latest order passed to setOrderInfoBean; showUi reads it and needs it and its getOrderInfo()
     * to be non-null.
     */
    ShareOrderInfo mOrderInfoBean = null;
    /**
     * Handle of the running interval, captured in onSubscribe; finishInterval disposes it, and
     * each new interval replaces it.
     */
    Disposable mDisposable;
    private Context mContext;
    private TextView mTvDepositMinute;
    private TextView mTvDepositSecond;
    private TextView mTvCancelOrder;
    private TextView mTvCarNum;
    private TextView mTvCarName;
    private ImageView mIvCarPowerType;
    private LinearLayout mRlAvatar;
    private MainXuHangView mXhCarEndurance;
    private TextView mTvCarEndurance;
    private TextView mTvCarFlash;
    private LinearLayout mLlCarOpen;
    /**
     * Remaining pick-up time in milliseconds; -1 means no countdown is running (not started yet or
     * run out). setCountTime only accepts a value while it is negative.
     */
    private long mCountTime = -1;

    public ShareCarSeekView(Context context) {
        this(context, null);
    }

    public ShareCarSeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);

    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.share_view_seek_car, this);

        initView();
    }

    private void initView() {
        mTvDepositMinute = findViewById(R.id.tv_deposit_minute);
        mTvDepositSecond = findViewById(R.id.tv_deposit_second);
        mTvCancelOrder = findViewById(R.id.tv_cancel_order);
        mTvCarNum = findViewById(R.id.tv_car_num);
        mTvCarName = findViewById(R.id.tv_car_name);
        mIvCarPowerType = findViewById(R.id.iv_car_power_type);
        mRlAvatar = findViewById(R.id.rl_avatar);
        mXhCarEndurance = findViewById(R.id.xh_car_endurance);
        mTvCarEndurance = findViewById(R.id.tv_car_endurance);
        mTvCarFlash = findViewById(R.id.tv_car_flash);
        mLlCarOpen = findViewById(R.id.ll_car_open);

        mTvCancelOrder.setOnClickListener(this);
        mTvCarFlash.setOnClickListener(this);
        mLlCarOpen.setOnClickListener(this);
    }

    public void setOrderInfoBean(ShareOrderInfo orderInfoBean) {
        mOrderInfoBean = orderInfoBean;
        showUi();
    }

    private void showUi() {
        AuthVehicleListInfo authVehicleInfo = null;
        Gson gson = new Gson();
        // Vehicle data arrives as a JSON string inside the order and is parsed with Gson; when it
        // is empty, plate and name keep their previous text and the power icon falls back to new
        // energy.
        if (!TextUtils.isEmpty(mOrderInfoBean.getOrderInfo().getVehicleInfo())) {
            authVehicleInfo = gson.fromJson(mOrderInfoBean.getOrderInfo().getVehicleInfo(),
                    AuthVehicleListInfo.class);

            if (!TextUtils.isEmpty(authVehicleInfo.getVno())) {
                StringBuilder carNum = new StringBuilder(authVehicleInfo.getVno());
                // Inserts a space after the first two characters, e.g. a seven-character plate
                // "AB12345" shows as "AB 12345"; plates of two characters or fewer are shown
                // unchanged.
                if (carNum.length() > 2) {
                    carNum = carNum.insert(2, " ");
                }
                mTvCarNum.setText(carNum);
            }
            if (!TextUtils.isEmpty(authVehicleInfo.getModel())) {
                mTvCarName.setText(authVehicleInfo.getModel() + authVehicleInfo.getSeries());
            }
        }
        if (!TextUtils.isEmpty(mOrderInfoBean.getOrderInfo().getLastMileage())) {
            // Remaining range over total range gives the bar fill, e.g. 150 of 300 gives 0.5 and
            // progress 50; the int cast truncates, so 0.678 becomes 67. Both strings must parse as
            // floats, and the total is read only when lastMileage is non-empty.
            float alertScale = Float.parseFloat(mOrderInfoBean.getOrderInfo().getLastMileage()) / Float
                    .parseFloat(mOrderInfoBean.getOrderInfo().getLastMileageTotal());
            mXhCarEndurance.setProgressCount((int) (alertScale * 100));
            mTvCarEndurance.setText(String.format(mContext.getResources().getString(
                    R.string.share_unit_kilometre), mOrderInfoBean.getOrderInfo().getLastMileage()));
        }
        // Only oilOrEv equal to "0" selects the oil icon; missing vehicle data or any other value
        // selects the new-energy icon.
        if (authVehicleInfo != null && authVehicleInfo.getOilOrEv() != null && "0".equals(authVehicleInfo.getOilOrEv())) {
            mIvCarPowerType.setImageResource(R.drawable.wm_icon_type_new_oil);
        } else {
            mIvCarPowerType.setImageResource(R.drawable.wm_icon_type_new_energy);
        }
        // Colors go back to normal on every refresh; the tick handler turns them red again once
        // 120 seconds or less remain.
        mTvDepositMinute.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
        mTvDepositSecond.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
        // A positive mCountTime means a countdown is running, so a refreshed order does not
        // restart it; only a delayed order resets the remaining time to orderDelayedTime minutes,
        // e.g. a value of 5 gives 5*60*1000 = 300000 ms.
        if (mCountTime > 0) {
            //拉取最新订单后，如果订单为延迟状态需要把剩余时间设置为延时时间
            if (mOrderInfoBean.getOrderInfo().isDelay()) {
                mCountTime = ShareConstants.orderDelayedTime * 60 * 1000;
            }
            return;
        }
        //以服务器时间计算剩余取车时间
        long duration = Long.parseLong(mOrderInfoBean.getOrderInfo().getPickTime()) - mOrderInfoBean.getOrderInfo()
                .getCurrentTime();
        setCountTime(Math.max(duration, 0));
    }

    @Override
    public void onClick(View v) {
        MessageEvent messageEvent = null;
        // Each button maps to one MessageEvent code posted on EventBus: flash "14", cancel "13",
        // unlock "15"; the actual action is up to whoever subscribes.
        switch (v.getId())

        {
            case R.id.tv_car_flash://双闪
                messageEvent = new MessageEvent("14",
                        "\u627e\u8f66\u4e2d\u3002\u3002\u3002\u53cc\u95ea");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_cancel_order://取消订单
                messageEvent = new MessageEvent("13",
                        "\u627e\u8f66\u4e2d\u3002\u3002\u3002\u53d6\u6d88\u8ba2\u5355");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.ll_car_open://开锁
                messageEvent = new MessageEvent("15",
                        "\u627e\u8f66\u4e2d\u3002\u3002\u3002\u5f00\u9501");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    /**
     * Accepts a time only while no countdown is running (mCountTime negative), so calls during a
     * countdown are ignored; 0 starts a countdown that times out on its first tick.
     */
    public void setCountTime(long time) {
        if (mCountTime < 0) {
            mCountTime = time;
            showInterval();
        }
    }

    private void showInterval() {
        // Any previous interval is disposed first, so this view never has two timers ticking.
        finishInterval();
        // Emits at once and then every second; ticks are observed on the main thread because they
        // update TextViews.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // A negative count when a tick arrives disposes the interval.
                        if (mCountTime < 0) {
                            finishInterval();
                        }
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The display updates before the decrement, so the first tick shows the
                        // starting time unchanged.
                        countTimeUi();
                        // Once the count reaches zero, the next tick stops the timer, posts
                        // timeout event "17" exactly once and lets the next order start a
                        // countdown.
                        if (mCountTime > 0) {
                            //倒计时减一秒，剩余两分钟内标红
                            mCountTime -= 1000;

                            // Integer division of the remaining milliseconds by 1000 gives whole
                            // seconds; red starts at 120000 ms, i.e. 120 seconds or less left.
                            if (((mCountTime) / 1000) <= 120) {
                                mTvDepositMinute.setTextColor(mContext.getResources()
                                        .getColor(R.color.red));
                                mTvDepositSecond.setTextColor(mContext.getResources()
                                        .getColor(R.color.red));
                            }
                        } else {
                            finishInterval();
                            // -1 is the value that setCountTime and the doOnNext check treat as
                            // idle.
                            mCountTime = -1;
                            MessageEvent messageEvent = new MessageEvent(
                                    "17",
                                    "\u8d85\u65f6\u53d6\u8f66 \u53d6\u6d88\u8ba2\u5355");
                            EventBus
                                    .getDefault()
                                    .post(messageEvent);
                        }
                    }

                    // Interval errors are ignored; the count keeps its last value.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void countTimeUi() {
        // formatOrderCountTime6 turns the millisecond count into an array whose first element is
        // the minute text and second the second text.
        String[] timeStr = DateUtils.formatOrderCountTime6(mCountTime);

        mTvDepositMinute.setText(timeStr[0]);
        mTvDepositSecond.setText(timeStr[1]);
    }

    /**
     * Can be called repeatedly or before any timer exists, because it checks for null and for an
     * already disposed handle; it leaves mCountTime as is, so setCountTime keeps rejecting new
     * values while the count is non-negative.
     */
    public void finishInterval() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
