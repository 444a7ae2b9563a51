/*
 * Provides a home-page header with a search view above a container that holds either an ad banner
 * or an unfinished-order prompt. mUnfinishedType decides which one appears. refreshAdView and
 * refreshOrderView each clear the container, store their input and hand off to the other when the
 * state belongs to it. The latest ad list and order listener are kept, so switching state redraws
 * the right content. The search marker manager is passed straight through to the search view.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.ui.view.EvcosHomeTopAdView;
import com.selrelor.dayango.ui.view.EvcosHomeTopOrderView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.mapmarker.SearchMarkerManager;
import com.selrelor.evcos.ui.dialog.EvcosRightsDialog;
import com.selrelor.evcos.ui.view.composeView.MainTopSearchView;

import java.util.List;

/**
 * <pre>
 * 主页头部控件 包括搜索框和广告提示
 * </pre>
 */
public class EvcosTopLayout extends LinearLayout implements View.OnClickListener {

    private LinearLayout vTopAdOrderContainer;
    private MainTopSearchView vMainTopSearchView;
    public EvcosHomeTopAdView homeTopAdView;
    /**
     * Applied only when there are more than two ads.
     */
    public int ADVIEW_SWITCH_INTARVAL = 2000;
    /**
     * Last ad list received, kept so that ending an unfinished order can restore the banner.
     */
    private List<AdInfo> mAdInfoLst = null;
    private Context mContext;

    private SearchMarkerManager mSearchMarkerManager;

    /**
     * Current header state; starts with no unfinished order, so ads are shown first.
     */
    private int mUnfinishedType = UNFINISHED_NULL;
    public static int UNFINISHED_NULL = -1;//无未完成
    public static int UNFINISHED_CHANGING = 0;//未完成充电订单
    public static int UNFINISHED_NO_PAY = 1;//未完成支付订单

    /**
     * Remembered so refreshAdView can rebuild the order prompt while an order is still pending.
     */
    private View.OnClickListener mOrderClickListener = null;
    private View.OnClickListener mAdViewCkickListener = null;

    public EvcosTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    public EvcosTopLayout(Context context) {
        this(context, null);
    }

    public EvcosTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Relies on vMainTopSearchView having been found in onFinishInflate.
     */
    public void setmSearchMarkerManager(SearchMarkerManager mSearchMarkerManager) {
        this.mSearchMarkerManager = mSearchMarkerManager;
        vMainTopSearchView.setmSearchMarkerManager(mSearchMarkerManager);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The list is stored even while an order prompt is active, in which case the prompt is rebuilt
     * instead. A null or empty list leaves the container empty. The banner view is created once
     * and reinitialized on later calls.
     */
    public void refreshAdView(List<AdInfo> adInfoLst) {
        vTopAdOrderContainer.removeAllViews();
        this.mAdInfoLst = adInfoLst;
        if (mUnfinishedType == UNFINISHED_NULL) {
            if (!AppUtils.listIsEmpty(this.mAdInfoLst)) {
                if (homeTopAdView == null) {
                    homeTopAdView = EvcosHomeTopAdView.getView(mContext, this.mAdInfoLst);
                } else {
                    homeTopAdView.initValue(this.mAdInfoLst);
                }
                // Extend type "1" opens the rights dialog; otherwise an ad with a forward URL logs
                // event 03001001 and opens the web page, and an ad without one does nothing.
                homeTopAdView.setOnItemClickListener(new EvcosHomeTopAdView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if ("1".equalsIgnoreCase(mAdInfoLst.get(position).getExtendType())) {
                            EvcosRightsDialog.showRightsDialog(getContext());
                        } else {
                            if (!TextUtils.isEmpty(mAdInfoLst.get(position).getForwardUrl())) {
                                WMAnalyticsUtils.onEvent("03001001");
                                PageJumpUtil.goWebUrlWithShare(getContext(), mAdInfoLst.get(position), "evcosAd");
                            }
                        }
                    }
                });
                if (this.mAdInfoLst.size() > 2) {
                    homeTopAdView.setSwitchAdViewInterval(ADVIEW_SWITCH_INTARVAL);
                }
                vTopAdOrderContainer.addView(homeTopAdView);
            }
        } else {
            refreshOrderView(mUnfinishedType, mOrderClickListener);
        }
    }

    private View.OnClickListener initAdViewClickListener(final AdInfo item) {
        View.OnClickListener clickListener = null;
        if ("1".equalsIgnoreCase(item.getExtendType())) {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvcosRightsDialog.showRightsDialog(getContext());
                }
            };
        } else {
            if (!TextUtils.isEmpty(item.getForwardUrl())) {
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageJumpUtil.goWebUrlWithShare(getContext(), item, "helpFeedback");
                    }
                };
            }
        }
        return clickListener;
    }

    /**
     * 刷新为未完成订单
     */
    public void refreshOrderView(int unfinishedType, android.view.View.OnClickListener clickListener) {
        // Clears the container and stores type and listener, then draws the matching prompt.
        // Passing UNFINISHED_NULL sets the state to null before calling refreshAdView, which then
        // takes its ad branch. A pending type passed by refreshAdView takes the order branch here,
        // so the two methods never loop.
        vTopAdOrderContainer.removeAllViews();
        mUnfinishedType = unfinishedType;
        mOrderClickListener = clickListener;
        if (unfinishedType != UNFINISHED_NULL) {
            // A type other than -1, 0 or 1 only clears the container.
            if (unfinishedType == UNFINISHED_NO_PAY) {
                vTopAdOrderContainer.addView(EvcosHomeTopOrderView.getView(getContext(), getResources().getString(R.string.evcos_have_no_pay_order_description),
                        getResources().getString(R.string.evcos_click_to_pay), R.drawable.evcos_top_bar_btn_bg2, clickListener));
            } else if (unfinishedType == UNFINISHED_CHANGING) {
                vTopAdOrderContainer.addView(EvcosHomeTopOrderView.getView(getContext(), getResources().getString(R.string.evcos_have_charging_order_description),
                        getResources().getString(R.string.evcos_click_to_view), R.drawable.evcos_top_bar_btn_bg1, clickListener));
            }
        } else {
            refreshAdView(mAdInfoLst);
        }
    }

    private void init(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.evcos_main_top_layout, this);
    }

    /**
     * The cast requires the layout's root element to be EvcosTopLayout; the ViewGroup variant uses
     * the parent for layout params without attaching to it.
     */
    public static EvcosTopLayout newInstance(Context context) {
        return (EvcosTopLayout) LayoutInflater.from(context).inflate(R.layout.evcos_main_top_layout, null);
    }

    public static EvcosTopLayout newInstance(ViewGroup parent) {
        return (EvcosTopLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_main_top_layout, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both refresh methods and setmSearchMarkerManager depend on these lookups.
        vTopAdOrderContainer = (LinearLayout) findViewById(R.id.home_evcos_top_ad_order_container_view);
        vMainTopSearchView = (MainTopSearchView) findViewById(R.id.evcos_main_top_search_view);
    }
}
