/*
 * Shows an order confirmation screen for a rental vehicle and turns it into an order and a payment
 * prompt. The vehicle, times and branches arrive as route extras; httpGetData asks calByCreate for
 * a price, stores it in calOrderInfo, then chains to httpGetCouponCount, which fetches the best
 * discount and fills the car, fee and coupon views. The deductible switch listener and the
 * couponUseEvent EventBus handler both recompute payMoney from calOrderInfo, the coupon in
 * couponUseEvent and mIndemnityPrice, so those must be loaded first. Submitting creates the order,
 * fetches the account balance for payMoney and opens a payment popup. Dismissing that popup in any
 * way opens the order detail route and closes this screen.
 */
package com.selrelor.dayango.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.CalOrderInfo;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.CloseSelectCarEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.SwitchButton;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.weldaren.security.WMCarControlManager;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/auth/OrderSureInfoActivity")
public class OrderSureInfoActivity extends BaseNewPayActivity {
    private LoadingLayout loadingLayout;

    private ImageView ivCar;
    private TextView tvCarModle;
    private TextView tvCarGear;
    private TextView tvCarSeat;
    private TextView tvCarDisplacement;
    private TextView tvPickupTime;
    private TextView tvPickupBranch;
    private TextView tvReturnTime;
    private TextView tvReturnBranch;
    private TextView tvUseCarTime;
    private TextView tvDeductibleService;
    private SwitchButton btnDeductibleService;
    private RelativeLayout rvDedutibleServiceDetial;
    private TextView tvRentCost;
    private TextView tvRentTime;
    private TextView rvdeductibleSum;
    private TextView tvDeductiblePrice;
    private TextView rvDeductibleInfo;
    private TextView tvTotalCost;
    private TextView tvNote;
    private TextView tvCouponCount;
    private ImageView ivCouponMore;
    private TextView tvOrderTotalCost;

    /**
     * The ARouter injector fills this field from the launch extras. httpGetData and
     * refreshCarInfoUI dereference it without a null check, so a launch without it throws.
     */
    @Autowired(name = "vehicleListInfo")
    AuthVehicleListInfo vehicleListInfo;
    @Autowired(name = "pickTime")
    String pickTime;
    @Autowired(name = "returnTime")
    String returnTime;
    @Autowired(name = "fromName")
    String fromName;
    @Autowired(name = "toName")
    String toName;
    /**
     * The branch codes fromBno and toBno go to createAuthOrder, while fromName and toName are only
     * displayed.
     */
    @Autowired(name = "fromBno")
    String fromBno;
    @Autowired(name = "toBno")
    String toBno;

    /**
     * Price calculation returned by calByCreate; it stays null until httpGetData succeeds, and the
     * switch listener, the coupon row click and couponUseEvent all read it.
     */
    private CalOrderInfo calOrderInfo;

    /**
     * Amount shown as the total and sent to getAccountPayAmount, always formatted with two
     * decimals, so 123.4 becomes "123.40". refreshOrderInfoUI, the switch listener and
     * couponUseEvent each overwrite it.
     */
    private String payMoney;
    /**
     * Set from the created order: the id is used for the detail route when the popup closes, and
     * the code is handed to goPay.
     */
    private String mOrderId;
    private String mOrderCode;

    /**
     * Ad id passed to CommonAdView.checkNotificationAd in initView.
     */
    private String mNotificationAdId = "23";

