/*
 * Shows share vehicles as a horizontal list that settles on one card at a time and reacts to the
 * buttons on each card. The constructors inflate the layout and attach a SelectCarAdapter over
 * mDatas, with a PagerSnapHelper so each swipe stops on a single card. showView replaces the
 * contents of that same list. Taps inside a card come back through the ExemptCompensateClick
 * callback with the card's position; they either scroll one card left or right, or toggle that
 * vehicle's isExemptCompensateClick flag and redraw.
 */
package com.selrelor.share.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.share.ui.adapter.SelectCarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车列表滑动view
 */

public class ShareCarSelectView extends LinearLayout implements View.OnClickListener,
        SelectCarAdapter.ExemptCompensateClick {

    private Context mContext;
    /**
     * Backing list handed to the adapter by reference; showView clears and refills it, because
     * assigning a new list would leave the adapter on the old one.
     */
    private List<ShareVehicleInfo> mDatas = new ArrayList<>();
    private RecyclerView mRvCarList;
    private SelectCarAdapter mAdapter;

    public ShareCarSelectView(Context context) {
        this(context, null);
    }

    public ShareCarSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarSelectView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.share_select_list, this);
        initView();
    }

    protected void initView() {

        mRvCarList = (RecyclerView) findViewById(R.id.rv_car_list);
        mAdapter = new SelectCarAdapter(mContext, mDatas, this);
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        // Horizontal orientation turns the list into a row of swipeable cards.
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCarList.setLayoutManager(ms);
        //增加滑动居中
        new LinearSnapHelper();

        // PagerSnapHelper settles each scroll or fling on exactly one card.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvCarList);
        mRvCarList.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies the given items into the shared list and redraws; an empty list clears all cards, and
     * a null list throws from addAll.
     */
    public void showView(List<ShareVehicleInfo> mlist) {
        mDatas.clear();
        mDatas.addAll(mlist);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, int position) {
        // position is the tapped card, so the arrows scroll to its neighbour, e.g. the right arrow
        // on card 2 scrolls to card 3 and the left arrow to card 1.
        switch (view.getId()) {
            case R.id.ll_left_more:
                //向左滑
                WMAnalyticsUtils.onEvent("06001006");
                mRvCarList.smoothScrollToPosition(position - 1);
                break;
            case R.id.ll_right_more:
                WMAnalyticsUtils.onEvent("06001006");
                mRvCarList.smoothScrollToPosition(position + 1);
                break;
            case R.id.tv_exempt_compensate:
                WMAnalyticsUtils.onEvent("06001007");
                // The flag is stored on the vehicle object and the whole list is redrawn so the
                // adapter shows it; it lasts until showView loads new items carrying their own
                // flags.
                mDatas.get(position).isExemptCompensateClick = !mDatas.get(position).isExemptCompensateClick;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
