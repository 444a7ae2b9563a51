/*
 * Abstract base activity that fixes one startup order and gives subclasses shared helpers for
 * routing, dialogs, toasts and request lifetimes. onCreate registers the activity with the
 * application, injects router fields, sets orientation and checks whether the app was reclaimed.
 * It then runs the layout, status-bar, base-data, variable, title, view and network steps in that
 * order, so subclass hooks can rely on the content view already being set. RxJava 2 requests go
 * through addSubscribe and RxJava 1 ones through addSubscription, and onDestroy cancels both after
 * leaving EventBus and the activity stack. httpCheckUser asks the server whether the user may
 * place an order, and checkUser turns the returned type into a prompt, a navigation or the
 * caller's success callback.
 */
package com.selrelor.dayango.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.component.CommonColorSpan;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.CheckUserInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.PeccancyInfo;
import com.selrelor.dayango.pojo.event.ABaseEvent;
import com.selrelor.dayango.pojo.event.CloseSelectCarEvent;
import com.selrelor.dayango.pojo.event.UpdateImmediateFragmentEvent;
import com.selrelor.dayango.pojo.event.UpdateShareFragmentUIEvent;
import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.view.Loadingdialog;
import com.selrelor.dayango.util.AppStatusManager;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.netcar.entity.event.NetcarNoticeEvent;
import com.selrelor.netcar.util.NoticeViewUtil;
import com.selrelor.travel.view.CommonImmediateDialog;
import com.selrelor.travel.view.ImmediateUnpaidDepositDialog;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.weldaren.security.WMCarControlManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base Activity 基类
 */
public abstract class BaseNewActivity extends AppCompatActivity implements IView {
    /**
     * Set in initBaseData to the object returned by MyApplication.getContext(), not to this
     * activity, so it is null until onCreate reaches that step.
     */
    protected Context mContext;
    /**
     * RxJava 1 subscriptions from addSubscription; created on first use and unsubscribed in
     * onDestroy.
     */
    private CompositeSubscription mCompositeSubscription; //订阅集合
    /**
     * Holds the same subscriptions as mCompositeSubscription, so addSubscription can walk them and
     * drop the ones already unsubscribed from both holders.
     */
    private ArrayList<Subscription> subscriptionList; // 保存所有订阅消息
    /**
     * RxJava 2 requests from addSubscribe; created lazily, so it stays null until the first
     * addSubscribe and subclasses reading it must check for null.
     */
    protected CompositeDisposable mCompositeDisposable; //RxJava2 订阅集合
    /**
     * Single loading dialog reused by both showDialog overloads, closeDialog and getLoadingDialog;
     * created lazily on first request.
     */
    private Loadingdialog dialog; //加载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is added to the application's stack before super.onCreate, and onDestroy
        // removes it again, so it is tracked from here until destruction.
        LogUtil.m("onCreate");
        //将BaseActivity加入到控制栈,并且绑定当前的Context
        MyApplication.getContext().addActivity(this);

        // Fills the router-injected fields from the launch intent before any init hook runs, so
        // initVariable and the later hooks can read them.
        ARouter.getInstance().inject(this); //绑定路由目标

        //设置屏幕方向
        if (isPortrait()) {
            // Orientation is requested before super.onCreate; a subclass returning false from
            // isPortrait is locked to landscape, as there is no third mode.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);

        // If the status check finishes the activity, onCreate still continues through every later
        // step, so the subclass hooks still run; finish only takes effect after this method
        // returns.
        checkAppStatus();
        //设置启动背景
        initSplash();
        //设置布局ID
        setContentView(setContentViewId());
        //设置沉浸式
        initStatusBar();
        //初始化基础数据
        initBaseData();
        //初始化变量数据
        initVariable();
        //初始化导航栏
        initTitle();
        //初始化视图
        initView();
        //请求网络数据
        httpGetData();


    }

    @Override
    protected void onResume() {
        // Paired with onPause so the analytics helper sees each visible period of every subclass;
        // subclasses overriding either method must call super.
        super.onResume();
        LogUtil.m("onResume");
        //埋点相关
        WMAnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        // Counterpart of the onResume analytics call; both are needed for the helper to close the
        // period it opened.
        super.onPause();
        LogUtil.m("onPause");
        //埋点相关
        WMAnalyticsUtils.onPause(this);
    }

