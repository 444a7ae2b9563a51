/*
 * Home banner that flips through ad descriptions inside a MarqueeView. The view registers with
 * SkinManager when it is built and unregisters when it is detached. initValue adds one
 * EvcosAdViewItem per AdInfo, tagged with its list index, and sends clicks to the listener.
 * Flipping starts only when there is more than one ad.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.skin.ISkinChange;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.util.AppUtils;

import java.util.List;

/**
 * @Description: 首页广告view
 */

public class EvcosHomeTopAdView extends LinearLayout implements ISkinChange {
    private RelativeLayout rlInfo;
    private MarqueeView mMarqueeView;
    private View view;

    public EvcosHomeTopAdView(Context context) {
        this(context,null);
    }

    public EvcosHomeTopAdView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EvcosHomeTopAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before init runs.
        this.context = context;
        init(context);
    }

    public EvcosHomeTopAdView(Activity context) {
        this(context,null);
    }

    private void init(Context context) {
        // Inflates the banner layout with this view as parent, so it becomes this view's content.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.evcos_home_top_ad_layout, this);
        rlInfo = view.findViewById(R.id.rl_info);
        mMarqueeView = (MarqueeView)view.findViewById(R.id.marqueeView);
        //注册到皮肤管理类
        SkinManager.getInstance().register(this);
    }


    public void setSwitchAdViewInterval(int time){
        mMarqueeView.setSwitchViewInterval(time);
    }

    /**
     * Receives the position, in the list given to initValue, of the clicked ad.
     */
    public static interface OnItemClickListener{
        public void onItemClick(int index);
    }

    /**
     * The empty body means skin changes leave this banner unchanged.
     */
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo,boolean isFromNet) {
    }


    @Override
    protected void onDetachedFromWindow() {
        // Registration happens only during construction, so a view that is detached and then
        // attached again stays unregistered.
        super.onDetachedFromWindow();
        //从皮肤管理类注销
        SkinManager.getInstance().unRegister(this);
    }

    private OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * 赋值adInfoList
     */
    public void initValue(List<AdInfo> datas) {
        // A null or empty list adds no items and does not start flipping.
        if (AppUtils.listIsEmpty(datas)) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            EvcosAdViewItem item = EvcosAdViewItem.newInstance(this);
            item.setTag(i);
            AdInfo data = datas.get(i);
            boolean forwardUrl = !TextUtils.isEmpty(data.getForwardUrl());
            // The right icon is always hidden for ads.
            item.showUi(data.getDescribe(),false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(params);
            mMarqueeView.addView(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnItemClickListener may be called
                    // after initValue; the index comes from the item's tag.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((Integer) item.getTag());
                    }
                }
            });
        }
        // A single ad stays static; flipping starts only with two or more.
        if(datas.size()>1){
            mMarqueeView.startFlipping();
        }
    }

    /**
     * Builds a banner with the one-argument constructor and fills it. Click handling still needs
     * setOnItemClickListener.
     */
    public static EvcosHomeTopAdView getView(Context context, List<AdInfo> datas){
        EvcosHomeTopAdView topAdItemView = new EvcosHomeTopAdView(context);
        topAdItemView.initValue(datas);
        return topAdItemView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
