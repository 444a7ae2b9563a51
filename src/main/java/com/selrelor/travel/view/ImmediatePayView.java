/*
 * Shows the payment panel for an order: a countdown to a payment deadline, or the fee blocks for
 * late return, stop-out return or both, then a choice of three payment methods and a pay button. A
 * host calls exactly one of the show methods to pick which sections are visible and fill them.
 * Clicks on cancel, pay and the fee info icons post an ImmediateBottomViewEvent on the default
 * EventBus or open a rule page or popup. The chosen method's index in imgs is kept in
 * currentPayPos and passed on when pay is pressed. The countdown runs on an RxJava interval that
 * the host stops through finishInterval.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.PageJumpUtil;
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
 * Built only from code, so every constructor funnels into the three-argument one, which inflates
 * the layout and wires the listeners before any show method can be called.
 */
public class ImmediatePayView extends LinearLayout implements View.OnClickListener {
    private TextView mTvPayCountdown;
    private TextView mTvCancelOrder;
    private TextView mTvCancelInfo;
    private TextView mTvNoPayDesc;
    private TextView mTvStopOutAmount;
    private TextView mTvStopOutTakeCity;
    private TextView mTvStopOutTakeAddress;
    private TextView mTvStopOutReturnCity;
    private TextView mTvStopOutReturnAddress;
    private TextView mTvReturnTime;
    private TextView mTvTimeOut;
    private TextView mTvTimeOutAmount;
    private TextView mTvBalanceAmount;
    private TextView mTvAllSpace;
    private View mViewLine;
    private View mViewBlank;
    private LinearLayout mLlPayStopOut;
    private LinearLayout mLlStopOutTitle;
    private LinearLayout mLlPayTimeOut;
    private LinearLayout mLlTimeOutTitle;
    private LinearLayout mLlPayCountdown;
    private LinearLayout mLlNoPay;
    private LinearLayout mLlTimeOutService;
    private ImageView mIvStopOutAmountInfo;
    private ImageView mIvTimeOutAmountInfo;
    private ImageView mIvBalanceIcon;
    private ImageView mIvWecharIcon;
    private ImageView mIvAlipayIcon;
    /**
     * Check-mark images indexed by payment position: 0 balance, 1 wechar, 2 alipay. clickPay uses
     * the index both to light one image and as the value stored in currentPayPos.
     */
    private ImageView[] imgs;
    private ImageView mIvBalanceChoose;
    private ImageView mIvWecharChoose;
    private ImageView mIvAlipayChoose;
    private RelativeLayout mRvBalance;
    private RelativeLayout mRvWechar;
    private RelativeLayout mRvAlipay;
    private TextView mPayBtn;
    private TextView mTvOvertimeServiceAmount;
    /**
     * Milliseconds left before the payment deadline. showNoPayView sets it, and each interval tick
     * on the main thread reads and lowers it.
     */
    private long countTime;
    /**
     * Handle of the running countdown, set in onSubscribe. finishInterval disposes it so the timer
     * stops updating the view.
     */
    Disposable mDisposable;
    /**
     * Starts at -1 so the first clickPay call is never skipped by its same-position check.
     */
    protected int currentPayPos = -1;
    private Context mContext;
    public ImmediatePayView (Context context) {
        this(context, null);
    }
    public ImmediatePayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ImmediatePayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so initView can find them with findViewById on this.
        layoutInflater.inflate(R.layout.immediate_view_no_pay, this);
        initView();
    }

    private void initView() {
        mLlPayCountdown = (LinearLayout) findViewById(R.id.ll_pay_countdown);
        mTvPayCountdown = (TextView) findViewById(R.id.tv_pay_countdown);
        mTvCancelOrder = (TextView)findViewById(R.id.tv_cancel_order);
        mTvCancelInfo = (TextView)findViewById(R.id.tv_cancel_info);
        mLlNoPay = (LinearLayout) findViewById(R.id.ll_nopay);
        mTvNoPayDesc = (TextView) findViewById(R.id.tv_no_pay_desc);
        mLlPayStopOut  = (LinearLayout) findViewById(R.id.ll_pay_stop_out);
        mLlStopOutTitle = (LinearLayout) findViewById(R.id.ll_stop_out_title);
        mTvStopOutAmount = (TextView)findViewById(R.id.tv_stop_out_amount);
        mTvStopOutTakeCity = (TextView)findViewById(R.id.tv_stop_out_take_city);
        mTvStopOutTakeAddress = (TextView)findViewById(R.id.tv_stop_out_take_address);
        mTvStopOutReturnCity = (TextView)findViewById(R.id.tv_stop_out_return_city);
        mTvStopOutReturnAddress = (TextView)findViewById(R.id.tv_stop_out_return_address);
        mLlPayTimeOut  = (LinearLayout) findViewById(R.id.ll_pay_time_out);
        mLlTimeOutTitle = (LinearLayout) findViewById(R.id.ll_time_out_title);
        mLlTimeOutService = (LinearLayout) findViewById(R.id.ll_overtime_service_title);
        mTvTimeOutAmount = (TextView)findViewById(R.id.tv_time_out_amount);
        mTvReturnTime = (TextView)findViewById(R.id.tv_return_time);
        mViewLine = findViewById(R.id.view_line);
        mIvStopOutAmountInfo = (ImageView) findViewById(R.id.iv_stop_out_amount_info);
        mIvTimeOutAmountInfo = (ImageView) findViewById(R.id.iv_time_out_amount_info);
        mTvTimeOut = (TextView) findViewById(R.id.tv_time_out);
        mTvOvertimeServiceAmount = (TextView) findViewById(R.id.tv_overtime_service_amount);
        mViewBlank = findViewById(R.id.view_blank);
        mRvBalance = (RelativeLayout) findViewById(R.id.rv_balance);
        mIvBalanceIcon = (ImageView) findViewById(R.id.iv_balance_icon);
        mTvBalanceAmount = (TextView) findViewById(R.id.tv_balance_amount);
        mIvBalanceChoose = (ImageView) findViewById(R.id.iv_balance_choose);
        mRvWechar = (RelativeLayout) findViewById(R.id.rv_wechar);
        mIvWecharIcon = (ImageView) findViewById(R.id.iv_wechar_icon);
        mIvWecharChoose = (ImageView) findViewById(R.id.iv_wechar_choose);
        mRvAlipay =(RelativeLayout) findViewById(R.id.rv_alipay);
        mIvAlipayIcon = (ImageView) findViewById(R.id.iv_alipay_icon);
        mIvAlipayChoose = (ImageView) findViewById(R.id.iv_alipay_choose);
        mTvAllSpace = (TextView) findViewById(R.id.tv_all_space);
        mPayBtn = (TextView) findViewById(R.id.pay_btn);
        // The array order must match the positions passed to clickPay from onClick, or the wrong
        // check mark would light.
        imgs = new ImageView[]{mIvBalanceChoose, mIvWecharChoose, mIvAlipayChoose};

        mTvCancelOrder.setOnClickListener(this);
        mTvCancelInfo.setOnClickListener(this);
        mRvBalance.setOnClickListener(this);
        mRvWechar.setOnClickListener(this);
        mRvAlipay.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mIvStopOutAmountInfo.setOnClickListener(this);
        mIvTimeOutAmountInfo.setOnClickListener(this);
        // Preselects position 1 (wechar), so a pay press without any choice still sends a valid
        // position rather than -1.
        clickPay(1);
    }

    @Override
    public void onClick(View v) {
        ImmediateBottomViewEvent event;
        switch (v.getId()) {
            case R.id.tv_cancel_order:
                // Posts event code "5_3" for the host to cancel the order; this view does no
                // cancelling itself.
                event = new ImmediateBottomViewEvent("5_3", "\u53d6\u6d88\u8ba2\u5355");
                EventBus.getDefault().post(event);
                break;
            case R.id.tv_cancel_info:
                // The type numbers map to showDialog cases: 1 opens the cancel rule page, 3 the
                // stop-out rule popup, 2 the timeout rule popup.
                showDialog(1);
                break;
            case R.id.iv_stop_out_amount_info:
                showDialog(3);
                break;
            case R.id.iv_time_out_amount_info:
                showDialog(2);
                break;
            case R.id.rv_balance:
                clickPay(0);
                break;
            case R.id.rv_wechar:
                clickPay(1);
                break;
            case R.id.rv_alipay:
                clickPay(2);
                break;
            case R.id.pay_btn:
                event = new ImmediateBottomViewEvent("5_4", "\u627e\u8f66\u4e2d\u3002\u3002\u3002\u5f00\u9501");
                // The pay type is set through a static setter before posting, so the receiver of
                // the "5_4" event can read the selected position.
                ImmediateBottomViewEvent.setPayType(currentPayPos);
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
    /**
     * 待支付显示view
     *
     * @param orderTime 下单时间
     * @param currentTime 当前时间
     * @param waitAmount 待支付金额
     */
    public void showNoPayView(Long orderTime, Long currentTime, String waitAmount) {
        mLlPayCountdown.setVisibility(VISIBLE);
        // Placeholder text only; the interval starts with zero delay, so the first tick overwrites
        // it almost at once.
        mTvPayCountdown.setText("14 分 32 秒");
        // Fifteen minutes in milliseconds minus the time already elapsed since the order. For
        // example, an order placed 60000 ms before currentTime leaves 900000 - 60000 = 840000 ms,
        // which is 14 minutes. Both Long arguments are unboxed here, so a null throws
        // NullPointerException.
        countTime = 900000L - (currentTime - orderTime);
        // Here waitAmount is put into a string format as text, with no parsing, unlike the fee
        // views, which parse it as a float.
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_string), waitAmount));
        // Starts the one-second ticker that redraws mTvPayCountdown from countTime.
        showInterval();
        mLlNoPay.setVisibility(GONE);
    }
    /**
     * 超时还车显示view
     *
     * @param returnTime 还车时间
     * @param overTime 超时时间
     * @param timeOutAmount 超时费用
     * @param overtimeServiceAmount 超时服务费
     */
    public void showTimeOutView(String returnTime, String overTime, String timeOutAmount,
                                String overtimeServiceAmount, String waitAmount) {
        mLlPayCountdown.setVisibility(GONE);
        mLlNoPay.setVisibility(VISIBLE);
        // DateUtils.formatInvoiceTime turns the raw return time into display text; overTime is
        // shown as given.
        mTvReturnTime.setText("实际还车时间：" + DateUtils.formatInvoiceTime(returnTime));
        mTvTimeOut.setText("超时：" + overTime);
        mTvNoPayDesc.setText("费用待支付");
        mLlPayTimeOut.setVisibility(VISIBLE);
        mLlTimeOutService.setVisibility(VISIBLE);
        mLlStopOutTitle.setVisibility(GONE);
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_string), waitAmount));
        mLlTimeOutTitle.setVisibility(VISIBLE);
        // Float.valueOf throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so both fee amounts must be numeric strings.
        mTvTimeOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(timeOutAmount)));
        mTvOvertimeServiceAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(overtimeServiceAmount)));
    }

    /**
     * Fills the stop-out block with the pick-up and return places and shows it, while hiding the
     * countdown and the overtime service row. The timeout block's visibility is left as the layout
     * or an earlier call set it.
     */
    public void showStopOutView(String pickCity, String pickAddress, String returnCity,
                                String returnAddress, String waitAmount, String stopOutAmount) {
        mLlPayCountdown.setVisibility(GONE);
        mLlNoPay.setVisibility(VISIBLE);
        mTvNoPayDesc.setText("费用待支付");
        mTvStopOutTakeCity.setText(pickCity);
        mTvStopOutTakeAddress.setText(pickAddress);
        mTvStopOutReturnCity.setText(returnCity);
        mTvStopOutReturnAddress.setText(returnAddress);
        mLlTimeOutService.setVisibility(GONE);
        // Unlike showNoPayView, the total is parsed and formatted as a float here, so waitAmount
        // must be numeric.
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(waitAmount)));
        mTvStopOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(stopOutAmount)));
        mLlPayStopOut.setVisibility(VISIBLE);
        mLlStopOutTitle.setVisibility(VISIBLE);
    }

    /**
     * Combines both fee views. It turns on the timeout and stop-out blocks with their titles, plus
     * the blank and divider views between them, which no other show method makes visible.
     */
    public void showStopAndTimeOutView(String returnTime, String overTime, String pickCity,
                                       String pickAddress, String returnCity, String returnAddress,
                                       String timeOutAmount, String stopOutAmount, String overtimeServiceAmount,
                                       String waitAmount) {
        mLlPayCountdown.setVisibility(GONE);
        mLlNoPay.setVisibility(VISIBLE);
        mTvNoPayDesc.setText("费用待支付");
        mLlPayTimeOut.setVisibility(VISIBLE);
        mLlTimeOutService.setVisibility(VISIBLE);
        mLlPayStopOut.setVisibility(VISIBLE);
        mLlTimeOutTitle.setVisibility(VISIBLE);
        mLlStopOutTitle.setVisibility(VISIBLE);
        mViewBlank.setVisibility(VISIBLE);
        mViewLine.setVisibility(VISIBLE);
        mTvReturnTime.setText("实际还车时间：" + DateUtils.formatInvoiceTime(returnTime));
        mTvTimeOut.setText("超时：" + overTime);
        mTvStopOutTakeCity.setText(pickCity);
        mTvStopOutTakeAddress.setText(pickAddress);
        mTvStopOutReturnCity.setText(returnCity);
        mTvStopOutReturnAddress.setText(returnAddress);
        mTvTimeOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(timeOutAmount)));
        mTvOvertimeServiceAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(overtimeServiceAmount)));
        mTvStopOutAmount.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(stopOutAmount)));
        // All four amounts are parsed with Float.valueOf, so any non-numeric one throws before the
        // total is set.
        mTvAllSpace.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(waitAmount)));
    }

    /**
     * 支付方式的选择
     * @param pos
     */
    private void clickPay(int pos){
        // Picking the already-selected method does nothing, which avoids resetting all three
        // images again.
        if(pos == currentPayPos)
            return;
        currentPayPos = pos;
        // Exactly one image gets the selected drawable and the rest the unselected one. For
        // example, pos 2 lights only mIvAlipayChoose.
        for (int i = 0; i < imgs.length; i++) {
            if(i == pos){
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            }else{
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * 倒计时15分钟
     */
    private void showInterval() {
        // Disposes any earlier timer first, so calling showNoPayView again does not leave two
        // tickers lowering countTime together.
        finishInterval();
        // Emits 0, 1, 2, … every second from the start. Timing runs on the io scheduler, while
        // observeOn hands each tick to the main thread, so all reads and writes of countTime and
        // the TextView happen there.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Stops the timer once countTime has gone negative, which is the case when
                        // more than fifteen minutes passed before showNoPayView.
                        if (countTime < 0) {
                            finishInterval();
                        }
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so finishInterval can stop this subscription.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Shows the time before lowering it, so the first tick displays the full
                        // remaining time and the last one displays 0 before the timer stops.
                        mTvPayCountdown.setText(String.format(DateUtils.formatImmediateOrderCountTime(countTime)));
                        if (countTime > 0) {
                            countTime = countTime - 1000;
                        } else {
                            // Clamps a negative remainder to 0 and stops the timer, so the
                            // countdown never runs past zero.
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
     * 倒计时停止
     */
    public void finishInterval(){
        // Safe to call more than once or before any countdown started: a null or already disposed
        // handle is skipped. The host should call it when the view is no longer shown, since
        // otherwise the ticker keeps running.
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
    /**
     * Case 1 opens the cancel rule as a web page. Cases 2 and 3 open a popup with the timeout or
     * stop-out rule text taken from the app config, titled by a string resource.
     */
    private void showDialog(int type) {
        switch (type) {
            case 1:
                PageJumpUtil.goWebUrl(mContext, "取消规则", H5Config.H5_TRAVEL_IMMEDIATE_CANCEL_RULE, "取消规则", true);
                break;
            case 2:
                // Reads the rule text from the config each time the icon is clicked, so
                // DataUtil.getConfigInfo() and getJs() must be non-null by then.
                WMCommonDialogUtil.showPopupWindow(mContext, initRuleView(DataUtil.getConfigInfo().
                        getJs().getTimeoutRule()),
                        mContext.getResources().getString(R.string.travel_overtime_price))
                        .show();
                break;
            case 3:
                WMCommonDialogUtil.showPopupWindow(mContext, initRuleView(DataUtil.getConfigInfo().
                        getJs().getSuperStopRule()),
                        mContext.getResources().getString(R.string.travel_stop_overtime_price))
                        .show();
                break;
            default:
                break;
        }
    }

    private View initRuleView(String content){
        // Inflated with a null parent because the view goes into a popup, not into this layout.
        View ruleDialog = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        // The rule text is applied only when the given content is non-empty. Otherwise the
        // dialog shows the layout's default content.
        if (!TextUtils.isEmpty(content)) {
            TextView useRuleTextView = (TextView) ruleDialog.findViewById(R.id.tv_content);
            useRuleTextView.setText(content);
        }
        return ruleDialog;
    }

}