    //设置布局ID
    protected abstract int setContentViewId();

    /**
     * 初始化基础数据
     */
    private void initBaseData() {
        //数据初始化
        mContext = MyApplication.getContext();
        //eventbus注册
        EventBus.getDefault().register(this);
    }

    /**
     * 设置屏幕方向
     */
    protected boolean isPortrait() {
        // Default is portrait; override to return false for a landscape page, decided before its
        // layout is set.
        return true;
    }

    /**
     * 设置启动背景
     */
    protected void initSplash(){}

    /**
     * 初始化沉浸式
     */
    protected void initStatusBar() {
        // Runs right after setContentView and before the subclass hooks; a subclass overrides this
        // to use other bar colours or to skip immersive setup.
        ImmersionBar.with(this)
                .barColor(R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 初始化导航栏
     */
    protected abstract void initTitle();

    /**
     * 初始化变量数据
     */
    protected abstract void initVariable();


    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 请求网络数据
     */
    protected abstract void httpGetData();

    /**
     * Cleanup order: leave the activity stack, stop EventBus delivery, cancel all requests, and
     * only then call super, so none of these paths can reach the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        //remove Activity,避免MyApplication.getContext().exitApp()退出出现空指针报错的情况.
        MyApplication.getContext().removeActivity(this);
        //unregister EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //请求销毁
        unSubscribe();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aBaseEvent(ABaseEvent event) {

    }

    /**
     * 云驾  顶部消息推送事件
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetcarNoticeEvent(NetcarNoticeEvent event){
        // Delivered on the main thread to every live instance of this class, since each one
        // registers in onCreate, so each registered activity shows the notice view.
        NoticeViewUtil.show(this, event.msg, event.icon);
    }

    /**
     * 获取当前用户
     *
     * @return user
     */
    public NewUserInfo getCurrentUser() {
        // Returns whatever DataUtil holds; null means no user is signed in, which isUserLogin and
        // the type "12" click rely on.
        return DataUtil.getCurrentUser();
    }

    /**
     * 显示提示Dialog 只有一个确定按钮
     */
    public void showDialogTips(String tips) {
        CommonDialogUtil.showNoTitleDialog(this,tips,null);
    }

    /**
     * 展示退出当前用户
     */
    protected void showExitUserDialog() {
        // One map is shared by both buttons; each click writes the same key, "01" for confirm or
        // "02" for cancel, before sending the event.
        Map<String, String> map = new HashMap<>();
        CommonDialogUtil.showNoTitleDialog(this, "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request starts before the analytics event; local user data is cleared
                // only when httpLogout gets the success status back.
                httpLogout();

                map.put("Pop up", "01");
                WMAnalyticsUtils.onEvent("03012007", map);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map.put("Pop up", "02");
                WMAnalyticsUtils.onEvent("03012007", map);
            }
        });
    }

