/*
 * Builds the bottom overlay of the EV home map: it inflates its own layout into itself, wires the
 * scan, location and path-plan buttons, and turns taps into either a jump to the scan page or a
 * ChangeMainUIEvent on the default EventBus. After each layout, the large scan button and the
 * path-plan button post their on-screen positions as EvcosGuideLocationEvent. showStationInfoUi
 * and hideStationInfoUi switch between a large scan button and a small one beside a
 * ChargeStationView, animating mBottomLayout and moving the side buttons. The host must call
 * setmActivity before scan taps, and call destroy to end the SkinManager registration made in
 * onFinishInflate.
 */
package com.selrelor.evcos.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.component.base.util.LogUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.pojo.ViewLocationInfo;
import com.selrelor.evcos.pojo.event.ChangeMainUIEvent;
import com.selrelor.evcos.pojo.event.EvcosGuideLocationEvent;
import com.selrelor.evcos.util.EvcosAnimUtils;
import com.selrelor.evcos.util.JumpUtil;
import com.selrelor.evcos.util.LoadingDialogHelp;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * EV 首页 底部 UI 封装
 */
public class EvcosMainBottomView extends FrameLayout implements ISkinChange, View.OnClickListener {

    private RelativeLayout mBottomViewTopLayout;
    private RelativeLayout mBottomLayout;
    private WMPressImageView mScan;
    private WMPressImageView mScanSmall;
    private MainActivity mActivity;
    private LinearLayout mStationInfoContaner;
    /**
     * Holds the station card while it is shown; null means the next showStationInfoUi builds a new
     * one.
     */
    private ChargeStationView mStationView = null;
    private WMPressImageView mPathPlanBtn;
    private WMPressImageView mLocationBtn;

    /**
     * Read only by initContentBottomPosition, so setmAnchor must run before that listener fires.
     */
    private View mAnchorView = null;

    private LoadingDialogHelp mLoadingDialogHelp;


    public EvcosMainBottomView(Context context) {
        this(context,null);
    }

    public EvcosMainBottomView(Context context , AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EvcosMainBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates children here, but the fields are looked up in onFinishInflate.
        init(context);
    }

    private void init(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout directly under this FrameLayout, so findViewById in
        // onFinishInflate can reach its children.
        layoutInflater.inflate(R.layout.evcos_view_main_bottom_ui,this);

        mLoadingDialogHelp = new LoadingDialogHelp();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBottomLayout = findViewById(R.id.ll_content_bottom);
        mBottomViewTopLayout = findViewById(R.id.ll_bottomview_top);
        mStationInfoContaner = findViewById(R.id.ll_station_info_container);

        mLocationBtn = findViewById(R.id.iv_location);
        mLocationBtn.setOnClickListener(this);
        mPathPlanBtn =  findViewById(R.id.iv_path_plan);
        mPathPlanBtn.setOnClickListener(this);

        mScan   = findViewById(R.id.btn_scan);
        mScan.setOnClickListener(this);
        mScanSmall  =   findViewById(R.id.iv_scan_small);
        mScanSmall.setOnClickListener(this);
        // Starts in the no-station state: large scan visible, small scan hidden until
        // adjustUI(true).
        mScanSmall.setVisibility(GONE);


        // Registration is undone only by destroy, so the host must call it when this view is
        // discarded.
        SkinManager.getInstance().register(this);

        initPathPlanPosition();
        initScanPosition();

    }

    public void destroy() {
        SkinManager.getInstance().unRegister(this);
    }

    public void setmAnchor(View anchorView){
        mAnchorView = anchorView;
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean isRefreshMarker) {
        SkinImageLoader.loadSkinUrl(getContext(), mScanSmall,
                themeInfo.getHome_charge_popScan_normal(),
                themeInfo.getHome_charge_popScan_helight(),
                R.drawable.evcos_btn_scan_small,
                R.drawable.evcos_btn_scan_small_pressed
        );

        SkinImageLoader.loadSkinUrl(getContext(), mLocationBtn,
                themeInfo.getHome_location_normal(),
                themeInfo.getHome_location_helight(),
                R.drawable.wm_icon_location_n,
                R.drawable.wm_icon_location_p
        );

        SkinImageLoader.loadSkinUrl(getContext(), mScan,
                themeInfo.getHome_charge_scan_normal(),
                themeInfo.getHome_charge_scan_helight(),
                R.drawable.evcos_scan_btn_n,
                R.drawable.evcos_scan_btn_p
        );

        SkinImageLoader.loadSkinUrl(getContext(), mPathPlanBtn,
                themeInfo.getHome_filter_normal(),
                themeInfo.getHome_filter_helight(),
                R.drawable.evcos_btn_filter,
                R.drawable.evcos_btn_filter_selected
        );
        LogUtils.i("SKIN_CHANGE", "changeSkin: EvcosMainBottomView");
    }

