/*
 * Runs the launch screen: once the default permission request ends, whether granted or denied, it
 * fetches a launch ad, shows it with a countdown, and then moves on to the guide or main page. The
 * ad request races a two-second timeout posted on AdHandler, and whichever side finishes first
 * cancels the other and may call gotoPage. When an image loads, timerRunnable ticks every 0.2 s on
 * mHandler until the time cap is reached or a one-shot GIF reaches its last frame. gifDrawable,
 * mFrameCount and mMaxDuration are shared between the image callback, the timer, onStop and
 * gotoPage.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.component.base.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.AppStatusManager;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * APP 导航页，即启动页
 * 1、权限申请成功或失败，都会继续获取广告；
 * 2、获取广告跳转；
 */

@Route(path = "/getngo/AppNavigateActivity")
public class AppNavigateActivity extends BaseNewActivity implements PermissionRequestUtils.PermissionCallback
        , View.OnClickListener {

    private GifImageView ivImg;
    private TextView tvSkip;

    /**
     * Seconds elapsed since the countdown started; it grows by 0.2 on each tick and is never
     * reset.
     */
    private double mDuration = 0.00;
    /**
     * Time cap in seconds: 3 for a still image and 5 for a GIF, set when the image is ready.
     */
    private int mMaxDuration = 3;            // 静态图片时，3s跳转
    private final int DELAY_TIME = 200;      // 计时器延时：0.2s
    /**
     * Number of frames in the current GIF, compared with the frame index to detect the end of a
     * single play.
     */
    private int mFrameCount;
    private GifDrawable gifDrawable;
    private Handler mHandler = new Handler();
    /**
     * Each tick adds 0.2 to mDuration and posts itself again after DELAY_TIME, so a still image
     * reaches the 3 s cap after about 15 ticks.
     */
    private Runnable timerRunnable = new Runnable() {
        public void run() {

            mDuration += 0.2D;

            // 时间限制跳转
            if (mDuration >= mMaxDuration) {
                gotoPage();

                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                return;
            }

            // GIF跳转
            if (gifDrawable != null && gifDrawable.getFrameIndex() >= mFrameCount - 1) {
                gotoPage();
                return;
            }

            mHandler.postDelayed(timerRunnable, DELAY_TIME);
        }
    };

    /**
     * The first ad left after filtering, used by the image click to open its forward URL.
     */
    private AdInfo mAdInfo;
    private long mLoadTime;
    private boolean isLoad;

    /**
     * If the ad request has not answered within 2000 ms, AdHandler drops it and leaves the screen.
     */
    private static final long LOAD_TIME = 2000;                        // 接口加载超时时间:2s
    /**
     * Message code used for the timeout; it is posted in httpGetAdInfo and removed on any response
     * or in onDestroy.
     */
    private static final int LOAD_OVERTIME = 0;                        // 接口加载超时
    private Disposable mDisposable;
    private AdHandler mAdHandler = new AdHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the app status before the base class sets up the screen.
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).navigationBarDarkIcon(true)
                .navigationBarColor(R.color.getngo_ffffff).init();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_navi;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initSplash() {
        // 如果当前 Activity 是被带到前台的，则直接关闭页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        ivImg = (GifImageView) findViewById(R.id.iv_img);
        tvSkip = (TextView) findViewById(R.id.tv_skip);

        ivImg.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears the view and frees the GIF's frames when the screen is hidden. Nulling the field
        // makes any later timer tick skip the GIF-end check and rely only on the time cap.
        if (gifDrawable != null && ivImg != null) {
            ivImg.setImageDrawable(null);
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    @Override
    protected void httpGetData() {
        requestPermissions();
    }

    private void requestPermissions() {
        PermissionRequestUtils permissionRequest = new PermissionRequestUtils(this, this);
        permissionRequest.requestDefaultPermission();
    }

    @Override
    public void onSuccessful() {
        LogUtil.e("APP基础权限申请成功 -->");
        httpGetAdInfo();
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        LogUtil.e("APP基础权限申请失败，被拒绝 -->");
        httpGetAdInfo();
    }

    /**
     * 跳转到APP主页或者引导页
     */
    private void gotoPage() {
        // Stops the GIF so its animation does not keep running while the next page opens.
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
        // For a signed-in user, the push alias is set to the user's phone number before leaving.
        if (getCurrentUser() != null) {
            JPushInterface.setAlias(mContext, 1, getCurrentUser().getPhone());
        }

        // The guide flag defaults to true, so a device with no stored value goes to the guide
        // page; otherwise it goes to the main page.
        boolean isShowGuide = SPUtils.getBoolean(mContext, "isShowGuide_v2.1.0", true);
        if (isShowGuide) {
            arouterGoAndFinish("/getngo/AppGuideActivity");
        } else {
            goActivityAndFinish("/getngo/MainActivity");
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_img) {
            // A click on the image only does something when an ad with a non-empty forward URL
            // exists. It stops the timer so gotoPage cannot fire, opens the web page, logs an
            // event with the ad id, and closes this screen without going through gotoPage.
            if (mAdInfo != null && !TextUtils.isEmpty(mAdInfo.getForwardUrl())) {
                mHandler.removeCallbacks(timerRunnable);
                PageJumpUtil.goWebUrlWithShare(this, mAdInfo, "screenAd", true);
                Map<String, String> map = new HashMap<>();
                map.put("Auto show advertising", mAdInfo.getId());
                WMAnalyticsUtils.onEvent("3018001", map);
                finish();
            }

        } else if (i == R.id.tv_skip) {
            // The timer is removed before gotoPage so a pending tick cannot trigger a second
            // navigation.
            mHandler.removeCallbacks(timerRunnable);

            gotoPage();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ad request and the pending timeout so neither callback runs against a destroyed
        // screen.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mAdHandler != null) {
            mAdHandler.removeMessages(LOAD_OVERTIME);
        }
    }

    private void httpGetAdInfo() {

        // 处理接口超时的事件
        mAdHandler.sendEmptyMessageDelayed(LOAD_OVERTIME, LOAD_TIME);

        mDisposable = Api.getInstance2().getAdInfoByType("7")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // An error cancels the timeout and goes straight to the next page.
                        mAdHandler.removeMessages(LOAD_OVERTIME);
                        gotoPage();
                    }

                    @Override
                    public void onNext(List<AdInfo> datas) {
                        // 移除超时消息
                        mAdHandler.removeMessages(LOAD_OVERTIME);

                        // 过滤广告信息
                        List<AdInfo> list = DataUtil.filterAds(datas);

                        // If nothing is left after filtering, the screen leaves at once; otherwise
                        // only the first ad is used.
                        if (AppUtils.listIsEmpty(list)) {
                            gotoPage();
                            return;

                        } else {
                            mAdInfo = list.get(0);
                            // The timeout was already removed in onNext, so a slow image download
                            // is not bounded by it. It ends either through onLoadFailed or through
                            // the timer that starts once the image is ready.
                            GlideImageLoader.loadImageNoAnim(mContext, ivImg, mAdInfo.getBannerUrl(), new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 加载失败的时候，跳转页面
                                    gotoPage();
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling for the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    // The skip button appears only once an ad image is actually
                                    // shown.
                                    tvSkip.setVisibility(View.VISIBLE);
                                    ivImg.setImageDrawable(resource);
                                    try {
                                        // A GIF is recognised only by a .gif or .GIF URL suffix;
                                        // it plays once and gets a 5 s cap.
                                        if (mAdInfo.getBannerUrl().endsWith(".gif") || mAdInfo.getBannerUrl().endsWith(".GIF")) {
                                            gifDrawable = (GifDrawable) resource;
                                            gifDrawable.setLoopCount(1);
                                            mFrameCount = gifDrawable.getFrameCount();
                                            mMaxDuration = 5;
                                            LogUtil.m("FrameCount: " + mFrameCount);
                                        } else {
                                            gifDrawable = null;
                                            mMaxDuration = 3;
                                        }
                                    } catch (Throwable t) {
                                        gifDrawable = null;
                                        mMaxDuration = 3;
                                    }

                                    // 开始计时
                                    mHandler.post(timerRunnable);
                                    return false;
                                }
                            });
                        }

                    }
                });
        addSubscribe(mDisposable);

    }

    @Override
    public void onBackPressed() {
        // 不做任何操作
    }

    /**
     * Holds the activity through a WeakReference so a pending timeout message does not keep a
     * closed activity alive.
     */
    private static class AdHandler extends Handler {
        private final WeakReference<AppNavigateActivity> mActivity;

        private AdHandler(AppNavigateActivity activity) {
            mActivity = new WeakReference<AppNavigateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppNavigateActivity activity = mActivity.get();
            switch (msg.what) {
                case LOAD_OVERTIME:
                    // 广告接口超时
                    if (activity == null) {
                        return;
                    }

                    // 网络请求超时
                    if (activity.mDisposable != null) {
                        activity.mDisposable.dispose();
                    }
                    activity.gotoPage();
                    break;
                default:
                    break;
            }
        }
    }


}
