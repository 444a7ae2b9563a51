/*
 * Shows and hides two bottom panels inside a host container: a branch panel with a vehicle list,
 * and a panel for a branch that has no vehicles. show and showNoCar first tear down whatever is
 * displayed, without animation. They then attach the chosen panel, slide it up with a shared enter
 * animation, fill it from the given data and raise a location button by animating its bottom
 * margin. hideWithAnim slides the panel down with a shared exit animation, and that animation's
 * end listener detaches each panel whose showing flag is false. The list panel's scroll callbacks
 * drive a Lottie toggle, the title's intercept setting and a tint overlay on the title, and
 * tapping a vehicle opens a booking screen through ARouter.
 */
package com.selrelor.travel.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.travel.model.ImmediateCarListInfo;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.ui.adapter.ImmediateCarAdapter;
import com.selrelor.travel.view.HomeTitleLayout;
import com.selrelor.travel.view.ImmediateCarListView;
import com.view.dialog.WMNaviPopupWindow;

import java.util.List;

/**
 * 立即用车底部网点列表帮助类
 */
public class ImmediateCarListHelper {
    /**
     * 网点信息
     */
    private ImmediateCarListView bottomView;
    private ViewGroup noCarRootView;
    private ViewGroup container;
    private Context context;
    private MainActivity mActivity;
    private ImmediateCarAdapter adapter;
    private FrameLayout foreground;
    private WMPressImageView ivLocation;
    private TextView tvAddressDetail;
    private TextView tvAddressName;
    private TextView tvParkingSpace;
    private TextView tvNoCarParkingSpace;
    private TextView tvNoCarAddressName;
    private TextView tvNoCarAddressDetail;
    private HomeTitleLayout homeTitle;
    private LinearLayout llNavigation;
    private LinearLayout llNoCarNavigation;
    private LottieAnimationView lottie;
    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;
    private ImmediateCarListInfo mImmediateCarListInfo;
    private ImmediateNetPointInfo mImmediateNetPointInfo;
    /**
     * True from show until a hide call; the shared exit animation's end listener reads it to
     * decide whether the list panel may be detached.
     */
    private boolean isShowing;
    /**
     * Same role as isShowing, for the no-car panel.
     */
    private boolean isNoCarShowing;

    /**
     * Both panels are inflated without being attached, and are only added to the container when
     * shown. initTitle must run before show or hideWithNoAnim, because those use homeTitle and
     * foreground.
     */
    public ImmediateCarListHelper(MainActivity mActivity, Context context, ViewGroup container) {
        this.mActivity = mActivity;
        this.context = context;
        this.container = container;

        // 网点列表
        bottomView = (ImmediateCarListView) LayoutInflater.from(context).inflate(R.layout.layout_immediate_car_list, this.container, false);
        // Replaces the inflated layout params so the panel fills the container once it is added.
        bottomView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 无车网点
        noCarRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.immediate_view_no_car, this.container, false);
        // 拦截点击，避免穿透到下层
        noCarRootView.findViewById(R.id.ll_no_car_view).setOnClickListener(v -> {

        });


