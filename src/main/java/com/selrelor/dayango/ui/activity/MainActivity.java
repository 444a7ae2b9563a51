/*
 * Runs the home screen: a tab strip whose tabs and fragments are built from the module list copied
 * out of MyApplication, a start drawer with account entries, and an end drawer holding a filter
 * view. initView builds the tabs and drawers. httpGetData starts the Rx requests for user data,
 * app update, ads and unread messages, and getSkinData fetches the theme. A chain of dialogs
 * (update, pop-up ads, token expiry, rights, violation, guide, privacy) is coordinated through the
 * isNeedShow flags: each dismiss listener reads them to pick the next dialog, and each show method
 * returns early while a competing dialog is up. EventBus subscribers handle login, token expiry,
 * user data changes and tab switch requests. HomeTab holds mutable positions that map strip
 * indexes to businesses and is read throughout.
 */
package com.selrelor.dayango.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.component.base.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.BannerImageLoader;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.AdNotificationInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.NoticeListModel;
import com.selrelor.dayango.pojo.PeccancyInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.pojo.UpdateInfo;
import com.selrelor.dayango.pojo.event.GetAppInitDataCompleteEvent;
import com.selrelor.dayango.pojo.event.HomeTabChageEvent;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.MyMessageReadEvent;
import com.selrelor.dayango.pojo.event.TokenOutEvent;
import com.selrelor.dayango.pojo.event.UpdateImmediateFragmentEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.pojo.event.UpdateShareFragmentUIEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.pojo.event.UpdateUserIntegralEvent;
import com.selrelor.dayango.pojo.event.UpdateUserPhotoOrNicknameEvent;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.fragment.HomeAuthFragment;
import com.selrelor.dayango.ui.fragment.HomeMapFragment;
import com.selrelor.dayango.ui.view.GuidePopupWindow;
import com.selrelor.dayango.ui.view.PrivacyStatementDialog;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.ui.view.WMTipDialog;
import com.selrelor.dayango.ui.view.imageview.RoundedImageView;
import com.selrelor.dayango.ui.view.tablayout.CommonScrollTabLayout;
import com.selrelor.dayango.ui.view.tablayout.listener.OnTabSelectListener;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.BaiduMapUtil;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.ViewScrollUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.event.ChangeMainUIEvent;
import com.selrelor.evcos.pojo.event.EvcosFilterEvent;
import com.selrelor.evcos.ui.dialog.EvcosRightsDialog;
import com.selrelor.evcos.ui.view.FilterView;
import com.selrelor.share.model.pojo.MessageEvent;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;
import com.selrelor.travel.ui.event.OnActivityForResultEvent;
import com.selrelor.travel.view.HomeTitleLayout;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonAdDialog;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.util.ScreenUtil;
import com.weldaren.security.WMCarControlManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主Activity
 */
