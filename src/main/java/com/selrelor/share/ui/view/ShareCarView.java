/*
 * Hosts the rental home controls: a locate button, an order-now button, and a container holding at
 * most one order panel at a time. That panel is the car list, the seek progress, or the in-use
 * view. Each show method clears the container, swaps visibility and adds its panel. It also stops
 * the timers of the panels it replaces and nulls their references, so a later call creates new
 * instances. Button taps go out as EventBus MessageEvent codes, and the view follows theme changes
 * through SkinManager until destory is called.
 */
package com.selrelor.share.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.base.util.LogUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.share.model.pojo.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分时租赁 定位到定位和寻车页面 添加布局
 */
public class ShareCarView extends LinearLayout implements ISkinChange, View.OnClickListener {

    private Context mContext;
    /**
     * 定位和开始布局
     */
    private RelativeLayout mRlCarView;
    /**
     * 定位当前位置
     */
    private WMPressImageView mIvDefaultNavigation;
    /**
     * 立即下单按钮
     */
    private WMPressImageView mIvNowStart;

    /**
     * 订单内容布局，包括选车、寻车、用车
     */
    private LinearLayout mLlContentCar;
    /**
     * Kept between calls so repeated showSeekCar or showUseCar calls reuse one instance. It is
     * nulled whenever another panel takes over, after its timer is stopped.
     */
    private ShareCarSeekView mShareSeekCarView;
    private ShareCarUseView mShareUserCarView;

    public ShareCarView(Context context) {
        this(context, null);
    }

    public ShareCarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.share_view_car, this);
        initView();
    }

    private void initView() {
        mRlCarView = (RelativeLayout) findViewById(R.id.rl_car_view);
        mIvDefaultNavigation = (WMPressImageView) findViewById(R.id.iv_default_navigation);
        mIvNowStart = (WMPressImageView) findViewById(R.id.iv_now_start);
        mLlContentCar = (LinearLayout) findViewById(R.id.ll_content_car);
        mIvDefaultNavigation.setOnClickListener(this);
        mIvNowStart.setOnClickListener(this);
        //更新皮肤
        SkinManager.getInstance().register(this);
        // Starts in the default state: order-now button shown, container empty and hidden.
        showDefaultView();
    }

    /**
     * Pairs with the register call in initView so theme changes stop reaching this view.
     */
    public void destory() {
        SkinManager.getInstance().unRegister(this);
    }

    public void closeOtherCarView() {
        // Removing the children also detaches a reused panel, so showSeekCar and showUseCar can
        // add the same instance again without it still having a parent.
        mLlContentCar.removeAllViews();
    }

    public void showCarView() {
        closeOtherCarView();
        mIvNowStart.setVisibility(GONE);
        mLlContentCar.setVisibility(VISIBLE);
    }

    public void showDefaultView() {
        closeOtherCarView();
        mIvNowStart.setVisibility(VISIBLE);
        mLlContentCar.setVisibility(GONE);
        if (mShareSeekCarView != null) {
            mShareSeekCarView.finishInterval();//关闭倒计时
            mShareSeekCarView = null;
        }
        if (mShareUserCarView != null) {
            mShareUserCarView.finishInterval();//关闭倒计时
            mShareUserCarView = null;
        }
    }

    /**
     * 显示选车列表
     */
    public void showSelectRecyclerCar(List<ShareVehicleInfo> mDatas) {
        ShareCarSelectView view = new ShareCarSelectView(mContext);
        view.showView(mDatas);
        // The list panel is attached only after the fade on the top layout ends, and then that
        // layout slides back in. The other panels' timers are stopped right away below, without
        // waiting for the animation.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);//半透明
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                showCarView();
                mLlContentCar.addView(view);
                Animation animationTranlate = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
                mRlCarView.startAnimation(animationTranlate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRlCarView.startAnimation(animation);
        if (mShareSeekCarView != null) {
            mShareSeekCarView.finishInterval();//关闭倒计时
            mShareSeekCarView = null;
        }
        if (mShareUserCarView != null) {
            mShareUserCarView.finishInterval();//关闭倒计时
            mShareUserCarView = null;
        }
    }

    /**
     * 显示寻车进度
     */
    public void showSeekCar(ShareOrderInfo mShareOrderInfo) {
        // A null order returns at once and leaves the current panels as they are.
        if (mShareOrderInfo == null) return;
        if (mShareSeekCarView == null) {
            mShareSeekCarView = new ShareCarSeekView(mContext);
        }
        // Data is bound before attaching, so a reused instance is refreshed in place.
        mShareSeekCarView.setOrderInfoBean(mShareOrderInfo);
        showCarView();
        mLlContentCar.addView(mShareSeekCarView);

        if (mShareUserCarView != null) {
            mShareUserCarView.finishInterval();//关闭倒计时
            mShareUserCarView = null;
        }
    }

    /**
     * 显示用车
     */
    public void showUseCar(ShareOrderInfo mOrderInfoBean) {
        if (mOrderInfoBean == null) return;
        if (mShareUserCarView == null) {
            mShareUserCarView = new ShareCarUseView(mContext);
        }
        // On a reused ShareCarUseView the labels refresh but the use-time counter keeps running,
        // because setCountTime ignores new values once seeded.
        mShareUserCarView.setOrderInfoBean(mOrderInfoBean);
        showCarView();
        mLlContentCar.addView(mShareUserCarView);

        if (mShareSeekCarView != null) {
            mShareSeekCarView.finishInterval();//关闭倒计时
            mShareSeekCarView = null;
        }
    }

    @Override
    public void onClick(View v) {
        MessageEvent messageEvent;
        // Posts code 01 for locate and 11 for order now to EventBus subscribers; other ids are
        // ignored.
        switch (v.getId()){
            case R.id.iv_default_navigation://当前位置
                messageEvent = new MessageEvent("01", "定位到当前位置");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_now_start://立即下单
                messageEvent = new MessageEvent("11", "立即下单");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreshMarker) {
        // Each button receives the theme's normal and highlighted image URLs together with local
        // drawables for the same two states.
        SkinImageLoader.loadSkinUrl(mContext, mIvDefaultNavigation, themeInfo.getHome_location_normal(), themeInfo.getHome_location_helight(), R.drawable.wm_icon_location_n,R.drawable.wm_icon_location_p);
        SkinImageLoader.loadSkinUrl(mContext, mIvNowStart, themeInfo.getHome_getngo_normal(), themeInfo.getHome_getngo_helight(), R.drawable.home_share_getngo_icon_n,R.drawable.home_share_getngo_icon_p);
        LogUtils.i("SKIN_CHANGE", "changeSkin: ShareCarView");
    }

}
