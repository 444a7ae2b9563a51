/*
 * Hosts a swappable banner. The view inflates share_view_top into itself, and each public show
 * method clears the content container, sets up one child (an ad carousel, the shared tip row, or a
 * fresh unpaid-order prompt) and adds it back. The static mCurrentViewModel remembers the last
 * mode so the fade-in runs only when the mode changes, and because it is static every instance
 * shares it. Taps on the navigation label and the pay button are not handled here; they post
 * MessageEvent objects to the default EventBus for subscribers.
 */
package com.selrelor.share.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.ui.view.HomeTopAdView;
import com.selrelor.dayango.ui.view.HomeTopOrderView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.share.model.pojo.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 共享用车的顶层View，轻量级封装
 */

public class ShareTopView extends LinearLayout implements View.OnClickListener {
    /**
     * Mode codes kept in mCurrentViewModel; they are only compared for equality.
     */
    private static final int VIEW_NO_PAY = 0;
    private static final int VIEW_ADVERT = 1;
    private static final int VIEW_NAVI = 2;
    private static final int VIEW_TIPS = 3;

    /**
     * Starts as VIEW_ADVERT, so the first showAdvertisement call does not fade in, while the first
     * call of any other mode does.
     */
    private static int mCurrentViewModel = VIEW_ADVERT;  // 用来记录顶部View的显示样式

    private TextView mTvShareTopTips;
    private TextView mTvNavigation;
    private ImageView mIvTipsImag;
    private LinearLayout mLlShareTopContent;
    private LinearLayout mLlShareNaviTips;

    /**
     * Created on the first non-empty ad list and reused afterwards, with initValue loading the new
     * list.
     */
    public HomeTopAdView homeTopAdView;

    ShareOrderInfo.OrderInfoBean mOrderInfoBean = null;

    // 使用eventBus
    private MessageEvent messageEvent = null;  // 用于广播活动

    private Context mContext;

    public ShareTopView(Context context) {
        this(context, null);
    }