@Route(path = "/getngo/MainActivity")
public class MainActivity extends BaseNewPayActivity implements ISkinChange,
        View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Passed to checkLocationEnabled; onActivityResult matches it and re-runs the location
     * permission check once the user returns from the location settings prompt.
     */
    private final int LOCATION_ENABLE_REQUEST_CODE = 2019;

    /**
     * Public static copy of MyApplication.isShowSafeCenter, refreshed in initView, readable
     * without an activity instance.
     */
    public static boolean isShowSafeCenter = false;

    /**
     * Module lists copied from MyApplication in initView. mIndexModules decides which tabs exist
     * and in what order; this class only assigns the order and invoice lists.
     */
    public static String[] mIndexModules;
    public static String[] mOrderModules;
    public static String[] mInvoiceModules;

    private HomeTitleLayout rlTitle;
    private DrawerLayout mDrawerLayout;

    private RelativeLayout rlDrawerStart;

    private WMPressImageView ivAccount;
    private RoundedImageView ivAvatar;
    private ImageView ivOperateAd;
    private TextView tvNickname;
    private TextView tvIntegral;

    private CommonScrollTabLayout tlModule;
    /**
     * Position selected before the current one, or -1 before the first selection.
     * selectTabPageInOutAnalytics reads it to send the page-out event for the tab being left.
     */
    private int mPreTabSelect = -1;

    private WMPressImageView ivMore;
    private ImageView ivLogo;
    private ImageView ivRedPoint;
    private LinearLayout llMenu;

    private GuidePopupWindow mGuidePopupWindow;
    private PrivacyStatementDialog mPrivacyDialog;
    private WMTipDialog mSafetyTipDialog;

    /**
     * Filtered general pop-up ads shown by initAdInfo. The banner click handler indexes this same
     * list, so it must not change while that dialog is open.
     */
    private List<AdInfo> mPopAdDatas = new ArrayList<>();
    /**
     * Keyed by the strings getAdType returns ("2", "4", "6", "1"). A key is set to true the first
     * time its tab is selected, so each tab's business ad is requested at most once per activity
     * instance.
     */
    private Map<String, Boolean> mBusinessAdIsShowedMap = new HashMap<String, Boolean>() {{
        put("2", false);
        put("4", false);
        put("6", false);
        put("1", false);
    }};

    /**
     * Pending-dialog flags. Each is set when a need is discovered, cleared by that dialog's own
     * dismiss or cancel path, and read by the other dialogs' dismiss listeners to decide what to
     * show next.
     */
    private boolean isNeedShowPopAdDialog;
    private boolean isNeedShowEvcosRightsDialog;
    private CommonDialog mUpdateDialog;
    private boolean isNeedShowPeccancyDialog;
    private WMCommonAdDialog mAdDialog;
    private WMCommonAdDialog mBusinessAdDialog;
    private WMCommonDialog mPeccancyDialog;
    private EvcosRightsDialog mEvcosRightsDialog;
    /**
     * Acquired in initVariable and released only in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Latest business-ad request. httpGetPopAd(String) disposes it before starting another, so a
     * response for a tab the user already left cannot open a dialog.
     */
    private Disposable mBusinessDisposable;

    /**
     * what codes for mHandler. The senders post them with a 500 ms delay.
     */
    private int SAFETY_DIALOG = 1;
    private int EVCOS_RIGHTS_DIALOG = 2;
    private int TOKEN_OUT_DIALOG = 3;

    /**
     * Set by tokenOut and cleared only by the token dialog's cancel button. The ad, business-ad
     * and update dialog paths check it before the rights and violation flags.
     */
    private boolean isNeedShowTokenDialog;

    private CommonDialog mTokenOutDialog;
    private FilterView filterView;

    /**
     * unReadCount from the last message-list response. It is reset to 0 on logout and token expiry
     * and is shown through updateRedPoint.
     */
    private int mUnreadMessageCount = 0;

    /**
     * Created on the main thread as an activity field, so the default constructor binds it to the
     * main looper. It turns the delayed what codes into the matching show call.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SAFETY_DIALOG) {
                showSafetyDialog();
            } else if (msg.what == EVCOS_RIGHTS_DIALOG) {
                showEvcosRightsDialog();
            } else if (msg.what == TOKEN_OUT_DIALOG) {
                showTokenOutDialog();
            }
        }
    };

    /**
     * The activity is the guide popup's dismiss listener (set in initView). Closing the guide
     * posts a ChangeMainUIEvent carrying GUIDE_PATH_PLAN to whoever subscribes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = ChangeMainUIEvent.GUIDE_PATH_PLAN;
        EventBus.getDefault().post(event);
    }

    /**
     * EventBus发送过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent event) {
        // Refreshes the drawer header. When the user is now logged out, it also zeroes the unread
        // count so the badge disappears.
        initLeftUserInfo();
        if (DataUtil.getCurrentUser() == null) {
            mUnreadMessageCount = 0;
            updateRedPoint();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * The badge needs both a logged-in user and a nonzero count. A stale count left after logout
     * therefore never shows.
     */
    private void updateRedPoint() {
        if (DataUtil.getCurrentUser() != null && mUnreadMessageCount != 0) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            ivRedPoint.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserPhotoOrNicknameEvent event) {
        initLeftUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserIntegralEvent event) {
        // Integral changes are not carried in the event, so the account is fetched again and
        // tvIntegral is set from the response.
        httpGetUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareFragmentUIEvent(UpdateShareFragmentUIEvent event) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        if (tlModule != null) {
            // initTabPosition never assigns TAB_SHARE, so its position here is whatever
            // setPosition last stored, starting from -1.
            tlModule.setCurrentTab(HomeTab.TAB_SHARE.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateFragmentUIEvent(UpdateImmediateFragmentEvent event) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        if (tlModule != null) {
            tlModule.setCurrentTab(HomeTab.TAB_TRAVEL.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        if (getCurrentUser() != null) {
            // Stores the phone of the user who just logged in, then refreshes violation info and
            // the unread count for that user.
            DataUtil.setLastLoginPhone(getCurrentUser().getPhone());
        }
        httpGetPeccancyInfo();
        getMyMessageLstByPage();
    }

    /**
     * Sticky, so an init-data event posted before this activity registered is still delivered. The
     * rights flag is set before the token check, which lets the token dialog's cancel button
     * schedule the rights dialog later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getAppInitDataCompleteEvent(GetAppInitDataCompleteEvent event) {
        if (getCurrentUser() != null && DataUtil.getApplicationInit().showFreeRights) {
            isNeedShowEvcosRightsDialog = true;
        }
        if (mTokenOutDialog != null && mTokenOutDialog.isShowing()) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
    }

    /**
     * Token expiry: the UI is reset to the TAB_TRAVEL tab and the car key and SDK are torn down.
     * The activity is then relaunched with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
     * stacked above it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenOut(TokenOutEvent event) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        if (tlModule != null) {
            tlModule.setCurrentTab(HomeTab.TAB_TRAVEL.getPosition());
        }

        WMCarControlManager.getInstance().deleteBTKey();
        WMCarControlManager.getInstance().destroySDK();

        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);

        // The flag is set before the ad check, so a showing ad dialog opens the token dialog from
        // its dismiss listener. That early return also skips the badge reset below.
        isNeedShowTokenDialog = true;
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(TOKEN_OUT_DIALOG, 500);
        mUnreadMessageCount = 0;
        updateRedPoint();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_main_drawer_layout;
    }

    @Override
    protected void initStatusBar() {
        // Dark status-bar text and navigation icons on a white navigation bar. titleBar makes
        // ImmersionBar pad rl_title_bar under the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.getngo_ffffff)
                .titleBar(R.id.rl_title_bar)
                .init();
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void initVariable() {
        // The partial wake lock keeps the CPU running. It has no timeout and is held until
        // onDestroy. Location tracking starts at the same time and is stopped in onDestroy.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        mWakeLock.acquire();

        BaiduMapUtil.getInstance().initBaiduLoction();
        BaiduMapUtil.getInstance().startLocation();
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void payResultSuccess(String status, String code) {
        // Both success overloads post the same ImmediateBottomViewEvent, whatever the status and
        // code.
        ImmediateBottomViewEvent messageEvent = new ImmediateBottomViewEvent("5_14");
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    protected void payResultSuccess(String status) {
        ImmediateBottomViewEvent messageEvent = new ImmediateBottomViewEvent("5_14");
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        // Payment failures only show the error message.
        showToast(errMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so SkinManager observes this lifecycle from its first event.
        // Passing null instead of savedInstanceState stops the framework from restoring the
        // previous fragments, so the tabs are always rebuilt by initView.
        getLifecycle().addObserver(SkinManager.getInstance());
        super.onCreate(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returning to this activity with a new intent, as tokenOut does, always starts with the
        // account drawer closed.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_ENABLE_REQUEST_CODE) {
            PermissionRequestUtils.checkLocationPermission(this);
        }
        // Results are forwarded to the travel tab's views by event, and only while that tab is
        // current.
        if (getCurrentTab() == HomeTab.TAB_TRAVEL.getPosition()) {
            EventBus.getDefault().post(new OnActivityForResultEvent(requestCode, resultCode, data));
        }
    }

    @Override
    protected void initView() {
        if (!PermissionRequestUtils.isLocationEnabled(this)) {
            // With location services off, the user is sent to the enable prompt under
            // LOCATION_ENABLE_REQUEST_CODE, and the callback checks permission. Otherwise
            // permission is checked right away.
            PermissionRequestUtils.checkLocationEnabled(this, LOCATION_ENABLE_REQUEST_CODE, view -> PermissionRequestUtils.checkLocationPermission(this));
        }else {
            PermissionRequestUtils.checkLocationPermission(this);
        }
        isShowSafeCenter = MyApplication.isShowSafeCenter;
        mIndexModules = MyApplication.mIndexModules;
        mOrderModules = MyApplication.mOrderModules;
        mInvoiceModules = MyApplication.mInvoiceModules;
        filterView = findViewById(R.id.filter_view);
        rlDrawerStart = findViewById(R.id.rl_drawer_start);

        // A clickable view consumes touches, so taps on empty drawer space do not reach the views
        // underneath.
        rlDrawerStart.setOnClickListener((v) -> {
            //占位响应滑动事件
        });
        rlTitle = findViewById(R.id.rl_title_bar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Both drawers start locked closed, so a swipe cannot open them. They open only through
        // openDrawer in onClick and onEvcosFilterEvent.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The opened drawer is unlocked so it can be swiped shut, and the other is kept
                // locked. A drawer tagged home_drawer_user_info is the account drawer, which means
                // the filter view is the one to lock.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView.getTag().equals("home_drawer_user_info") ? filterView : rlDrawerStart);
                WMAnalyticsUtils.onPageInEvent("3012");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-locks both drawers so the next opening again has to come from code.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, filterView);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlDrawerStart);
                WMAnalyticsUtils.onPageOutEvent("3012");
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        });

        ivAvatar = findViewById(R.id.iv_user_avatar);
        ivOperateAd = findViewById(R.id.iv_operate_ad);
        tvNickname = findViewById(R.id.tv_nickname);
        tvIntegral = findViewById(R.id.tv_integral_user);
        TextView tvVersion = findViewById(R.id.tv_version);
        // The version label is fixed text. Tapping it also feeds clickChangeCityCode.
        tvVersion.setText("版本:1.03.00.00");

        findViewById(R.id.ll_user_info).setOnClickListener(this);
        findViewById(R.id.tv_sign).setOnClickListener(this);
        findViewById(R.id.tv_wallet).setOnClickListener(this);
        findViewById(R.id.rl_mall).setOnClickListener(this);
        findViewById(R.id.tv_order).setOnClickListener(this);
        findViewById(R.id.tv_safe).setOnClickListener(this);
        findViewById(R.id.tv_peccancy).setOnClickListener(this);
        findViewById(R.id.tv_help_feedback).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);

        tlModule = findViewById(R.id.tl_module);
        // Feature switches from MyApplication hide the invite, mall and safety entries.
        findViewById(R.id.tv_invite).setVisibility(MyApplication.isShowInviteFriend ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_mall).setVisibility(MyApplication.isShowIntegralMall ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_safe).setVisibility(MyApplication.isShowSafeCenter ? View.VISIBLE : View.GONE);
        // Must run before the two loops below, because getFragmentTabName is called with the
        // HomeTab positions that initTabPosition assigns.
        List<HomeTab> tabPosList = initTabPosition();
        ArrayList<Fragment> fragments = new ArrayList<>();

        // One map fragment serves the evcos, special and rentcar modules, and a separate fragment
        // serves rentauth.
        HomeMapFragment homeMapFragment = new HomeMapFragment();
        HomeAuthFragment homeAuthFragment = new HomeAuthFragment();

        // Builds the fragment list. For ["special","evcos","rentauth"] this yields
        // [homeMapFragment, homeAuthFragment], because the contains check adds the map fragment
        // only once. Strings that match no case give -1 and add nothing.
        for (String s : mIndexModules) {
            int typeIndex = -1;
            switch (s) {
                case "evcos":
                    typeIndex = 0;
                    break;
                case "special":
                    typeIndex = 1;
                    break;
                case "rentcar":
                    typeIndex = 2;
                    break;
                case "rentauth":
                    typeIndex = 3;
                    break;
            }
            switch (typeIndex) {
                case 0:
                case 1:
                case 2:
                    if (!fragments.contains(homeMapFragment)) {
                        fragments.add(homeMapFragment);
                    }
                    break;
                case 3:
                    fragments.add(homeAuthFragment);
                    break;
            }
        }

        // One title per recognised module, in module order. For the example above that is three
        // titles against two fragments, and tabPosList is what setTabData gets to relate them.
        ArrayList<String> tabDatas = new ArrayList<>();

        for (String s : mIndexModules) {
            int typeIndex = -1;
            switch (s) {
                case "evcos":
                    typeIndex = 0;
                    break;
                case "special":
                    typeIndex = 1;
                    break;
                case "rentcar":
                    typeIndex = 2;
                    break;
                case "rentauth":
                    typeIndex = 3;
                    break;
            }
            switch (typeIndex) {
                case 0:
                    tabDatas.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_EVCOS.getPosition()));
                    break;
                case 1:
                    tabDatas.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_NETCAR.getPosition()));
                    break;
                case 2:
                    tabDatas.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_TRAVEL.getPosition()));
                    break;
                case 3:
                    tabDatas.add(homeAuthFragment.getFragmentTabName());
                    break;
            }
        }

        // Inflated only to borrow the tab text Paint for measuring. It is never attached to the
        // layout.
        TextView tvMeasure = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tab_textview, null);
        if (tabDatas.size() <= 4) {
            // With four or fewer tabs, each gets an equal share of the screen converted to dp. On
            // a 1080 px wide screen with 3 tabs that is 360 px per tab before conversion. With
            // more tabs, the width is left to the layout.
            tlModule.setTabWidth(ViewScrollUtils.px2dp(this, ScreenUtils.getScreenWidth(this) / tabDatas.size()));
        }
        tlModule.setTabData(tabDatas, this, R.id.fl_content, fragments, tabPosList);
        // The indicator is as wide as the measured four-character sample in the tab text paint.
        tlModule.setIndicatorWidth(ViewScrollUtils.px2dp(this, (int) tvMeasure.getPaint().measureText("四字宽度")));
        tlModule.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Posted sticky so that fragments registering later still receive the current tab.
                HomeTabChageEvent event = new HomeTabChageEvent();
                event.tabChange = position;
                EventBus.getDefault().postSticky(event);

                // On the first selection of a tab, its ad type is marked and a business ad is
                // requested if DataUtil's count check allows it. On later selections, the evcos
                // guide is shown instead if it is still due.
                if (!mBusinessAdIsShowedMap.get(getAdType())) {
                    mBusinessAdIsShowedMap.put(getAdType(), true);
                    if (DataUtil.isShowPopupAdCount(getAdType())) {
                        httpGetPopAd(getAdType());
                    }
                } else if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }

                if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.getPosition()) {
                    WMAnalyticsUtils.onEvent("3001014");
                } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.getPosition()) {
                    WMAnalyticsUtils.onEvent("03001004");
                }
                selectTabPageInOutAnalytics(position);
                // Updated only after selectTabPageInOutAnalytics, which still needs the previous
                // position.
                mPreTabSelect = position;
            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabChangeSelect(int position) {
            }
        });

        ivAccount = findViewById(R.id.iv_title_left);
        ivMore = findViewById(R.id.iv_title_right);
        ivLogo = findViewById(R.id.iv_logo);
        ivRedPoint = findViewById(R.id.iv_red_point);
        llMenu = findViewById(R.id.ll_menu);
        ivAccount.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        mGuidePopupWindow = new GuidePopupWindow(this);
        // Dismissing the guide calls this activity's onDismiss, which posts the GUIDE_PATH_PLAN
        // event.
        mGuidePopupWindow.setOnDismissListener(this);

        // Registration comes before getSkinData, so this activity is already registered with
        // SkinManager when the fetched theme is applied.
        SkinManager.getInstance().register(this);
        getSkinData();
    }

    /**
     * drawer 1 opens the filter drawer and 2 closes it. Any other value resets the filter's
     * temporary conditions before opening. With no threadMode, EventBus delivers this on the
     * posting thread.
     */
    @Subscribe
    public void onEvcosFilterEvent(EvcosFilterEvent event) {
        if (event.drawer == 1) {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        } else if (event.drawer == 2) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        } else {
            if (filterView != null) {
                filterView.initConditionTemp();
            }
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    /**
     * Assigns index i of mIndexModules to the matching HomeTab constant and returns them in order.
     * For ["evcos","rentcar"], TAB_EVCOS becomes 0 and TAB_TRAVEL becomes 1, while constants not
     * listed keep their earlier value. The positions live in the enum constants, so they hold for
     * the whole process.
     */
    private List<HomeTab> initTabPosition() {
        List<HomeTab> tabList = new ArrayList<>();
        HomeTab tab = HomeTab.TAB_EVCOS;
        for (int i = 0; i < mIndexModules.length; i++) {
            String s = mIndexModules[i];
            int typeIndex = -1;
            switch (s) {
                case "evcos":
                    typeIndex = 0;
                    break;
                case "special":
                    typeIndex = 1;
                    break;
                case "rentcar":
                    typeIndex = 2;
                    break;
                case "rentauth":
                    typeIndex = 3;
                    break;
            }
            switch (typeIndex) {
                case 0:
                    tab = HomeTab.TAB_EVCOS;
                    break;
                case 1:
                    tab = HomeTab.TAB_NETCAR;
                    break;
                case 2:
                    tab = HomeTab.TAB_TRAVEL;
                    break;
                case 3:
                    tab = HomeTab.TAB_AUTH;
                    break;
            }
            tab.setPosition(i);
            tabList.add(tab);
        }
        return tabList;
    }

    /**
     * 选择页面统计
     */
    private void selectTabPageInOutAnalytics(int position) {
        // Sends a page-out for the tab being left and a page-in for the new one. Leaving TAB_SHARE
        // also posts MessageEvent "23". Going from evcos at 0 to position 1 sends only the 3001
        // page-out, plus a 6001 page-in if TAB_SHARE is at 1.
        if (mPreTabSelect == HomeTab.TAB_EVCOS.getPosition()) {
            WMAnalyticsUtils.onPageOutEvent("3001");
        }

        if (position == HomeTab.TAB_EVCOS.getPosition()) {
            WMAnalyticsUtils.onPageInEvent("3001");
        }

        if (mPreTabSelect == HomeTab.TAB_SHARE.getPosition()) {
            WMAnalyticsUtils.onPageOutEvent("6001");

            MessageEvent messageEvent = new MessageEvent("23", "离开分时模块");
            EventBus.getDefault().post(messageEvent);
        }

        if (position == HomeTab.TAB_SHARE.getPosition()) {
            WMAnalyticsUtils.onPageInEvent("6001");
        }
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreshMarker) {
        ThemeInfo.NewUIBean.AndroidBean.ColorBean colorInfo = themeInfo.getColor();
        // Tab colours change only when the colour strings are present. Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        if (colorInfo != null &&
                colorInfo.getMenu_selected() != null &&
                colorInfo.getMenu_normal() != null &&
                colorInfo.getMenu_indicator_start() != null &&
                colorInfo.getMenu_indicator_start() != null) {
            tlModule.setTextSelectColor(Color.parseColor(colorInfo.getMenu_selected()));
            tlModule.setTextUnselectColor(Color.parseColor(colorInfo.getMenu_normal()));
            tlModule.setIndicatorSkinColor(Color.parseColor(colorInfo.getMenu_indicator_start()),
                    Color.parseColor(colorInfo.getMenu_indicator_start()));
        }

        // Each view gets its themed normal and pressed images from URLs, with the drawable
        // arguments as fallbacks.
        SkinImageLoader.loadSkinUrl(this, ivAccount,
                themeInfo.getHome_nav_left_normal(), themeInfo.getHome_nav_left_helight(),
                R.drawable.common_icon_account_n, R.drawable.common_icon_account_p);
        SkinImageLoader.loadSkinUrl(this, ivMore,
                themeInfo.getHome_nav_right_normal(), themeInfo.getHome_nav_right_helight(),
                R.drawable.common_icon_more_black_n, R.drawable.common_icon_more_black_p);
        SkinImageLoader.loadSkinUrl(this, ivLogo, themeInfo.getHome_nav_center_new(),
                R.drawable.title_icon_logo);
        SkinImageLoader.loadSkinUrl(this, llMenu, themeInfo.getHome_nav_menuBgImage_new(),
                R.drawable.common_bg_ffffff);
        SkinImageLoader.loadSkinUrl(this, rlTitle, themeInfo.getHome_nav_bgImage_new(),
                R.drawable.common_bg_ffffff);
        LogUtils.i("SKIN_CHANGE", "changeSkin: MainActivity");
    }

    private void getSkinData() {
        // Sends the skin version SkinManager holds. The returned theme is handed to changeFromNet.
        addSubscribe(Api.getInstance2()
                .getUISkin(SkinManager.getInstance().getSkinVersion())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ThemeInfo>(null) {

                    @Override
                    public void onNext(ThemeInfo data) {
                        SkinManager.getInstance().changeFromNet(data);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myMessageReadEvent(MyMessageReadEvent event) {
        // A message read elsewhere changes the unread count, so the first page is fetched again.
        getMyMessageLstByPage();
    }

    private void getMyMessageLstByPage() {
        // Skipped when logged out, which leaves the count as last set. Only unReadCount from the
        // first page of 10 is used. Status "10000" is treated as success and anything else is only
        // logged.
        if (DataUtil.getCurrentUser() == null) {
            return;
        }
        addSubscribe(Api.getInstance()
                .getMyMessageList(1, 10)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result data) {
                        if ("10000".equals(data.status)) {
                            NoticeListModel listData = (NoticeListModel) data.getData();
                            mUnreadMessageCount = listData.unReadCount;
                            updateRedPoint();
                        } else {
                            LogUtil.logJsonSecondary("getMyMessageLstByPage fail:" + data.getMsg());
                        }
                    }
                }));
    }

    /**
     * 1 for the evcos tab and 2 for every other tab. It is passed to the assistant page opened
     * from the service entry.
     */
    private int getServiceBusinessId() {
        if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.getPosition()) {
            return 1;
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.getPosition()) {
            return 2;
        } else {
            return 2;
        }
    }

    @Override
    protected void httpGetData() {
        // Runs before initViewPagerTab, so the guide check sees the strip's initial tab. When the
        // guide is due, showGuidePopupWindow opens the privacy dialog itself.
        if (!isNeedShowEvcosGuide()) {
            showPrivacyDialog();
        }

        initLeftUserInfo();
        initViewPagerTab(false);
        // The update check also chains the notification-ad and pop-up-ad requests, whether it
        // succeeds or fails.
        httpGetAppUpdateVersion();
        httpGetOperateAd();

        getMyMessageLstByPage();

        // A violation already known from the init data takes the first dialog slot. Otherwise the
        // guide is tried.
        if (DataUtil.getApplicationInit().hasPeccancy()) {
            isNeedShowPeccancyDialog = true;
            showPeccancyDialog();
        } else if (isNeedShowEvcosGuide()) {
            showGuidePopupWindow();
        }
    }

    public boolean isNeedShowEvcosGuide() {
        // True only while the guide was never shown and the current tab is the evcos tab.
        return !DataUtil.isShowedEvcosGuide() && getCurrentTab() == HomeTab.TAB_EVCOS.getPosition();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock acquired in initVariable, then unregisters from SkinManager and stops
        // location tracking.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        SkinManager.getInstance().unRegister(this);
        BaiduMapUtil.getInstance().stopLocation();
        BaiduMapUtil.getInstance().destroyBaiduMapLoction();
    }

    private void initLeftUserInfo() {
        NewUserInfo userInfo = getCurrentUser();
        // When logged out, the drawer is closed and the old header text is left in place.
        if (userInfo == null) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            return;
        }
        // Falls back to the phone, passed through AppUtils.replacePhoneNum, when the nickname is
        // empty.
        tvNickname.setText(!TextUtils.isEmpty(userInfo.getNickName()) ?
                userInfo.getNickName() : AppUtils.replacePhoneNum(userInfo.getPhone()));
        if (!TextUtils.isEmpty(userInfo.getHeadUrl())) {
            GlideImageLoader.loadSmallImage(this, ivAvatar, userInfo.getHeadUrl());
        } else {
            ivAvatar.setImageResource(R.drawable.home_left_default_user);
        }
        tvIntegral.setText(AppUtils.parseNumber(userInfo.getCreditSurplus()) + "积分");
    }

    private void initViewPagerTab(boolean isFromUserLogin) {
        // latestOrder "3", "4" and "6" select the travel, evcos and netcar tabs. Travel and netcar
        // also require a position other than -1, meaning the module exists. Anything else, or no
        // init data, falls back to initDefaultTab.
        if (DataUtil.getApplicationInit() == null) {
            initDefaultTab(isFromUserLogin);
            return;
        }

        if ("3".equals(DataUtil.getApplicationInit().latestOrder)
                && HomeTab.TAB_TRAVEL.getPosition() != -1) {
            tlModule.setCurrentTab(HomeTab.TAB_TRAVEL.getPosition());
        } else if ("4".equals(DataUtil.getApplicationInit().latestOrder)) {
            tlModule.setCurrentTab(HomeTab.TAB_EVCOS.getPosition());
        } else if ("6".equals(DataUtil.getApplicationInit().latestOrder)
                && HomeTab.TAB_NETCAR.getPosition() != -1) {
            tlModule.setCurrentTab(HomeTab.TAB_NETCAR.getPosition());
        } else {
            initDefaultTab(isFromUserLogin);
        }
    }

    private void initDefaultTab(boolean isFromUserLogin) {
        // After a login the current tab is kept. This class only calls with false, which selects
        // TAB_TRAVEL.
        if (isFromUserLogin) {
            return;
        }
        tlModule.setCurrentTab(HomeTab.TAB_TRAVEL.getPosition());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Most entries act only when isUserLogin passes. The safety, help, service, about,
                // logout, version and invite entries do not check it.
                if (isUserLogin() && mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                WMAnalyticsUtils.onEvent("3001002");
                break;

            case R.id.iv_title_right:
                WMAnalyticsUtils.onEvent(this, "100001");
                if (isUserLogin()) {
                    ARouter.getInstance().build("/getngo/MyMessageListActivity").navigation();
                }
                break;

            case R.id.ll_user_info: // 用户信息
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012001");
                    PageJumpUtil.goActivity("/getngo/AccountInfoActivity");
                }
                break;

            case R.id.tv_sign:
                if (isUserLogin()) {
                    PageJumpUtil.goWebUrl(this, "每日签到", H5Config.H5_SIGN, "", true);
                }
                break;

            case R.id.tv_wallet:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012002");
                    PageJumpUtil.goActivity("/getngo/AccountActivity");
                }
                break;

            case R.id.rl_mall:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012008");
                    PageJumpUtil.goWebUrl(this, "", H5Config.H5_MALL, "mall", true);
                }
                break;

            case R.id.tv_order:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012003");
                    PageJumpUtil.goActivity("/auth/OrderListActivity");
                }
                break;

            case R.id.tv_safe:
                PageJumpUtil.goActivity("/netcar/SecurityCenterActivity");
                break;

            case R.id.tv_peccancy:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012004");
                    PageJumpUtil.goActivity("/getngo/AccountPeccancyListActivity");
                }
                break;

            case R.id.tv_help_feedback:
                WMAnalyticsUtils.onEvent("3012005");
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_help_feedback),
                        H5Config.H5_HELP_URL, "helpFeedback", false, true);
                break;

            case R.id.tv_service:
                Map<String, String> map = new HashMap<>();
                map.put("Pop up", "02");
                WMAnalyticsUtils.onEvent("3003001", map);
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_helper),
                        H5Config.H5_ASSISTANT, "helpAssistant", getServiceBusinessId(), false, false);
                break;

            case R.id.tv_about:
                WMAnalyticsUtils.onEvent("3012006");
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_about_us),
                        H5Config.H5_ABOUT_URL, "aboutUs", false);
                break;

            case R.id.tv_logout:
                showExitUserDialog();
                break;

            case R.id.tv_version:
                // The city switch needs 20 taps on the version label within 6000 ms.
                clickChangeCityCode(6000, 20);
                break;

            case R.id.tv_invite:
                WMAnalyticsUtils.onEvent("100013");
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_invite_friend),
                        H5Config.H5_INVITE_URL, "inviteFriend", false);
                break;
            default:
                break;
        }
    }

    /**
     * General pop-up ads (null type). If filtering leaves at least one, they are stored, flagged
     * and shown. An empty response, or nothing left after filtering, falls back to the business ad
     * for the current tab.
     */
    private void httpGetPopAd() {
        addSubscribe(Api.getInstance2()
                .getPopAdInfoByType(null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
                    @Override
                    public void onNext(List<AdInfo> datas) {
                        if (!AppUtils.listIsEmpty(datas)) {
                            List<AdInfo> mDatas = DataUtil.filterAds(datas);
                            if (!AppUtils.listIsEmpty(mDatas)) {
                                isNeedShowPopAdDialog = true;
                                mPopAdDatas.clear();
                                mPopAdDatas.addAll(mDatas);
                                initAdInfo();
                            } else {
                                httpGetPopAd(getAdType());
                            }
                        } else {
                            httpGetPopAd(getAdType());
                        }
                    }
                }));
    }

    /**
     * 获取弹窗广告
     */
    public void httpGetPopAd(String extendType) {
        // Disposing the previous request means only the latest type can reach initBusinessAdInfo.
        if (mBusinessDisposable != null) {
            mBusinessDisposable.dispose();
        }
        mBusinessDisposable =
                Api.getInstance2()
                        .getPopAdInfoByType(extendType)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
                            @Override
                            public void onNext(List<AdInfo> datas) {
                                if (!AppUtils.listIsEmpty(datas)) {
                                    List<AdInfo> mDatas = DataUtil.filterAds(datas);
                                    // 保存日期
                                    DataUtil.setPopupAdDate(System.currentTimeMillis());
                                    // 广告显示次数加1
                                    DataUtil.setPopupAdCount(DataUtil.getPopupAdCount() + 1, extendType);
                                    initBusinessAdInfo(mDatas);
                                }
                            }
                        });
        addSubscribe(mBusinessDisposable);
    }

    private void httpGetOperateAd() {
        addSubscribe(Api.getInstance2()
                .getAdInfoByType("12")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
                    @Override
                    public void onNext(List<AdInfo> datas) {
                        // Only the first ad is used, and nothing changes when the list is empty.
                        if (AppUtils.listIsEmpty(datas)) return;
                        final AdInfo adEntity = datas.get(0);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivOperateAd.getLayoutParams();
                        // The integer division runs before the float cast. With a 1080 px screen
                        // and dp_32 at 96 px: 984 / 4 = 246, times 3 is 738, times 0.28 is 206.64,
                        // which truncates to a 206 px height.
                        params.height = (int) ((float) ((ScreenUtils.getScreenWidth(MainActivity.this) - getResources().getDimensionPixelSize(R.dimen.dp_32)) / 4 * 3) * 0.28f);
                        ivOperateAd.setLayoutParams(params);
                        ivOperateAd.setOnClickListener(v -> PageJumpUtil.goWebUrl(adEntity.getForwardUrl(), "mall"));
                        GlideImageLoader.loadImage(MainActivity.this, ivOperateAd, adEntity.getBannerUrl());
                    }
                }));
    }

    private void httpGetAppUpdateVersion() {
        addSubscribe(Api.getInstance2()
                .updateApp(AppUtils.getJPushChannel(this))
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UpdateInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e("获取版本更新失败-->");
                        // A failed update check still requests pop-up ads.
                        httpGetPopAd();
                    }

                    @Override
                    public void onNext(UpdateInfo data) {
                        // A dialog is shown only when isUpgrade is "1", versionInfo is present and
                        // isPrompt is "1".
                        if ("1".equals(data.getIsUpgrade())
                                && data.getVersionInfo() != null
                                && "1".equals(data.getVersionInfo().getIsPrompt())) {
                            showAppUpdateVersionDialog(data);
                        } else {
                            LogUtil.e("获取版本更新成功，无需更新 -->");
                        }
                        // Both requests follow the update dialog. initAdInfo returns early while
                        // that dialog shows, and the update dialog's buttons then call initAdInfo
                        // through isNeedShowPopAdDialog.
                        httpGetNotificationAd();
                        httpGetPopAd();
                    }
                }));
    }

    private String getAdType() {
        // Ad type per tab. Returns null when no tab position matches, and null is not a key of
        // mBusinessAdIsShowedMap.
        if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.getPosition()) {
            return "2";
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.getPosition()) {
            return "4";
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_NETCAR.getPosition()) {
            return "6";
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_AUTH.getPosition()) {
            return "1";
        } else {
            return null;
        }
    }

    private int getCurrentTab() {
        // Checked in a fixed order, so if two constants share a position the first one listed
        // wins. Returns 0 when none match.
        if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.getPosition()) {
            return HomeTab.TAB_EVCOS.getPosition();
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.getPosition()) {
            return HomeTab.TAB_TRAVEL.getPosition();
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_NETCAR.getPosition()) {
            return HomeTab.TAB_NETCAR.getPosition();
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_AUTH.getPosition()) {
            return HomeTab.TAB_AUTH.getPosition();
        } else {
            return 0;
        }
    }

    private void initAdInfo() {
        // Returns early while the update or general ad dialog shows. isNeedShowPopAdDialog stays
        // set so a later caller can retry.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) { // 版本更新弹窗优先级最高
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }

        if (AppUtils.listIsEmpty(mPopAdDatas)) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.wm_view_screen_ad, null);
        Banner banner = view.findViewById(R.id.banner_ad);
        banner.setImages(mPopAdDatas)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        PageJumpUtil.goWebUrlWithShare(MainActivity.this, mPopAdDatas.get(position), "popAd");
                        Map<String, String> map = new HashMap<>();
                        map.put("Auto show advertising", mPopAdDatas.get(position).getId());
                        WMAnalyticsUtils.onEvent("3001018", map);
                    }
                }).start();

        // Height is screen width times 0.744 times 1.33. On a 1080 px wide screen that is 1068.68,
        // which truncates to 1068.
        mAdDialog = WMCommonDialogUtil.showPopupWindow(this, view,
                (int) (ScreenUtil.getScreenWidth(this) * 0.744F * 1.33));
        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The next dialog is chosen by priority: token expiry, then rights (delayed
                // through mHandler), then violation, then guide.
                if (isNeedShowTokenDialog) {
                    showTokenOutDialog();
                } else if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            }
        });
        mAdDialog.show();
    }

    private void initBusinessAdInfo(List<AdInfo> datas) {
        // Like initAdInfo, but it also returns early while another business ad shows and takes its
        // list as a parameter.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) { // 版本更新弹窗优先级最高
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (mBusinessAdDialog != null && mBusinessAdDialog.isShowing()) {
            return;
        }

        if (AppUtils.listIsEmpty(datas)) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.wm_view_screen_ad, null);
        Banner banner = view.findViewById(R.id.banner_ad);
        banner.setImages(datas)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        PageJumpUtil.goWebUrlWithShare(MainActivity.this, datas.get(position), "popAd");
                    }
                }).start();

        mBusinessAdDialog = WMCommonDialogUtil.showPopupWindow(this, view,
                (int) (ScreenUtil.getScreenWidth(this) * 0.744F * 1.33));
        mBusinessAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isNeedShowTokenDialog) {
                    showTokenOutDialog();
                } else if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            }
        });
        mBusinessAdDialog.show();
    }

    private void httpGetNotificationAd() {
        addSubscribe(Api.getInstance2()
                .getAdInfoByNotification("10")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdNotificationInfo>>(this) {
                    @Override
                    public void onNext(List<AdNotificationInfo> datas) {
                        // An empty response leaves the stored list unchanged.
                        if (!AppUtils.listIsEmpty(datas)) {
                            DataUtil.setAdList(datas);
                        }
                    }
                }));
    }

    private void showAppUpdateVersionDialog(UpdateInfo data) {
        // The download manager gets the APK file name, URL and directory. setBreakpointDownload
        // lets it resume partial downloads, and the progress notification is turned on.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setBreakpointDownload(true)
                .setShowNotification(true);
        DownloadManager manager = DownloadManager.getInstance(this);
        manager.setApkName("getngo_" + data.getVersionInfo().getVersion() + ".apk")
                .setApkUrl(data.getVersionInfo().getUrl())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setConfiguration(configuration).setDownloadPath(Constants.DOWNLOAD_DIR);

        // A forced update gets a dialog with no cancel button whose confirm button does not
        // dismiss it. Confirming starts the download and then tries the next pending dialog:
        // pop-up ad, then token, then rights, then violation.
        if ("1".equals(data.getVersionInfo().getIsForced())) {
            mUpdateDialog = CommonDialogUtil.showNoTitleNoCancelDialog(this, data.getVersionInfo().getContent(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manager.download();
                    if (isNeedShowPopAdDialog) {
                        initAdInfo();
                    } else if (isNeedShowTokenDialog) {
                        showTokenOutDialog();
                    } else if (isNeedShowEvcosRightsDialog) {
                        mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                    } else if (isNeedShowPeccancyDialog) {
                        showPeccancyDialog();
                    }

                }
            }).isConfirmBtnDismiss(false);
        } else {
            // The optional update uses the same confirm logic. Its cancel button also falls
            // through to the guide.
            mUpdateDialog = CommonDialogUtil.showDialog(this, getString(R.string.wm_version_update),
                    data.getVersionInfo().getContent(), 3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manager.download();
                    if (isNeedShowPopAdDialog) {
                        initAdInfo();
                    } else if (isNeedShowTokenDialog) {
                        showTokenOutDialog();
                    } else if (isNeedShowEvcosRightsDialog) {
                        mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                    } else if (isNeedShowPeccancyDialog) {
                        showPeccancyDialog();
                    }

                }
            }, view -> {
                if (isNeedShowPopAdDialog) {
                    initAdInfo();
                } else if (isNeedShowTokenDialog) {
                    showTokenOutDialog();
                } else if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            });
        }
    }

    private void httpGetPeccancyInfo() {
        addSubscribe(Api.getInstance2()
                .initializeV2("3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(this) {
                    @Override
                    public void onNext(ApplicationInitInfo data) {
                        // Continues only when isPeccancy is "1" and peccancyStatus is non-empty.
                        // Integer.valueOf throws NumberFormatException if the status is not
                        // numeric.
                        if (!"1".equals(data.isPeccancy)) {
                            LogUtil.e("获取违章信息成功 但没有可处理的类型 -->");
                            return;
                        }

                        if (TextUtils.isEmpty(data.peccancyStatus)) {
                            LogUtil.e("获取违章信息成功 违章信息异常-->");
                            return;
                        }

                        if (PeccancyInfo.hasPeccancyPending(Integer.valueOf(data.peccancyStatus))) {
                            // Setting the flag first lets a later dismiss listener retry if
                            // showPeccancyDialog returns early.
                            isNeedShowPeccancyDialog = true;
                            showPeccancyDialog();
                        } else {
                            LogUtil.e("获取违章信息成功 违章状态不处理 -->");
                        }
                    }
                }));
    }

    private void httpGetUserInfo() {
        // Uses the RxJava 1 API with its own schedulers and addSubscription, unlike the RxJava 2
        // chains elsewhere. getCurrentUser() must be non-null here, and errors are swallowed.
        Subscription subscription = Api.getInstance()
                .getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        if ("10000".equals(result.status)
                                && result.data != null) {
                            // The stored user is updated first, so the text is set from the
                            // refreshed getCurrentUser().
                            DataUtil.updateCurrentUser(result.data);
                            tvIntegral.setText(AppUtils.parseNumber(getCurrentUser().getCreditSurplus()) + "积分");
                        }
                    }
                });
        addSubscription(subscription);
    }

    private void showSafetyDialog() {
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }

        // Confirming records the current phone through DataUtil.setShowedSafety. Dismissing moves
        // on to rights (delayed), then violation, then guide.
        mSafetyTipDialog = new WMTipDialog(this);
        mSafetyTipDialog.setContentText(DataUtil.getConfigInfo().getSafetyInstruction());
        mSafetyTipDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentUser() != null) {
                    DataUtil.setShowedSafety(getCurrentUser().getPhone());
                }
                mSafetyTipDialog.dismiss();
            }
        });
        mSafetyTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            }
        });
        mSafetyTipDialog.show();
    }

    private void showPeccancyDialog() {
        // Returns early while the rights, general ad or safety dialog, or this dialog itself,
        // shows. isNeedShowPeccancyDialog stays true, so one of those dismiss listeners shows it
        // later.
        if (mEvcosRightsDialog != null && mEvcosRightsDialog.isShowing()) {
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }
        if (mPeccancyDialog != null && mPeccancyDialog.isShowing()) {
            return;
        }

        // The confirm button opens the violation list.
        mPeccancyDialog = WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_untreated),
                getString(R.string.wm_dialog_untreated_hint), getString(R.string.wm_dialog_verify), view ->
                        arouterGo("/getngo/AccountPeccancyListActivity"));
        mPeccancyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The flag is cleared on any dismiss, so the dialog appears only once per
                // discovery. Only the guide can follow it.
                isNeedShowPeccancyDialog = false;
                if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            }
        });
        mPeccancyDialog.show();
    }

    private void showEvcosRightsDialog() {
        if (mEvcosRightsDialog != null && mEvcosRightsDialog.isShowing()) {
            return;
        }

        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }

        // Re-checked at display time because the user may have logged out during the 500 ms delay.
        // Returning early leaves isNeedShowEvcosRightsDialog set.
        if (getCurrentUser() == null || !DataUtil.getApplicationInit().showFreeRights) {
            return;
        }

        mEvcosRightsDialog = EvcosRightsDialog.showRightsDialog(this);
        mEvcosRightsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cleared on dismiss. The violation dialog, then the guide, may follow.
                isNeedShowEvcosRightsDialog = false;
                if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            }
        });
    }

    private void showTokenOutDialog() {
        // The safety dialog is closed to make room. Its dismiss listener ignores the token flag
        // and may start the rights dialog.
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            mSafetyTipDialog.dismiss();
        }

        if (mTokenOutDialog != null && mTokenOutDialog.isShowing()) {
            return;
        }
        mTokenOutDialog = CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_login_invalid),
                getString(R.string.wm_login_invalid_hint), getString(R.string.wm_login_again),
                getString(R.string.wm_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login button leaves isNeedShowTokenDialog set. Only the cancel
                        // button clears it and continues the chain.
                        goActivity("/getngo/UserLoginActivity");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isNeedShowTokenDialog = false;
                        if (isNeedShowEvcosRightsDialog) {
                            mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG, 500);
                        } else if (isNeedShowPeccancyDialog) {
                            showPeccancyDialog();
                        } else if (isNeedShowEvcosGuide()) {
                            showGuidePopupWindow();
                        }
                    }
                });
    }

    private void showGuidePopupWindow() {
        // Returns early while any rival dialog or the guide itself shows. The caller must retry
        // from a later dismiss.
        if (mEvcosRightsDialog != null && mEvcosRightsDialog.isShowing()) {
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }
        if (mPeccancyDialog != null && mPeccancyDialog.isShowing()) {
            return;
        }
        if (mGuidePopupWindow != null && mGuidePopupWindow.isShowing()) {
            return;
        }

        // Marked as shown before display, so isNeedShowEvcosGuide turns false and the guide
        // appears only once. The privacy dialog opens on top of it.
        DataUtil.setShowedEvcosGuide(true);
        mGuidePopupWindow.show();
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        // Only on first start. The dialog is created once and reused.
        if (!DataUtil.isFirstStart()) {
            return;
        }
        if (mPrivacyDialog == null) {
            mPrivacyDialog = new PrivacyStatementDialog(this);
            mPrivacyDialog.setPrivacyCallback(new PrivacyStatementDialog.PrivacyStatementCallback() {
                @Override
                public void onPrivacyConfirm() {
                    // Accepting clears the first-start flag so the dialog never returns. Declining
                    // finishes the activity and calls MyApplication.exitApp.
                    DataUtil.setFirstStart(false);
                    if (mPrivacyDialog != null) {
                        mPrivacyDialog.dismiss();
                    }
                }

                @Override
                public void onPrivacyCancel() {
                    if (mPrivacyDialog != null) {
                        mPrivacyDialog.dismiss();
                    }
                    MainActivity.this.finish();
                    MyApplication.exitApp();
                }
            });
        }
        mPrivacyDialog.show();
    }

    /**
     * Armed by the first back press and reset by a Timer thread 2 s later.
     */
    private Boolean isExit = false;

    public void exitApp() {
        // A back press first closes an open account drawer and does not count toward exiting.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return;
        }

        // First press arms and shows a toast. A second press within 2000 ms finishes the activity.
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标记

        } else {
            finish();
        }
    }

    /**
     * Sliding window of tap times, allocated on first use and dropped after a switch.
     */
    private long[] mArrs = null;

    public void clickChangeCityCode(long intervalTime, int clickTimes) {
        if (mArrs == null) {
            // The length comes from the first call's clickTimes. Later calls keep it until the
            // array is reset.
            mArrs = new long[clickTimes];
        }
        // 记录最近 clickTimes 次点击的时间，全部落在 intervalTime 内则切换城市
        System.arraycopy(mArrs, 1, mArrs, 0, mArrs.length - 1);
        mArrs[mArrs.length - 1] = SystemClock.uptimeMillis();
        // mArrs[0] is the oldest of the last clickTimes taps, and unfilled slots are 0. For
        // example, 20 taps 200 ms apart span 3800 ms, which is under 6000, so
        // Constants.AUTH_CITY_CODE is changed and the window resets.
        if (mArrs[0] >= (SystemClock.uptimeMillis() - intervalTime)) {
            showToast("专享租车切换北京成功");
            Constants.AUTH_CITY_CODE = "110100";
            mArrs = null;
        }
    }

    public boolean isMainActivityTop() {
        // Compares the string form of the top activity against this class's full name.
        return String.valueOf(MyApplication.getContext().getCurrentTopActivity()).contains("com.selrelor.dayango.ui.activity.MainActivity");
    }

    /**
     * EventBus发送过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        if (event == null || TextUtils.isEmpty(event.getPushType())) {
            return;
        }
        // Push types "11" and "12" drop the car key and shut down the car-control SDK, as tokenOut
        // does.
        if (event.getPushType().equals("11") || event.getPushType().equals("12")) {
            LogUtil.logJsonPrimary("断开蓝牙连接");
            WMCarControlManager.getInstance().deleteBTKey();
            WMCarControlManager.getInstance().destroySDK();
        }
    }

    /**
     * Maps business to tab-strip index. Every constant starts at -1, meaning absent, and
     * initTabPosition assigns positions from mIndexModules. The values are shared mutable state
     * for the whole process. TAB_DRIVE and TAB_SHARE are never assigned in this class.
     */
    public enum HomeTab {
        TAB_EVCOS(-1), TAB_TRAVEL(-1), TAB_NETCAR(-1), TAB_DRIVE(-1), TAB_AUTH(-1), TAB_SHARE(-1);

        private int position;

        HomeTab(int pos) {
            this.position = pos;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
