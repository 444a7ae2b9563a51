/*
 * Hosts an AgentWeb page under a title bar and gives the page a JavaScript bridge back into the
 * app. Launch extras held in the @Autowired fields set the URL, title, right-hand icon, share or
 * mini-program data, login gate and analytics page. initVariable normalises these values,
 * initTitle builds the bar, and initView creates the web view, registers the bridge and loads the
 * URL unless a login is needed first. Bridge methods run off the UI thread, so they post UI work
 * with runOnUiThread, and the getters for phone, id and token first check the page URL recorded in
 * onPageStarted. Paying runs from showPayView through an account-amount request and WMPayDialog to
 * goPay, and the outcome reaches the page through the JS function names it supplied.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.config.ApiConfig;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.ShareEntity;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.UpdateUserIntegralEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMPayDialog;
import com.selrelor.dayango.ui.view.WMShareDialog;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.CustomerServiceUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.travel.model.TravelOrderParameterBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.view.dialog.CommonDialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用内web展示
 */
@Route(path = "/getngo/AppWebViewActivity")
public class AppWebViewActivity extends BaseNewPayActivity implements WMPayDialog.WMPayListener {

    public static final String INTENT_TITLE = "title";
    public static final String INTENT_URL = "url";
    public static final String INTENT_IS_AUTO_TITLE = "isAutoTitle";
    public static final String INTENT_IS_INVISIBLE_TITLE = "isInVisibleTitle";//无标题

    public static final String INTENT_IS_MINAPP = "isMinApp";//跳转到小程序
    public static final String INTENT_IS_LOGIN = "isNeedLogin";//是否需要登录
    public static final String INTENT_MIN_USERNAME = "minUserName";//小程序的原始id
    public static final String INTENT_MIN_PATH = "minPath";//小程序路径
    public static final String INTENT_MIN_IMAGE = "minImage";//小程序跳转图片地址
    public static final String INTENT_MIN_THUMIMAGE = "minThumImage";//小程序跳转图片地址
    public static final String INTENT_MIN_TITLE = "minTitle";//小程序跳转标题
    public static final String INTENT_MIN_DESCRIPTION = "minDescription";//小程序跳转描述
    public static final String INTENT_MIN_DEFAULT_URL = "minDefaultUrl";//小程序跳转的链接如果不支持跳转到小程序走的是这里
    public static final String INTENT_IS_SHARE = "isShare";//是否显示分享按钮
    public static final String INTENT_IS_CONTACK_PHONE = "isContactPhone";//是否显示联系电话
    /**
     * 分享相关的
     */
    public static final String INTENT_SHARE_CONTENT = "shareContent";
    public static final String INTENT_SHARE_IMG = "shareImg";
    public static final String INTENT_SHARE_TITLE = "shareTitle";
    public static final String INTENT_SHARE_URL = "shareUrl";
    public static final String INTENT_AD_ID = "adId";
    public static final String INTENT_IS_BACK_MAIN = "isBackMain";
    public static final String INTENT_BUSINESS = "business";

    public static final int INTENT_REQUEST_CODE = 11;

    /**
     * 帮助与反馈的子页面，需要有上报，因此调用时必须根据不同的页面传递不同的页面id
     */
    public static final String INTENT_FROM_HELP_FEEDBACK = "helpFeedback";
    public static final String INTENT_FROM_USE_CAR_RULE = "useCarRule";//用车安全规则
    public static final String INTENT_FROM_MEMBER_RULE = "memberRule";//会员规则
    public static final String INTENT_FROM_DEPOSIT_RULE = "depositRule";//押金规则
    public static final String INTENT_FROM_PRIVACY_RULE = "privacyRule";//隐私政策
    public static final String INTENT_FROM_RECHARGE_RULE = "rechargeRule";//充值规则
    public static final String INTENT_FROM_EVCOS_RULE = "evcosRule";//充电规则
    public static final String INTENT_FROM_OWNER_AUTH = "ownerAuth";//车主认证

