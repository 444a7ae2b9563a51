/*
 * Bottom-sheet dialog that shares a ShareEntity to WeChat chat, WeChat Moments or Sina Weibo
 * through the UMeng ShareAction API. Tapping any option dismisses the dialog, writes the chosen
 * platform into the entity and calls share. share normalises the URL, logs an analytics event and
 * builds the media object for the entity's share type. The entity is changed in place, so the
 * platform, a prefixed URL and, for invite shares to Sina, the share type all stay on it after the
 * call.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ShareEntity;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
* @Description : 分享弹窗
*/
public class WMShareDialog extends Dialog implements View.OnClickListener {

    private TextView mTvWechat, mTvMoment, mTvSina, mTvCancel;
    private ShareEntity mShareEntity;
    /**
     * ShareAction is built from this Activity, and the same Activity is the context for every
     * UMImage and analytics event below.
     */
    private Activity mActivity;

    public WMShareDialog(Activity context,ShareEntity shareEntity) {
        super(context,R.style.SheetDialogStyle);
        this.mShareEntity = shareEntity;
        this.mActivity = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_order_share,null);

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvWechat = (TextView) v.findViewById(R.id.tv_wechat);
        mTvMoment = (TextView) v.findViewById(R.id.tv_moment);
        mTvSina = (TextView) v.findViewById(R.id.tv_sina);
        // The next lines give mTvCancel this dialog as its listener. A View keeps only one click
        // listener, so this replaces the anonymous dismiss listener set above, and cancel taps go
        // through onClick.
        mTvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        mTvWechat.setOnClickListener(this);
        mTvMoment.setOnClickListener(this);
        mTvSina.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        // Trip shares hide the Sina option, leaving only the two WeChat targets.
        if(mShareEntity.isShareTrip()){
            mTvSina.setVisibility(View.GONE);
        }

        switch (mShareEntity.getShareType()){
            case MINAPP:
                break;
            case URL:
                break;
            case IMAGE:
                break;
            default:
                break;
        }

        setContentView(v);
        getWindow().setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
    /**
     * 打开分享
     */
    @Override
    public void onClick(View v) {
        // Dismissing first closes the sheet for every tapped option, cancel included, before any
        // share work starts.
        if (isShowing()) {
            dismiss();
        }
        if(mShareEntity == null){
            ToastUtil.showToast("分享内容有误 分享失败");
            return;
        }

        // Holds the platform code that is reported with the ad event below; a cancel tap leaves
        // the map empty.
        Map<String,String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.tv_wechat:
                mShareEntity.setShareMedia(SHARE_MEDIA.WEIXIN);
                map.put("share","01");
                share();
                break;
            case R.id.tv_moment:
                mShareEntity.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                map.put("share","03");
                share();
                break;
            case R.id.tv_sina:
                mShareEntity.setShareMedia(SHARE_MEDIA.SINA);
                map.put("share","02");
                share();
                break;

        }

        // The ad analytics event is sent only for entities that carry an ad id, and cancel taps
        // send it too.
        if(!TextUtils.isEmpty(mShareEntity.getAdId())){
            WMAnalyticsUtils.onEvent(mActivity, "7002005",map);
        }
    }

    private void share(){
        if(!TextUtils.isEmpty(mShareEntity.getShareUrl())) {
            if (!mShareEntity.getShareUrl().startsWith("http")) {
                mShareEntity.setShareUrl("http://" + mShareEntity.getShareUrl());
            }
        }

        ShareAction shareAction = new ShareAction(mActivity);
        shareAction.setPlatform(mShareEntity.getShareMedia());//传入平台
        if(mShareEntity.getShareMedia() == SHARE_MEDIA.WEIXIN) {
            WMAnalyticsUtils.onEvent(mActivity, "100015");
        }else if(mShareEntity.getShareMedia() == SHARE_MEDIA.WEIXIN_CIRCLE) {
            WMAnalyticsUtils.onEvent(mActivity, "100016");
        }else if(mShareEntity.getShareMedia() == SHARE_MEDIA.SINA){
            // Invite shares to Sina are switched to IMAGE before the type switch below, and the
            // entity keeps that type afterwards.
            if(mShareEntity.isInvite()){
                mShareEntity.setShareType(ShareEntity.SHARETYPE.IMAGE);
            }
            WMAnalyticsUtils.onEvent(mActivity, "100017");
        }
        // Picks the media object by share type; a type not listed here adds no media before share
        // is called.
        switch (mShareEntity.getShareType()){
            case URL:
                UMWeb web = new UMWeb(mShareEntity.getShareUrl());
                web.setTitle(mShareEntity.getTitle());//标题
                UMImage umImage;
                // Trip shares use the bundled netcar_share_image bitmap as the thumbnail instead
                // of the entity's thumbnail URL.
                if(mShareEntity.isShareTrip()){
                    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.netcar_share_image);
                    umImage = new UMImage(mActivity,bitmap);
                }else {
                    umImage = new UMImage(mActivity,mShareEntity.getThumImgUrl());
                }
                web.setThumb(umImage);
                web.setDescription(mShareEntity.getDescription());//描述
                shareAction.withMedia(web);
                break;
            case IMAGE:
                UMImage image = new UMImage(mActivity,mShareEntity.getImgUrl());
                image.setThumb(new UMImage(mActivity,mShareEntity.getThumImgUrl()));
                // The text is the description with the share URL appended directly, with no
                // separator between them.
                shareAction.withText(mShareEntity.getDescription()+mShareEntity.getShareUrl());
                shareAction.withMedia(image);
                break;
            case MINAPP:

                // Only WeChat chat receives the mini-program card. Moments and any other platform
                // get the mini-program image with empty text.
                if(mShareEntity.getShareMedia().equals(SHARE_MEDIA.WEIXIN)){
                    UMMin umMin = new UMMin(mShareEntity.getMinDefaultUrl());
                    UMImage minImage = new UMImage(mActivity, mShareEntity.getMinThumImage());
                    umMin.setThumb(minImage);
                    umMin.setTitle(mShareEntity.getMinTitle());
                    umMin.setDescription(mShareEntity.getMinDescription());
                    umMin.setPath(mShareEntity.getMinPath());
                    umMin.setUserName(mShareEntity.getMinUserName());
                    shareAction.withMedia(umMin);
                }else{
                    image = new UMImage(mActivity,mShareEntity.getMinImage());
                    image.setThumb(new UMImage(mActivity,mShareEntity.getMinThumImage()));
                    shareAction.withText("");
                    shareAction.withMedia(image);
                }
                break;
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // For the two WeChat platforms, an error message containing "2008" shows the toast
                // below. Every error is logged, whatever the platform.
                if(SHARE_MEDIA.WEIXIN.equals(share_media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)){
                    if(!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("2008")){
                        ToastUtil.showToast("请先安装微信后再分享");
                    }
                }
                LogUtil.logJsonDebug("onError:"+throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }
}
