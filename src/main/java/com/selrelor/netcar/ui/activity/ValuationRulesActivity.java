/*
 * Screen that shows a trip's fee breakdown and a rules panel that slides in and out. ARouter
 * injection fills the annotated fields from intent extras. httpGetData then asks the server for
 * the city's rate list and, when fee details were passed, fills one row per fee item. Rows whose
 * item is missing, empty or zero stay hidden. setFeeDatas writes into views and the title bar, so
 * initView and initTitle must have run before httpGetData. A checkbox toggles two translation
 * animators, built once the rules panel has been laid out.
 */
package com.selrelor.netcar.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.OrderFeeDetails;
import com.selrelor.netcar.entity.RateEntity;
import com.selrelor.netcar.ui.adapter.RateAdapter;

@Route(path = "/netcar/ValuationRulesActivity")
public class ValuationRulesActivity extends BaseNewActivity {

    /**
     * Extra keys; the injector reads these same literal strings, so a renamed value here must be
     * renamed there too.
     */
    public static final String FEE_DETIALS = "feeDetails";
    public static final String IS_ESTIMATE = "isEstimate";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String COUPON = "coupon";
    public static final String AMOUNT = "amount";
    public static final String ORDER_TIME = "orderTime";

    private ScrollView mScrollView;
    private RelativeLayout mRlContent;
    private LinearLayout mLlCostInfo, mLlValuationRules, mLlStartPrice, mLlMileagePrice, mLlDurationPrice, mLlLongDistancePrice, mLlMinConsumeFee,
            mLlLongTripFee, mLlEtcFee, mLlRoadBridgeFee, mLlParkFee, mLlAdditionalFee, mLlCancelFee, mLlDriverCancelFee, mLlCoupon;
    private CheckBox mCbRules;
    private TextView mTvOrderTip, mTvAmount, mTvType, mTvStartPrice, mTvMileagePrice, mTvDurationPrice, mTvLongDistancePrice, mTvMinConsumeFee,
            mTvLongTripFee, mTvEtcFee, mTvRoadBridgeFee, mTvParkFee, mTvAdditionalFee, mTvCancelFee, mTvDriverCancelFee, mTvDriverCancelFormula,
            mTvStartFormula, mTvMileageFormula, mTvDurationFormula, mTvLongDistanceFormula, mTvMinConsumeFormula, mTvLongTripFormula,
            mTvEtcFormula, mTvRoadBridgeFormula, mTvParkFormula, mTvAdditionalFormula, mTvCancelFormula, mTvCoupon, mTvPayMode, mTvTime;
    private View mVPaymodeLine;
    private WMTitleBar mTitleBar;
    private RelativeLayout mRlPayMode;
    /**
     * Delays each post-animation scroll by 300 ms; it is shared by the in and out animators.
     */
    private RxTimerUtil rxTimerUtil = new RxTimerUtil();

    /**
     * Built lazily in initRuleAnim; both move the rules panel's translationY between its full
     * negative height and 0.
     */
    private ObjectAnimator inAnimator, outAnimator;
    private RecyclerView mRateRv;

    private RateAdapter mRateAdapter;