    private void initPathPlanPosition(){
        // The listener is never removed, so a new position event goes out after every layout
        // change of the button, not just the first.
        mPathPlanBtn.addOnLayoutChangeListener((v, left, top, right, bottom, oleft, otop, oright, obottom)->{
            // Posting defers the read until the current layout pass is done, so
            // getLocationInWindow returns settled coordinates.
            mPathPlanBtn.post(()->{
                // 当前的 相对父窗口的位置
                int [] point = new int[2];
                mPathPlanBtn.getLocationInWindow(point);

                ViewLocationInfo viewLocationInfo = new ViewLocationInfo(point[0], point[1]
                        , mPathPlanBtn.getLeft(), mPathPlanBtn.getTop(), mPathPlanBtn.getRight(), mPathPlanBtn.getBottom()
                        , mPathPlanBtn.getWidth(), mPathPlanBtn.getHeight());

                // Tag 2 marks the path-plan button; initScanPosition sends the same data with tag
                // 1.
                EventBus.getDefault().post(new EvcosGuideLocationEvent(2, viewLocationInfo));
            });
        });
    }

    private void initScanPosition(){
        // Same scheme as initPathPlanPosition, for the large scan button only; the small scan
        // button's position is never reported.
        mScan.addOnLayoutChangeListener((v, left, top, right, bottom, oleft, otop, oright, obottom)->{
            mScan.post(()->{
                // 当前的 相对父窗口的位置
                int [] point = new int[2];
                mScan.getLocationInWindow(point);

                ViewLocationInfo viewLocationInfo = new ViewLocationInfo(point[0], point[1]
                        , mScan.getLeft(), mScan.getTop(), mScan.getRight(), mScan.getBottom()
                        , mScan.getWidth(), mScan.getHeight());

                EventBus.getDefault().post(new EvcosGuideLocationEvent(1, viewLocationInfo));
            });
        });
    }

