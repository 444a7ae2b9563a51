/*
 * Looks up the cached notice list for an entry that matches a page id and shows it on the given
 * activity. A match appears either as a top banner inflated from a ViewStub or as an image popup
 * dialog. One shared instance is used, and each checkNotificationAd call overwrites the stored
 * activity and notice, which initView and showAdDialog then read. Popup entries whose carousel
 * count is -1 are removed from the shared list after being shown once.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdNotificationInfo;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.PageJumpUtil;
import com.view.dialog.WMCommonAdDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.util.ScreenUtil;

/**
 * Explain: 全局通知广告
 * 公告类型，1、顶部广告，2、消息推送弹框
 */

public class CommonAdView implements View.OnClickListener {
    private AdNotificationInfo adInfo;
    private Activity mContext;
    private ViewStub mAdView;
    private LinearLayout mLlAdView;
    private TextView mTvAdDesc;
    private ImageView mIvAdRightMore;

    public static CommonAdView getInstance() {
        return CommonAdViewInstance.INSTANCE;
    }

    private static class CommonAdViewInstance {
        private static final CommonAdView INSTANCE = new CommonAdView();
    }

    public void checkNotificationAd(Activity context, String pageId) {
        this.mContext = context;
        // Returns before any view work when AppUtils reports the list empty; mContext has still
        // been updated.
        if (AppUtils.listIsEmpty(DataUtil.getAdListt())) {
            return;
        }

        for (int i = 0; i < DataUtil.getAdListt().size(); i++) {
            // extendType is compared as text, so a page id of "3" matches an extendType of 3;
            // because of the break, only the first matching entry is handled.
            if (String.valueOf(DataUtil.getAdListt().get(i).getExtendType()).equals(pageId)) {
                adInfo = DataUtil.getAdListt().get(i);
                if (adInfo.getNotificationType() == 1) {// 顶部广告
                    initView();
                } else if (adInfo.getNotificationType() == 2) {//消息推送弹框
                    showAdDialog(adInfo);
                    if (adInfo.getCarouselCount() == -1) {
                        //-1的话展示一次，下次进来该页面时就不用显示了，所以需要将广告从列表中移除掉；
                        DataUtil.getAdListt().remove(i);
                    }
                }
                break;
            }
        }

    }


    private void initView() {
        //通过ViewStub优化布局；
        mAdView = mContext.findViewById(R.id.ad_view);
        // Returns quietly when the current layout has no ad_view stub.
        if (mAdView == null) {
            return;
        }
        mAdView.inflate();
        mLlAdView = mContext.findViewById(R.id.ll_ad_view);
        mTvAdDesc = mContext.findViewById(R.id.tv_ad_desc);
        mIvAdRightMore = mContext.findViewById(R.id.iv_ad_right_more);
        // 字符串滚动显示，请将该控件的selected属性设为true
        mTvAdDesc.setSelected(true);
        if (adInfo == null) return;
        if (!TextUtils.isEmpty(adInfo.getDescribe())) {
            mTvAdDesc.setText(adInfo.getDescribe());
        }
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            mIvAdRightMore.setVisibility(View.VISIBLE);
            // Copies of the current activity and notice are captured so the click target stays
            // fixed even if a later call replaces the singleton's fields.
            final Activity pageContext = mContext;
            final AdNotificationInfo pageAdInfo = adInfo;
            View.OnClickListener pageListener = v -> PageJumpUtil.goWebUrlWithShare(pageContext, pageAdInfo, "popAd");
            mLlAdView.setOnClickListener(pageListener);
            mTvAdDesc.setOnClickListener(pageListener);
        }
    }

    /**
     * 展示推送广告图片
     */
    public void showAdDialog(AdNotificationInfo popAdData) {
        if (popAdData == null) {
            return;
        }
        final View view = LayoutInflater.from(mContext).inflate(R.layout.wm_view_notification_ad, null);
        ImageView banner = view.findViewById(R.id.iv_banner);
        if (!TextUtils.isEmpty(popAdData.getBannerUrl())) {
            GlideImageLoader.loadBigImage(mContext, banner, popAdData.getBannerUrl());
        }
        // The listener reads mContext when tapped, so it uses whichever activity the singleton
        // holds at that moment; taps do nothing without a forward URL.
        view.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(popAdData.getForwardUrl())) {
                PageJumpUtil.goWebUrlWithShare(mContext, popAdData, "popAd");
            }
        });

        // Height scales with screen width: on a 1080-pixel-wide screen, 1080 × 0.744 = 803.52,
        // then × 1.33 ≈ 1068.7, truncated to 1068.
        final int height = (int) (ScreenUtil.getScreenWidth(mContext) * 0.744F * 1.33);
        final WMCommonAdDialog mAdDialog = WMCommonDialogUtil.showPopupWindow(mContext, view, height);
        mAdDialog.setOnDismissListener(dialogInterface -> {
        });
        mAdDialog.show();
    }

    @Override//顶部广告点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the bar and its text open the same notice page with the popAd tag.
            case R.id.ll_ad_view://将广告栏所有view响应放到LinearLayout中
            case R.id.tv_ad_desc:
                PageJumpUtil.goWebUrlWithShare(mContext, adInfo, "popAd");
                break;
            default:
                break;
        }
    }
}
