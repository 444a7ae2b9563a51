/*
 * Shows the in-use state of an immediate-rental order: vehicle details, then either a planned
 * return time or a live overtime counter with its fee, plus action buttons. The host calls
 * setCarMsg after construction. For status "9" it starts an RxJava ticker that grows countTime by
 * one second per tick on the main thread. The host can read that value with getReturnCarOverTime
 * or stop the ticker with finishInterval. Taps are not acted on here but posted as
 * ImmediateBottomViewEvent objects on the default EventBus, except the overtime help icon, which
 * opens a rule popup.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;
import com.view.dialog.WMCommonDialogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 即时用车页面 - 用车中订单订单详情页
 **/
public class ImmediateCarUseView extends LinearLayout implements View.OnClickListener {
    private ImageView mIvCarIcon;
    private TextView mTvCarVno;
    private TextView mTvCarModel;
    private TextView mTvCarColor;
    private TextView mTvCarSeat;
    private ImageView mIvOpenCar;
    private ImageView mIvCloseCar;
    private ImageView mIvHonkingCar;
    private TextView mTvFinishUseCar;
    private TextView mTvReturnCarOverTime;
    private TextView mTvTimeOutCost;
    private TextView mTvReturnCarTime;
    private ImageView mIvTimeOutCost;
    private LinearLayout mLlTimeOutCost;
    private LinearLayout mLlReturnCarOverTime;
    private Context mContext;
    private TextView mTvRenew;



    public ImmediateCarUseView(Context context) {
        this(context, null);
    }