        // 初始化标题
        initTitle();
        // 初始化底部弹窗
        initBottomView();
        // 初始化无车弹窗
        initNoCarView();
    }

    /**
     * 显示网点列表
     */
    public void show(ImmediateCarListInfo immediateCarListInfo) {
        // Kept for the navigation click listener, which reads the branch from whichever info was
        // passed last. hideWithNoAnim resets the location button's margin to 0, which is where
        // moveIvLocation's raise animation starts.
        this.mImmediateCarListInfo = immediateCarListInfo;
        // 关闭已显示的弹窗
        hideWithNoAnim();
        // 移动定位按钮
        moveIvLocation(true,true);
        // 显示网点列表
        container.addView(bottomView);
        // The enter animation is one cached instance shared by both panels, and it is started only
        // after the view is attached.
        bottomView.startAnimation(getInAnim());
        // 初始化网点数据
        initCarData(immediateCarListInfo);
        // The flag is set last, so the hideWithNoAnim call above still sees the previous state.
        isShowing = true;
    }

    /**
     * 显示无车网点
     */
    public void showNoCar(ImmediateNetPointInfo immediateNetPointInfo) {
        // Read later by the no-car navigation click listener.
        this.mImmediateNetPointInfo = immediateNetPointInfo;
        // 关闭已显示的弹窗
        hideWithNoAnim();
        // 移动定位按钮
        moveIvLocation(true,false);
        // 显示无车弹窗
        container.addView(noCarRootView);
        noCarRootView.startAnimation(getInAnim());
        // 初始化无车数据
        initNoCarData(immediateNetPointInfo);
        isNoCarShowing = true;
    }

    /**
     * 隐藏有动画
     */
    public void hideWithAnim() {
        // The flags are cleared right after the exit animation starts. Its end listener then sees
        // them as false and detaches the panels, which stay attached while they slide out.
        if (isShowing) {
            bottomView.startAnimation(getOutAnim());
            // 移动定位按钮
            moveIvLocation(false,true);
            isShowing = false;
        }
        if (isNoCarShowing) {
            noCarRootView.startAnimation(getOutAnim());
            // 移动定位按钮
            moveIvLocation(false,false);
            isNoCarShowing = false;
        }
    }

    /**
     * 隐藏无动画
     */
    public void hideWithNoAnim() {
        // 重置标题背景颜色
        foreground.setBackgroundColor(0x00000000);
        // 不拦截标题滑动，由标题处理
        homeTitle.setIntercept(false);
        // 移动定位按钮
        moveIvLocationWithNoAnim();
        // A panel may still be attached while its exit animation runs, so its animation is
        // cleared and it is detached here as well.
        bottomView.clearAnimation();
        noCarRootView.clearAnimation();
        if (isShowing) {
            bottomView.hide();
        }
        // Removing a view that is not a child of the container does nothing, so both panels are
        // removed unconditionally.
        container.removeView(bottomView);
        container.removeView(noCarRootView);
        isShowing = false;
        isNoCarShowing = false;
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // The cast requires the context to be an Activity; the title is looked up in that window's
        // decor view.
        homeTitle = (HomeTitleLayout) ((Activity) context).getWindow().getDecorView().findViewById(com.wm.meglive.R.id.rl_title_bar);
        foreground = new FrameLayout(context);
        foreground.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        foreground.setBackgroundColor(0x00000000);
        ViewGroup.LayoutParams foregroundLayoutParams = foreground.getLayoutParams();
        // The overlay's height copies the title's measured height at the moment this runs.
        foregroundLayoutParams.height = homeTitle.getMeasuredHeight();
        foreground.setLayoutParams(foregroundLayoutParams);
        homeTitle.addView(foreground);
    }

    /**
     * 初始化网点列表
     */
    private void initBottomView() {
        // The location button is looked up inside the container and may be null; both margin
        // methods return early in that case.
        ivLocation = container.findViewById(R.id.iv_location);
        RecyclerView rv = (RecyclerView) bottomView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        adapter = new ImmediateCarAdapter();
        rv.setAdapter(adapter);
        tvAddressName = (TextView) bottomView.findViewById(R.id.tv_address_name);
        tvAddressDetail = (TextView) bottomView.findViewById(R.id.tv_address_detail);
        tvParkingSpace = (TextView) bottomView.findViewById(R.id.tv_parking_space);
        lottie = bottomView.findViewById(R.id.lottie);
        bottomView.setOnBottomScrollListener(new ImmediateCarListView.BottomScrollListener() {
            @Override
            public void onScrollTop() {
                // At the top position the toggle plays the down animation, its click calls
                // bottomView.hide(), and the title starts intercepting touches.
                lottie.setAnimation("immediate_car_anim_down.json");
                lottie.playAnimation();
                lottie.setOnClickListener(v -> bottomView.hide());
                homeTitle.setIntercept(true);
            }

            @Override
            public void onScrollBottom() {
                // At the bottom position the list returns to its first item, the toggle plays the
                // up animation and its click calls bottomView.show().
                rv.scrollToPosition(0);
                lottie.setAnimation("immediate_car_anim_up.json");
                lottie.playAnimation();
                homeTitle.setIntercept(false);
                lottie.setOnClickListener(v -> bottomView.show());
            }

            @Override
            public void onColorChange(int color) {
                // The color from the panel tints the overlay placed on the title; hideWithNoAnim
                // resets it to transparent.
                foreground.setBackgroundColor(color);
            }
        });
        initNavigationView();
    }

    /**
     * 初始化导航弹窗
     */
    private void initNavigationView() {
        llNavigation = bottomView.findViewById(R.id.ll_navigation);
        llNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This needs show to have run, since mImmediateCarListInfo stays null until then.
                ImmediateCarListInfo.BranchInfoBean branchInfo = mImmediateCarListInfo.getBranchInfo();
                String lat = branchInfo.getLat();
                String lng = branchInfo.getLng();
                showNaviWindow(v, lat, lng);
            }
        });
    }

    /**
     * 显示导航窗口
     */
    private void showNaviWindow(View v, String lat, String lng) {
        // The callback's lat and lng parameters shadow this method's parameters. Dispatch is by
        // the clicked button's id, and any other id does nothing.
        NaviUtils.showNaviWindow(mActivity, v, lat, lng, new WMNaviPopupWindow.OnNaviClickListener() {
            @Override
            public void onNaviClickListener(View clickedView, String lat, String lng) {
                int viewId = clickedView.getId();
                if (viewId == R.id.btn_baidu) {
                    NaviUtils.goToBaiduMap(mActivity, lat, lng, "2");
                } else if (viewId == R.id.btn_gaode) {
                    NaviUtils.goToGaoDeMap(mActivity, lat, lng, "2");
                } else if (viewId == R.id.btn_tencent) {
                    NaviUtils.goToTencentMap(mActivity, lat, lng, "2");
                }
            }
        });
    }

    /**
     * 初始化无车弹窗
     */
    private void initNoCarView() {
        tvNoCarAddressName = (TextView) noCarRootView.findViewById(R.id.tv_address_name);
        tvNoCarParkingSpace = (TextView) noCarRootView.findViewById(R.id.tv_parking_space);
        tvNoCarAddressDetail = (TextView) noCarRootView.findViewById(R.id.tv_address_detail);
        llNoCarNavigation = noCarRootView.findViewById(R.id.ll_navigation);
        initNoCarViewNavigation();
    }

    /**
     * 初始化无车网点导航
     */
    private void initNoCarViewNavigation() {
        llNoCarNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the coordinates from the latest showNoCar call.
                String lat = mImmediateNetPointInfo.lat;
                String lng = mImmediateNetPointInfo.lng;
                showNaviWindow(v, lat, lng);
            }
        });
    }

    /**
     * 初始化网点数据
     */
    private void initCarData(ImmediateCarListInfo immediateCarListInfo) {
        // The adapter and the click listener below both use the same vehicle list, so a clicked
        // position indexes the row the user saw.
        adapter.setNewData(immediateCarListInfo.getVehicleList());
        ImmediateCarListInfo.BranchInfoBean branchInfo = immediateCarListInfo.getBranchInfo();
        List<ImmediateCarListInfo.VehicleListBean> vehicleList = immediateCarListInfo.getVehicleList();
        tvAddressName.setText(branchInfo.getName());
        tvAddressName.setSelected(true);
        tvParkingSpace.setText(String.format("车位数:%s", branchInfo.getTotalParkingNum()));
        tvAddressDetail.setText(branchInfo.getAddress());
        // The listener is replaced on every show, and it captures this call's branchInfo and
        // vehicleList rather than reading the fields.
        adapter.setOnItemClickListener((WMBaseAdapter.OnItemClickListener) (viewId, itemView, position) -> {
            ImmediateCarListInfo.VehicleListBean vehicleListBean = vehicleList.get(position);
            ImmediateParamBean immediateParamBean = new ImmediateParamBean();
            immediateParamBean.setPickBranch(branchInfo.getName());
            immediateParamBean.setPickCity(branchInfo.getCityName());
            immediateParamBean.setVehicleColor(vehicleListBean.getColor());
            immediateParamBean.setVehicleEndurance(vehicleListBean.getLastMileage());
            immediateParamBean.setVehicleImg(vehicleListBean.getSmallImg());
            immediateParamBean.setVehicleModel(vehicleListBean.getVtno());
            immediateParamBean.setVehiclePlate(vehicleListBean.getVno());
            immediateParamBean.setVehicleSeat(vehicleListBean.getSeat());
            immediateParamBean.setVehicleType(vehicleListBean.getLabel());
            immediateParamBean.setVehicleSn(vehicleListBean.getSn());
            immediateParamBean.setFromBno(branchInfo.getBno());
            immediateParamBean.setPickBranchCityCode(branchInfo.getCityCode());
            // The booking screen is reached by this route path, and the bean is passed under the
            // "ImmediateParamBean" key, which the receiver must read with the same key.
            ARouter.getInstance().build("/travel/ImmediateBookingCarActivity").withSerializable("ImmediateParamBean", immediateParamBean).navigation();
            // Panels are hidden without animation before the optional external listener is
            // notified.
            hideWithNoAnim();
            if (itemClickListener != null) {
                itemClickListener.onClick();
            }
        });
    }

    /**
     * 初始化无车数据
     */
    private void initNoCarData(ImmediateNetPointInfo immediateNetPointInfo){
        tvNoCarAddressName.setText(immediateNetPointInfo.name);
        tvNoCarAddressName.setSelected(true);
        // With %s, a totalParkingNum of 12 renders as "车位数:12".
        tvNoCarParkingSpace.setText(String.format("车位数:%s", immediateNetPointInfo.totalParkingNum));
        tvNoCarAddressDetail.setText(immediateNetPointInfo.address);
    }

    /**
     * Optional; when null, vehicle clicks only navigate and hide.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Notified after a vehicle click has started navigation and hidden the panels.
     */
    public interface ItemClickListener {
        void onClick();
    }

    /**
     * 移动定位按钮
     * @param isAnim true 上移，false 复位
     * @param hasCar 有车时上移距离更大
     */
    private void moveIvLocation(boolean isAnim, boolean hasCar) {
        // Without the button there is nothing to move.
        if (ivLocation == null) {
            return;
        }
        // 初始化属性动画起始count
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivLocation.getLayoutParams();
        int firstCount;
        // For example, if the dimension resolves to 270 px and the button measures 120 px, the
        // offset is 390 px.
        if (hasCar) {
            // 根据有车无车状态确定移动距离
            firstCount = context.getResources().getDimensionPixelOffset(cn.udesk.R.dimen.dp_90) + ivLocation.getMeasuredHeight();
        } else {
            // 根据有车无车状态确定移动距离
            firstCount = context.getResources().getDimensionPixelOffset(cn.udesk.R.dimen.dp_60) + ivLocation.getMeasuredHeight();
        }
        int startCount;
        int endCount;
        // Raising always runs from 0 to the offset and lowering from the offset to 0, regardless
        // of the margin the button has at that moment.
        if (isAnim) {
            startCount = 0;
            endCount = firstCount;
        } else {
            startCount = firstCount;
            endCount = 0;
        }
        // 初始化属性动画
        ValueAnimator locationAnim = ValueAnimator.ofInt(startCount, endCount);
        // Over 280 ms each frame writes the animated int into bottomMargin; with 390 px, a frame
        // halfway through a linear run would set 195.
        locationAnim.setDuration(280).addUpdateListener(animation -> {
            params.bottomMargin = (int) animation.getAnimatedValue();
            ivLocation.setLayoutParams(params);
        });
        locationAnim.start();
    }

    private void moveIvLocationWithNoAnim() {
        if (ivLocation == null) {
            return;
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivLocation.getLayoutParams();
        // Sets the margin straight to 0, with no animation.
        params.bottomMargin = 0;
        ivLocation.setLayoutParams(params);
    }

    /**
     * 获取进入动画
     */
    private TranslateAnimation getInAnim() {
        if (inAnimation == null) {
            // The panel slides from one parent height below its place up to its place, over 300
            // ms. It is created once and reused by both panels.
            inAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
            inAnimation.setDuration(300);
        }
        return inAnimation;
    }

    /**
     * 获取退出动画
     */
    private TranslateAnimation getOutAnim() {
        if (outAnimation == null) {
            // This is the reverse of the enter animation, sliding from its place to one parent
            // height below. Its listener is attached once, since the instance is cached.
            outAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
            outAnimation.setDuration(300);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The shared exit animation removes each panel that is not showing when it
                    // ends. Removing a view that is not a child of the container does nothing.
                    if (!isShowing) {
                        container.removeView(bottomView);
                    }
                    if (!isNoCarShowing) {
                        container.removeView(noCarRootView);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return outAnimation;
    }
}