    /**
     * 展示客服电话对话框
     */
    public void showContactPhoneDialog(final String analyticsId) {
        // The body shows the formatted customer phone and confirm dials Constants.CUSTOMER_PHONE,
        // so the shown and dialed numbers come from the same constant.
        CommonDialogUtil.showNoTitleDialog(this, PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE), getString(R.string.wm_call), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否需要埋点,有的页面有此需求
                if (!TextUtils.isEmpty(analyticsId)) {
                    // Analytics are sent only for a non-empty analyticsId, so callers pass null or
                    // an empty string to skip them; confirm records "01", cancel "02".
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Pop up", "01");
                    WMAnalyticsUtils.onEvent(analyticsId, map);
                }
                PhoneUtils.callPhoneNOAct(BaseNewActivity.this,Constants.CUSTOMER_PHONE);
            }
        }, getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否需要埋点,有的页面有此需求
                if (!TextUtils.isEmpty(analyticsId)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Pop up", "02");
                    WMAnalyticsUtils.onEvent(analyticsId, map);
                }
            }
        });
    }

    /**
     * 判断用户是否登录
     *
     * @return false 未登录跳转到登录页面;true 登录的返回
     */
    public boolean isUserLogin() {
        // Besides answering, a signed-out call opens the login page, so callers should just return
        // on false instead of navigating again.
        if (getCurrentUser() == null) {
            goActivity("/getngo/UserLoginActivity");
            return false;
        }
        return true;
    }

    /**
     * @param type     业务类型，"5" 按 "3" 查询用户状态
     * @param listener 检查状态后会通过该接口返回结果
     */
    public void httpCheckUser(final String type, final CheckUserCallBack listener) {
        // The loading dialog is closed in onNext; on error this code only shows the message as a
        // toast, and anything more is left to CommonSubscriber.
        showDialog();
        // Business type "5" is sent to the server as "3", but the original type goes on to
        // checkUser; e.g. type "5" queries with "3" and then picks the immediate-style dialogs in
        // cases "-1" and "6".
        addSubscribe(Api.getInstance2().checkUser(type.equals("5") ? "3" : type)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<CheckUserInfo>handleResult())
                .subscribeWith(new CommonSubscriber<CheckUserInfo>(BaseNewActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CheckUserInfo data) {
                        // The loading dialog is closed before checkUser picks a prompt, a
                        // navigation or the success callback.
                        closeDialog();
                        checkUser(data,type, listener);
                    }
                }));
    }


    /**
     * 检查用户当前状态
     *
     * @param result   用户状态检查结果
     * @param business 业务类型
     * @param listener 可继续下单时回调
     */
    private void checkUser(final CheckUserInfo result, String business, final CheckUserCallBack listener) {
        // Every type except "1" dismisses the loading dialog here as well, before any prompt
        // appears.
        if (!"1".equals(result.type)) {
            closeDialog();
        }
        // result.type selects the outcome; only "1" calls listener.success, the other listed
        // values end in a dialog, a navigation or nothing, and unlisted values fall to the default
        // toast.
        switch (result.type) {
            case "-1": //未审核证件信息，跳转认证
                // Business "5" gets the immediate-style dialog with its own layout; both branches
                // lead to the same verification route.
                if (business.equals("5")){
                    CommonImmediateDialog commonImmediateDialog = new CommonImmediateDialog(BaseNewActivity.this);
                    commonImmediateDialog.setTitle("未审核证件信息")
                            .setDialogContentView(R.layout.dialog_immediate_unaudited_layout)
                            .setBottomBtnText("去审核", new CommonImmediateDialog.BottomBtnClickCallback() {
                                @Override
                                public void onBtnClick() {
                                    arouterGo("/getngo/AccountAuthMegliveActivity");
                                }
                            });
                    commonImmediateDialog.show();
                }else {
                    WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_examine_info),
                            getString(R.string.wm_dialog_examine_info_hint), getString(R.string.wm_dialog_verify),
                            v -> arouterGo("/getngo/AccountAuthMegliveActivity")).show();
                }
                break;
            case "0": //弹出通知dialog显示tips
                CommonDialogUtil.showDialog(this, getString(R.string.wm_notice), result.tips, null);
                break;
            case "1": //1继续下单操作
                listener.success();
                break;
            case "2": //证件审核未通过，重新上传
                // Inflated with no parent because the view becomes the content of the dialog built
                // below.
                View fail_layout =  LayoutInflater.from(BaseNewActivity.this).inflate(R.layout.dialog_immediate_audit_fail_layout, null);
                TextView tvDriverCard = fail_layout.findViewById(R.id.tv_driver_card);
                TextView tvIdCard = fail_layout.findViewById(R.id.tv_id_card);
                TextView tvIdCardFront = fail_layout.findViewById(R.id.tv_id_card_front);
                // rejectImg is searched for the characters "4" and "5": "4" shows the driver-card
                // and ID-card rows, "5" the ID-card-front row; hidden rows stay out of the
                // numbering below.
                tvDriverCard.setVisibility(result.rejectImg.indexOf("4") != -1 ?  View.VISIBLE : View.GONE);
                tvIdCard.setVisibility(result.rejectImg.indexOf("4") != -1 ?  View.VISIBLE : View.GONE);
                tvIdCardFront.setVisibility(result.rejectImg.indexOf("5") != -1  ?  View.VISIBLE : View.GONE);
                // Only the visible rows go into this list, in display order, so numbering skips
                // hidden rows; e.g. rejectImg "4,5" gives three rows numbered one, two, three,
                // while "5" alone gives the front row icon one.
                List<TextView> mTvList = new ArrayList<>();
                if(result.rejectImg.indexOf("4") != -1){
                    mTvList.add(tvDriverCard);
                    mTvList.add(tvIdCard);
                }
                if ( result.rejectImg.indexOf("5") != -1 ){
                    mTvList.add(tvIdCardFront);
                }
                // At most three rows can be added, so indexes 0 to 2 cover every visible row and
                // each one gets a number icon.
                for (int i = 0; i < mTvList.size(); i++){

                    if (i == 0){
                        mTvList.get(i).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_one), null, null, null);
                    }
                    if (i == 1){
                        mTvList.get(i).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_two), null, null, null);
                    }
                    if (i == 2){
                        mTvList.get(i).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_three), null, null, null);
                    }
                }
                // The list only served the numbering; the text views stay inside fail_layout.
                mTvList.clear();
                CommonImmediateDialog commonImmediateDialog = new CommonImmediateDialog(BaseNewActivity.this);
                commonImmediateDialog.setTitle("证件审核未通过")
                        .setDialogContentView(fail_layout)
                        .setBottomBtnText("重新上传", new CommonImmediateDialog.BottomBtnClickCallback() {
                            @Override
                            public void onBtnClick() {
                                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity")
                                        .withString("page","fail")
                                        .navigation();
                            }
                        });
                commonImmediateDialog.show();
                break;
            case "3": //3弹出dialog显示tips
                CommonDialogUtil.showDialog(this, "通知", result.tips, null);
                break;
            case "4": //违章处理
                // A pending violation opens a dialog leading to the violation list; peccancyStatus
                // 2 only shows tips under the wm_peccancy_progress title; any other status shows
                // nothing.
                if (PeccancyInfo.hasPeccancyPending(result.peccancyStatus)) {
                    WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_untreated),
                            getString(R.string.wm_dialog_untreated_hint), getString(R.string.wm_dialog_verify),
                            v -> arouterGo("/getngo/AccountPeccancyListActivity")).show();

                } else if (2 == result.peccancyStatus) {
                    CommonDialogUtil.showDialog(this, getString(R.string.wm_peccancy_progress), result.tips, null);
                }
                break;
            case "5": //5弹出dialog，显示tips及订单情况，确认后返回链接
                // No dialog appears when hasOrder is false. Order kinds are checked in a fixed
                // priority, share, then auth, then drive, with travel as the fallback; the click
                // handler below uses the same priority, so the text and the target page match.
                if (result.hasOrder()){
                    int color;
                    String title;
                    String viewOrder;
                    String content;
                    String exceTripName;
                    // Each branch takes that order kind's tab name from the config, fills it into
                    // the hint and picks either the unpaid title, pay button and getngo_ff384a
                    // colour, or the normal title, view-order button and getngo_32d671 colour.
                    if (result.hasShareOrder()) {
                        content = String.format(getString(!result.hasNoPayShareOrder() ? R.string.wm_in_order_hint :
                                R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getErTab());
                        exceTripName = DataUtil.getConfigInfo().getTab().getErTab();
                        title = getString(result.hasNoPayShareOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        viewOrder = getString(result.hasNoPayShareOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        color = result.hasNoPayShareOrder() ? R.color.getngo_ff384a : R.color.getngo_32d671;
                    } else if (result.hasAuthOrder()) {
                        content = String.format(getString(!result.hasNoPayAuthOrder() ? R.string.wm_in_order_hint :
                                R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTrsTab());
                        exceTripName = DataUtil.getConfigInfo().getTab().getTrsTab();
                        title = getString(result.hasNoPayAuthOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        viewOrder = getString(result.hasNoPayAuthOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        color = result.hasNoPayAuthOrder() ? R.color.getngo_ff384a : R.color.getngo_32d671;
                    } else if (result.hasDriveOrder()) {
                        content = String.format(getString(!result.hasNoPayDriveOrder() ? R.string.wm_in_order_hint :
                                R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTgTab());
                        exceTripName = DataUtil.getConfigInfo().getTab().getTgTab();
                        title = getString(result.hasNoPayDriveOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        viewOrder = getString(result.hasNoPayDriveOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        color = result.hasNoPayDriveOrder() ? R.color.getngo_ff384a : R.color.getngo_32d671;
                    } else {
                        content = String.format(getString(!result.hasNoPayTravelOrder() ? R.string.wm_in_order_hint :
                                R.string.wm_in_order_no_pay_hint), DataUtil.getConfigInfo().getTab().getTravelTab());
                        exceTripName = DataUtil.getConfigInfo().getTab().getTravelTab();
                        title = getString(result.hasNoPayTravelOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        viewOrder = getString(result.hasNoPayTravelOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        color = result.hasNoPayTravelOrder() ? R.color.getngo_ff384a : R.color.getngo_32d671;
                    }
                    // The span covers the first occurrence of the tab name in the formatted text;
                    // e.g. a four-character name found at index 6 gives start 6 and end 10,
                    // colouring characters 6 to 9.
                    int start = content.indexOf(exceTripName);
                    int end = start + exceTripName.length();
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new CommonColorSpan(content, ContextCompat.getColor(this, color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    WMCommonDialogUtil.getDialog(this, title, spannableString, viewOrder, new WMCommonDialog.OnBtnClickListener() {
                        @Override
                        public void onWmDialogBtnClickListener(View view) {
                            // An unpaid share order goes to payment; a paid one updates the share
                            // fragment and closes car selection through events instead of opening
                            // a page.
                            if (result.hasShareOrder() && result.hasNoPayShareOrder()) {
                                ARouter.getInstance().build("/share/PayConfirmActivity").withString("orderId", result.orderId).navigation();
                            } else if (result.hasShareOrder()) {
                                UpdateShareFragmentUIEvent updateShareFragmentUIEvent = new UpdateShareFragmentUIEvent();
                                updateShareFragmentUIEvent.orderId = result.orderId;
                                updateShareFragmentUIEvent.orderStatus = result.orderStatus;
                                EventBus.getDefault().post(updateShareFragmentUIEvent);
                                EventBus.getDefault().post(new CloseSelectCarEvent());
                            } else if (result.hasAuthOrder()) {
                                ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", result.orderId).navigation();
                            } else if (result.hasDriveOrder()){
                                Bundle bundle = new Bundle();
                                // Drive orders are looked up by tgOrderId, while share and auth
                                // use orderId and travel uses yxOrderId.
                                bundle.putString("orderId", result.tgOrderId);
                                PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                            } else if (result.yxOrderType.equals("2")){
                                // For yxOrderType "2", the listed statuses open the immediate
                                // order detail; any other status posts a refresh for the immediate
                                // fragment, returns to the main page and finishes this activity.
                                // Other types open the travel order detail.
                                switch (result.yxOrderStatus) {
                                    case "3":
                                    case "4":
                                    case "5":
                                    case "6":
                                    case "7":
                                    case "8":
                                    case "11":

                                        ARouter.getInstance().build("/travel/ImmediateOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();

                                        break;
                                    default:

                                        EventBus.getDefault().post(new UpdateImmediateFragmentEvent());

                                        PageJumpUtil.goActivity("/getngo/MainActivity");
                                        finish();
                                        break;
                                }
                            } else {
                                ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                            }

                        }
                    }).show();
                }
                break;
            case "6": //6弹出dialog，显示tips及充值，跳转到押金充值界面
                // Business "5" shows its own unpaid-deposit dialog, which takes nothing from the
                // result; other types show tips with a button to the deposit page.
                if (business.equals("5")){
                    ImmediateUnpaidDepositDialog dialog = new ImmediateUnpaidDepositDialog(this);
                    dialog.show();
                }else {
                    WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_no_deposit),
                            result.tips, getString(R.string.wm_dialog_pay_deposit),
                            v -> {
                                arouterGo("/getngo/AccountDepositActivity");
                            }).show();
                }

                break;

            case "7": //押金被冻结
                showDialogTips("押金被冻结，暂时无法下单，如有疑问，请联系客服处理");
                break;
            case "8": //账号限制访问
                showDialogTips("当前账号限制访问");
                break;
            case "9": //弹出通知dialog显示tips
                CommonDialogUtil.showDialog(this, "通知", result.tips, null);
                break;
            case "10":
            case "11": //未缴纳押金，跳转押金充值界面
                // Types "10" and "11" share this prompt; only the confirm listener opens the
                // deposit page, and null is passed for the other button.
                CommonDialogUtil.showNoTitleDialog(this, "用车前请缴纳押金", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arouterGo("/getngo/AccountDepositActivity");
                    }
                }, null);
                break;
            case "22":
                showDialogTips(result.tips);
                break;
            case "12": //退押金审核中
                WMCommonDialogUtil.getDialog(this, "退押金审核中", "您已申请退押金，目前正在审核中，取消退押金后即可订车",
                        "取消退押金", new WMCommonDialog.OnBtnClickListener() {
                    @Override
                    public void onWmDialogBtnClickListener(View view) {
                        // The current user is read again at click time; with no user the click
                        // does nothing.
                        if (getCurrentUser() == null) {
                            return;
                        }
                        arouterGo("/getngo/AccountDepositStatusActivity");
                    }
                }).show();
                break;
            case "13": //提示后刷新用户信息并回到首页
                CommonDialogUtil.showCustomNoCancelDialog(this, "提示", result.tips, "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //更新用户信息
                        MyApplication.getContext().httpGetUserInfo(true);
                        // The user info refresh is started first; CLEAR_TOP then brings an
                        // existing main page forward and closes the activities above it in the
                        // task, this one included.
                        goActivity("/getngo/MainActivity",Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
                break;
            default:
                // Reached for any type not listed above, so a new value from the server shows the
                // data-error toast instead of failing.
                ToastUtil.showToast(R.string.server_date_error);
                break;
        }
    }
    /**
     * Called only from checkUser's type "1" branch, after the loading dialog has been closed.
     */
    public interface CheckUserCallBack {
        void success();
    }

    private void httpLogout() {
        addSubscribe(Api.getInstance2().logout()
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(BaseNewActivity.this) {
                    @Override
                    public void onNext(Result result) {
                        // Only status "10000" calls deleteBTKey and destroySDK on
                        // WMCarControlManager and clears local user data; any other status just
                        // logs, so the user stays signed in locally.
                        if ("10000".equals(result.status)) {
                            LogUtil.e("用户登出成功-->");
                            WMCarControlManager.getInstance().deleteBTKey();
                            WMCarControlManager.getInstance().destroySDK();
                            DataUtil.clearLocalUserInfo();
                            showToast("退出成功");
                        } else {
                            LogUtil.e("用户登出失败-->");
                        }
                    }
                }));
    }

    /**
     * 参数为空时提示错误并关闭当前页面
     *
     * @param obj 目标
     */
    protected void checkArg(Object obj) {
        // finish does not stop the caller, so code after checkArg must still handle a null
        // argument.
        if (obj == null) {
            showToast(R.string.server_date_error);
            finish();
        }
    }

    /**
     * Activity跳转
     *
     * @param routerName 路由
     **/
    protected void goActivity(String routerName) {
        // goActivity(String) and arouterGo do the same navigation; neither finishes this activity.
        ARouter.getInstance().build(routerName).navigation();
    }

    protected void arouterGo(String router) {
        ARouter.getInstance().build(router).navigation();
    }

    /**
     * Activity跳转并关闭当前Activity
     *
     * @param routerName 路由
     **/
    protected void goActivityAndFinish(String routerName) {
        // Navigation starts before finish, so the next page is launched while this activity is
        // live, and finish then applies the exit animation.
        goActivity(routerName);
        finish();
    }

    protected void arouterGoAndFinish(String router) {
        ARouter.getInstance().build(router).navigation();
        finish();
    }

    /**
     * Activity跳转
     *
     * @param routerName 路由
     * @param bundle     数据
     **/
    protected void goActivity(String routerName, Bundle bundle) {
        // The bundle's extras are added to the route, so the target reads them as injected fields
        // or from its intent.
        ARouter.getInstance().build(routerName).with(bundle).navigation();
    }

    /**
     * Activity跳转 使用标志位
     *
     * @param routerName 路由
     **/
    protected void goActivity(String routerName, int flag) {
        // flag is added to the route's intent flags; checkUser type "13" uses this with
        // FLAG_ACTIVITY_CLEAR_TOP.
        ARouter.getInstance().build(routerName).addFlags(flag).navigation();
    }

    /**
     * Activity跳转 使用标志位 并关闭当前Activity
     *
     * @param routerName 路由
     **/
    protected void goActivityAndFinish(String routerName, int flag) {
        ARouter.getInstance().build(routerName).addFlags(flag).navigation();
        finish();
    }

    /**
     * 显示短提示
     */
    public void showToast(int msg) {
        // Both overloads hand off to ToastUtil, so resource ids and plain text are shown the same
        // way.
        ToastUtil.showToast(msg);
    }

    /**
     * 显示短提示
     */
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showDialog() {
        // Skipped while finishing, so no dialog window is opened on an activity that is going
        // away.
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Loadingdialog(this);
        } else {
            // A reused dialog gets its hint reset, so text left by showDialog(String) does not
            // carry over.
            dialog.setLoadingHintText("加载中...");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void showDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            // Same flow as showDialog(), but the hint is the caller's message for both a new and a
            // reused dialog.
            dialog = new Loadingdialog(this, message);
        } else {
            dialog.setLoadingHintText(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void closeDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取加载进度框
     *
     * @return dialog
     */
    protected Loadingdialog getLoadingDialog() {
        // Creates the shared dialog without showing it, so a subclass can configure it and then
        // show it itself or through showDialog.
        if (dialog == null) {
            dialog = new Loadingdialog(this);
        }

        return dialog;
    }

    @Override
    public void onBackPressed() {
        // The main page exits the app through its own method; every other page just finishes,
        // which also plays the exit animation set in finish.
        if (this instanceof MainActivity) {
            ((MainActivity) this).exitApp();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish, so every finish from this class or its
        // subclasses uses the noanim and exit_lefttoright pair.
        super.finish();
        //取消转场动画
        overridePendingTransition(R.anim.noanim, R.anim.exit_lefttoright);
    }

    public void addSubscription(Subscription s) {
        if (s == null) {
            return;
        }
        // Both holders are created on first use, and a null argument returns before creating
        // either.
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
        }
        //在mCompositeSubscription中移除已取消的订阅
        if (subscriptionList.size() > 0) {
            // Before adding, unsubscribed entries are pruned from both the list and the composite;
            // e.g. three finished requests and one running leave only the running one, then s is
            // added.
            Iterator<Subscription> iterator = subscriptionList.iterator();
            synchronized (BaseNewActivity.class) {
                while (iterator.hasNext()) {
                    Subscription sub = iterator.next();
                    if (sub != null && sub.isUnsubscribed()) {
                        if (mCompositeSubscription != null) {
                            mCompositeSubscription.remove(sub);
                            iterator.remove();
                        }
                    }
                }
            }
        }
        // The new subscription is added after pruning, so it is kept until a later call finds it
        // unsubscribed.
        subscriptionList.add(s);
        this.mCompositeSubscription.add(s);
    }

    protected void unSubscribe() {
        // The RxJava 2 requests from addSubscribe and the RxJava 1 requests from addSubscription
        // are cancelled here. After dispose, the composite stays disposed, and RxJava 2 disposes
        // at once anything added to it later.
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.dispose();
        }
        if (this.mCompositeSubscription != null) {
            this.mCompositeSubscription.unsubscribe();
        }
    }

    public void addSubscribe(Disposable subscription){
        // Null is ignored; the composite is created on first use, so an activity that never adds a
        // request has nothing to dispose in onDestroy.
        if (subscription == null) {
            return;
        }
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }
        this.mCompositeDisposable.add(subscription);
    }

    /**
     * Runs right after super.onCreate, before the layout is set or any subclass hook runs.
     */
    private void checkAppStatus(){
        LogUtil.m("查看状态");
        // 状态为 0 表示应用已被系统回收，重新走启动页
        if (AppStatusManager.getInstance().getAppStatus() == 0){
            LogUtil.m("App 被回收了");
            // Sends the user through the navigation page and finishes this one; onCreate's
            // remaining init steps still run after this returns.
            arouterGo("/getngo/AppNavigateActivity");
            finish();
        }
    }


}