    public ImmediateCarUseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is inflated and the listeners are bound
     * whether the view is created from code or from XML.
     */
    public ImmediateCarUseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's views directly under this
        // LinearLayout, which is why initView can find them with findViewById straight after.
        inflater.inflate(R.layout.immediate_view_use_car, this);
        initView();
    }

    private void initView() {
        mIvCarIcon = findViewById(R.id.iv_car_icon);
        mTvCarVno = findViewById(R.id.tv_car_vno);
        mTvCarModel = findViewById(R.id.tv_car_model);
        mTvCarColor = findViewById(R.id.tv_car_color);
        mTvCarSeat = findViewById(R.id.tv_car_seat);
        mTvReturnCarTime = findViewById(R.id.tv_return_car_time);

        mIvOpenCar = findViewById(R.id.iv_open_car);
        mIvCloseCar = findViewById(R.id.iv_close_car);
        mIvHonkingCar = findViewById(R.id.iv_honking_car);
        mTvFinishUseCar = findViewById(R.id.tv_finish_use_car);

        // 超时还车
        mLlReturnCarOverTime = findViewById(R.id.ll_return_car_over_time);
        mTvReturnCarOverTime = findViewById(R.id.tv_return_car_over_time);
        mLlTimeOutCost = findViewById(R.id.ll_return_car_overtime_cost);
        mTvTimeOutCost = findViewById(R.id.tv_return_car_overtime_cost);
        mIvTimeOutCost = findViewById(R.id.iv_overtime_help);
        mTvRenew = findViewById(R.id.tv_renew);

        // This view is the single listener for all six controls; onClick tells them apart by view
        // id.
        mIvTimeOutCost.setOnClickListener(this);
        mIvOpenCar.setOnClickListener(this);
        mIvCloseCar.setOnClickListener(this);
        mIvHonkingCar.setOnClickListener(this);
        mTvFinishUseCar.setOnClickListener(this);
        mTvRenew.setOnClickListener(this);

    }

    /**
     * Fills the vehicle fields, then switches the lower section by status. "2" shows the planned
     * return time, "9" shows the overtime counter and fee, and any other value leaves visibility
     * and countTime as they were. status must be non-null, and planReturnTime (and timeOutAmount
     * for "9") must parse as numbers, or the parse calls throw. currentTime and planReturnTime are
     * taken in the same millisecond scale the ticker advances by.
     */
    public void setCarMsg(AuthVehicleListInfo mVehicleListInfo, String status, String planReturnTime,
                          long currentTime, String timeOutAmount) {
        // The image is loaded only when a URL is present, so an empty one leaves whatever the icon
        // already shows.
        if (!TextUtils.isEmpty(mVehicleListInfo.getSmallImg())) {
            GlideImageLoader.loadImageAsBitmap(mContext, mIvCarIcon, mVehicleListInfo.getSmallImg());
        }
        mTvCarVno.setText(mVehicleListInfo.getVno());
        mTvCarColor.setText(mVehicleListInfo.getColor());
        // The model line joins model and series with no separator.
        mTvCarModel.setText(mVehicleListInfo.getModel() + mVehicleListInfo.getSeries());
        mTvCarSeat.setText(mVehicleListInfo.getSeat());

        if (status.equals("2")) {
            // Resetting the count makes getReturnCarOverTime report 0. A ticker still running from
            // an earlier status "9" call sees 0 on its next tick and disposes itself.
            countTime = 0;
            mLlTimeOutCost.setVisibility(GONE);
            mLlReturnCarOverTime.setVisibility(GONE);
            mTvReturnCarTime.setVisibility(VISIBLE);

            mTvReturnCarTime.setText("预计还车时间：" + DateUtils.formatTime(Long.valueOf(planReturnTime)));
        } else if (status.equals("9")) { // 超时还车
            mLlReturnCarOverTime.setVisibility(VISIBLE);
            mTvReturnCarTime.setVisibility(GONE);
            mLlTimeOutCost.setVisibility(VISIBLE);
            mTvTimeOutCost.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(timeOutAmount)));

            // Example: currentTime 1,000,000 and planReturnTime 940,000 give 60,000 ms of
            // overtime. The first tick fires at once, shows 60,000 and moves the count to 61,000.
            countTime = currentTime - Long.valueOf(planReturnTime);
            showInterval();
        }
    }

    @Override
    public void onClick(View v) {

        ImmediateBottomViewEvent messageEvent;
        switch (v.getId()) {
            case R.id.iv_overtime_help:
                // The rule text comes from the shared config; initRuleView keeps the layout's own
                // text when it is empty.
                String rule = DataUtil.getConfigInfo().getJs().getTimeoutRule();


                WMCommonDialogUtil.showPopupWindow(mContext, initRuleView(rule),
                        mContext.getResources().getString(R.string.travel_overtime_price)).show();
                break;
            case R.id.iv_open_car:
                // 开锁
                messageEvent = new ImmediateBottomViewEvent("5_8", "用车中 > 开锁");
                // Posting on the default EventBus leaves the lock, horn and end-order actions to
                // whichever subscriber receives ImmediateBottomViewEvent; the code strings tell
                // the events apart.
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_close_car:
                // 关锁
                messageEvent = new ImmediateBottomViewEvent("5_9", "用车中 > 关锁");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_honking_car:
                // 鸣笛
                messageEvent = new ImmediateBottomViewEvent("5_13", "用车中 > 鸣笛");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_finish_use_car:
                // 结束订单
                messageEvent = new ImmediateBottomViewEvent("5_10", "用车中 > 结束订单");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_renew:
                // 续租
                messageEvent = new ImmediateBottomViewEvent("5_17", "");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    /**
     * Subscription of the running ticker, set in onSubscribe; null until the first showInterval
     * call.
     */
    Disposable mDisposable;
    /**
     * Overtime in milliseconds, shared by setCarMsg, the ticker and getReturnCarOverTime; only the
     * ticker makes it grow.
     */
    private long countTime;
    /**
     * 展示实时变化的超时还车时长
     */
    private void showInterval() {
        // Stopping the previous subscription first keeps a single ticker adding to countTime; two
        // tickers would add two seconds per second.
        if (mDisposable != null) {
            finishInterval();
        }

        // Emits once a second starting immediately. Emissions are produced off the main thread but
        // delivered on it, so text updates and countTime changes all run on the UI thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // A negative count means the planned return time is still ahead. Disposing
                    // here stops later ticks, but onNext still runs for this one and resets the
                    // count to 0.
                    if (countTime < 0) {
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
                    mTvReturnCarOverTime.setText(String.format(DateUtils.
                        formatOrderCountTime3(countTime)));
                    // Only a positive count keeps counting up. Zero is shown once and ends the
                    // ticker, and a repeated finishInterval call does nothing because it checks
                    // isDisposed.
                    if (countTime > 0) {
                        countTime += 1000;
                    } else {
                        countTime = 0;
                        finishInterval();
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
     * Public so the host can stop the ticker. The checks make a call before any ticker exists, or
     * after disposal, do nothing.
     */
    public void finishInterval() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Inflated without a parent so it can be handed to the popup unattached. Null or empty content
     * leaves the layout's default text in place.
     */
    private View initRuleView(String content) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(content)) {
            TextView tv = view.findViewById(R.id.tv_content);
            tv.setText(content);
        }
        return view;
    }

    /**
     * Returns the live count: 0 after status "2" or once the ticker stopped itself, otherwise the
     * overtime reached at the last tick.
     */
    public long getReturnCarOverTime() {
        return countTime;
    }
}