    /**
     * Left package-private so the injector in the same package can assign them directly; private
     * would not compile with that injector.
     */
    @Autowired(name = IS_ESTIMATE) boolean isEstimate;
    @Autowired(name = ORDER_STATUS) String mOrderStatus;
    @Autowired(name = COUPON) String mCoupon;
    @Autowired(name = AMOUNT) String mAmount;
    @Autowired(name = FEE_DETIALS) OrderFeeDetails mFeeDetailsBean;
    @Autowired(name = ORDER_TIME) String mOrderTime;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_cost_details;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        // Sets the first title from isEstimate alone; setFeeDatas may later replace it with a
        // status-based title.
        mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        mTitleBar.setTitle(isEstimate ? "专车车费预估" : "费用明细");
        mTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        mLlCostInfo = (LinearLayout) findViewById(R.id.ll_cost_info);
        mLlValuationRules = (LinearLayout) findViewById(R.id.ll_valuation_rules);
        mCbRules = (CheckBox) findViewById(R.id.cb_rules);
        mTvOrderTip = (TextView) findViewById(R.id.tv_order_tip);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlStartPrice = (LinearLayout) findViewById(R.id.ll_start_fee);
        mTvStartPrice = (TextView) findViewById(R.id.tv_start_price);
        mTvStartFormula = (TextView) findViewById(R.id.tv_start_formula);
        mLlMileagePrice = (LinearLayout) findViewById(R.id.ll_mileage_fee);
        mTvMileagePrice = (TextView) findViewById(R.id.tv_mileage_price);
        mTvMileageFormula = (TextView) findViewById(R.id.tv_mileage_formula);
        mTvDurationPrice = (TextView) findViewById(R.id.tv_duration_price);
        mTvDurationFormula = (TextView) findViewById(R.id.tv_duration_formula);
        mLlDurationPrice = (LinearLayout) findViewById(R.id.ll_duration_fee);
        mLlLongDistancePrice = (LinearLayout) findViewById(R.id.ll_long_distance_price);
        mTvLongDistancePrice = (TextView) findViewById(R.id.tv_long_distance_price);
        mTvLongDistanceFormula = (TextView) findViewById(R.id.tv_long_distance_formula);
        mTvMinConsumeFormula = (TextView) findViewById(R.id.tv_min_consume_formula);
        mTvMinConsumeFee = (TextView) findViewById(R.id.tv_min_consume_fee);
        mLlMinConsumeFee = (LinearLayout) findViewById(R.id.ll_min_consume_fee);
        mTvLongTripFormula = (TextView) findViewById(R.id.tv_long_trip_formula);
        mTvLongTripFee = (TextView) findViewById(R.id.tv_long_trip_fee);
        mLlLongTripFee = (LinearLayout) findViewById(R.id.ll_long_trip_fee);
        mTvEtcFormula = (TextView) findViewById(R.id.tv_etc_formula);
        mTvEtcFee = (TextView) findViewById(R.id.tv_etc_fee);
        mLlEtcFee = (LinearLayout) findViewById(R.id.ll_etc_fee);
        mTvRoadBridgeFormula = (TextView) findViewById(R.id.tv_road_bridge_formula);
        mTvRoadBridgeFee = (TextView) findViewById(R.id.tv_road_bridge_fee);
        mLlRoadBridgeFee = (LinearLayout) findViewById(R.id.ll_road_bridge_fee);
        mTvParkFormula = (TextView) findViewById(R.id.tv_park_formula);
        mTvParkFee = (TextView) findViewById(R.id.tv_park_fee);
        mLlParkFee = (LinearLayout) findViewById(R.id.ll_park_fee);
        mTvAdditionalFormula = (TextView) findViewById(R.id.tv_additional_formula);
        mTvAdditionalFee = (TextView) findViewById(R.id.tv_additional_fee);
        mLlAdditionalFee = (LinearLayout) findViewById(R.id.ll_additional_fee);
        mTvCancelFormula = (TextView) findViewById(R.id.tv_cancel_formula);
        mTvCancelFee = (TextView) findViewById(R.id.tv_cancel_fee);
        mLlCancelFee = (LinearLayout) findViewById(R.id.ll_cancel_fee);
        mTvDriverCancelFormula = (TextView) findViewById(R.id.tv_driver_cancel_formula);
        mTvDriverCancelFee = (TextView) findViewById(R.id.tv_driver_cancel_fee);
        mLlDriverCancelFee = (LinearLayout) findViewById(R.id.ll_driver_cancel_fee);
        mLlCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        mTvCoupon = (TextView) findViewById(R.id.tv_coupon);
        mVPaymodeLine = findViewById(R.id.v_paymode_line);
        mTvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        mRlPayMode = (RelativeLayout) findViewById(R.id.rl_pay_mode);

