/*
 * Ad notice bar that inflates home_top_ad_layout into this LinearLayout, holding an info icon, a
 * background area and a MarqueeView. initValue adds one AdViewItem per AdInfo to the marquee and
 * forwards item taps to the OnItemClickListener as list positions. The view registers with
 * SkinManager in init and unregisters in onDetachedFromWindow. While registered, changeSkin
 * reloads the icon and background from the theme's image URLs.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.base.util.LogUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinImageLoader;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.util.AppUtils;

import java.util.List;

public class HomeTopAdView extends LinearLayout implements ISkinChange {

    private MarqueeView mMarqueeView;

    /**
     * 广告公告
     */

    private Context context;
    private ImageView ivInfo;
    private RelativeLayout rlInfo;

    public HomeTopAdView(Context context) {
        this(context, null);
    }

    public HomeTopAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTopAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    public HomeTopAdView(Activity context) {
        this(context, null);
    }

    /**
     * Root returned by inflate; because this view is passed as the parent, the root is this view
     * itself.
     */
    private View view;

    private void init(Context context) {
        view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.home_top_ad_layout, this);
        rlInfo = (RelativeLayout) view.findViewById(R.id.rl_info);
        ivInfo = (ImageView) view.findViewById(R.id.iv_inform);
        mMarqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);
        SkinManager.getInstance().register(this);
    }

    /**
     * 设置广告轮询的时间间隔
     */
    public void setSwitchAdViewInterval(int duration) {
        mMarqueeView.setSwitchViewInterval(duration);
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean baseObject, boolean isSave) {
        // Each image is loaded through SkinImageLoader with a bundled drawable passed alongside
        // the theme URL.
        SkinImageLoader.loadSkinUrl(context,
                ivInfo, baseObject.getCharge_topActivity_icon_new(), R.drawable.common_icon_ad_inform);
        SkinImageLoader.loadSkinUrl(context,
                rlInfo, baseObject.getCharge_topActivity_bgImage(), R.drawable.common_bg_ffffff);
        LogUtils.i("SKIN_CHANGE","changeSkin: HomeTopAdView");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.getInstance().unRegister(this);
    }

    /**
     * Items are appended to the marquee and existing ones are never removed, so calling this twice
     * shows both lists. Each item is tagged with its list index, and a tap reads that tag back.
     * With three ads the tags are 0, 1 and 2 and flipping starts, while a single ad stays still.
     */
    public void initValue(List<AdInfo> datas) {
        if (AppUtils.listIsEmpty(datas)) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            AdViewItem item = AdViewItem.newInstance(this);
            item.setTag(i);
            AdInfo data = datas.get(i);
            // isShowIv is true only when the ad has a non-empty forward URL.
            boolean isShowIv = !TextUtils.isEmpty(data.getForwardUrl());
            item.showUi(data.getDescribe(), isShowIv);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(params);
            mMarqueeView.addView(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after initValue or
                    // getView.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((Integer) item.getTag());
                    }
                }
            });
        }
        if(datas.size() > 1){
            mMarqueeView.startFlipping();
        }
    }

    public static HomeTopAdView getView(Context context, List<AdInfo> datas) {
        HomeTopAdView topAdItemView = new HomeTopAdView(context);
        topAdItemView.initValue(datas);
        return topAdItemView;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
