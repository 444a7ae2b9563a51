/*
 * Shows an in-use rental order. It fills in the plate, model, remaining range, a running use-time
 * counter and the estimated fee, and turns button taps into EventBus MessageEvent posts for the
 * host to act on. The caller passes a ShareOrderInfo to setOrderInfoBean, which fills the labels.
 * On the first call only, it also seeds mCountTime and starts a one-second RxJava timer that
 * delivers on the main thread. The timer, onClick and the fee popup share mCountTime, mDisposable
 * and mShareOrderInfo. finishInterval stops the subscription when the host drops this view.
 * Tapping the fee area builds a fee-breakdown popup from the order's fee details.
 */
package com.selrelor.share.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.ui.view.MainXuHangView;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.share.model.pojo.MessageEvent;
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
 * 分时租赁 用车页面
 */
public class ShareCarUseView extends LinearLayout implements View.OnClickListener {
    /**
     * Handle of the running interval subscription. It is set in onSubscribe, disposed by
     * finishInterval, and stays null until the timer first starts.
     */
    Disposable mDisposable;
    private Context mContext;
    /**
     * 车牌号码
     */
    private TextView mTvCarNum;
    /**
     * 车辆品牌型号
     */
    private TextView mTvCarName;
    /**
     * 续航进度可视化
     */
    private MainXuHangView mXhCarEndurance;
    /**
     * 车辆续航里程
     */
    private TextView mTvCarEndurance;
    /**
     * 开锁按钮
     */
    private WMPressImageView mIvOpenCar;
    /**
     * 关锁按钮
     */
    private WMPressImageView mIvCloseCar;
    /**
     * “预计费用”标题
     */
    private TextView mAllMoney;
    /**
     * “预计费用”内容
     */
    private TextView mTvAllMoney;
    /**
     * 使用时长
     */
    private TextView mTvAllTiime;
    /**
     * 结束行程
     */
    private TextView mTvFinishTrip;
    /**
     * 预计费用点击区域
     */
    private RelativeLayout mRlAllMoeny;
    /**
     * Last order passed to setOrderInfoBean. initAmountDetails reads it and returns at once while
     * it is null.
     */
    private ShareOrderInfo mShareOrderInfo = null;
    /**
     * Elapsed use time, advanced by 1000 on each one-second tick, so it counts milliseconds. The
     * value -1 means not seeded yet, and setCountTime accepts a new start value only while this is
     * negative.
     */
    private long mCountTime = -1;

    public ShareCarUseView(Context context) {
        this(context, null);
    }