    /**
     * First element of fee map entry "1", set in refreshOrderInfoUI. It is added to the coupon
     * amount whenever the deductible switch is on and a coupon is applied.
     */
    private float mIndemnityPrice;
    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_sure_info;
    }

    private int textColor;
    private int grayColor;
    private int redColor;

    /**
     * Best-discount result from maxDiscount. Its orderNo is set to the no-deductible total so
     * couponUseEvent can tell which events belong to this order, and later events copy their
     * coupon fields into this same object.
     */
    private MaxDiscountModel couponUseEvent;

    @Override
    protected void initVariable() {
        // Resolved once here; initCouponLayout and couponUseEvent pick among these for the coupon
        // label.
        textColor = ContextCompat.getColor(mContext, R.color.getngo_212121);
        grayColor = ContextCompat.getColor(mContext, R.color.getngo_9e9e9e);
        redColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_confirm_order));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJumpUtil.goWebUrl(OrderSureInfoActivity.this, getString(R.string.wm_auth_rule_explain), H5Config.H5_RULE_URL, "useCarRule", true);
            }
        });
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        loadingLayout = findViewById(R.id.loading);
        // Retry reruns the whole chain: price calculation first, then the coupon lookup.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        ivCar = (ImageView) findViewById(R.id.iv_car);
        tvCarModle = (TextView) findViewById(R.id.tv_car_modle);
        tvCarGear = (TextView) findViewById(R.id.tv_car_gear);
        tvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        tvCarDisplacement = (TextView) findViewById(R.id.tv_car_displacement);
        tvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
        tvPickupBranch = (TextView) findViewById(R.id.tv_pickup_branch);
        tvReturnTime = (TextView) findViewById(R.id.tv_return_time);
        tvReturnBranch = (TextView) findViewById(R.id.tv_return_branch);
        tvUseCarTime = (TextView) findViewById(R.id.tv_use_car_time);
        tvDeductibleService = (TextView) findViewById(R.id.tv_deductible_service);
        btnDeductibleService = (SwitchButton) findViewById(R.id.btn_deductible_service);
        rvDedutibleServiceDetial = (RelativeLayout) findViewById(R.id.rv_deductible_service);
        // Recomputes payMoney when the switch flips. When on: the server total, or the coupon
        // amount plus mIndemnityPrice if a coupon id is set, e.g. 80 + 20 gives "100.00". When
        // off: the no-deductible total, or the coupon amount alone. Both branches read
        // calOrderInfo, so the switch must not change before it is loaded.
        btnDeductibleService.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // DecimalFormat rounds half-even by default and keeps two decimals, so 99.5 prints
                // "99.50".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                if (isChecked) {
                    tvDeductibleService.setText("不计免赔服务");
                    rvDedutibleServiceDetial.setVisibility(View.VISIBLE);
                    double pay = calOrderInfo.getFeeDetails().getTotalAmount();
                    if (couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId())) {
                        pay = couponUseEvent.getAmount() + mIndemnityPrice;
                    }
                    payMoney = decimalFormat.format(pay);
                } else {
                    // When off, the label shows the text before the first "x" in the second
                    // element of fee entry "1"; for a value "AxB" it shows "A", and with no "x"
                    // the whole string.
                    JsonArray ja2 = calOrderInfo.getFeeDetails().getFeeMap().getAsJsonArray("1");
                    if (ja2 != null && !TextUtils.isEmpty(ja2.get(1).getAsString())) {
                        String[] arr = ja2.get(1).getAsString().split("x");
                        if (arr.length > 0) {
                            tvDeductibleService.setText(String.format("不计免赔服务(%s)", arr[0]));
                        }
                    }
                    rvDedutibleServiceDetial.setVisibility(View.GONE);
                    double pay = calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible();
                    if (couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId())) {
                        pay = couponUseEvent.getAmount();
                    }
                    payMoney = decimalFormat.format(pay);
                }
                tvTotalCost.setText(String.format("%s元", payMoney));
                tvOrderTotalCost.setText(String.format("%s元", payMoney));
            }
        });
        tvRentCost = (TextView) findViewById(R.id.tv_rent_cost);
        tvRentTime = (TextView) findViewById(R.id.tv_rent_time);
        rvdeductibleSum = (TextView) findViewById(R.id.tv_deductible_sum);
        tvDeductiblePrice = (TextView) findViewById(R.id.tv_deductible_price);
        rvDeductibleInfo = (TextView) findViewById(R.id.tv_deductible_info);
        tvTotalCost = (TextView) findViewById(R.id.tv_total_cost);
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        ivCouponMore = findViewById(R.id.iv_coupon_more); // 优惠券
        // Opens the coupon list only after the discount lookup has stored couponUseEvent and its
        // total or couponNum is zero or more. The price passed is the no-deductible total, and the
        // current coupon id lets the list mark the selection.
        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponUseEvent != null && (couponUseEvent.getTotal()>=0  || couponUseEvent.getCouponNum() >=0 )) {
                    ARouter.getInstance().build("/getngo/CouponListActivity")
                            .withInt("page", 3)
                            .withString("type", "2")
                            .withString("price", String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()) )
                            .withString("orderId", String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()) )
                            .withString("id", couponUseEvent != null ? couponUseEvent.getId() : "")
                            .navigation();
                }
            }
        });

        tvOrderTotalCost = (TextView) findViewById(R.id.tv_order_total_cost);

        findViewById(R.id.tv_submit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计信息
                WMAnalyticsUtils.onEvent(mContext, "100012");
                // The analytics event is sent before the request, so it is recorded even if order
                // creation fails.
                httpCommitOrder();
            }
        });

        findViewById(R.id.ll_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpUtil.goWebUrl(OrderSureInfoActivity.this, "会员协议", H5Config.H5_USER_RULE_URL, "memberRule", false);
            }
        });

        // The config note replaces the layout's text only when it is non-empty.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getSuerOrder())) {
            tvNote.setText(DataUtil.getConfigInfo().getSuerOrder());
        }

        // Slides this screen in from the right while the previous screen stays still.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Requests the price for the city constant, vehicle type number and the two times on the
        // io scheduler, delivering the result on the main thread so the callbacks can touch views.
        Subscription subscription = Api.getInstance().calByCreate(Constants.AUTH_CITY_CODE, vehicleListInfo.getVtno(), pickTime, returnTime)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<CalOrderInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Network failure shows the error state, whose retry listener restarts
                        // httpGetData.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<CalOrderInfo> result) {
                        closeDialog();
                        // Only status "10000" with non-null data counts as success; every other
                        // result shows the server message in the error layout.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                calOrderInfo = result.data;
                                // The coupon request runs only after calOrderInfo is set, because
                                // it sends the no-deductible total as its price.
                                httpGetCouponCount();
                            } else {
                                loadingLayout.setErrorText(result.msg);
                                loadingLayout.showError();
                            }
                        } else {
                            loadingLayout.setErrorText(result.msg);
                            loadingLayout.showError();
                        }
                    }
                });
        addSubscription(subscription);
    }

    // 优惠券
    private void httpGetCouponCount() {


        // The price is String.valueOf of a double, so 150 is sent as "150.0". couponUseEvent
        // compares against the same String.valueOf form, so the two must stay in step.
        addSubscribe(Api.getInstance2().maxDiscount("2",
                "0",
                String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()),
                "0", "", "")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        couponUseEvent = couponInfo;
                        // Stores the price string as orderNo, the key couponUseEvent matches
                        // incoming events against.
                        couponUseEvent.setOrderNo(String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()));
                        // Switched on before refreshOrderInfoUI so that method computes payMoney
                        // from the total that includes the deductible.
                        btnDeductibleService.setChecked(true);
                        refreshCarInfoUI();
                        refreshOrderInfoUI();
                        // Runs last because it may call couponUseEvent, which overrides payMoney
                        // with the coupon amount when a coupon id is present.
                        initCouponLayout();
                        // Content is revealed only after every view has been filled; an error in
                        // this request leaves the error layout instead.
                        loadingLayout.showContent();
                    }
                })
        );
    }


    private void refreshCarInfoUI() {
        if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {

            GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
        }
        // Model and series are joined with no separator.
        tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
        tvCarGear.setText(vehicleListInfo.getGear());
        tvCarSeat.setText(String.format("%s", vehicleListInfo.getSeat()));
        tvCarDisplacement.setText(String.format("%s", vehicleListInfo.getVolume()));

        tvPickupTime.setText(DateUtils.formatOrderTime(pickTime));
        tvPickupBranch.setText(fromName);
        tvReturnTime.setText(DateUtils.formatOrderTime(returnTime));
        tvReturnBranch.setText(toName);
        // getDatePoor receives the raw pickup and return strings, and the result is shown after a
        // fixed prefix.
        tvUseCarTime.setText(String.format("共计%s", DateUtils.getDatePoor(pickTime, returnTime)));
    }

    /**
     * Fee map entry "0" holds the rent price and rent-time text, and entry "1" holds the
     * deductible price and its description. Each entry is read by index 0 and 1, so it needs at
     * least two elements.
     */
    private void refreshOrderInfoUI() {
        JsonArray ja1 = calOrderInfo.getFeeDetails().getFeeMap().getAsJsonArray("0");
        JsonArray ja2 = calOrderInfo.getFeeDetails().getFeeMap().getAsJsonArray("1");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (ja1 != null) {
            tvRentCost.setText(String.format("%s元", decimalFormat.format(ja1.get(0).getAsFloat())));
            tvRentTime.setText(String.format("%s", ja1.get(1).getAsString()));
        }
        if (ja2 != null) {
            // mIndemnityPrice is the only value here that later pay calculations reuse.
            mIndemnityPrice = ja2.get(0).getAsFloat();

            rvdeductibleSum.setText(String.format("%s元", decimalFormat.format(ja2.get(0).getAsFloat())));
            rvDeductibleInfo.setText(String.format("%s", ja2.get(1).getAsString()));
        }

        if (ja2 != null && !TextUtils.isEmpty(ja2.get(1).getAsString())) {
            String[] arr = ja2.get(1).getAsString().split("x");
            if (arr.length > 0) {
                tvDeductiblePrice.setText(String.format("%s", arr[0]));
            }
        }
        // This total ignores any coupon; initCouponLayout, called right after, applies the coupon
        // through couponUseEvent.
        if (btnDeductibleService.isChecked()) {
            payMoney = decimalFormat.format(calOrderInfo.getFeeDetails().getTotalAmount());
        } else {
            payMoney = decimalFormat.format(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible());
        }
        tvTotalCost.setText(String.format("%s元", payMoney));
        tvOrderTotalCost.setText(String.format("%s元", payMoney));
    }

    /**
     * Sends a null coupon id when no coupon is applied, and "1" or "0" for the switch state, along
     * with the car-control device id.
     */
    private void httpCommitOrder() {
        showDialog();
        Subscription subscription = Api.getInstance().createAuthOrder(Constants.AUTH_CITY_CODE
                , vehicleListInfo.getVtno()
                , couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId()) ? couponUseEvent.getId() : null
                , fromBno
                , toBno
                , pickTime
                , returnTime
                , btnDeductibleService.isChecked() ? "1" : "0"
                , WMCarControlManager.getInstance().getDeviceId()
                , "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<OrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<OrderInfo> result) {
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // Both events are posted as soon as the order exists, before the
                                // balance lookup or any payment.
                                EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                                EventBus.getDefault().post(new CloseSelectCarEvent());
                                mOrderId = result.data.getOrderId();
                                mOrderCode = result.data.getCode();
                                // Passes the payMoney current at creation time, which also becomes
                                // the amount shown in the popup.
                                httpGetAccountAmountByUser(payMoney);
                            } else {
                                closeDialog();
                                showToast(result.msg);
                            }
                        } else {
                            closeDialog();
                            showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    private PopupWindow pop;
    private TextView payMoneyTv;
    private TextView balanceTv;
    private ImageView balanceIv, wechatIv, alipayIv;
    private ImageView[] imgs;
    private LinearLayout popLayout;
    /**
     * The popup fields below are created once by showPayWindow and reused on later shows.
     */
    private void httpGetAccountAmountByUser(String payMoney) {
        showDialog();
        // Queries the balance for the logged-in user's phone against the amount to pay; on error
        // the message is shown and no popup opens.
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        showPayWindow(data, payMoney);
                    }
                })
        );
    }

    /**
     * The popup is built only on the first call; later calls only replay the slide-in and show it
     * again. The balance row is hidden when totalAmount is "0". With type "1" the balance option
     * is preselected; otherwise the not-enough text is shown and option 1 is preselected.
     */
    private void showPayWindow(final AccountAmountInfo accountAmountInfo, String payMoney) {
        if (pop == null) {
            pop=new PopupWindow(this);
            View view=getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = view.findViewById(R.id.ll_popup);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable()); //点击外部，关闭弹框
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            LinearLayout parent = view.findViewById(R.id.parent);
            payMoneyTv = (TextView) parent.findViewById(R.id.pay_money_tv);
            balanceTv = (TextView) parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = (ImageView) parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = (ImageView) parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = (ImageView) parent.findViewById(R.id.ll2_rl3_iv);
            // The array order sets the indexes clickPay uses: 0 balance row, 1 second row, 2 third
            // row.
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};

            payMoneyTv.setText(String.format("%s元", payMoney));
            //查询到的账户余额
            if ("0".equals(accountAmountInfo.totalAmount)) {
                clickPay(1);
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            } else {
                if ("1".equals(accountAmountInfo.type)) {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color2));
                    clickPay(0);
                } else {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color3));
                    clickPay(1);
                }
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
            }
            //第一行
            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });
            //第二行
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Balance can be selected only when type is "1"; otherwise a toast asks for
                    // another method.
                    if ("1".equals(accountAmountInfo.type)) {
                        clickPay(0);
                    } else {
                        showToast("余额不足，请选择其他支付方式");
                    }
                }
            });
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(1);
                }
            });
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(2); // 阿里支付
                }
            });
            //第三行
            parent.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the order code to the base-class goPay when the pay button is tapped.
                    goPay("0",mOrderCode);
                }
            });
            parent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });

            // Fires on every dismiss, whether from the close icon, top area, an outside touch or
            // closePayPop after a successful payment. Each of these opens the order detail for
            // mOrderId and finishes this activity.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ARouter.getInstance().build("/auth/OrderAuthInfoActivity")
                            .withString("orderId", mOrderId)
                            .navigation();
                    finish();
                    LogUtil.e("支付框 消失 -->");
                }
            });
        }
        // The animation is restarted on every show, including reshows of the cached popup.
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(tvCarModle, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Called after a successful payment. Dismissing here also triggers the dismiss listener's
     * navigation.
     */
    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (popLayout != null) {
            popLayout.clearAnimation();
        }
    }


    /**
     * Highlights the chosen row and dims the other two. It returns early when pos already equals
     * the inherited currentPayPos, so repeated taps do nothing.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) return;
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * With a coupon id already set, it delegates to couponUseEvent with the stored object, whose
     * orderNo matches by construction. Otherwise couponNum chooses the label: -1 gray with no
     * arrow, 0 normal color, and a positive count in red.
     */
    private void initCouponLayout() {
        if (!TextUtils.isEmpty(couponUseEvent.getId())) {
            couponUseEvent(couponUseEvent);
        } else {
            if (couponUseEvent.getCouponNum() == -1) {
                tvCouponCount.setText("无优惠");
                tvCouponCount.setTextColor(grayColor);
                ivCouponMore.setVisibility(View.GONE);
            } else if (couponUseEvent.getCouponNum() == 0) {
                tvCouponCount.setText("暂无推荐");
                tvCouponCount.setTextColor(textColor);
                ivCouponMore.setVisibility(View.VISIBLE);
            } else {
                tvCouponCount.setText(couponUseEvent.getCouponNum() +"张可用");
                tvCouponCount.setTextColor(redColor);
                ivCouponMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Accepts only events whose orderNo equals the current no-deductible total string; others,
     * such as those for another price, are ignored. Matching events overwrite id, discount, amount
     * and description on the stored couponUseEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(MaxDiscountModel event) {
        if (event.getOrderNo().equals(String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()))) {
            couponUseEvent.id = event.id;
            couponUseEvent.discount = event.discount;
            couponUseEvent.amount = event.amount;
            couponUseEvent.description = event.description;
            // An empty id falls back to the count label. This cannot loop, because
            // initCouponLayout calls back here only when the id is non-empty.
            if(TextUtils.isEmpty(couponUseEvent.getId())) {
                initCouponLayout();
            }else {
                StringBuilder CouponCount = new StringBuilder(String.format(getResources().getString(R.string.share_unit_yuan_minus), couponUseEvent.getDiscount()));
                // Coupon type "4" also appends the coupon description after the discount text.
                if (String.valueOf(event.getCouponType()).equals("4")) {
                    CouponCount.append(" " + couponUseEvent.description);
                }
                tvCouponCount.setText(CouponCount);
            }
            // These run for every matching event, so they override the gray color and hidden arrow
            // that initCouponLayout sets when couponNum is -1.
            tvCouponCount.setTextColor(redColor);
            ivCouponMore.setVisibility(View.VISIBLE);

            // Example: with the switch on, a coupon amount of 50 and mIndemnityPrice 15, pay
            // becomes 65 and is shown as "65.00"; with no coupon id, the matching server total is
            // kept.
            double pay = btnDeductibleService.isChecked() ? calOrderInfo.getFeeDetails().getTotalAmount() : calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible();
            // Same rule as the switch listener: with a coupon applied, coupon amount, plus the
            // deductible fee when the switch is on. Otherwise the server total.
            if(btnDeductibleService.isChecked() && !TextUtils.isEmpty(event.getId())){
                pay = event.getAmount() + mIndemnityPrice;
            } else if (!TextUtils.isEmpty(event.getId())) {
                pay = event.getAmount();
            }

            payMoney = new DecimalFormat("0.00").format(pay);
            tvTotalCost.setText(String.format(getResources().getString(R.string.share_unit_yuan_unchanged), new DecimalFormat("0.00").format(pay)));
            tvOrderTotalCost.setText(String.format(getResources().getString(R.string.share_unit_yuan_unchanged), new DecimalFormat("0.00").format(pay)));
        }
    }

    @Override
    protected void onResume() {
        // The keyboard is hidden each time the screen returns to the foreground, before the base
        // class's onResume runs.
        KeyBoardUtils.hideKeyBoard(this);
        super.onResume();
    }

    @Override
    protected void payResultSuccess(String status) {
        //刷新支付状态
        EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
        // Closing the popup here triggers its dismiss listener, which moves on to the order detail
        // screen.
        closePayPop();
    }

    @Override
    protected void payResultFail(int errId,String errMsg) {
        // On failure only the message is shown; the popup stays open so another method can be
        // chosen.
        showToast(errMsg);
    }
}