    private void initContentBottomPosition(){
        // One-shot: the listener removes itself on the first layout, then positions mBottomLayout
        // once.
        mBottomViewTopLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mBottomViewTopLayout.removeOnLayoutChangeListener(this);
                mBottomLayout.post(() ->{
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBottomLayout.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    // Places mBottomLayout so its top sits the strip's height above the anchor's
                    // bottom, e.g. anchor bottom 900 and strip height 120 give topMargin 780.
                    layoutParams.topMargin  = mAnchorView.getBottom() - mBottomViewTopLayout.getHeight();
                    //! 当 mBottomLayout 原始 Gravity 是 Center时，此处必须强制设置成 0
                    layoutParams.gravity = 0;
                    mBottomLayout.setLayoutParams(layoutParams);

                    // The layout is made visible only after the margin is set, avoiding a frame at
                    // the old position.
                    mBottomLayout.setVisibility(VISIBLE);
                });
            }
        });

    }


    // 按当前皮肤加载筛选按钮图标
    public void showUI(){
        // Uses whatever theme SkinManager currently holds and refreshes only the path-plan icon.
        ThemeInfo.NewUIBean.AndroidBean themeInfo = SkinManager.getInstance().getThemeInfo();

        SkinImageLoader.loadSkinUrl(getContext(), mPathPlanBtn,
                themeInfo.getHome_filter_normal(),
                themeInfo.getHome_filter_helight(),
                R.drawable.evcos_btn_filter,
                R.drawable.evcos_btn_filter_selected
        );
    }

    public ImageView getPathPlanBtn() {
        return mPathPlanBtn;
    }

    @Override
    public void onClick(View view) {
        // Both scan buttons lead to the same scan page; the other cases only post an update code
        // for a subscriber to act on.
        switch (view.getId()){
            case R.id.btn_scan: //扫一扫
                WMAnalyticsUtils.onEvent("3001015");
                // mActivity is null until setmActivity is called, and that null is what
                // gotoScanPage receives.
                JumpUtil.gotoScanPage(mActivity);
                break;
            case R.id.iv_location:
                WMAnalyticsUtils.onEvent("3001005");
                sendUpdateUIEvent(ChangeMainUIEvent.LOCATION_BTN_CLICK);
                break;
            case R.id.iv_path_plan:
                WMAnalyticsUtils.onEvent("3001006");
                sendUpdateUIEvent(ChangeMainUIEvent.PATH_PLAN_BTN_CLICK);
                break;
            case R.id.iv_scan_small:
                WMAnalyticsUtils.onEvent("3001016");
                JumpUtil.gotoScanPage(mActivity);
                break;
            case R.id.iv_search:
                WMAnalyticsUtils.onEvent("3001008");
                sendUpdateUIEvent(ChangeMainUIEvent.SEARCH_BTN_CLICK);
                break;
            default:
                break;
        }
    }

    public void setmActivity(Activity mActivity) {
        // The cast throws ClassCastException if the activity is not a MainActivity.
        this.mActivity = (MainActivity) mActivity;
    }

    private void sendUpdateUIEvent(String updateCode){
        // A fresh event per tap; subscribers tell taps apart only by mUpdateCode.
        ChangeMainUIEvent changeMainUIEvent = new ChangeMainUIEvent();
        changeMainUIEvent.mUpdateCode = updateCode;
        EventBus.getDefault().post(changeMainUIEvent);
    }

    public boolean  isStationViewShow(){
        // Looks only at the first child of the container, which is where showStationInfoUi puts
        // the station card; an empty container gives null and so false.
        View stationView = mStationInfoContaner.getChildAt(0);
        return  stationView != null && stationView.getVisibility() == View.VISIBLE;
    }

    private void adjustUI(boolean isShowStationUi){
        // Station shown: the small scan pops in and the side buttons drop to the wm_x10 bottom
        // margin; otherwise the large scan returns and they rise to wm_x55.
        if (isShowStationUi) {
            mScan.setVisibility(GONE);
            mScanSmall.setVisibility(VISIBLE);
            startScaleAnim(mScanSmall);
            adjustBtnLayout(mLocationBtn, (int)getResources().getDimension(com.view.dialog.R.dimen.wm_x10));
            adjustBtnLayout(mPathPlanBtn, (int)getResources().getDimension(com.view.dialog.R.dimen.wm_x10));
        } else {
            mScan.setVisibility(VISIBLE);
            mScanSmall.setVisibility(GONE);
            adjustBtnLayout(mLocationBtn, (int)getResources().getDimension(com.view.dialog.R.dimen.wm_x55));
            adjustBtnLayout(mPathPlanBtn, (int)getResources().getDimension(com.view.dialog.R.dimen.wm_x55));
        }
    }

    private void adjustBtnLayout(View btn, int distance){
        // The cast assumes each button sits directly in a RelativeLayout; reassigning the params
        // triggers a new layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.bottomMargin = distance;
        btn.setLayoutParams(layoutParams);
    }


    public void showStationInfoUi(ChargerStationDetail chargerStationDetail){

        //! 1 由于复用原因，此处直接判断判断站详情UI是否已经创建
        if (mStationView != null) {
            mStationView.setStationDetail(chargerStationDetail);
            return;
        }


        //2 首次使用逻辑
        mStationInfoContaner.removeAllViews();

        mStationView = ChargeStationView.newInstance(getContext());
        mStationView.setStationDetail(chargerStationDetail);
        mStationInfoContaner.addView(mStationView);

        adjustUI(true);

        // The container's height is known only after layout, so the slide-up waits for it and the
        // listener removes itself to run once.
        mStationInfoContaner.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mStationInfoContaner.removeOnLayoutChangeListener(this);
                // Slides mBottomLayout up by the measured card height over 300 ms.
                EvcosAnimUtils.showViewAnimVBottom2Top(mBottomLayout, mStationInfoContaner.getMeasuredHeight(), 300);

            }
        });
    }

    private float getStationViewUIDeltaHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStationInfoContaner.getLayoutParams();
        // Card height plus its vertical margins, e.g. 200 px with margins 10 and 20 gives 230.
        float deltaHeight = mStationInfoContaner.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
        return deltaHeight;
    }


    public void hideStationInfoUi(){
        // Nothing to hide if no card was ever shown or it has already been removed.
        if (mStationView == null || mStationInfoContaner.getChildCount() == 0) {
            return;
        }

        // Buttons and the container are reset only after the 300 ms slide-down ends, so the card
        // stays visible while it moves.
        EvcosAnimUtils.hideViewAnimVTop2Bottom(mBottomLayout, mStationView, 300,
                new EvcosAnimUtils.AnomationEnd() {
                    @Override
                    public void onAnimationEnd() {
                        adjustUI(false);

                        mStationInfoContaner.removeAllViews();
                        // Clearing the reference makes the next showStationInfoUi take the
                        // first-time path with its animation.
                        mStationView = null;
                    }
                });
    }




    private void showNoPayDialog(final StartChargingInfo startChargingInfo){
        // Shows a one-button dialog whose button opens the payment page for this order number.
        WMCommonDialogUtil.getDialog(getContext(),
                getResources().getString(R.string.evcos_dialog_no_pay_title),
                getResources().getString(R.string.evcos_dialog_no_pay_content),
                getResources().getString(R.string.evcos_dialog_no_pay_go), new WMCommonDialog.OnBtnClickListener() {
                    @Override
                    public void onWmDialogBtnClickListener(View view) {
                        JumpUtil.gotoPay(startChargingInfo.orderNo, false);
                    }
                }
        ).show();
    }

    private void showRecoverChargingDialog(final StartChargingInfo startChargingInfo){

        WMCommonDialogUtil.getDialog(getContext(),
                getResources().getString(R.string.evcos_dialog_recover_charging_title),
                getResources().getString(R.string.evcos_dialog_recover_charging_description2),
                getResources().getString(R.string.evcos_dialog_btn_go2), new WMCommonDialog.OnBtnClickListener() {
                    @Override
                    public void onWmDialogBtnClickListener(View view) {
                        // Opens the charging screen through the router, passing the charging info
                        // under the key "startInfo".
                        ARouter.getInstance().build("/evcos/ChargingActivity")
                                .withSerializable("startInfo", startChargingInfo)
                                .navigation();
                    }
                }
        ).show();

    }

    private void startScaleAnim(View view){
        // Grows from zero to full size in both axes around the view's own center, over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(500);
        view.startAnimation(scaleAnimation);
    }

}