    public ShareCarUseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarUseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root puts the layout's children directly under this LinearLayout,
        // where initView then looks them up.
        inflater.inflate(R.layout.share_view_use_car, this);
        initView();
    }

    private void initView() {
        mTvCarNum = (TextView) findViewById(R.id.tv_car_num);
        mTvCarName = (TextView) findViewById(R.id.tv_car_name);
        mXhCarEndurance = (MainXuHangView) findViewById(R.id.xh_car_endurance);
        mTvCarEndurance = (TextView) findViewById(R.id.tv_car_endurance);
        mIvOpenCar = (WMPressImageView) findViewById(R.id.iv_open_car);
        mIvCloseCar = (WMPressImageView) findViewById(R.id.iv_close_car);
        mAllMoney = (TextView) findViewById(R.id.all_money);
        mTvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        mTvAllTiime = (TextView) findViewById(R.id.tv_all_tiime);
        mTvFinishTrip = (TextView) findViewById(R.id.tv_finish_trip);
        mRlAllMoeny = (RelativeLayout) findViewById(R.id.rl_all_moeny);
        String allMoneyStr = String.format(mContext.getResources().getString(R.string.share_all_money));
        SpannableString spannableString = new SpannableString(allMoneyStr);
        // Sets the first three characters of the fee title to 14dp (true selects dip units). The
        // string resource needs at least three characters for this span range.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAllMoney.setText(spannableString);
        mIvOpenCar.setOnClickListener(this);
        mIvCloseCar.setOnClickListener(this);
        mTvFinishTrip.setOnClickListener(this);
        mRlAllMoeny.setOnClickListener(this);
    }

    /**
     * Entry point for the host. It stores the order for the fee popup and refreshes the labels;
     * the use timer is seeded only on the first call, as setCountTime explains.
     */
    public void setOrderInfoBean(ShareOrderInfo mOrderInfoBean) {
        this.mShareOrderInfo = mOrderInfoBean;
        showUi();
    }
    /**
     * 赋值
     */
    private void showUi() {
        //订单信息
        ShareOrderInfo.OrderInfoBean mOrderInfoBean = mShareOrderInfo.getOrderInfo();
        Gson gson = new Gson();
        //车辆信息
        if (!TextUtils.isEmpty(mOrderInfoBean.getVehicleInfo())) {
            // The vehicle details arrive as a JSON string inside the order, so they are decoded
            // separately into AuthVehicleListInfo.
            AuthVehicleListInfo vehicleInfo = gson.fromJson(mOrderInfoBean.getVehicleInfo(), AuthVehicleListInfo.class);
            if (!TextUtils.isEmpty(vehicleInfo.getVno())) {//车牌号
                StringBuilder carNum = new StringBuilder(vehicleInfo.getVno());
                // Inserts a space after the first two characters, e.g. AB12345 becomes AB 12345. A
                // plate of two characters or fewer is shown unchanged.
                if (carNum.length() > 2) {
                    carNum.insert(2, " ");
                }
                mTvCarNum.setText(carNum);
            }
            if (!TextUtils.isEmpty(vehicleInfo.getModel())) {//车辆型号
                // Model and series are joined with no separator, and only the model is checked for
                // empty.
                mTvCarName.setText(vehicleInfo.getModel() + vehicleInfo.getSeries());
            }
        }
        //续航里程
        if (!TextUtils.isEmpty(mOrderInfoBean.getLastMileage())) {
            // Battery bar percentage is remaining range over total range, e.g. 120 / 300 = 0.4,
            // giving 40. The int cast truncates, so 0.999 becomes 99.
            float rechargeCoundle = Float.parseFloat(mOrderInfoBean.getLastMileage()) / Float.parseFloat(mOrderInfoBean.getLastMileageTotal());
            mXhCarEndurance.setProgressCount((int) (100 * rechargeCoundle));
        }
        //续航里程
        mTvCarEndurance.setText(String.format(mContext.getResources().getString(R.string.share_unit_kilometre),mOrderInfoBean.getLastMileage()));
        //用车计时
        long useTime = mOrderInfoBean.getCurrentTime() - Long.parseLong(mOrderInfoBean.getPickTime());
        // Use time is the order's current time minus its pick-up time, so the counter resumes from
        // time already used instead of zero.
        setCountTime(useTime);
        //预计费用
        mTvAllMoney.setText(String.format("%.2f", DataTransformUtil.transformFlot(mOrderInfoBean.getTotalAmount())));
    }

    /**
     * Takes a start value only while mCountTime is negative, so later order refreshes keep the
     * running count instead of restarting it. A negative start value is stored and the timer
     * starts, but the timer stops on its first tick, and a later call can seed again.
     */
    public void setCountTime(long countTime) {
        if (mCountTime < 0) {
            this.mCountTime = countTime;
            showInterval();
        }
    }

    /**
     * 计数器
     */
    private void showInterval() {
        // Disposing any earlier subscription first keeps at most one timer writing to the labels.
        finishInterval();
        // Emits at once and then every second. Emissions are observed on the main thread because
        // onNext updates views.
        Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // A negative count means nothing to time, so the subscription is disposed from
                // inside the stream.
                if (mCountTime < 0) {
                    finishInterval();
                }
            }
        }).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Saved so finishInterval can stop this subscription from outside the stream.
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                // The label shows the value before this tick's increment, so the first tick
                // displays the seeded time.
                mTvAllTiime.setText(String.format(DateUtils.formatOrderCountTime3(mCountTime)));//计时器
                // Posts event code 22, asking the host to refresh the order and fee, whenever the
                // seconds value from DateUtils leaves remainder 1 modulo 60. With the count
                // growing one second per tick, that is about once a minute.
                if (DateUtils.formatOrderCountSeconds(mCountTime) % 60 == 1) {//一分钟走一次计价
                    //每一分钟走一次订单详情
                    MessageEvent messageEvent = new MessageEvent("22", "用车中。。。更新费用");
                    EventBus.getDefault().post(messageEvent);
                }
                // A count of zero or more is advanced by one second on each tick.
                if (mCountTime >= 0) {
                    mCountTime = mCountTime + 1000;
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
     * 关闭计时器
     */
    public void finishInterval() {
        // Does nothing before the first start or after an earlier dispose. ShareCarView calls this
        // whenever it replaces or drops this view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        MessageEvent messageEvent;
        // Each button maps to a fixed code posted on the default EventBus: 18 unlock, 19 lock, 20
        // end trip. The fee area is handled here instead.
        switch (v.getId()) {
            case R.id.iv_open_car://开锁
                messageEvent = new MessageEvent("18", "用车中。。。开锁");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_close_car://关锁
                messageEvent = new MessageEvent("19", "用车中。。。关锁");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_finish_trip://结束行程
                messageEvent = new MessageEvent("20", "用车中。。。结束订单");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.rl_all_moeny://预计费用
                initAmountDetails();
                break;
            default:
                break;
        }
    }

    /**
     * 费用明细
     */
    public void initAmountDetails() {
        if (mShareOrderInfo == null || mShareOrderInfo == null) return;
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_expenses_desc, null);
        TextView mTvTimeExpenses = (TextView) view.findViewById(R.id.tv_time_expenses);
        TextView mTvTimeExpensesDesc = (TextView) view.findViewById(R.id.tv_time_expenses_desc);
        RelativeLayout mLlCompensationExpenses = (RelativeLayout) view.findViewById(R.id.ll_compensation_expenses);
        View mViewLine = view.findViewById(R.id.view_line);
        TextView mTvCompensationExpenses = (TextView) view.findViewById(R.id.tv_compensation_expenses);
        TextView mTvAllExpenses = (TextView) view.findViewById(R.id.tv_all_expenses);
        //账单费用
        String totalAmount = mShareOrderInfo.getFeeDetails().get("totalAmount").getAsString();
        JsonArray ja2 = mShareOrderInfo.getFeeDetails().getAsJsonArray("1");// 按时费用
        JsonArray ja4 = mShareOrderInfo.getFeeDetails().getAsJsonArray("3");// 赔偿金额
        if (ja2 != null) {
            // JsonElement.toString keeps the JSON quotes around a string value, so they are
            // removed before display.
            mTvTimeExpensesDesc.setText(ja2.get(1).toString().replaceAll("\"", ""));
            String strPrice = String.format(getResources().getString(R.string.evcos_unit_yuan),Double.valueOf(ja2.get(0).toString()));
            SpannableString spannableString = new SpannableString(strPrice);
            // Shrinks only the final character of the formatted amount to 12dp.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTimeExpenses.setText(spannableString);
        }
        // The compensation row and its divider appear only when array "3" exists and its amount is
        // not zero; otherwise both are hidden.
        if (ja4 != null && Double.valueOf(ja4.get(0).toString()) != 0) {
            String expenses = String.format(getResources().getString(R.string.evcos_unit_yuan),Double.valueOf(ja4.get(0).toString()));
            SpannableString spannableExpenses = new SpannableString(expenses);
            spannableExpenses.setSpan(new AbsoluteSizeSpan(12, true), spannableExpenses.length() - 1, spannableExpenses.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCompensationExpenses.setText(spannableExpenses);
            mLlCompensationExpenses.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
        } else {
            mLlCompensationExpenses.setVisibility(GONE);
            mViewLine.setVisibility(GONE);
        }
        // The total gets the same unit pattern and small last character. An empty total leaves the
        // label as inflated.
        if (!TextUtils.isEmpty(totalAmount)) {
            totalAmount = String.format(getResources().getString(R.string.evcos_unit_yuan),Double.valueOf(totalAmount));
            SpannableString spannableTotalAmount = new SpannableString(totalAmount);
            spannableTotalAmount.setSpan(new AbsoluteSizeSpan(12, true), spannableTotalAmount.length() - 1, spannableTotalAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvAllExpenses.setText(spannableTotalAmount);
        }
        WMAnalyticsUtils.onEvent("06004005");
        // Each tap inflates and shows a new popup titled with the amount-details string.
        WMCommonDialogUtil.showPopupWindow(mContext, view, getResources().getString(R.string.wm_dialog_amount_details)).show();
    }
}