        //规则说明布局的上边距设为费用信息的高度
        mLlCostInfo.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlValuationRules.getLayoutParams();
                // Runs after the cost block has been laid out, so the measured height is real and
                // not 0; a zero margin would let the rules panel cover the cost block.
                params.topMargin = mLlCostInfo.getMeasuredHeight();
                mLlValuationRules.setLayoutParams(params);
            }
        });

        mLlValuationRules.post(new Runnable() {
            @Override
            public void run() {
                // Deferred so the panel has a height; initRuleAnim uses that height as the slide
                // distance.
                initRuleAnim();
            }
        });

        //规则说明 cb click
        mCbRules.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box slides the panel in and an unchecked box slides it out. The
                // isRunning checks only stop the same animator from restarting while it runs;
                // toggling during the opposite animation still starts the other animator.
                if (isChecked) {
                    if (!inAnimator.isRunning()) {
                        inAnimator.start();
                    }
                } else {
                    if (!outAnimator.isRunning()) {
                        outAnimator.start();
                    }
                }
            }
        });

        // Holds the rate list; getRate replaces its data when the request succeeds.
        mRateRv = (RecyclerView) findViewById(R.id.rv_rate);
        mRateAdapter = new RateAdapter();

        mRateRv.setLayoutManager(new LinearLayoutManager(this));
        mRateRv.setAdapter(mRateAdapter);
    }

    @Override
    protected void httpGetData() {
        // The rate request runs even without fee details; the early return only skips the fee
        // rows.
        getRate();
        if (mFeeDetailsBean == null) return;
        setFeeDatas();
    }


    private void setFeeDatas() {
        // isEstimate is checked first, so an estimate with status "5" still gets the estimate
        // label. Statuses "3" and "4" share one label, and every other status, including null,
        // falls to the last branch.
        if (isEstimate) {
            mTvOrderTip.setText("预估支付金额");
            mTitleBar.setTitle("专车车费预估");
        } else if ("5".equals(mOrderStatus)) {
            mTvOrderTip.setText("待支付金额");
            mTitleBar.setTitle("费用明细");
        } else if ("3".equals(mOrderStatus) || "4".equals(mOrderStatus)) {
            mTvOrderTip.setText("当前费用");
            mTitleBar.setTitle("当前费用明细");
        } else {
            mTvOrderTip.setText("已支付金额");
            mTitleBar.setTitle("费用明细");
        }
        mTvTime.setText(mOrderTime);
        mTvAmount.setText(mAmount);

        // The pay-mode row is hidden on every path that fills fee data.
        mRlPayMode.setVisibility(View.GONE);

        // Each row follows the same rule: it is hidden when the item is null, its amount is empty,
        // or the amount parses to 0. For example, "0.00" becomes 0.0 and the row hides, while
        // "8.5" shows it. An amount that is not numeric makes parseDouble throw.
        mLlStartPrice.setVisibility((mFeeDetailsBean.getBaseAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getBaseAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getBaseAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        // Text is set whenever the item exists, even if the row is hidden. A null amount would
        // give "null元", but that row is hidden anyway, because isEmpty(null) is true.
        if (mFeeDetailsBean.getBaseAmount() != null) {
            mTvStartPrice.setText(mFeeDetailsBean.getBaseAmount().getAmount() + "元");
        }
        mLlMileagePrice.setVisibility((mFeeDetailsBean.getMileageAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getMileageAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getMileageAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getMileageAmount() != null) {
            mTvMileagePrice.setText(mFeeDetailsBean.getMileageAmount().getAmount() + "元");
            // Shows only the text after the first "x" in the formula. For a formula "12.5kmx2元/km"
            // this gives "(2元/km)". A formula with no "x" is shown whole, and a null formula as
            // empty brackets.
            mTvMileageFormula.setText("(" + formulaRate(mFeeDetailsBean.getMileageAmount().getFormula()) + ")");

        }
        mLlDurationPrice.setVisibility((mFeeDetailsBean.getDurationAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getDurationAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getDurationAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getDurationAmount() != null) {
            mTvDurationPrice.setText(mFeeDetailsBean.getDurationAmount().getAmount() + "元");
            // The duration formula is trimmed by formulaRate exactly like the mileage formula.
            mTvDurationFormula.setText("(" + formulaRate(mFeeDetailsBean.getDurationAmount().getFormula()) + ")");
        }
        // This row is fed from getLongTripAmount, while mLlLongTripFee below is fed from
        // getDispatcherAmount.
        mLlLongDistancePrice.setVisibility((mFeeDetailsBean.getLongTripAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getLongTripAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getLongTripAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getLongTripAmount() != null) {
            mTvLongDistancePrice.setText(mFeeDetailsBean.getLongTripAmount().getAmount() + "元");
            mTvLongDistanceFormula.setText("(" + formulaRate(mFeeDetailsBean.getLongTripAmount().getFormula()) + ")");
        }
        mLlMinConsumeFee.setVisibility((mFeeDetailsBean.getMinConsumeAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getMinConsumeAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getMinConsumeAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getMinConsumeAmount() != null) {
            mTvMinConsumeFee.setText(mFeeDetailsBean.getMinConsumeAmount().getAmount() + "元");
            // This formula, like the ETC, road-bridge, park, additional and both cancel formulas,
            // is shown whole with no brackets. Only the mileage, duration, long-distance and
            // long-trip rows go through formulaRate.
            mTvMinConsumeFormula.setText(mFeeDetailsBean.getMinConsumeAmount().getFormula());
        }
        // The dispatcher item drives the long-trip row, and its formula is trimmed and bracketed.
        mLlLongTripFee.setVisibility((mFeeDetailsBean.getDispatcherAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getDispatcherAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getDispatcherAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getDispatcherAmount() != null) {
            mTvLongTripFee.setText(mFeeDetailsBean.getDispatcherAmount().getAmount() + "元");
            mTvLongTripFormula.setText("(" + formulaRate(mFeeDetailsBean.getDispatcherAmount().getFormula()) + ")");
        }
        mLlEtcFee.setVisibility((mFeeDetailsBean.geteTCAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.geteTCAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.geteTCAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.geteTCAmount() != null) {
            mTvEtcFee.setText(mFeeDetailsBean.geteTCAmount().getAmount() + "元");
            mTvEtcFormula.setText(mFeeDetailsBean.geteTCAmount().getFormula());
        }
        mLlRoadBridgeFee.setVisibility((mFeeDetailsBean.getRoadBridgeAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getRoadBridgeAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getRoadBridgeAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getRoadBridgeAmount() != null) {
            mTvRoadBridgeFee.setText(mFeeDetailsBean.getRoadBridgeAmount().getAmount() + "元");
            mTvRoadBridgeFormula.setText(mFeeDetailsBean.getRoadBridgeAmount().getFormula());
        }
        mLlParkFee.setVisibility((mFeeDetailsBean.getParkAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getParkAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getParkAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getParkAmount() != null) {
            mTvParkFee.setText(mFeeDetailsBean.getParkAmount().getAmount() + "元");
            mTvParkFormula.setText(mFeeDetailsBean.getParkAmount().getFormula());
        }
        mLlAdditionalFee.setVisibility((mFeeDetailsBean.getAdditionalAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getAdditionalAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getAdditionalAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getAdditionalAmount() != null) {
            mTvAdditionalFee.setText(mFeeDetailsBean.getAdditionalAmount().getAmount() + "元");
            mTvAdditionalFormula.setText(mFeeDetailsBean.getAdditionalAmount().getFormula());
        }
        mLlCancelFee.setVisibility((mFeeDetailsBean.getCancelAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getCancelAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getCancelAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getCancelAmount() != null) {
            mTvCancelFee.setText(mFeeDetailsBean.getCancelAmount().getAmount() + "元");
            mTvCancelFormula.setText(mFeeDetailsBean.getCancelAmount().getFormula());
        }
        mLlDriverCancelFee.setVisibility((mFeeDetailsBean.getdCancelAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getdCancelAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getdCancelAmount().getAmount()) == 0) ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getdCancelAmount() != null) {
            mTvDriverCancelFee.setText(mFeeDetailsBean.getdCancelAmount().getAmount() + "元");
            mTvDriverCancelFormula.setText(mFeeDetailsBean.getdCancelAmount().getFormula());
        }
        // The coupon row depends only on the injected coupon string and not on the fee items; null
        // or "" hides it.
        mLlCoupon.setVisibility(TextUtils.isEmpty(mCoupon) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mCoupon)) {
            mTvCoupon.setText(mCoupon);
        }
    }


    /**
     * Builds each animator only once, thanks to the null guards. The slide distance is the panel
     * height at the moment of the call, for example -240 to 0 for a 240 px panel. If the height
     * were 0, both animations would move nothing.
     */
    private void initRuleAnim() {
        if (inAnimator == null) {
            inAnimator = ObjectAnimator.ofFloat(mLlValuationRules, "translationY", -mLlValuationRules.getHeight(), 0);
            inAnimator.setDuration(200);
            inAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Needed because initRuleAnim leaves the panel GONE; without it the slide-in
                    // would animate an invisible view.
                    if (mLlValuationRules.getVisibility() != View.VISIBLE) {
                        mLlValuationRules.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // About 300 ms after the slide-in ends, the content's measured height is used
                    // as the scroll target, which the ScrollView limits to its maximum scroll,
                    // bringing the revealed panel into view.
                    rxTimerUtil.timer(300, new RxTimerUtil.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            mScrollView.smoothScrollTo(0, mRlContent.getMeasuredHeight());
                        }
                    });
                }
            });
        }
        if (outAnimator == null) {
            outAnimator = ObjectAnimator.ofFloat(mLlValuationRules, "translationY", 0, -mLlValuationRules.getHeight());
            outAnimator.setDuration(200);
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    // About 300 ms after the slide-out ends, the view scrolls back to the top and
                    // only then hides the panel, so the scroll happens while the panel still takes
                    // up space.
                    rxTimerUtil.timer(300, new RxTimerUtil.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            mScrollView.smoothScrollTo(0, 0);
                            if (mLlValuationRules.getVisibility() != View.GONE)
                                mLlValuationRules.setVisibility(View.GONE);
                        }
                    });

                }
            });
        }
        // The panel starts hidden, matching the unchecked box. This must come after both animators
        // have read the height, because a GONE view lays out at height 0.
        mLlValuationRules.setVisibility(View.GONE);
    }

    /**
     * Returns the piece after the first "x", so "30minx0.5元/min" gives "0.5元/min" and "axbxc"
     * gives only "b". Because split drops trailing empty strings, "12kmx" splits to one piece and
     * comes back whole.
     */
    private String formulaRate(String formula) {
        if (formula == null) return "";
        String[] parts = formula.split("x");
        return parts.length > 1 ? parts[1] : formula;
    }

    /**
     * Shows the loading dialog, then requests rates with both leading arguments "0" and the
     * current location's city code, on the schedulers and result handling supplied by RxUtil. The
     * subscription goes through addSubscribe.
     */
    private void getRate() {
        showDialog();
        addSubscribe(NetCarApi.getInstance().getRate("0", "0", DataUtil.getLocInfo().cityCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<RateEntity>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(RateEntity rateEntity) {
                        // The dialog is closed before the null checks, so a null entity or a null
                        // list still dismisses it and simply leaves the adapter's old data in
                        // place.
                        closeDialog();
                        if (rateEntity != null && rateEntity.getRateList() != null) {
                            mRateAdapter.setNewData(rateEntity.getRateList());
                        }
                    }
                })
        );
    }
}
