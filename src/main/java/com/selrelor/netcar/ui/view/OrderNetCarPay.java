/*
 * Bottom payment popup that inflates its own layout, lets the user pick one of three payment rows,
 * and reports actions over the default EventBus. showPayView sets the title, amount and agreement
 * rows for a pay type, then preselects row 1, which sets currentPayPos. Row taps go through
 * clickPay, which keeps currentPayPos and the three check icons in step. Closing posts an event
 * and also calls the optional OnCloseCallBack. Paying posts an event that carries currentPayPos as
 * the channel.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.entity.BottomViewEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付自定义View
 */
public class OrderNetCarPay extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private LinearLayout mParent;
    private View mTopView;
    private LinearLayout mLlPopup;
    private ImageView mIvClose;
    private TextView mPayMoneyTv;
    private RelativeLayout mRvBalance;
    private ImageView mIvBalanceIcon;
    private TextView mTvBalanceAmount;
    private ImageView mIvBalanceChoose;
    private RelativeLayout mRvWechar;
    private ImageView mIvWecharIcon;
    private ImageView mIvWecharChoose;
    private RelativeLayout mRvAlipay;
    private ImageView mIvAlipayIcon;
    private ImageView mIvAlipayChoose;
    private TextView mPayBtn;
    private TextView mTvPayTitle;
    private LinearLayout mLinRoot;
    private TextView mTvAddress;
    private TextView mTvAmount;
    private TextView mTvOrderNeedExpectCostDesc;
    private LinearLayout mLlPrepaidPayAgreement;

    private OnCloseCallBack closeCallBack;
    /**
     * Check icons indexed by payment position: 0 is the balance row, 1 the wechar row and 2 the
     * alipay row. clickPay relies on this order matching the positions passed from onClick.
     */
    private ImageView[] imgs;

    /**
     * Selected payment position, -1 while nothing is selected. The pay button refuses to post
     * while it is -1, which holds only until the first showPayView call or row tap.
     */
    protected int currentPayPos = -1;

    /**
     * Last pay type passed to showPayView; only its switch reads it.
     */
    private int mPayType = 0;

    public OrderNetCarPay(Context context) {
        this(context, null);
    }

    public OrderNetCarPay(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderNetCarPay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls in initView search inside it; initView must run
        // after this.
        inflater.inflate(R.layout.netcar_view_pay, this);

        initView();
    }

    private void initView() {
        // This id is taken from a different package's R class than every other lookup here.
        mParent = (LinearLayout) findViewById(com.weldaren.R.id.parent);
        mTopView = findViewById(R.id.top_view);
        mLlPopup = (LinearLayout) findViewById(R.id.ll_popup);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mPayMoneyTv = (TextView) findViewById(R.id.pay_money_tv);
        mRvBalance = (RelativeLayout) findViewById(R.id.rv_balance);
        mIvBalanceIcon = (ImageView) findViewById(R.id.iv_balance_icon);
        mTvBalanceAmount = (TextView) findViewById(R.id.tv_balance_amount);
        mIvBalanceChoose = (ImageView) findViewById(R.id.iv_balance_choose);
        mRvWechar = (RelativeLayout) findViewById(R.id.rv_wechar);
        mIvWecharIcon = (ImageView) findViewById(R.id.iv_wechar_icon);
        mIvWecharChoose = (ImageView) findViewById(R.id.iv_wechar_choose);
        mRvAlipay = (RelativeLayout) findViewById(R.id.rv_alipay);
        mIvAlipayIcon = (ImageView) findViewById(R.id.iv_alipay_icon);
        mIvAlipayChoose = (ImageView) findViewById(R.id.iv_alipay_choose);
        mPayBtn = (TextView) findViewById(R.id.pay_btn);
        mTvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        mLinRoot = (LinearLayout) findViewById(R.id.lin_root);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvOrderNeedExpectCostDesc = (TextView) findViewById(R.id.tv_order_need_expect_cost_desc);
        mLlPrepaidPayAgreement = (LinearLayout) findViewById(R.id.ll_prepaid_pay_agreement);

        imgs = new ImageView[]{mIvBalanceChoose, mIvWecharChoose, mIvAlipayChoose};

        // The top area and the close icon share one branch in onClick, so tapping above the popup
        // closes it just like the close icon.
        mTopView.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mRvBalance.setOnClickListener(this);
        mRvWechar.setOnClickListener(this);
        mRvAlipay.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        mLlPrepaidPayAgreement.setOnClickListener(this);
    }

    public void setCloseCallBack(OnCloseCallBack call) {
        closeCallBack = call;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_view:
            case R.id.iv_close:
                // Posts an event with code "15" first, then notifies the callback; if no callback
                // was set, only the event is posted.
                BottomViewEvent messageEvent = new BottomViewEvent("15", "");
                EventBus.getDefault().post(messageEvent);
                if (closeCallBack != null) {
                    closeCallBack.onPayPopClose();
                }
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
                // No row chosen yet: a toast asks the user to choose a payment method and no event
                // is posted.
                if (currentPayPos == -1) {
                    ToastUtil.showToast("请选择支付方式");
                    return;
                }

                BottomViewEvent messagePaychannleEvent = new BottomViewEvent("16", "");
                // The channel is the row position, e.g. after a tap on the alipay row the event
                // carries 2.
                messagePaychannleEvent.setPayChannel(currentPayPos);
                EventBus.getDefault().post(messagePaychannleEvent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示 支付界面
     * used for 马上支付
     */
    public void showPayView(String money, boolean hasBalancePay) {
        // Delegates as pay type 0 with an empty target place, so only the plain amount layout is
        // shown.
        showPayView(money, 0, "", hasBalancePay);
    }

    /**
     * 显示 支付界面
     * used for 马上支付 预付车费 更改目的地
     */
    public void showPayView(String money, int payType, String targrtPlace, boolean hasBalancePay) {
        boolean isTest = "debug".equals("release");
        // Each known type toggles the same views differently. 0 shows only the amount, 1 adds the
        // agreement row and cost description, and 2 swaps the amount for the address and amount
        // block. Any other value leaves the views as they were.
        mPayType = payType;
        switch (mPayType) {
            case 0:// 马上支付
                mTvPayTitle.setText("确认付款");
                mLinRoot.setVisibility(View.GONE);
                mPayMoneyTv.setVisibility(View.VISIBLE);
                mLlPrepaidPayAgreement.setVisibility(View.GONE);
                mTvOrderNeedExpectCostDesc.setVisibility(View.GONE);
                // money must parse as a number: Double.valueOf throws on null or on text such as
                // "abc", and the parsed value fills the yuan format string.
                mPayMoneyTv.setText(String.format(getResources().getString(R.string.share_unit_yuan), Double.valueOf(money)));
                break;
            case 1:// 预付车费
                mTvPayTitle.setText("预付车费");
                mLinRoot.setVisibility(View.GONE);
                mPayMoneyTv.setVisibility(View.VISIBLE);
                mLlPrepaidPayAgreement.setVisibility(View.VISIBLE);
                mTvOrderNeedExpectCostDesc.setVisibility(View.VISIBLE);
                mPayMoneyTv.setText(String.format(getResources().getString(R.string.share_unit_yuan), Double.valueOf(money)));
                break;
            case 2:// 更改目的地
                mTvPayTitle.setText("预付车费");
                mLinRoot.setVisibility(View.VISIBLE);
                mPayMoneyTv.setVisibility(View.GONE);
                mLlPrepaidPayAgreement.setVisibility(View.VISIBLE);
                mTvOrderNeedExpectCostDesc.setVisibility(View.GONE);
                // Unlike types 0 and 1, here money goes into the format as the raw string, without
                // parsing.
                SpannableString addressTxt = new SpannableString(String.format(mContext.getResources().getString(R.string.text_update_address), targrtPlace));
                // Bolds from index 6 to the end and leaves the first six characters plain. setSpan
                // throws if the formatted text is shorter than six characters.
                addressTxt.setSpan(new StyleSpan(Typeface.BOLD), 6, addressTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvAddress.setText(addressTxt);

                SpannableString amount = new SpannableString(String.format(mContext.getResources().getString(R.string.text_update_address_amount), money));
                // Same pattern with a three-character plain prefix before the bold amount.
                amount.setSpan(new StyleSpan(Typeface.BOLD), 3, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvAmount.setText(amount);
                break;
        }
        mRvBalance.setVisibility(isTest ? View.VISIBLE : View.GONE);
        // Every call preselects row 1. If row 1 is already selected clickPay returns early;
        // otherwise an earlier choice such as 2 is replaced with 1.
        clickPay(1);
    }

    private void clickPay(int newPos) {
        // Repeating the current selection changes nothing, so the icons are not redrawn.
        if (newPos == currentPayPos) {
            return;
        }
        currentPayPos = newPos;
        // One icon gets the pressed drawable and the other two the normal one; callers here pass
        // only 0, 1 or 2.
        for (int i = 0; i < imgs.length; i++) {
            if (i == newPos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * Lets the host react when the popup is closed from the top area or the close icon, besides
     * the posted event.
     */
    public interface OnCloseCallBack {
        void onPayPopClose();
    }
}