    public static final String INTENT_FROM_AUTH_AD =    "authAd";//站长上报登陆页广告轮播
    public static final String INTENT_FROM_TRAVEL_AD = "travelAd";//站长上报旅游界面广告轮播
    public static final String INTENT_FROM_SHARE_AD =   "shareAd";//站长上报分享界面广告轮播
    public static final String INTENT_FROM_SCREEN_AD = "screenAd";//站长上报启动页面广告轮播
    public static final String INTENT_FROM_EVCOS_AD = "evcosAd";//站长上报充电站广告轮播
    public static final String INTENT_FROM_POP_AD = "popAd";//站长上报启动页面弹窗广告
    public static final String INTENT_FROM_IMMEDIATEBOOKING =   "immediateBooking";//站长上报启动页面预约弹窗广告
    public static final String INTENT_FROM_HELP_ASSISTANT = "helpAssistant";//帮助小助手
    public static final String INTENT_FROM_ABOUT_US = "aboutUs";//关于我们
    public static final String INTENT_FROM_INVITE_FRIEND = "inviteFriend";//邀请有礼
    public static final String INTENT_FROM_INTEGRAL = "intergral";//积分相关
    public static final String INTENT_FROM_PAGE = "fromPage";//记录页面，不同的页面需要上报
    public static final String INTENT_FROM_MALL = "mall";//充值商城

    @Autowired(name = INTENT_TITLE)
    String mTitle;
    @Autowired(name = INTENT_URL)//需要加载的链接
            String mUrl;
    @Autowired(name = INTENT_IS_AUTO_TITLE)
    boolean isAutoTitle = true;
    @Autowired(name = INTENT_IS_INVISIBLE_TITLE)
    boolean isInvisibleTitle;

    @Autowired(name = INTENT_IS_MINAPP)
    String isMinApp;
    @Autowired(name = INTENT_IS_LOGIN)
    String isNeedLogin;
    /**
     * Defaults to "" so the share paths can test it with TextUtils.isEmpty and pass it to setAdId
     * without a null check.
     */
    @Autowired(name = INTENT_AD_ID)
    String adID = "";
    @Autowired(name = INTENT_MIN_DEFAULT_URL)
    String minDefaultUrl;
    @Autowired(name = INTENT_MIN_PATH)
    String minPath;
    @Autowired(name = INTENT_MIN_USERNAME)
    String minUserName;

    @Autowired(name = INTENT_MIN_IMAGE)
    String minImage;

    @Autowired(name = INTENT_MIN_THUMIMAGE)
    String minThumImage;

    @Autowired(name = INTENT_MIN_TITLE)
    String minTitle;

    @Autowired(name = INTENT_MIN_DESCRIPTION)
    String minDescription;
    @Autowired(name = INTENT_IS_CONTACK_PHONE)
    boolean isContantPhone;
    @Autowired(name = INTENT_IS_SHARE)
    boolean isShare;
    @Autowired(name = INTENT_IS_BACK_MAIN)
    boolean isBackMain;

    /**
     * 分享参数，在isShare 为true时生效
     */
    @Autowired(name = INTENT_SHARE_TITLE)
    String mShareTitle;
    @Autowired(name = INTENT_SHARE_CONTENT)
    String mShareContent;
    @Autowired(name = INTENT_SHARE_URL)
    String mShareUrl;
    @Autowired(name = INTENT_SHARE_IMG)
    String mShareThumImg;
    @Autowired(name = INTENT_FROM_PAGE)
    String mFromPage;
    @Autowired(name = INTENT_BUSINESS)
    String mBusiness;
    /**
     * Stays null until initView builds it; onResume, onPause, onDestroy, loginEvent and
     * onBackPressed all test for null before using it.
     */
    private AgentWeb mWebView;
    // the page now loaded, recorded on the UI thread for the JS bridge's threads
    private volatile String mPageUrl;

    private LinearLayout llInfo;
    private LinearLayout llNoNetwork;
    /**
     * Created in initVariable and filled there from the share extras or the mini-program extras;
     * the title-bar share button and the bridge's handleShare both open their dialog with this one
     * instance.
     */
    private ShareEntity mShareEntity;


