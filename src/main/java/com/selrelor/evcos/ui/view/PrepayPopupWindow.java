/*
 * Bottom popup where the user picks a prepay amount, either by tapping a preset in a three-column
 * grid or by typing one, then picks a payment method and posts a PrepayGoPayEvent on the default
 * EventBus. The constructor sets up the window, and init binds every view. updateUI is the shared
 * refresh point: it runs at the end of init, on each text change and on each grid tap. It enables
 * the pay button only when checkAmount passes, and it refreshes the estimated charge and the range
 * tip. A selected preset always wins over typed text in getAmount. Typing non-empty text resets
 * the preset selection, and tapping a preset resets the edit view.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountBalanceInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.evcos.pojo.event.PrepayGoPayEvent;
import com.selrelor.evcos.ui.adapter.EvcosPrepayAmountAdapter;
import com.selrelor.evcos.ui.base.BasePrepayPayActivity;
import com.selrelor.evcos.ui.view.composeView.PrepayEditView;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.StringUtil;
import com.view.dialog.WMCommonDialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PrepayPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used for resources, system services, the slide-in animation and the pre-auth
     * request made in clickOpenPreAuth.
     */
    private BasePrepayPayActivity mContext;
    private EvcosPrepayAmountAdapter mAdapter;
    private LinearLayout llPoplayout;
    private RecyclerView rvPayAmount;
    private RelativeLayout rlPay;
    private RelativeLayout rlWeixinLayout;
    private RelativeLayout rlAlipayLayout;
    private PrepayEditView vPrepayView;
    private RelativeLayout rlCouponLayout;
    private RelativeLayout rlPreAuth;
    private TextView tvOpenPreAuth;
    private TextView tvCouponDescription;
    private TextView tvCouponExplain;
    private ImageView ivWeixin;
    private ImageView ivAlipay;
    /**
     * Selected payment method: 1 for the first payment row, 2 for the second. It starts at -1, but
     * init sets it to 1, so the first row is preselected. It is copied unchanged into the pay
     * event.
     */
    private int mCurrentPayMethod = -1;
    private View vTopview;
    private ImageView imClose;
    private TextView tvEvaluateChargeDegree;
    /**
     * Price per unit of charge, used to turn an amount into an estimate. While it is 0 or
     * negative, showEvaluateChargeDegree hides the estimate, so nothing shows until setChargePrice
     * gives a positive value.
     */
    private double mChargePrice = 0;

    public PrepayPopupWindow(BasePrepayPayActivity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(context).inflate(R.layout.evcos_view_prepay_popupwindows, null);
        setContentView(popView);
        // A background drawable is set together with outside-touchable so that taps outside the
        // content dismiss the window on older platform versions, which ignore outside touches
        // without a background.
        setBackgroundDrawable(context.getDrawable(R.drawable.popwindow_transparent_bg));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus is needed so the amount field inside the popup can receive keyboard input.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        init(popView);
    }

    private void init(View popView) {
        llPoplayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
        // The slide-in animation runs on the inner layout as soon as the views are bound;
        // dismissPopupWindow clears it.
        llPoplayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

        rlPreAuth = popView.findViewById(R.id.rl_pre_auth);
        tvOpenPreAuth = popView.findViewById(R.id.tv_open_pre_auth);
        tvOpenPreAuth.setOnClickListener(this);

        vPrepayView = (PrepayEditView) popView.findViewById(R.id.v_prepay);
        initInputEditView();

        rvPayAmount = (RecyclerView) popView.findViewById(R.id.rv_pay_amount);
        initRecyclerView();

        rlCouponLayout = popView.findViewById(R.id.rl_coupon_layout);
        tvCouponDescription = popView.findViewById(R.id.tv_coupon_desc);
        tvCouponExplain = popView.findViewById(R.id.tv_coupon_explain);
        tvCouponExplain.setOnClickListener(this);
        initCouponDescription();

        rlWeixinLayout = (RelativeLayout) popView.findViewById(R.id.rl_pay_weixin);
        rlWeixinLayout.setOnClickListener(this);
        ivWeixin =  popView.findViewById(R.id.im_pay_weixin);

        rlAlipayLayout = (RelativeLayout) popView.findViewById(R.id.rl_pay_alipay);
        rlAlipayLayout.setOnClickListener(this);
        ivAlipay = popView.findViewById(R.id.im_pay_alipay);
        // Preselects method 1 before the first showPayMethodUi call, so exactly one icon starts
        // out as selected.
        mCurrentPayMethod = 1;
        showPayMethodUi();

        rlPay = (RelativeLayout) popView.findViewById(R.id.rl_pay);
        rlPay.setOnClickListener(this);
        tvEvaluateChargeDegree =  popView.findViewById(R.id.tv_charge_degree);
        vTopview = popView.findViewById(R.id.rl_parent);
        vTopview.setOnClickListener(this);

        imClose = popView.findViewById(R.id.im_close);
        imClose.setOnClickListener(this);
        // Initial refresh. mChargePrice is still 0 here, so the estimate is hidden whatever the
        // amount.
        updateUI();
    }

    /**
     * Puts the explain link right after the last line of the coupon description if it fits there;
     * otherwise it goes on a new line below. The one-shot layout listener is added before setText,
     * so it fires once the text has been laid out. RxTimerUtil.timer(100, ...) then defers the
     * measuring so the text Layout and the view widths are available.
     */
    private void initCouponDescription() {
        tvCouponDescription.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // Removed at once so the repositioning runs only on the first layout pass and not
                // on later layout changes, including the ones the repositioning itself causes.
                tvCouponDescription.removeOnLayoutChangeListener(this);

                RxTimerUtil rxTimerUtil = new RxTimerUtil();
                rxTimerUtil.timer(100, new RxTimerUtil.IRxNext() {
                    public void doNext(long number) {
                        Layout layout = tvCouponDescription.getLayout();
                        float descriptionWidth = tvCouponDescription.getWidth();
                        float lineEndWidth = layout.getLineWidth(tvCouponDescription.getLineCount() - 1);
                        float explainWidth = tvCouponExplain.getWidth();
                        float paddingEndLeft = mContext.getResources().getDimensionPixelOffset(com.view.dialog.R.dimen.wm_x28);
                        float MARGIN = mContext.getResources().getDimensionPixelOffset(com.view.dialog.R.dimen.wm_x10);
                        // The link fits on the last line when the free space to the right of that
                        // line is larger than the link width plus the margin. For example, a 600
                        // px description whose last line is 400 px leaves 200 px, which is more
                        // than a 150 px link plus a 20 px margin (170).
                        if (descriptionWidth - lineEndWidth > explainWidth + MARGIN) {
                            // x is shifted by the end padding plus the margin, and y is aligned to
                            // the top of the description's last line.
                            tvCouponExplain.setX(lineEndWidth + paddingEndLeft + MARGIN );
                            float toasty = tvCouponDescription.getY() + layout.getLineTop(tvCouponDescription.getLineCount() - 1);
                            tvCouponExplain.setY(toasty);
                        } else {
                            // Otherwise the container grows by the link's height so that the link,
                            // moved to the start padding just below the description, is not
                            // clipped. The cast requires the container's parent to be a
                            // LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlCouponLayout.getLayoutParams();
                            params.height = rlCouponLayout.getHeight() + tvCouponExplain.getHeight();
                            rlCouponLayout.setLayoutParams(params);
                            tvCouponExplain.setX(paddingEndLeft );
                            float toasty = tvCouponDescription.getY() + (tvCouponDescription.getHeight());
                            tvCouponExplain.setY(toasty);
                        }
                    }
                });
            }
        });
        // The text is set after the listener is attached, so the layout it triggers is the one the
        // listener measures.
        tvCouponDescription.setText(DataUtil.getConfigInfo().getEvPayInfo());
    }

    private void initInputEditView() {
        vPrepayView.setOnTextChanged(new PrepayEditView.OnTextChanged() {
            @Override
            public void onTextChanged(String inputText) {
                // Non-empty input drops any preset so that getAmount falls back to the typed
                // value. Clearing the field leaves the preset state as it is.
                if (!TextUtils.isEmpty(inputText)) {
                    mAdapter.resetSelectedItem();
                }
                updateUI();
            }
        });
    }

    /**
     * Pay is enabled when either a preset is selected or the typed amount passes the edit view's
     * own check. In that case the estimate comes from getAmount; otherwise passing 0 hides it.
     */
    private void updateUI() {
        if (checkAmount()) {
            rlPay.setEnabled(true);
            showEvaluateChargeDegree(getAmount());
        } else {
            rlPay.setEnabled(false);
            showEvaluateChargeDegree(0);
        }
        showAmoutTip();
    }

    /**
     * The min/max range tip appears only when there is typed text that fails checkInputAmount.
     * Empty or valid input clears the tip.
     */
    private void showAmoutTip() {
        if (!TextUtils.isEmpty(vPrepayView.getInputText())) {

            if (!vPrepayView.checkInputAmount()) {
                String mTip = mContext.getString(R.string.evcos_prepay_input_amount_tip);
                mTip =StringUtil.format(mTip, DataUtil.getConfigInfo().getMinAmount(), DataUtil.getConfigInfo().getMaxAmount());
                vPrepayView.setTip(mTip);
            } else {
                vPrepayView.setTip("");
            }
        } else {
            vPrepayView.setTip("");
        }
    }

    /**
     * Preset first: a selected grid item takes priority over typed text. Otherwise the text is
     * parsed by DataTransformUtil.transformFlot, and the float is widened to double.
     */
    private double getAmount() {
        if (mAdapter.getSeletedAmoutData() != null) {
            return mAdapter.getSeletedAmoutData().getAmount();
        } else {
            float amoutInput = DataTransformUtil.transformFlot(vPrepayView.getInputText());
            return amoutInput;
        }
    }

    /**
     * True when either source is usable, so a valid typed amount allows paying without a preset
     * and a preset allows paying with an empty field.
     */
    private boolean checkAmount() {
        return vPrepayView.checkInputAmount() || mAdapter.getSeletedAmoutData() != null;
    }

    private void initRecyclerView() {
        // Grid spacing is drawn in white, with wm_x32 and wm_x40 as the two divider sizes.
        RecyclerView.ItemDecoration itemDecoration = new GridItemDecoration.Builder(mContext)
                .horColorRes(R.color.white)
                .verColorRes(R.color.white)
                .horSize(mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x32))
                .verSize(mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x40)).build();
        rvPayAmount.addItemDecoration(itemDecoration);
        mAdapter = new EvcosPrepayAmountAdapter(mContext);
        rvPayAmount.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter.setOnItemClickListener(new EvcosPrepayAmountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AccountBalanceInfo.RechargeListBean data) {
                // A preset tap hides the keyboard and shows the estimate for the tapped amount
                // directly. It then resets the edit view and runs updateUI, which recomputes the
                // pay button state, the estimate and the tip.
                hideKeyboard();
                showEvaluateChargeDegree(data.getAmount());
                vPrepayView.resetEditText();
                updateUI();
            }
        });
        rvPayAmount.setAdapter(mAdapter);
    }

    /**
     * The estimate is amount / mChargePrice, formatted into evcos_prepay_charge_degree with the
     * default locale. For example, amount 100 at price 1.25 gives 80.0. It is hidden when either
     * value is not positive, which also avoids dividing by zero.
     */
    public void showEvaluateChargeDegree(double amount) {
        if (mChargePrice > 0 && amount > 0) {
            double degree = amount / mChargePrice;
            String strEvaluateChargeDegree =  String.format(Locale.getDefault(),
                    mContext.getString(R.string.evcos_prepay_charge_degree), degree);
            tvEvaluateChargeDegree.setText(strEvaluateChargeDegree);
            tvEvaluateChargeDegree.setVisibility(View.VISIBLE);

        } else {
            tvEvaluateChargeDegree.setVisibility(View.GONE);
        }
    }

    public void setChargePrice(double chargePrice) {
        // Only stored here. The shown estimate changes at the next updateUI call or grid tap, not
        // immediately.
        mChargePrice = chargePrice;
    }

    public void setData(List<AccountBalanceInfo.RechargeListBean> listBeans) {
        // Hands the preset list to the adapter, which also holds the selection state that
        // getAmount and checkAmount read.
        mAdapter.setData(listBeans);
    }

    public void showPreAuthUI(boolean isShow) {
        rlPreAuth.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the outer rl_parent area and tapping the close icon both dismiss the popup.
            case R.id.rl_parent:
            case R.id.im_close:
                dismissPopupWindow();
                break;
            case R.id.rl_pay:
                // The analytics event is logged on every pay tap, before clickPay validates the
                // amount.
                WMAnalyticsUtils.onEvent("3007006");
                clickPay();
                break;
            case R.id.tv_coupon_explain:
                clickCouponExplain();
                break;
            case R.id.rl_pay_weixin:
                clickPayMethod(1);
                break;
            case R.id.rl_pay_alipay:
                clickPayMethod(2);
                break;
            case R.id.tv_open_pre_auth:
                clickOpenPreAuth();
                break;
            default:
                break;
        }
    }

    private void clickOpenPreAuth() {
        // Delegates to the host activity with the fixed argument "2".
        mContext.getAlipayFreezeStr("2");
    }

    private void clickCouponExplain() {
        // Builds the rule view with the configured detail text and shows it in a common popup that
        // uses the configured title.
        View ruleView = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule,null);
        TextView tvContent = ruleView.findViewById(R.id.tv_content);
        tvContent.setText(DataUtil.getConfigInfo().getEvPayDetail());
        WMCommonDialogUtil.showPopupWindow(mContext, ruleView, DataUtil.getConfigInfo().getEvPayTitle()).show();
    }

    private void clickPay() {
        // With no usable amount, a toast is shown and nothing is logged or posted.
        if (!checkAmount()) {
            ToastUtil.showToast("请选择金额");
            return;
        }
        AccountBalanceInfo.RechargeListBean data =  mAdapter.getSeletedAmoutData();
        Map<String, String> map = new HashMap<>();
        // Analytics record the amount and its source: the raw text with "input" when typed, or the
        // preset amount with "fixed".
        if (data == null ){
            map.put("recharge_amount", vPrepayView.getInputText());
            map.put("payment_type", "input");
        } else {
            map.put("recharge_amount", String.valueOf(data.getAmount()));
            map.put("payment_type", "fixed");
        }
        WMAnalyticsUtils.onEvent("3007008", map);

        // The event carries the selected preset (null when the amount was typed), the chosen
        // method and the raw typed text, not the parsed getAmount value. The popup stays open
        // after posting.
        PrepayGoPayEvent event = new PrepayGoPayEvent();
        event.mData = data;
        event.mPayMethod = mCurrentPayMethod;
        event.mAmount = vPrepayView.getInputText();
        EventBus.getDefault().post(event);
    }

    private void clickPayMethod(int payMethod) {
        // Only state and icons change here; the choice is read later, when clickPay builds the
        // event.
        mCurrentPayMethod = payMethod;
        showPayMethodUi();
    }

    public void dismissPopupWindow() {
        // The keyboard is hidden before dismiss, while the amount field still has a window token.
        // The slide-in animation is cleared afterwards.
        hideKeyboard();
        this.dismiss();
        llPoplayout.clearAnimation();
    }

    private void showPayMethodUi() {
        // Only method 1 or method 2 shows one icon as selected; any other value shows both icons
        // as unselected.
        ivWeixin.setImageResource(mCurrentPayMethod == 1 ?R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        ivAlipay.setImageResource(mCurrentPayMethod == 2 ?R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Uses the amount field's window token, so the keyboard opened for that field is the one
        // closed; flag 0 adds no extra hide conditions.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vPrepayView.getInputEditText().getWindowToken(),
                0);
    }
}
