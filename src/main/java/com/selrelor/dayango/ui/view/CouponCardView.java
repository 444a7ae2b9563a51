/*
 * Draws one coupon, gift card, discount card or membership card from a CardsBean, in one of five
 * page modes. Each public showFor method passes its page constant to show. show first calls setBg,
 * which sets the tag and card backgrounds and the enabled state from the card status. It then
 * calls setViewVisibleState, which picks the page-specific controls and click actions. Finally it
 * fills the name, the explanation text and the amount row, and wires the rule popup. canNotUse and
 * setSelected adjust the overlay and the select icon after a show call.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.WMCommonDialogUtil;

import java.util.Locale;

/**
 * 优惠券卡片View
 */
public class CouponCardView extends LinearLayout {

    /**
     * Page modes passed to show; they decide which controls appear and how the explanation and
     * amount are worded. PAGE_EXCHANGE_LIST has no branch in setViewVisibleState, so for it that
     * method leaves the controls as they were.
     */
    private final int PAGE_DETAIL = 1;  //优惠券详情页
    private final int PAGE_USE = 2;  //使用优惠券页面
    private final int PAGE_LIST = 3;  //优惠券列表
    private final int PAGE_M = 4;  //会员卡
    private final int PAGE_EXCHANGE_LIST = 5;  //专享优惠

    private RelativeLayout rlRoot;  //整个View的根布局
    private RelativeLayout rlCoupon;
    private LinearLayout llAmount;
    private TextView tvAmount;
    private TextView tvName;
    private TextView tvType;
    private TextView tvExplain;
    private TextView tvExpired;
    private TextView tvDetail;
    private ImageView ivSelect;
    /**
     * Overlay over the card, shown for statuses 1, 4 and 5 and by canNotUse; its background
     * drawable tells which of those cases applies.
     */
    private View vNoActivate;
    private TextView tvRule;  //使用规则
    private TextView tvLeft;
    private TextView tvYuan;
    /**
     * Shown only in PAGE_USE, and only when the card has a non-empty limitAmountToast.
     */
    private RelativeLayout rlBalanceReminder;  //余额提醒
    private TextView tvBalanceReminder;  //余额提醒

    /**
     * Kept for loading drawables, building the rule popup and inflating its content.
     */
    private Context context;

    public CouponCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CouponCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the card layout with this view as parent and caches its children; every other
     * method reads these fields, so this runs in both constructors before any show call.
     */
    private void init() {
        inflate(getContext(), R.layout.view_coupon_card, this);
        rlCoupon = findViewById(R.id.rl_coupon);
        rlRoot = findViewById(R.id.rlRoot);
        llAmount = findViewById(R.id.ll_amount);
        vNoActivate = findViewById(R.id.v_no_activate);
        tvAmount = findViewById(R.id.tv_amount);
        tvName = findViewById(R.id.tv_name);
        tvType = findViewById(R.id.tv_type);
        tvExplain = findViewById(R.id.tv_explain);
        tvExpired = findViewById(R.id.tv_expired);
        tvDetail = findViewById(R.id.tv_detail);
        ivSelect = findViewById(R.id.iv_select);
        tvRule = findViewById(R.id.tvRule);
        tvLeft = findViewById(R.id.tv_left);
        tvYuan = findViewById(R.id.tv_yuan);
        rlBalanceReminder = findViewById(R.id.rl_balance_reminder);
        tvBalanceReminder = findViewById(R.id.tv_balance_reminder);
    }

    /**
     * 优惠券详情
     */
    public void showForDetail(CouponCardInfo.CardsBean info) {
        show(info, PAGE_DETAIL);
    }

    /**
     * 使用优惠券
     */
    public void showForSelect(CouponCardInfo.CardsBean info) {
        show(info, PAGE_USE);
    }

    /**
     * 优惠券列表
     */
    public void showForList(CouponCardInfo.CardsBean info) {
        show(info, PAGE_LIST);
    }

    /**
     * 专享优惠
     */
    public void showForExchangeList(CouponCardInfo.CardsBean info) {
        show(info, PAGE_EXCHANGE_LIST);
    }

    /**
     * 会员卡列表
     */
    public void showForM(CouponCardInfo.CardsBean info) {
        show(info, PAGE_M);
    }