    private SHARE_MEDIA[] mSharePlatName = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA
    };
    /**
     * Names of JS functions supplied by the page in showPayView; showPayDialog stores them, and
     * the pay result methods call one of them through quickCallJs.
     */
    private String mSuccessCallback;
    private String mFailCallback;

    /**
     * Runs on the main thread when a LoginEvent is posted and reloads the start URL after passing
     * it through StringUtils.getReplaceTargetUrl. Along with the retry button, this is the only
     * shown path that loads the page after initView has returned early for the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        if (mWebView != null) {

            mWebView.getUrlLoader().loadUrl(StringUtils.getReplaceTargetUrl(mUrl));
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_webview_content;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .barColor(R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    /**
     * The web view's lifecycle is resumed before super.onResume, and the page-in analytics event
     * for the current fromPage is sent afterwards.
     */
    @Override
    protected void onResume() {
        if (mWebView != null) {

            mWebView.getWebLifeCycle().onResume();
        }
        super.onResume();
        onResumePageEvent();
    }

    /**
     * Mirrors onResume: the web view is paused first, then the base class, then the page-out
     * analytics event is sent.
     */
    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.getWebLifeCycle().onPause();
        }
        super.onPause();
        onPausePageEvent();
    }

    /**
     * The base class is torn down first and the AgentWeb instance destroyed afterwards; if
     * initView never ran, mWebView is null and nothing is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Only the about-us, help-assistant and help-feedback pages send a page-in event; every other
     * fromPage value, including the "" set by initVariable, hits default and sends nothing.
     */
    private void onResumePageEvent() {
        switch (mFromPage) {
            case INTENT_FROM_ABOUT_US:
                WMAnalyticsUtils.onPageInEvent("3017");
                break;
            case INTENT_FROM_HELP_ASSISTANT:
                WMAnalyticsUtils.onPageInEvent("3004");
                break;
            case INTENT_FROM_HELP_FEEDBACK:
                WMAnalyticsUtils.onPageInEvent("3016");
                break;
            default:
                break;
        }
    }

    private void onPausePageEvent() {
        switch (mFromPage) {
            case INTENT_FROM_HELP_ASSISTANT:
                WMAnalyticsUtils.onPageOutEvent("3004");
                break;
            case INTENT_FROM_HELP_FEEDBACK:
                WMAnalyticsUtils.onPageOutEvent("3016");
                break;
            case INTENT_FROM_ABOUT_US:
                WMAnalyticsUtils.onPageOutEvent("3017");
                break;
            default:
                break;
        }
    }

    /**
     * Sends a back-click event only for the help-assistant and about-us pages; onBackPressed calls
     * it just before finishing.
     */
    private void setBackEventId() {
        switch (mFromPage) {
            case INTENT_FROM_HELP_ASSISTANT:
                WMAnalyticsUtils.onEvent("3004001");
                break;
            case INTENT_FROM_ABOUT_US:
                WMAnalyticsUtils.onEvent("3017001");
                break;
            default:
                break;
        }
    }

    /**
     * Yields "" for any page other than help assistant or help feedback, and that empty id is what
     * showContactPhoneDialog then receives.
     */
    private String getPhoneEventId() {
        String eventID = "";
        switch (mFromPage) {
            case INTENT_FROM_HELP_ASSISTANT:
                eventID = "3004002";
                break;
            case INTENT_FROM_HELP_FEEDBACK:
                eventID = "3016001";
                break;
            default:
                break;
        }
        return eventID;
    }

    /**
     * Builds the share data and normalises the extras before the title and web view are set up.
     * When both isShare is true and isMinApp is "01", the second block runs last, so the share
     * type ends as MINAPP rather than URL.
     */
    @Override
    protected void initVariable() {
        mShareEntity = new ShareEntity();
        WebView.setWebContentsDebuggingEnabled(true);
        // A null fromPage would make every switch on mFromPage throw, so it is replaced with ""
        // here.
        if (TextUtils.isEmpty(mFromPage)) {
            mFromPage = "";
        }
        if (isShare) {
            mShareEntity.setTitle(mShareTitle);
            mShareEntity.setDescription(mShareContent);
            mShareEntity.setShareUrl(mShareUrl);
            mShareEntity.setThumImgUrl(mShareThumImg);
            mShareEntity.setShareType(ShareEntity.SHARETYPE.URL);
        }
        if (!TextUtils.isEmpty(isMinApp) && isMinApp.equals("01")) {
            mShareEntity.setMinTitle(minTitle);
            mShareEntity.setMinDescription(minDescription);
            mShareEntity.setMinPath(minPath);
            mShareEntity.setMinUserName(minUserName);
            mShareEntity.setMinImage(minImage);
            mShareEntity.setMinThumImage(minThumImage);
            mShareEntity.setMinDefaultUrl(minDefaultUrl);
            mShareEntity.setShareType(ShareEntity.SHARETYPE.MINAPP);
        }
        // With no URL only a toast is shown and the method returns, so the title below is not
        // defaulted and initView still receives the empty mUrl.
        if (TextUtils.isEmpty(mUrl)) {
            showToast("参数异常");
            return;
        }
        if (!mUrl.startsWith("http")) {
            mUrl = "http://" + mUrl;
        }
        LogUtil.e("url -->" + mUrl);
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
    }

    private WMTitleBar titleBar;

    /**
     * With a hidden title only setViewVisible is called, so no title text, icons or click
     * listeners are set up; otherwise the left icon goes back through onBackPressed and the right
     * icon depends on the phone and share flags.
     */
    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        if (isInvisibleTitle) {
            titleBar.setViewVisible(true);

        } else {
            if (!TextUtils.isEmpty(mTitle)) {
                titleBar.setTitle(mTitle);
            }
            // Stays null when neither flag is set, and that null is passed to titleBar.init for
            // the right icon. The phone flag wins the icon choice.
            Integer rightRes = null;
            //如果要显示联系电话，判定设置右边图标为电话
            if (isContantPhone) {
                rightRes = R.drawable.common_selector_icon_service_phone_pressed;
            } else if (isShare) {
                rightRes = R.drawable.common_selector_icon_share_pressed;
            }
            titleBar.init(R.drawable.common_selector_icon_back_pressed, rightRes);
            titleBar.setOnClickLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            titleBar.setOnClickRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener tests isShare before isContantPhone, so when both flags are
                    // true the icon shows the phone but a tap opens the share dialog. A non-empty
                    // adID also sends an analytics event with that id under the key "AdId".
                    if (isShare) {
                        mShareEntity.setInvite(false);
                        mShareEntity.setAdId(adID);
                        mShareDialog = new WMShareDialog(AppWebViewActivity.this, mShareEntity);
                        mShareDialog.show();
                        if (!TextUtils.isEmpty(adID)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("AdId", adID);
                            WMAnalyticsUtils.onEvent(mContext, "10001", map);
                        }
                    } else if (isContantPhone) {
                        showContactPhoneDialog(getPhoneEventId());
                    }
                }
            });
        }
    }

    /**
     * Sets up the retry handler and the AgentWeb instance, registers the bridge, applies the web
     * settings, then either opens the login screen or loads mUrl and shows the web area or the
     * no-network area.
     */
    @Override
    protected void initView() {
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_no_network);
        // Retry checks the network again: offline keeps the no-network panel visible, online swaps
        // the panels and reloads mUrl as it is, without the getReplaceTargetUrl step used by
        // loginEvent.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(AppWebViewActivity.this)) {
                    llNoNetwork.setVisibility(View.VISIBLE);
                    llInfo.setVisibility(View.GONE);
                } else {
                    llInfo.setVisibility(View.VISIBLE);
                    llNoNetwork.setVisibility(View.GONE);
                    mWebView.getUrlLoader().loadUrl(mUrl);
                }
            }
        });

        // The web view fills llInfo, since -1 is MATCH_PARENT for both width and height. A
        // main-frame load error shows common_view_web_error, whose own tv_retry view AgentWeb uses
        // to reload.
        mWebView = AgentWeb.with(this)
                .setAgentWebParent(llInfo, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .interceptUnkownUrl()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Records each new page URL on the UI thread so the bridge getters can
                        // later check it through isAppPage.
                        mPageUrl = url;
                        // On the mall page the right icon is hidden at every page start, so an
                        // icon set by showShareIcon or showQuestionIcon stays only until the next
                        // navigation.
                        if (INTENT_FROM_MALL.equals(mFromPage)) {
                            titleBar.setRightImgInvisible();
                        }
                        // The close button shows only when the page being loaded differs from the
                        // start URL. For example, starting at ".../a" and following a link to
                        // ".../b" shows it, and a tap finishes the whole activity instead of going
                        // back one page.
                        titleBar.setCloseVisible(!mUrl.equals(url), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                    }
                })
                .setMainFrameErrorView(R.layout.common_view_web_error, R.id.tv_retry)
                .createAgentWeb()
                .get();

        // Clearing the WebView background to transparent lets the layout behind it show through
        // while content is loading.
        mWebView.getWebCreator().getWebView().setBackgroundColor(Color.TRANSPARENT);
        // Exposes JsObject to page scripts under the global name GETnGO; only methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.getJsInterfaceHolder()
                .addJavaObject("GETnGO", new JsObject());
        mWebView.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        mWebView.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        //将图片调整到适合webview的大小
        mWebView.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小
        mWebView.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        // From Lollipop on, hardware layers are used and mixed content is always allowed; on
        // KitKat only the hardware layer is set; below KitKat the software layer is used. The last
        // condition always holds once the first two fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mWebView.getWebCreator().getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // The login gate applies only when isNeedLogin is exactly "1". With no current user, the
        // login screen opens for a result and the method returns before loadUrl, the network check
        // and the enter transition.
        if (!TextUtils.isEmpty(isNeedLogin) && isNeedLogin.equals("1")) {
            if (getCurrentUser() == null) {
                Intent intent = new Intent(this, UserLoginActivity.class);
                startActivityForResult(intent, INTENT_REQUEST_CODE);
                return;
            }
        }
        mWebView.getUrlLoader().loadUrl(mUrl);
        if (!AppUtils.isNetworkConnected(this)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            llInfo.setVisibility(View.GONE);
        } else {
            llNoNetwork.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);
        }
        // Runs only on the path where the page was loaded, so an activity that opened the login
        // screen keeps the default transition.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {

    }

    /**
     * After the login screen returns, a gated page with still no user closes itself through
     * onBackPressed; a successful login does not load the page here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_REQUEST_CODE:
                //需要登录但用户仍未登录时直接返回
                if (!TextUtils.isEmpty(isNeedLogin) && isNeedLogin.equals("1")) {
                    if (getCurrentUser() == null) {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Whether the page now loaded comes from the app's own H5 host; only such a page is given the
     * user's phone, id and token.
     */
    private boolean isAppPage() {
        String url = mPageUrl;
        // The trailing "/" is added to each H5 base, so a URL passes only when it is on the exact
        // same host and path prefix. With base "H", "H/pay" passes, but "H.other/pay" and "H" with
        // no slash do not.
        return url != null && (url.startsWith(ApiConfig.getBaseH5Url() + "/")
                || url.startsWith(ApiConfig.getTravelBaseH5Url() + "/"));
    }

    /**
     * 注入给H5调用的JS接口
     */
    class JsObject {
        /**
         * Returns a fixed name rather than the default class-and-hash text when page script turns
         * the bridge object into a string.
         */
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

        @JavascriptInterface
        public void handleLogin() {
            isUserLogin();
        }

        /**
         * Bridge calls arrive on a WebView background thread, not the UI thread, so the entity
         * fields are set here but the dialog is created inside runOnUiThread. Nothing happens
         * unless sharing or the mini-program mode ("01") was enabled at launch.
         */
        @JavascriptInterface
        public void handleShare() {
            if (isShare || (!TextUtils.isEmpty(isMinApp) && isMinApp.equals("01"))) {
                mShareEntity.setInvite(false);
                mShareEntity.setAdId(adID);
                runOnUiThread(() -> {
                    mShareDialog = new WMShareDialog(AppWebViewActivity.this, mShareEntity);
                    mShareDialog.show();
                });
            }
        }

        @JavascriptInterface
        public void finishWebPage() {
            finish();
        }

        /**
         * An empty title is ignored so the page cannot blank the bar; the text is set on the UI
         * thread because this call arrives on a background thread.
         */
        @JavascriptInterface
        public void setAppTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setTitle(title);
                }
            });

        }


        @JavascriptInterface
        public void onEvent(String eventId) {
            WMAnalyticsUtils.onEvent(eventId);
        }

        /**
         * Overload that wraps the single key and value into a one-entry map before logging the
         * event.
         */
        @JavascriptInterface
        public void onEvent(String eventId, String key, String value) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            WMAnalyticsUtils.onEvent(eventId, map);
        }

        /**
         * params must be a JSON object string; it is trimmed, parsed with fastjson and converted
         * to a map. For example, "{\"from\":\"home\"}" becomes the map from=home. An empty eventId
         * is dropped, and empty params log the event without extras.
         */
        @JavascriptInterface
        public void onEventWithParams(String eventId, String params) {
            if (TextUtils.isEmpty(eventId)) {
                return;

            }
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSON.parseObject(params.trim());
                Map<String, String> map = JSONObject.toJavaObject(jsonObject, Map.class);
                WMAnalyticsUtils.onEvent(eventId, map);
            } else {
                WMAnalyticsUtils.onEvent(eventId);
            }
        }

        /**
         * Logs the page's helpfulness answer under the key "helpful", with the event id chosen by
         * the page.
         */
        @JavascriptInterface
        public void setQuestionIsHelpful(String eventId, String helpful) {
            HashMap<String, String> map = new HashMap<>();
            map.put("helpful", helpful);
            WMAnalyticsUtils.onEvent(AppWebViewActivity.this, eventId, map);
        }

        @JavascriptInterface
        public void gotoFeedbackPage() {
            WMAnalyticsUtils.onEvent("3016002");
            ARouter.getInstance()
                    .build("/getngo/FeedbackActivity")
                    .navigation();
        }

        /**
         * Returns "login" when there is no user, when the current page is not an app H5 page, or
         * when the phone is empty. Otherwise the trimmed phone is Base64-encoded without line
         * breaks, so " 123 " becomes "MTIz".
         */
        @JavascriptInterface
        public String getPhone() {
            if (getCurrentUser() == null || !isAppPage()) {
                return "login";
            }
            String phone = getCurrentUser().getPhone();
            if (TextUtils.isEmpty(phone)) {
                return "login";
            }
            return Base64.encodeToString(phone.trim().getBytes(), Base64.NO_WRAP);
        }

        /**
         * Returns "" rather than null in every refusal case, so the page always receives a string.
         */
        @JavascriptInterface
        public String getUserID() {
            if (getCurrentUser() == null || !isAppPage()) {
                return "";
            }
            String userId = getCurrentUser().getId();
            if (TextUtils.isEmpty(userId)) {
                return "";
            }
            return userId;
        }

        @JavascriptInterface
        public String getUserToken() {
            if (getCurrentUser() == null || !isAppPage()) {
                return "";
            }
            String Token = getCurrentUser().getUserToken();
            if (TextUtils.isEmpty(Token)) {
                return "";
            }
            return Token;
        }

        /**
         * Same checks as getUserToken, but the token is returned Base64-encoded without line
         * wrapping.
         */
        @JavascriptInterface
        public String getEncryptionUserToken() {
            if (getCurrentUser() == null || !isAppPage()) {
                return "";
            }
            String Token = getCurrentUser().getUserToken();
            if (TextUtils.isEmpty(Token)) {
                return "";
            }
            return Base64.encodeToString(Token.getBytes(), Base64.NO_WRAP);
        }

        @JavascriptInterface
        public int getVersionName() {
            return 28;
        }


        /**
         * Passes the business extra through unchanged, which may be null when it was not supplied
         * at launch.
         */
        @JavascriptInterface
        public String getBusiness() {
            return mBusiness;
        }

        /**
         * Replaces the right-hand icon with a share icon on the UI thread. Each tap builds a fresh
         * ShareEntity from the page's arguments, so the launch-time mShareEntity is left
         * unchanged.
         */
        @JavascriptInterface
        public void showShareIcon(final String url, final String title, final String content, final String thumImg, final String img) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setRightImg(R.drawable.common_selector_icon_share_pressed, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ShareEntity shareEntity = new ShareEntity();
                            shareEntity.setTitle(title);
                            shareEntity.setDescription(content);
                            shareEntity.setShareUrl(url);
                            shareEntity.setThumImgUrl(thumImg);
                            shareEntity.setImgUrl(img);
                            shareEntity.setShareType(ShareEntity.SHARETYPE.URL);
                            mShareDialog = new WMShareDialog(AppWebViewActivity.this, shareEntity);
                            mShareDialog.show();

                        }
                    });

                }
            });
        }

        /**
         * Puts a question icon on the right; tapping it opens the integral explanation page in a
         * new web activity tagged with INTENT_FROM_INTEGRAL.
         */
        @JavascriptInterface
        public void showQuestionIcon() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setRightImg(R.drawable.common_icon_web_question, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageJumpUtil.goWebUrl(AppWebViewActivity.this,
                                    getString(R.string.wm_intergral_explain),
                                    H5Config.H5_INTERGRAL,
                                    INTENT_FROM_INTEGRAL, false, false);
                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public void clickCopyBtn(String content) {
            AppUtils.copyToClipBoard(AppWebViewActivity.this, content);
        }

        /**
         * Logs the click, then stops when isUserLogin() returns false. The share link gets the
         * user id appended, and the entity is marked as an invite, unlike the other share paths.
         */
        @JavascriptInterface
        public void shareUrl(String url, String title, String content, String thumImg, String img) {
            WMAnalyticsUtils.onEvent(AppWebViewActivity.this, "100014");
            if (!isUserLogin()) {
                return;
            }
            //分享H5时，后面添加用户ID
            if (!url.contains("?")) {
                mShareUrl = url + "?userId=" + getCurrentUser().getId();
            } else {
                mShareUrl = url + "&userId=" + getCurrentUser().getId();
            }
            // This local variable hides the field of the same name, so the launch-time share data
            // is untouched and the dialog below receives this new entity.
            ShareEntity mShareEntity = new ShareEntity();
            mShareEntity.setTitle(title);
            mShareEntity.setDescription(content);
            mShareEntity.setShareUrl(mShareUrl);
            mShareEntity.setThumImgUrl(thumImg);
            mShareEntity.setImgUrl(img);
            mShareEntity.setShareType(ShareEntity.SHARETYPE.URL);
            mShareEntity.setInvite(true);
            runOnUiThread(() -> {
                mShareDialog = new WMShareDialog(AppWebViewActivity.this, mShareEntity);
                mShareDialog.show();
            });
        }

        /**
         * After the login check, the user check and the navigation to the travel order page run on
         * the UI thread through checkUser.
         */
        @JavascriptInterface
        public void nowReserve() {
            if (!isUserLogin()) {
                return;
            }
            runOnUiThread(() -> checkUser());
        }

        /**
         * Shows a dialog with no cancel option; when its button is tapped, the JS function named
         * by callback is called, unless that name is empty.
         */
        @JavascriptInterface
        public void showDialog(String title, String content, String btnStr, String callback) {
            runOnUiThread(() -> CommonDialogUtil.showCustomNoCancelDialog(AppWebViewActivity.this, title, content, btnStr, v -> {
                if (!TextUtils.isEmpty(callback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(callback);
                }
            })
                    .show());
        }

        /**
         * CommonDialogUtil.showDialog takes the right button's text and handler before the left
         * one's, so the right pair is passed first. Each button calls its own JS function, if one
         * was named.
         */
        @JavascriptInterface
        public void showDialogWithTwoButton(String title, String content, String lBtnStr, String rBtnStr, String lCallback, String rCallback) {
            runOnUiThread(() -> CommonDialogUtil.showDialog(AppWebViewActivity.this, title, content, rBtnStr, v -> {
                if (!TextUtils.isEmpty(rCallback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(rCallback);
                }
            }, lBtnStr, v -> {
                if (!TextUtils.isEmpty(lCallback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(lCallback);
                }
            })
                    .show());
        }

        /**
         * Entry point of the pay flow: after the login check, the account amount is requested on
         * the UI thread, and the two callback names are carried through to showPayDialog.
         */
        @JavascriptInterface
        public void showPayView(String integralNum, String amount, String goodsId, String goodsNum, String successCallback, String failCallback) {
            if (!isUserLogin()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    httpGetAccountAmountByUser(integralNum, amount, goodsId, goodsNum,successCallback,failCallback);
                }
            });

        }

        /**
         * Starts customer service for the given group id only when isUserLogin() returns true;
         * unlike most bridge methods, this one is not posted to the UI thread.
         */
        @JavascriptInterface
        public void artificialService(String groupID) {
            if (!isUserLogin()) {
                return;
            }
            CustomerServiceUtil.getInstance().start(groupID);
        }

        /**
         * Opens the contact-phone dialog on the UI thread, with the phone event id for the current
         * fromPage, which may be "".
         */
        @JavascriptInterface
        public void customerHotline() {
            runOnUiThread(() -> showContactPhoneDialog(getPhoneEventId()));
        }

    }

    private WMShareDialog mShareDialog;

    @Override
    protected void payResultSuccess(String status) {
    }


    /**
     * Closes a pay dialog that is still showing, posts UpdateUserIntegralEvent so listeners
     * refresh the user's points, and calls the page's success function with the result code.
     */
    @Override
    protected void payResultSuccess(String status, String code) {
        super.payResultSuccess(status, code);
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }

        //支付回调后，需要刷新用户的积分信息
        EventBus.getDefault().post(new UpdateUserIntegralEvent());
        mWebView.getJsAccessEntrace().quickCallJs(mSuccessCallback,code);
    }

    /**
     * Closes the pay dialog, shows the error text and calls the page's failure function with no
     * arguments.
     */
    @Override
    protected void payResultFail(int errId, String errMsg) {
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        ToastUtil.showToast(errMsg);
        mWebView.getJsAccessEntrace().quickCallJs(mFailCallback);
    }

    /**
     * 在支付弹窗中选择支付方式后发起支付
     */
    @Override
    public void gotoPay(int payMethod, String integral, String goodsId, String count) {
        // Stores the chosen pay method in currentPayPos before calling goPay, which receives the
        // fixed order type "14" and the goods, count and integral values from the dialog.
        currentPayPos = payMethod;
        goPay("14",goodsId,count,integral);
    }


    //显示支付弹窗
    private void showPayDialog(String balance, String type, String integralNum, String amount, String goodsId, String goodsNum, String successCallback, String failCallback) {
        // The callback names must be stored before the dialog opens, because the pay result
        // methods read them later when the payment finishes.
        mSuccessCallback = successCallback;
        mFailCallback = failCallback;
        mPayDialog = new WMPayDialog(this, type, integralNum, balance, amount, goodsId, goodsNum)
                .setOnPayListener(this);
        mPayDialog.show();
    }

    private WMPayDialog mPayDialog;
    @Override
    public void onBackPressed() {
        if (mWebView == null) {
            finish();
        } else {
            // With isBackMain the main screen opens and this page closes without going back
            // through web history. With a business tag, a successful back step also calls the
            // page's getBuryID function. When no back step was taken, the last branch tries back()
            // again and finishes the activity, with the back event, if that also fails.
            if (isBackMain) {
                goActivity("/getngo/MainActivity");
                mWebView.clearWebCache();
                finish();
            } else if (!TextUtils.isEmpty(mBusiness) && mWebView.back()) {
                mWebView.getJsAccessEntrace().quickCallJs("getBuryID");
            } else if (!mWebView.back()) {
                setBackEventId();
                mWebView.clearWebCache();
                finish();
            }

        }
    }

    /**
     * Route extras that checkUser passes on unchanged to the travel order page; either may be null
     * when the launch did not supply it.
     */
    @Autowired(name = "vehicleListInfo")
    AuthVehicleListInfo mVehicleListInfo;
    @Autowired(name = "orderParamInfo")
    TravelOrderParameterBean mTravelOrderParameterBean;

    /**
     * httpCheckUser runs with the type "3", and only its callback navigates to the travel order
     * confirmation page, carrying both extras in a Bundle.
     */
    private void checkUser() {
        httpCheckUser("3", () -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vehicleListInfo", mVehicleListInfo);
            bundle.putSerializable("orderParamInfo", mTravelOrderParameterBean);
            ARouter.getInstance()
                    .build("/travel/TravelOrderSureInfoActivity")
                    .with(bundle)
                    .navigation();
        });
    }

    /**
     * Shows a loading dialog and requests the payable amount for the current user's phone, so the
     * caller must have passed the login check first. Results arrive on the scheduler set by
     * RxUtil.rxSchedulerHelper, and the subscription is registered with addSubscribe.
     */
    private void httpGetAccountAmountByUser(  String integralNum, String amount, String goodsId, String goodsNum, String successCallback, String failCallback) {
        showDialog();
        addSubscribe(Api.getInstance2()
                .getAccountPayAmount(getCurrentUser().getPhone(), amount)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(AppWebViewActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the error message is shown as a toast after the base
                        // subscriber's own handling, and no pay dialog is opened.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        // Closes the loading dialog, then opens the pay dialog with the returned
                        // total amount and type, along with the values and callback names passed
                        // in from showPayView.
                        closeDialog();
                        showPayDialog(data.getTotalAmount(),
                                data.getType(),integralNum, amount, goodsId, goodsNum, successCallback, failCallback);
                    }
                })
        );
    }
}
