/*
 * Inflates an order card layout into itself and fills it from the OrderInfoEntity given at
 * construction: driver and vehicle details, three relabelled bottom buttons and a fare panel. The
 * owner picks a screen by calling showNotStart, showRunningStyle, showNoPay, showGoEvaluate or
 * showCompleteEvaluate. Each of these refreshes the driver details, relabels the buttons through
 * setBottomStyle and toggles the fare, coupon, prepaid, pay and rating rows. Apart from the
 * prepaid dialog, taps only post a BottomViewEvent with a string code to the default EventBus.
 * Rows a show method leaves alone keep whatever an earlier call set.
 */
package com.selrelor.netcar.ui.view;

import android.annotation.SuppressLint;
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
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.ui.view.imageview.RoundedImageView;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.view.dialog.WMCommonDialogUtil;

import org.greenrobot.eventbus.EventBus;

public class OrderNetCarRunning extends LinearLayout implements View.OnClickListener {
    private LinearLayout mLlCallNetcar;
    private TextView mTvCarVno;
    private TextView mTvCarModel;
    private TextView mTvDriverName;
    private TextView mTvDriverStar;
    private TextView mTvDriverAllOrderNum;
    private LinearLayout mLlBottomOne;
    private ImageView mIvBottomOne;
    private TextView mTvBottomOne;
    private LinearLayout mLlBottomTwo;
    private ImageView mIvBottomTwo;
    private TextView mTvBottomTwo;
    private LinearLayout mLlBottomThree;
    private View mViewThree;
    private ImageView mIvBottomThree;
    private TextView mTvBottomThree;
    private LinearLayout mLlBottomUpdateAddress;
    private ImageView mIvBottomUpdateAddress;
    private TextView mTvBottomUpdateAddress;
    private LinearLayout mLlBottomStyle;
    private LinearLayout mLlAllPrice;
    private TextView mTvAllPrice;
    private LinearLayout mLlCoupon;
    private ImageView ivCouponMore;
    private TextView mTvCouponPrice;
    private LinearLayout mLlPrepaid;
    private TextView mTvPrepaid;
    private LinearLayout mLlRefundAmount;
    private TextView mTvRefundAmount;
    private TextView mTvPayPrice;//展示金额
    private TextView mTvGoPay;//去支付
    private View mViewLine;
    private TextView mTvGoEvaluate;//去评分
    private RelativeLayout mLlCompleteEvaluate;
    private RatingBar mStarBar;
    private TextView mTvRating;
    private LinearLayout mLlAuthProposal;//代驾认证提示
    private ImageView mIvDriverCar;
    private RoundedImageView mIvDriverHead;
    /**
     * Fixed at construction and read by every show method; only setCarMessage checks it for null.
     */
    private OrderInfoEntity mOrderInfo;//订单信息类
    private Context mContext;
    /**
     * Written by showNoPay, showGoEvaluate and showCompleteEvaluate, and read when the coupon row
     * is tapped, so it always reflects the last of those calls; it starts true, which leaves the
     * row tappable before any of them has run.
     */
    private boolean isChooseCoupon = true;//true 点击选择优惠券，false 不可用

    public OrderNetCarRunning(Context context, OrderInfoEntity mOrderDetail) {
        this(context, null ,mOrderDetail);
    }

    public OrderNetCarRunning(Context context, @Nullable AttributeSet attrs, OrderInfoEntity mOrderDetail) {
        this(context, attrs, 0, mOrderDetail);
    }