    /**
     * The order matters: setBg resets enabled state and overlay, setViewVisibleState then sets
     * page controls, and only after that are the texts and the amount row filled.
     */
    private void show(CouponCardInfo.CardsBean info, int type) {
        int appStatus = info.getAppStatus();  //卡片状态
        int tagType = info.getTagType();  //卡片类型
        double balance = info.getAvailableBbalance();  //余额

        setBg(appStatus, tagType);
        setViewVisibleState(info, type, appStatus);
        tvName.setText(info.getName());  //券名称
        // Optional prefix for the explanation: the brief introduction plus one space, or empty.
        // For example, intro "满100可用", status 2, list page gives "满100可用 有效期至" followed by the
        // formatted end time.
        String temp;
        if (TextUtils.isEmpty(info.getBriefIntroduction())) {
            temp = "";
        } else {
            temp = info.getBriefIntroduction() + " ";
        }
        String explain;
        // Branches are checked in order. Status 1 wins even on the detail page. Status 4 applies
        // only outside the detail page. The detail page otherwise shows the bare introduction,
        // which may be empty. Every other case shows the validity end.
        if (appStatus == 1) {  //未激活
            explain = temp + DateUtils.formatCouponTime(info.getEndActiveTime()) + "之前激活";
        } else if (appStatus == 4 && type != PAGE_DETAIL) {  //未生效
            explain = temp + "自" + DateUtils.formatCouponTime(info.getValidateBegin()) + "起生效";
        } else if (type == PAGE_DETAIL) {
            explain = info.getBriefIntroduction();
        } else {
            explain = temp + "有效期至" + DateUtils.formatCouponTime(info.getValidateEnd());
        }
        tvExplain.setText(explain);  //券说明
        tvType.setText(info.getTagName());

        // Coupons (tag 0) show the remaining balance only when isShowBalance is set and the card
        // is not expired (status 3). Gift cards (tag 1) always show it. The detail page hides the
        // row. For other tags outside the detail page the row's visibility is left untouched.
        if (tagType == 0 && type != PAGE_DETAIL) {  //优惠券
            if (info.isShowBalance() && appStatus != 3) {  //是否展示余额
                llAmount.setVisibility(VISIBLE);
                // Two decimals with Locale.CHINA, so a balance of 12.5 shows as "12.50" with a dot
                // separator.
                tvAmount.setText(String.format(
                        Locale.CHINA,
                        "%.2f",
                        balance)
                );
                tvLeft.setText("仅剩");
                tvYuan.setText(info.getUnitStr());
            } else {
                llAmount.setVisibility(GONE);
            }
        } else if (tagType == 1 && type != PAGE_DETAIL) {  //礼品卡余额
            llAmount.setVisibility(VISIBLE);
            tvAmount.setText(String.format(
                    Locale.CHINA,
                    "%.2f",
                    balance)
            );
            tvLeft.setText("余额:");
            tvYuan.setText(info.getUnitStr());
        } else if (type == PAGE_DETAIL) {
            llAmount.setVisibility(GONE);
        }
        // The listener is reassigned on every show. Whether tvRule is visible at all is decided in
        // setViewVisibleState. The popup uses the wm_use_rule title and the wm_x390 width.
        tvRule.setOnClickListener(v -> {
            WMCommonDialogUtil.showPopupWindow(context, initRuleView(),
                    context.getString(R.string.wm_use_rule),
                    getResources().getDimensionPixelSize(R.dimen.wm_x390)).show();
        });
    }