    public ShareTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view must happen before initView, whose findViewById lookups search
        // the inflated children.
        inflater.inflate(R.layout.share_view_top, this);
        initView();
    }

    private void initView() {
        mLlShareTopContent = (LinearLayout) findViewById(R.id.ll_share_top_content);
        mLlShareNaviTips = (LinearLayout) findViewById(R.id.ll_share_navi_tips);
        mTvShareTopTips = (TextView) findViewById(R.id.tv_share_top_tips);
        mIvTipsImag = (ImageView) findViewById(R.id.iv_tips_imag);
        mTvNavigation = (TextView) findViewById(R.id.tv_navigation);
        mTvShareTopTips.setSelected(true);

        mTvNavigation.setOnClickListener(this);
    }

    /**
     * 头部广告展示
     *
     * @param mAdDatas 广告数据
     */
    public void showAdvertisement(final List<AdInfo> mAdDatas) {
        // Clearing runs before the empty check, so a null or empty list leaves the banner blank
        // without changing the recorded mode.
        removeViews();
        if (AppUtils.listIsEmpty(mAdDatas))
            return;
        if (homeTopAdView == null)
            homeTopAdView = HomeTopAdView.getView(mContext, mAdDatas);
        else homeTopAdView.initValue(mAdDatas);

        // Set again on each call so the click handler indexes the latest list; tapping position 2
        // opens the third AdInfo.
        homeTopAdView.setOnItemClickListener(position -> {
            // 跳转到webview 界面显示
            PageJumpUtil.goWebUrlWithShare(mContext, mAdDatas.get(position), "shareAd");
        });
        mLlShareTopContent.addView(homeTopAdView);
        // Example: tips then ads fades in, but ads then ads again does not.
        if (mCurrentViewModel != VIEW_ADVERT)
            showAnimation();
        mCurrentViewModel = VIEW_ADVERT;
    }

    /**
     * 展示导航的文字提示
     */
    public void showNaviTips(String tips) {
        removeViews();
        // mLlShareNaviTips is one row shared by showNaviTips, showTips and setTip, so each of them
        // resets the icon, text and navigation label before adding it back.
        mIvTipsImag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_list_location));
        //重置控件状态
        mTvShareTopTips.setText(tips);
        // The navigation label is visible only in this mode; the other tip modes hide it.
        mTvNavigation.setVisibility(VISIBLE);
        mLlShareNaviTips.setVisibility(VISIBLE);
        mTvShareTopTips.setTextColor(getResources().getColor(R.color.getngo_212121));
        mLlShareTopContent.addView(mLlShareNaviTips);
        showAnimation();

        if (mCurrentViewModel != VIEW_NAVI)
            showAnimation();
        mCurrentViewModel = VIEW_NAVI;

    }

    /**
     * 到达网点提示
     */
    public void showTips() {
        removeViews();
        mIvTipsImag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.immediate_top_tips_icon));
        // No text color is set here, so the text keeps whatever color showNaviTips or setTip
        // applied last.
        mTvShareTopTips.setText("还车需在网点范围内，点击地图上网点可导航至还车网点");
        mTvNavigation.setVisibility(GONE);
        mLlShareNaviTips.setVisibility(VISIBLE);
        mLlShareTopContent.addView(mLlShareNaviTips);

        if (mCurrentViewModel != VIEW_TIPS)
            showAnimation();
        mCurrentViewModel = VIEW_TIPS;
    }

    public void setTip(boolean bIsNetPointAvailable, String overStopMessage) {
        removeViews();

        // An available point gets the default string in normal color; otherwise overStopMessage is
        // shown in the warning color with the warning icon.
        mIvTipsImag.setImageResource(bIsNetPointAvailable ? R.drawable.immediate_return_car_tip : R.drawable.immediate_return_car_warnning);

        String strTip = getResources().getString(R.string.immediate_return_car_tip);
        if (!bIsNetPointAvailable) {
            strTip = overStopMessage;
        }

        mTvShareTopTips.setText(strTip);

        int textColorResId = R.color.getngo_ff384a;
        if (bIsNetPointAvailable)
            textColorResId = R.color.getngo_212121;


        mTvShareTopTips.setTextColor(getResources().getColor(textColorResId));
        mTvNavigation.setVisibility(GONE);
        mLlShareNaviTips.setVisibility(VISIBLE);
        mLlShareTopContent.addView(mLlShareNaviTips);
        // Shares VIEW_TIPS with showTips, so switching between these two does not fade in.
        if (mCurrentViewModel != VIEW_TIPS)
            showAnimation();
        mCurrentViewModel = VIEW_TIPS;
    }


    /**
     * 待支付订单提醒
     */
    public void showNoPayOrder() {
        removeViews();
        // A new order prompt is built on every call rather than reused.
        mLlShareTopContent.addView(HomeTopOrderView.getView(getContext(), "您当前有未支付的分时订单", "去支付", R.drawable.evcos_top_promption_btn_red_bg, new OnClickListener() {
            @Override
            public void onClick(View v) {

                //执行广播事件
                MessageEvent messageEvent = new MessageEvent("03", "有未支付的订单 ");
                // Payment is left to whichever subscriber handles this event on the default bus.
                EventBus.getDefault().post(messageEvent);


            }
        }));
        showAnimation();
        if (mCurrentViewModel != VIEW_NO_PAY)
            showAnimation();
        mCurrentViewModel = VIEW_NO_PAY;
    }

    private void showAnimation() {
        if (mLlShareTopContent != null)
            mLlShareTopContent.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
    }

    /**
     * Does not reset mCurrentViewModel, so showing the same mode again after clearing will not
     * fade in.
     */
    public void removeViews() {
        mLlShareTopContent.removeAllViews();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_navigation) {
            //执行广播事件
            messageEvent = new MessageEvent("02", "找车中。。。导航");
            EventBus.getDefault().post(messageEvent);
        }
    }
}
