/*
 * Serves as the process-wide Application: on creation it sets up routing and activity tracking in
 * every process, and only in the main process initializes maps, push, analytics, sharing, crash
 * reporting and the charging module, then fires startup network requests. Responses fill public
 * static feature flags and module arrays, store configuration and user data through DataUtil, and
 * post EventBus events. A lifecycle callback counts started activities to detect switches between
 * foreground and background. Request subscriptions are held in composite containers, and a static
 * activity set lets exitApp finish every tracked activity before killing the process.
 */
package com.selrelor.dayango;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.core.StaticRouteRegistry;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.app.bugly.BuglyUtils;
import com.baidu.mapapi.synchronization.SynchronizationUtil;
import com.component.base.util.LogUtils;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.KeyConfig;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.ConfigModuleInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.event.GetAppInitDataCompleteEvent;
import com.selrelor.dayango.pojo.event.HttpGetUserInfoEvent;
import com.selrelor.dayango.pojo.event.TokenOutEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.BaiduMapUtil;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.evcos.EvcosInitializer;
import com.selrelor.evcos.util.OperatorConfigUtil;
import com.selrelor.netcar.util.ActivityLifecycleUtil;
import com.umeng.socialize.PlatformConfig;
import com.weldaren.security.WMApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyApplication extends WMApplication {
    /**
     * Assigned at the start of onCreate and returned by getContext, so it is null until onCreate
     * has run.
     */
    private static MyApplication mContext;
    /**
     * Updated in onActivityStarted, so it holds the most recently started activity and is not
     * cleared when that activity stops.
     */
    private Activity currentTopActivity;//当前顶部的Activity
    /**
     * -1 means not measured; the sizes stay -1 in processes other than the main one because
     * initDisplayMetricsSize runs only there.
     */
    private static int SCREEN_WIDTH = -1;// 屏幕宽度
    private static int SCREEN_HEIGHT = -1;// 屏幕高度
    /**
     * Created on the first addActivity call; exitApp finishes each member.
     */
    private static Set<Activity> allActivities;
    /**
     * Feature switches default to false until the module configuration response overwrites them;
     * volatile so writes from response callbacks are visible to readers on other threads.
     */
    public volatile static boolean isShowInviteFriend = false;
    public volatile static boolean isShowIntegralMall = false;
    public volatile static boolean isShowAuthUserCar = false;
    public volatile static boolean isShowSafeCenter = false;
    /**
     * Changed only by httpGetIsForceRealNameAuth, and only when the server returns a Boolean.
     */
    public volatile static boolean isNetcarForceAuth = false;
    private RxTimerUtil rxTimerUtil;

    /**
     * Defaults kept until httpGetAppModule receives a non-null array for the matching list; each
     * of the three lists is replaced independently.
     */
    public static String[] mIndexModules = new String[]{"rentcar"};
    public static String[] mOrderModules = new String[]{"rentcar"};
    public static String[] mInvoiceModules = new String[]{"rentcar"};

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step so that later initialization code and getContext see a
        // non-null instance.
        mContext = this;
        WMAnalyticsUtils.onEvent(mContext, "10002", "app_launch");
        //开启阿里的路由功能
        StaticRouteRegistry.registerAll();
        ARouter.init(this);
        ActivityLifecycleUtil.init(this);
        // onCreate runs once in each process of the app; matching the process name against the
        // package name confines SDK setup and startup requests to the main process, while the
        // routing and lifecycle setup above runs in every process.
        String processName = AppUtils.getProcessName(mContext, android.os.Process.myPid());
        if (processName != null && processName.equals(getPackageName())) {
            //sdk的log开关
            LogUtils.initLog(false);
            //初始化屏幕分辨率
            initDisplayMetricsSize();
            //声明一个ActivityLifecycleCallbacks的对象,监听每个Activity的生命周期
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            // Runs before initDataInfo so EventBus registration and SDK setup are in place before
            // startup requests are issued.
            initService();
            //初始化各种数据
            initDataInfo();
            //初始化充电模块
            initEvcosModule();
            AppUtils.closeAndroidPDialog();//按照9.0行为变更要求，关闭隐藏api限制
            WMAnalyticsUtils.onEvent("3001019");// 统计数据，供数据分析
        }
        //7.0以上系统重置VmPolicy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A builder with nothing configured produces a policy with no checks, replacing any VM
            // policy set earlier; this runs in every process, not only the main one.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public void onTerminate() {
        // Only the main process registers in initService, so the check avoids unregistering an
        // object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initDisplayMetricsSize() {
        // Reads the default display's pixel size at startup, before any orientation change.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        /**
         * 保证宽度不大于高度
         */
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            // Stores the shorter side as width, so a landscape reading of 2340x1080 becomes width
            // 1080 and height 2340 regardless of orientation at startup.
            int t = SCREEN_HEIGHT;
            SCREEN_HEIGHT = SCREEN_WIDTH;
            SCREEN_WIDTH = t;
        }
    }

    /**
     * 声明一个ActivityLifecycleCallbacks的对象
     */
    private ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            // The count drops to 0 only when the last started activity stops: with A and B started
            // the count is 2, A stopping gives 1, and B stopping gives 0, which is treated as
            // entering the background.
            mFinalCount--;//activity处于前台的个数减1
            //如果mFinalCount ==0 说明前台没有activity,表示应用切换到后台
            if (mFinalCount == 0) {
                WMAnalyticsUtils.onEvent(activity, "10002", "enter_background");
                // The timer object exists only while in the background; onActivityStarted cancels
                // and clears it when the count returns to 1.
                if (rxTimerUtil == null) {
                    rxTimerUtil = new RxTimerUtil();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Set on every start, before the count check, so it changes even when the app is
            // already in the foreground.
            currentTopActivity = activity;
            mFinalCount++;//activity处于前台个数+1
            //如果mFinalCount ==1 ，说明是从后台到前台
            if (mFinalCount == 1) {
                if (rxTimerUtil != null) {
                    rxTimerUtil.cancel();
                    rxTimerUtil = null;
                }
                LogUtil.m("切换到前台");
                WMAnalyticsUtils.onEvent(activity, "10002", "enter_foreground");
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }


        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };
    //统计应用每次启动的时候，activity处于前台的个数
    private int mFinalCount;

    private void initService() {

        //初始化百度地图控件
        initBaiduMap();
        // Because registration happens here, httpGetUserInfoEvent receives events only in the main
        // process; calling initService again would fail since EventBus rejects registering the
        // same subscriber twice.
        EventBus.getDefault().register(this);
        /********************************** JPush ****************************************/
        //JPush----------
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        /********************************** UMeng ****************************************/
        // 初始化SDK
        WMAnalyticsUtils.init(this, KeyConfig.getUMengAppKey(), AppUtils.getUMengChannel(this), "");
        // 关闭调试模式
        WMAnalyticsUtils.setDebugMode(false);
        // 打开统计SDK日志输出
        WMAnalyticsUtils.setLogEnabled(true);

        /********************************** 第三方分享 ****************************************/
        //在微信的开放平台上申请账号
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        //新浪微博(第三个参数为回调地址)
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://www.baidu.com");
        /*******************************腾讯Bug统计监控*****************************/
        BuglyUtils.initCrashReport(mContext, KeyConfig.getBuglyKey(), false);

        //百度地图sdk共享位置SDK开关，关闭调试输出
        SynchronizationUtil.setDebugEnable(false);
    }

    /**
     * 初始化充电模块
     */
    private void initEvcosModule() {
        EvcosInitializer.init(this);
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        // The context must be set on the singleton before initBaiduMap runs on it.
        BaiduMapUtil.getInstance().setAppContext(this);
        BaiduMapUtil.getInstance().initBaiduMap();
    }

    /**
     * httpGetUserInfo is passed false, so the startup refresh stores user data without posting
     * UpdateUserInfoUIEvent, and it does nothing when no user is stored.
     */
    private void initDataInfo() {
        //获取模块配置
        httpGetAppModule();
        //统计相关state,需求的字段
        httpGetApplicationInit();
        //配置数据
        httpConfigData();
        //更新用户信息
        httpGetUserInfo(false);
    }

    /**
     * Reached only from initModulesData when the index module list contains "evcos"; the operator
     * configuration is initialized before it is fetched over HTTP on the same singleton.
     */
    private void initEvcosDataInfo() {
        OperatorConfigUtil.getInstance().initOperatorConfig();
        OperatorConfigUtil.getInstance().httpGetConfig();
    }

    public static synchronized MyApplication getContext() {
        return mContext;
    }

    /**
     * Returns the shorter screen side in pixels, or -1 before measuring or outside the main
     * process.
     */
    public static int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    /**
     * Returns the longer screen side in pixels, or -1 under the same conditions as getScreenWidth.
     */
    public static int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    /**
     * BACKGROUND mode delivers the event off the main thread when it is posted from the main
     * thread, otherwise on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void httpGetUserInfoEvent(HttpGetUserInfoEvent event) {
        httpGetUserInfo(event.isSendEvent);
    }

    /**
     * 获取首页、订单、发票的模块配置
     */
    private void httpGetAppModule() {
        // On success the four booleans are assigned unconditionally, while each module array is
        // replaced only when the response holds a non-null array, so a missing list keeps its
        // previous value.
        addSubscribe(Api.getInstance2().getModule()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ConfigModuleInfo>(null) {
                    @Override
                    public void onNext(ConfigModuleInfo data) {
                        isShowInviteFriend = data.getInviteFriend();
                        isShowIntegralMall = data.getIntegralMall();
                        isShowAuthUserCar = data.getAuthUserCar();
                        isShowSafeCenter = data.getSafeCenter();
                        if (data.getIndex() != null) {
                            mIndexModules = data.getIndex();
                            // Only the index list triggers extra initialization; for example an
                            // index list of "rentcar" and "evcos" calls initEvcosDataInfo once.
                            initModulesData(mIndexModules);
                        }
                        if (data.getOrder() != null) {
                            mOrderModules = data.getOrder();
                        }
                        if (data.getInvoice() != null) {
                            mInvoiceModules = data.getInvoice();
                        }
                    }
                }));
    }

    private void initModulesData(String[] indexModules) {
        if (indexModules != null) {
            for (String tab : indexModules) {
                // Unknown module names fall through the switch and need no setup.
                switch (tab) {
                    case "evcos":
                        initEvcosDataInfo();
                        break;
                }
            }
        }
    }

    /**
     * 统计相关state,需求的字段
     */
    private void httpGetApplicationInit() {
        // On success the init data is stored first and then a sticky event is posted, so
        // subscribers that register later still receive the completion event.
        addSubscribe(Api.getInstance2().initializeV2("1")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(null) {
                    @Override
                    public void onNext(ApplicationInitInfo data) {
                        DataUtil.setApplicationInit(data);
                        EventBus.getDefault().postSticky(new GetAppInitDataCompleteEvent());
                    }
                }));
    }

    /**
     * 配置数据
     */
    private void httpConfigData() {
        // Uses the IO scheduler helper; null or empty JSON objects are skipped, leaving any
        // previously stored configuration in place.
        addSubscribe(Api.getInstance2().getConfigData()
                .compose(RxUtil.rxIOSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<JSONObject>(null) {
                    @Override
                    public void onNext(JSONObject str) {
                        try {
                            if (str != null && !str.isEmpty() && !TextUtils.isEmpty(str.toJSONString())) {
                                DataUtil.setSpConfig(str.toJSONString());
                            }
                        } catch (Exception e2) {
                            ;
                        }
                    }
                }));
    }

    /**
     * 获取用户信息
     */
    public void httpGetUserInfo(boolean isSendEvent) {
        // Without a stored user there is no phone number to query, so nothing is requested.
        if (DataUtil.getCurrentUser() == null) {
            return;
        }
        // Uses the RxJava 1 API, so its subscription goes to mCompositeSubscription instead of
        // mCompositeDisposable; results are observed on the main thread.
        Subscription getUserAccount = Api.getInstance().getUserAccount(DataUtil.getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e("更新用户信息失败 --> " + throwable.toString());
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        // Status "10000" with data replaces the stored user; an empty identity
                        // card number then triggers the forced real-name check, and isSendEvent
                        // decides whether the UI update event is posted after storing.
                        if ("10000".equals(result.status) && result.data != null) {
                            DataUtil.updateCurrentUser(result.data);
                            if (TextUtils.isEmpty(result.data.msg.identityCard)) {
                                MyApplication.this.httpGetIsForceRealNameAuth();
                            }
                            if (isSendEvent) {
                                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                            }
                        } else if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            // For status "10003" or "10033" the local user is cleared and
                            // TokenOutEvent posted only after a 6-second delay, on the thread that
                            // the RxJava 1 timer uses by default.
                            Observable.timer(6, TimeUnit.SECONDS).subscribe(aLong -> {
                                LogUtil.e("Token过期 --> ");
                                DataUtil.clearLocalUserInfo();
                                EventBus.getDefault().post(new TokenOutEvent());
                            });
                        } else {
                            LogUtil.e("更新用户信息失败 --> ");
                        }
                    }
                });
        addSubscription(getUserAccount);
    }

    private void httpGetIsForceRealNameAuth() {
        // Without handleResult the whole Result arrives, and the flag changes only when its data
        // is a Boolean; any other payload leaves the previous value.
        addSubscribe(Api.getInstance2().isForceRealNameAuthentication("1")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(null) {
                    @Override
                    public void onNext(Result data) {
                        if (data != null && (data.data instanceof Boolean)) {
                            isNetcarForceAuth = (boolean) data.data;
                        }
                    }
                }));
    }

    //管理当前的活动停留状态的Disposable
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Holds RxJava 1 subscriptions, kept apart from the RxJava 2 disposables.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Mirrors the composite's contents so finished subscriptions can be found and removed from
     * both before each add.
     */
    private ArrayList<Subscription> subscriptionList;

    protected void unSubscribe() {
        // After dispose the same container disposes anything later added to it, and addSubscribe
        // keeps reusing this instance because the field is not reset.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    protected void addSubscribe(Disposable subscription) {
        // Created on first use and then kept for the life of the application object.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    protected void addSubscription(Subscription s) {
        // A null subscription is ignored and triggers no pruning.
        if (s == null) {
            return;
        }
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
        }

        // Pruning keeps the containers from growing with completed requests: if the list holds 3
        // subscriptions and 2 have unsubscribed, 1 remains and the new one makes 2.
        if (subscriptionList.size() > 0) {
            Iterator<Subscription> listIterator = subscriptionList.iterator();
            synchronized (MyApplication.class) {
                while (listIterator.hasNext()) {
                    Subscription temp = listIterator.next();
                    if (temp != null && temp.isUnsubscribed() && mCompositeSubscription != null) {
                        mCompositeSubscription.remove(temp);
                        listIterator.remove();
                    }
                }
            }
        }
        subscriptionList.add(s);
        mCompositeSubscription.add(s);
    }

    /******************* 当前顶部Activity ******************/

    public Activity getCurrentTopActivity() {
        // Null until the first activity has started.
        return currentTopActivity;
    }

    /******************* 所有Activity 针对彻底退出应用 ******************/

    public void addActivity(Activity act) {
        // A HashSet stores an activity added twice only once, and removeActivity does nothing
        // before the first add.
        if (allActivities == null) {
            allActivities = new HashSet<>();
        }
        allActivities.add(act);
    }

    public void removeActivity(Activity act) {
        if (allActivities != null) {
            allActivities.remove(act);
        }
    }

    public static void exitApp() {
        if (allActivities != null) {
            // Only activities passed to addActivity are finished; the set is locked while it is
            // iterated.
            synchronized (allActivities) {
                for (Activity act : allActivities) {
                    act.finish();
                }
            }
        }

        // The process is killed right after the finish requests; System.exit follows as a second
        // way to end the virtual machine.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