    /**
     * The tag label background depends on tagType 0, 1 or 2; any other tag hides the label. The
     * card background is the membership style for 3, the discount style for 2, and the coupon
     * style otherwise. Then the status sets enabled flags and the overlay.
     */
    private void setBg(int status, int tagType) {
        //卡片类型
        switch (tagType) {
            case 0:  //优惠券
                tvType.setVisibility(VISIBLE);
                tvType.setBackground(ContextCompat.getDrawable(context, R.drawable.common_selector_bg_162a5a_9e9e9e_r6_left_enabled));
                break;
            case 1:  //礼品卡
                tvType.setVisibility(VISIBLE);
                tvType.setBackground(ContextCompat.getDrawable(context, R.drawable.gift_card_tag_selector));
                break;
            case 2:  //折扣卡
                tvType.setVisibility(VISIBLE);
                tvType.setBackground(ContextCompat.getDrawable(context, R.drawable.discount_card_label_selector));
                break;
            default:
                tvType.setVisibility(GONE);
                break;
        }

        //券背景
        if (tagType == 3) { //会员卡
            rlCoupon.setBackground(ContextCompat.getDrawable(context, R.drawable.common_selector_bg_wuyou_card_enabled));
        }else if(tagType == 2){ //折扣卡
            rlCoupon.setBackground(ContextCompat.getDrawable(context, R.drawable.discount_card_bg_enabled_selector));
        }else{
            rlCoupon.setBackground(ContextCompat.getDrawable(context, R.drawable.common_selector_bg_coupon_card_enabled));
        }

        // Only status 3 disables the card and its texts; every other status re-enables them, so a
        // view reused for a new card does not keep an old disabled state. Statuses 1, 4 and 5 show
        // the overlay with their own drawable; 2, 3 and unknown values hide it.
        switch (status) {
            case 1:  //未激活
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(VISIBLE);
                vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.coupon_bg_no_activate));
                break;
            case 2:  //已激活
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(GONE);
                break;
            case 3:  //已失效
                rlCoupon.setEnabled(false);
                tvType.setEnabled(false);
                tvName.setEnabled(false);
                tvExplain.setEnabled(false);
                tvAmount.setEnabled(false);
                tvYuan.setEnabled(false);
                tvLeft.setEnabled(false);
                vNoActivate.setVisibility(GONE);
                break;
            case 4:  //待生效
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(VISIBLE);
                vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_pending_effective));
                break;
            case 5:  //已冻结
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(VISIBLE);
                vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.coupon_bg_frozen));
                break;
            default:
                rlCoupon.setEnabled(true);
                tvType.setEnabled(true);
                tvName.setEnabled(true);
                tvExplain.setEnabled(true);
                tvAmount.setEnabled(true);
                tvYuan.setEnabled(true);
                tvLeft.setEnabled(true);
                vNoActivate.setVisibility(GONE);
                break;
        }
    }

    private void setViewVisibleState(CouponCardInfo.CardsBean info, int type, int appStatus) {
        switch (type) {
            case PAGE_DETAIL:
                tvRule.setVisibility(GONE);
                tvDetail.setVisibility(GONE);
                ivSelect.setVisibility(GONE);
                tvExpired.setVisibility(GONE);
                break;
            // The selection page hides detail, expired label and rule, and sizes the root to
            // dp_150 with the reminder row or to dp_124 without it. Both branches set the height,
            // so rebinding switches cleanly.
            case PAGE_USE:
                tvDetail.setVisibility(GONE);
                tvExpired.setVisibility(GONE);
                tvRule.setVisibility(GONE);
                //有余额提醒时显示提醒并增加卡片高度
                ViewGroup.LayoutParams params = rlRoot.getLayoutParams();
                if (!StringUtils.isEmpty(info.getLimitAmountToast())) {
                    params.height = getResources().getDimensionPixelSize(R.dimen.dp_150);
                    rlRoot.setLayoutParams(params);
                    rlBalanceReminder.setVisibility(VISIBLE);
                    tvBalanceReminder.setText(info.getLimitAmountToast());
                } else {
                    rlBalanceReminder.setVisibility(GONE);
                    params.height = getResources().getDimensionPixelSize(R.dimen.dp_124);
                    rlRoot.setLayoutParams(params);
                }
                // The select icon appears only for activated cards (status 2), and its selected
                // state mirrors info.isSelect().
                if (appStatus == 2) {  //已激活
                    ivSelect.setVisibility(VISIBLE);
                    if (info.isSelect()) {
                        ivSelect.setSelected(true);
                    } else {
                        ivSelect.setSelected(false);
                    }
                } else {
                    ivSelect.setVisibility(GONE);
                }
                break;
            // In list and membership modes, expired cards lose their click action and show the
            // expired label. Other cards either open the detail route with their id
            // (non-membership tags) or show the rule link with no card click (tag 3).
            case PAGE_LIST:
            case PAGE_M:
                ivSelect.setVisibility(GONE);
                if (appStatus == 3) {  //已失效
                    rlRoot.setOnClickListener(null);
                    tvDetail.setVisibility(GONE);
                    tvExpired.setVisibility(VISIBLE);
                    tvRule.setVisibility(GONE);
                } else {
                    ivSelect.setVisibility(GONE);
                    if (info.getTagType() != 3) {  //非会员卡
                        tvDetail.setVisibility(VISIBLE);
                        tvRule.setVisibility(GONE);
                        rlRoot.setOnClickListener(v -> {
                            // The analytics event id is chosen by page mode before navigating.
                            WMAnalyticsUtils.onEvent(type == PAGE_M ? "3019003" : "3020004");
                            ARouter.getInstance().build("/getngo/CardDetailActivity")
                                    .withString("cardId", info.getId())
                                    .navigation();
                        });
                    } else {  //会员卡
                        rlRoot.setOnClickListener(null);
                        tvDetail.setVisibility(GONE);
                        tvRule.setVisibility(VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * 不能使用
     */
    public void canNotUse() {
        vNoActivate.setVisibility(VISIBLE);
        vNoActivate.setBackground(ContextCompat.getDrawable(context, R.drawable.rect_color_000000_apha_25_corner_8_dp));
    }

    /**
     * Only the select icon receives the selected state; the card's own selected state is never
     * changed through this call.
     */
    @Override
    public void setSelected(boolean selected) {
        ivSelect.setSelected(selected);
    }

    /**
     * Builds a fresh content view for each popup. The configured coupon rule replaces the layout's
     * text only when it is non-empty.
     */
    private View initRuleView() {
        View v = LayoutInflater.from(context).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCouponRule())) {
            TextView tvContent = v.findViewById(R.id.tv_content);
            tvContent.setText(DataUtil.getConfigInfo().getCouponRule());
        }
        return v;
    }

}