    /**
     * The order is stored before init runs, and init inflates the layout before initView looks up
     * child views, because findViewById on this view finds nothing until the layout has been
     * inflated into it.
     */
    public OrderNetCarRunning(Context context, @Nullable AttributeSet attrs, int defStyleAttr, OrderInfoEntity mOrderDetail) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOrderInfo = mOrderDetail;
        init(context);
    }

    public void setOrderInfo(OrderInfoEntity mOrderDetail){
    }
    /**
     * Passing this as the root attaches the inflated layout's contents directly to this
     * LinearLayout.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_running_netcar, this);
        initView();
    }

    /**
     * Each lookup casts to the type the layout is expected to use, so changing a widget type in
     * the layout without changing it here fails with a ClassCastException.
     */
    private void initView() {
        mLlCallNetcar = (LinearLayout) findViewById(R.id.ll_call_netcar);
        mTvCarVno = (TextView) findViewById(R.id.tv_car_vno);
        mTvCarModel = (TextView) findViewById(R.id.tv_car_model);
        mTvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        mTvDriverStar = (TextView) findViewById(R.id.tv_driver_star);
        mTvDriverAllOrderNum = (TextView) findViewById(R.id.tv_driver_all_order_num);
        mLlBottomOne = (LinearLayout) findViewById(R.id.ll_bottom_one);
        mIvBottomOne = (ImageView) findViewById(R.id.iv_bottom_one);
        mTvBottomOne = (TextView) findViewById(R.id.tv_bottom_one);
        mLlBottomTwo = (LinearLayout) findViewById(R.id.ll_bottom_two);
        mIvBottomTwo = (ImageView) findViewById(R.id.iv_bottom_two);
        mTvBottomTwo = (TextView) findViewById(R.id.tv_bottom_two);
        mLlBottomThree = (LinearLayout) findViewById(R.id.ll_bottom_three);
        mViewThree = findViewById(R.id.view_three);
        mIvBottomThree = (ImageView) findViewById(R.id.iv_bottom_three);
        mTvBottomThree = (TextView) findViewById(R.id.tv_bottom_three);
        mLlBottomUpdateAddress = (LinearLayout) findViewById(R.id.ll_bottom_update_address);
        mIvBottomUpdateAddress = (ImageView) findViewById(R.id.iv_bottom_update_address);
        mTvBottomUpdateAddress = (TextView) findViewById(R.id.tv_bottom_update_address);
        mLlBottomStyle = (LinearLayout) findViewById(R.id.ll_bottom_style);
        mLlAllPrice = (LinearLayout) findViewById(R.id.ll_all_price);
        mTvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        mLlCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        mTvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        ivCouponMore = (ImageView) findViewById(R.id.iv_coupon_more);
        mLlPrepaid = (LinearLayout) findViewById(R.id.ll_prepaid);
        mTvPrepaid = (TextView) findViewById(R.id.tv_prepaid);
        mLlRefundAmount = (LinearLayout) findViewById(R.id.ll_refund_amount);
        mTvRefundAmount = (TextView) findViewById(R.id.tv_refund_amount);
        mTvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        mTvGoPay = (TextView) findViewById(R.id.tv_go_pay);
        mViewLine = findViewById(R.id.view_line);
        mTvGoEvaluate = (TextView) findViewById(R.id.tv_go_evaluate);
        mLlCompleteEvaluate = (RelativeLayout) findViewById(R.id.ll_complete_evaluate);
        mStarBar = (RatingBar) findViewById(R.id.starBar);
        mTvRating = (TextView) findViewById(R.id.tv_rating);
        mLlAuthProposal = (LinearLayout) findViewById(R.id.ll_auth_proposal);
        mIvDriverCar = (ImageView) findViewById(R.id.iv_driver_car);
        mIvDriverHead = (RoundedImageView) findViewById(R.id.iv_driver_head);

        // These two views are not kept in fields, so their listeners are set straight on the
        // lookup result.
        findViewById(R.id.tv_refund).setOnClickListener(this);
        findViewById(R.id.ll_pay_price).setOnClickListener(this);

        mLlAuthProposal.setOnClickListener(this);

        mLlBottomOne.setOnClickListener(this);
        mLlBottomTwo.setOnClickListener(this);
        mLlBottomThree.setOnClickListener(this);
        mLlCoupon.setOnClickListener(this);
        mTvGoPay.setOnClickListener(this);
        mTvGoEvaluate.setOnClickListener(this);

        mLlBottomUpdateAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case except tv_refund only posts an event with an empty second argument, leaving
        // the action to whichever EventBus subscriber handles that code.
        switch (v.getId()) {
            case R.id.ll_auth_proposal: {//代驾认证提示
                BottomViewEvent messageEvent = new BottomViewEvent("3", "");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            // The three generic buttons carry no fixed meaning; their current label, set by
            // setBottomStyle, decides which event onClickCheck posts.
            case R.id.ll_bottom_one://拨打电话等
                onClickCheck(mTvBottomOne.getText().toString());
                break;
            case R.id.ll_bottom_two://拨打电话等
                onClickCheck(mTvBottomTwo.getText().toString());
                break;
            case R.id.ll_bottom_three://拨打电话等
                onClickCheck(mTvBottomThree.getText().toString());
                break;
            case R.id.ll_bottom_update_address://修改目的地
            {
                BottomViewEvent messageEvent = new BottomViewEvent("22", "");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            case R.id.ll_coupon://优惠券
                // When the last show call marked coupons unavailable, the tap is ignored and no
                // event is posted.
                if (isChooseCoupon) {
                    BottomViewEvent messageEvent = new BottomViewEvent("12", "");
                    EventBus.getDefault().post(messageEvent);
                }
                break;
            // Opens a dialog locally instead of posting an event.
            case R.id.tv_refund://预付费
                initPrepaidView();
                break;
            case R.id.ll_pay_price:
            {
                BottomViewEvent messageEvent = new BottomViewEvent("13", "");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            case R.id.tv_go_pay://支付
            {
                BottomViewEvent messageEvent = new BottomViewEvent("14", "");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            case R.id.tv_go_evaluate://去评价
            {
                BottomViewEvent messageEvent = new BottomViewEvent("19", "");
                EventBus.getDefault().post(messageEvent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Matches the button's displayed text exactly against these literals. A label from
     * setBottomStyle's string resources only triggers an event if it equals one of them character
     * for character; any other text falls to default and nothing happens.
     */
    private void onClickCheck(String type) {
        switch (type) {
            case "打给司机":
            {
                BottomViewEvent messageEvent = new BottomViewEvent("8", "");
                EventBus.getDefault().post(messageEvent);

            }
            break;
            case "行程分享":
            {
                BottomViewEvent messageEvent = new BottomViewEvent("9", "");
                EventBus.getDefault().post(messageEvent);
            }

            break;
            case "取消订单":
            {
                BottomViewEvent messageEvent = new BottomViewEvent("7", "");
                EventBus.getDefault().post(messageEvent);
            }

            break;
            case "一键报警":
            {
                BottomViewEvent messageEvent = new BottomViewEvent("10", "");
                EventBus.getDefault().post(messageEvent);
            }

            break;
            case "联系客服":
            {
                BottomViewEvent messageEvent = new BottomViewEvent("11", "");
                EventBus.getDefault().post(messageEvent);
            }

            break;
            default:
                break;
        }
    }


    /**
     * 设置司机车辆信息
     */
    private void setCarMessage() {
        // Without an order, the driver and car views keep their layout defaults.
        if (mOrderInfo == null) {
            return;
        }
        mTvCarVno.setText(mOrderInfo.getVehicleInfo().getVno());
        // Builds the model line as colour, a middle dot, then model and series joined with no
        // separator.
        mTvCarModel.setText(mOrderInfo.getVehicleInfo().getColor() + "·" + mOrderInfo.getVehicleInfo().getModel() + mOrderInfo.getVehicleInfo().getSeries());
        mTvDriverName.setText(mOrderInfo.getDriverName());
        mTvDriverStar.setText(mOrderInfo.getScore());
        // Appends the order-count suffix to the number returned by getOrderCount.
        mTvDriverAllOrderNum.setText(mOrderInfo.getOrderCount() + "单");

        // When there is no image URL, the head view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(mOrderInfo.getDriverImg())) {
            GlideImageLoader.loadSmallImage(mContext, mIvDriverHead, mOrderInfo.getDriverImg());
        }
    }

    /**
     * 设置底部样式
     *
     * @param type 1 未开始 ；2 运行中； 3 未付款
     */
    private void setBottomStyle(int type) {
        // Only the running state (type 2) shows the change-destination button and its divider;
        // every other value, including unknown ones, hides both.
        mLlBottomUpdateAddress.setVisibility(type == 2 ? VISIBLE : GONE);//修改目的地
        mViewThree.setVisibility(type == 2 ? VISIBLE : GONE);
        // The same three button slots get different icons and labels per state: for example, type
        // 1 puts call-driver first and cancel third, while type 2 puts trip share first.
        switch (type) {
            case 1://未开始
                mIvBottomOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_driver));
                mTvBottomOne.setText(mContext.getResources().getString(R.string.netcar_call_phone));
                mIvBottomTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nercar_order_share_icon));
                mTvBottomTwo.setText(mContext.getResources().getString(R.string.netcar_trip_share));
                mIvBottomThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_cancel_order_icon));
                mTvBottomThree.setText(mContext.getResources().getString(R.string.netcar_cancel_order));
                break;
            case 2://中
                mIvBottomOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nercar_order_share_icon));
                mTvBottomOne.setText(mContext.getResources().getString(R.string.netcar_trip_share));
                mIvBottomTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_police_icon));
                mTvBottomTwo.setText(mContext.getResources().getString(R.string.netcar_call_the_police));
                mIvBottomThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_customer_service));
                mTvBottomThree.setText(mContext.getResources().getString(R.string.netcar_contact_service));
                break;
            case 3://完成
                mIvBottomOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_driver));
                mTvBottomOne.setText(mContext.getResources().getString(R.string.netcar_call_phone));
                mIvBottomTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_police_icon));
                mTvBottomTwo.setText(mContext.getResources().getString(R.string.netcar_call_the_police));
                mIvBottomThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.netcar_order_call_customer_service));
                mTvBottomThree.setText(mContext.getResources().getString(R.string.netcar_contact_service));
                break;
            // For an unknown type the three buttons keep their previous icons and labels.
            default:
                break;
        }
    }
    /**
     * 未开始订单
     * @param isGoneAuth 是否隐藏代驾认证提示
     */
    public void showNotStart(boolean isGoneAuth) {
        // Hides the fare panel because nothing is payable before the trip starts.
        setCarMessage();
        setBottomStyle(1);
        mLlBottomStyle.setVisibility(GONE);
        isGoneDriverAuth(isGoneAuth);
    }
    /**
     *
     * 运行中展示
     * @param isGoneAuth 是否隐藏代驾认证提示
     */
    public void showRunningStyle(boolean isGoneAuth) {
        // Identical to showNotStart apart from the button set, which here includes the
        // change-destination entry.
        setCarMessage();
        setBottomStyle(2);
        mLlBottomStyle.setVisibility(GONE);
        isGoneDriverAuth(isGoneAuth);
    }

    /**
     * 用车结束，未付款
     *
     * @param mCoupon 服务器获取优惠券相关信息   自动选择的最大优惠券
     */
    public void showNoPay(MaxDiscountModel mCoupon) {
        // Needs mOrderInfo and mCoupon to be non-null, because neither is checked before use here.
        setCarMessage();
        setBottomStyle(3);
        mLlBottomStyle.setVisibility(VISIBLE);

        mLlAllPrice.setVisibility(VISIBLE);
        // The total is the order's total amount before discount, formatted with the shared
        // yuan-unit string.
        mTvAllPrice.setText(String.format(getResources().getString(R.string.share_unit_yuan_unchanged), mOrderInfo.getTotalAmount()));

        // An empty coupon id means no coupon was auto-selected, so the row shows an availability
        // count instead of a discount.
        if (TextUtils.isEmpty(mCoupon.getId())) {
            // Here -1 means no coupon applies at all: the row turns grey, the arrow is hidden and
            // taps on it are ignored.
            if (mCoupon.getCouponNum() == -1) {//无可用优惠券，置灰，不可选择
                mTvCouponPrice.setText("无优惠");
                mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                ivCouponMore.setVisibility(GONE);
                isChooseCoupon = false;
            } else if (mCoupon.getCouponNum() == 0) {//无可用，没有到满足条件
                mTvCouponPrice.setText("无可用优惠券");
                mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                ivCouponMore.setVisibility(VISIBLE);
                isChooseCoupon = true;
            } else {//有可用
                mTvCouponPrice.setText(mCoupon.getCouponNum() + "张可用");
                mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.app_red));
                ivCouponMore.setVisibility(VISIBLE);
                isChooseCoupon = true;
            }
        } else {
            // A selected coupon shows its discount in the minus-yuan format.
            StringBuilder CouponCount = new StringBuilder(String.format(getResources().getString(R.string.share_unit_yuan_minus), mCoupon.getDiscount()));
            // String.valueOf makes the type-4 check work whatever type getCouponType returns; only
            // type 4 also appends the coupon's description text.
            if (String.valueOf(mCoupon.getCouponType()).equals("4")) {
                CouponCount.append(" " + mCoupon.description);
            }
            mTvCouponPrice.setText(CouponCount);
            mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.app_red));
            ivCouponMore.setVisibility(VISIBLE);
            isChooseCoupon = true;
        }

        // The amount due comes from the coupon model rather than the order, so it already reflects
        // the selected coupon.
        mTvPayPrice.setText(String.format(getResources().getString(R.string.share_price_style), mCoupon.getAmount()));
        // Passing true shows only the prepaid row, because the refund row is always hidden before
        // payment.
        isShowPrepaid(true);

        // Only the unpaid state shows the pay button, and it hides the evaluate parts and the
        // authentication prompt.
        mTvGoPay.setVisibility(VISIBLE);
        mViewLine.setVisibility(GONE);
        mTvGoEvaluate.setVisibility(GONE);
        mLlCompleteEvaluate.setVisibility(GONE);
        mLlAuthProposal.setVisibility(GONE);
    }

    /***用车结束，已支付，未评分
     *
     */
    public void showGoEvaluate() {
        setCarMessage();
        setBottomStyle(3);
        mLlBottomStyle.setVisibility(VISIBLE);

        mLlAllPrice.setVisibility(VISIBLE);
        // A non-empty coupon id list on the order means a coupon was used; the row becomes a
        // read-only grey line with no arrow, and taps on it are ignored.
        if (!TextUtils.isEmpty(mOrderInfo.getCouponIds())) {
            mLlCoupon.setVisibility(VISIBLE);
            isChooseCoupon = false;
            ivCouponMore.setVisibility(GONE);
            StringBuilder couponDiscount = new StringBuilder();
            // The discount comes from the order's derate amount in the negative-yuan format; type
            // 4 also appends the order's coupon discount text.
            couponDiscount.append(String.format(getResources().getString(R.string.netcar_unit_yuan_unchanged_negative), mOrderInfo.getDerateAmount()));
            if (String.valueOf(mOrderInfo.getCouponsType()).equals("4")) {
                couponDiscount.append(" " + mOrderInfo.getCouponsDiscount());
            }
            mTvCouponPrice.setText(couponDiscount);
            mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        } else {
            mLlCoupon.setVisibility(GONE);
        }
        // Shows the paid amount string as returned, without applying the price format used in
        // showNoPay.
        mTvPayPrice.setText(mOrderInfo.getPaidAmount());
        mTvGoPay.setVisibility(GONE);
        mViewLine.setVisibility(VISIBLE);
        mTvGoEvaluate.setVisibility(VISIBLE);
        mLlCompleteEvaluate.setVisibility(GONE);
        mLlAuthProposal.setVisibility(GONE);
        isShowPrepaid(false);
    }

    /***用车结束，已支付，已评分
     *
     */
    public void showCompleteEvaluate(float satrtMark, String score) {
        // Same fare layout as showGoEvaluate, but the evaluate button is replaced by the completed
        // rating row.
        setCarMessage();
        setBottomStyle(3);
        mLlBottomStyle.setVisibility(VISIBLE);

        mLlAllPrice.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(mOrderInfo.getCouponIds())) {
            mLlCoupon.setVisibility(VISIBLE);
            isChooseCoupon = false;
            ivCouponMore.setVisibility(GONE);
            StringBuilder couponDiscount = new StringBuilder();
            couponDiscount.append(String.format(getResources().getString(R.string.netcar_unit_yuan_unchanged_negative), mOrderInfo.getDerateAmount()));
            if (String.valueOf(mOrderInfo.getCouponsType()).equals("4")) {
                couponDiscount.append(" " + mOrderInfo.getCouponsDiscount());
            }
            mTvCouponPrice.setText(couponDiscount);
            mTvCouponPrice.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        } else {
            mLlCoupon.setVisibility(GONE);
        }
        mTvPayPrice.setText(mOrderInfo.getPaidAmount());
        mTvGoPay.setVisibility(GONE);
        mViewLine.setVisibility(VISIBLE);
        mTvGoEvaluate.setVisibility(GONE);
        mLlCompleteEvaluate.setVisibility(VISIBLE);
        // The star mark and the score text are set separately, so the stars and the number can
        // differ if the caller passes values that don't match.
        mStarBar.setStarMark(satrtMark);
        // The score string is shown with the points suffix appended, for example "4.8" becomes
        // "4.8分".
        mTvRating.setText(score + "分");
        mLlAuthProposal.setVisibility(GONE);
        isShowPrepaid(false);
    }

    /**
     * 是否显示预付费
     *
     * @param isNotPay 是否未支付
     */
    public void isShowPrepaid(boolean isNotPay) {
        // The prepaid row is hidden for null, empty or exactly "0.00"; any other text, such as
        // "12.50" or even "0", shows it.
        if (TextUtils.isEmpty(mOrderInfo.getPrePayAmount()) || mOrderInfo.getPrePayAmount().equals("0.00")) {
            mLlPrepaid.setVisibility(GONE);
        } else {
            mLlPrepaid.setVisibility(VISIBLE);
            mTvPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getPrePayAmount()));
        }

        // Before payment the refund row is always hidden and the refund fields are not read.
        if (isNotPay) {
            mLlRefundAmount.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(mOrderInfo.getEstimateRefundAmount()) || mOrderInfo.getEstimateRefundAmount().equals("0.00")) {
            mLlRefundAmount.setVisibility(GONE);
        } else {
            mLlRefundAmount.setVisibility(VISIBLE);
            mTvRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getRefundAmount()));
        }
    }

    /**
     * 是否隐藏代驾认证提示
     *
     * @param isGoneAuth true 隐藏，false 显示
     */
    public void isGoneDriverAuth(boolean isGoneAuth) {
        // Public so the owner can toggle the authentication prompt on its own, outside the show
        // methods.
        mLlAuthProposal.setVisibility(isGoneAuth ? GONE : VISIBLE);
    }

    /**
     * 预付费、退款金额弹窗
     */
    private void initPrepaidView() {

        // Inflates the layout with no parent so that it can become the dialog's content; a new
        // view and a new dialog are built on every tap.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_dialog_prepaid_pay_view, null);
        TextView mTvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        // The status line is always set to the order-completed text, whatever the order's state.
        mTvOrderStatus.setText("您的订单已完成");

        TextView mTvPrepaid = (TextView) view.findViewById(R.id.tv_prepaid);
        mTvPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getPrePayAmount()));

        TextView QtvRefundAmout = (TextView) view.findViewById(R.id.tv_refund_amount);
        QtvRefundAmout.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged, mOrderInfo.getRefundAmount()));
        // The dialog shows the order's prepaid and refund amounts unconditionally, even when the
        // card's own rows for them are hidden.
        WMCommonDialogUtil.showPopupWindow(mContext, view, mContext.getResources().getString(R.string.text_refund_money_query)).show();
    }

}
