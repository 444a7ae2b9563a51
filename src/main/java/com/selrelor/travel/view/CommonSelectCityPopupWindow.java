/*
 * Shows a full-width dropdown list of TravelCityBean items in a RecyclerView and passes the tapped
 * item to a caller's listener. initViews builds the window, the list and a SelectCityAdapter over
 * mDatas, and setDatas reruns it with new data. Showing plays an enter animation on the list.
 * Dismissing plays an exit animation, calls the dismiss listener at once, and closes the window
 * only when that animation ends.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.netcar.ui.adapter.SelectCityAdapter;
import com.selrelor.travel.model.TravelCityBean;

import java.util.ArrayList;
import java.util.List;

public class CommonSelectCityPopupWindow extends PopupWindow {
    private Context mContext;
    RecyclerView rvDate;
    private SelectCityAdapter mAdapter;
    private List<TravelCityBean> mDatas = new ArrayList<TravelCityBean>();
    private View popView;

    private CommonSelectCityPopupWindow.OnDismissListener mOnDismissListener;

    public CommonSelectCityPopupWindow(Context mContext, List<TravelCityBean> mDatas, CommonSelectCityPopupWindow.OnDismissListener listener
    ) {
        this.mContext = mContext;
        this.mOnDismissListener = listener;
        this.mDatas = mDatas;

        initViews();
    }

    /**
     * The wrapper maps the adapter position to the element of mDatas at that index. setDatas
     * builds a new adapter, so a listener set earlier is not carried over and must be set again; a
     * null listener is ignored.
     */
    public void setOnItemClickListener(OnDateItemClickListener listener) {
        if (listener != null) {
            mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int viewType, View view, int position) {
                    listener.onDateItemClick(mDatas.get(position));
                    // Every row is refreshed after the callback, so changes it made to the items
                    // are redrawn.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs from both the constructor and setDatas, so each call inflates a fresh layout and
        // replaces the content view.
        popView = LayoutInflater.from(mContext).inflate(R.layout.common_invoice_popupwindow, null);
        rvDate = (RecyclerView) popView.findViewById(R.id.rv_date);
        mAdapter = new SelectCityAdapter(mDatas);

        rvDate.setLayoutManager(new LinearLayoutManager(mContext));

        rvDate.setAdapter(mAdapter);
        setContentView(popView);
        setOutsideTouchable(true);
        // With outside touches enabled and focus taken, taps outside the window and the back key
        // close it through the overridden dismiss below.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
    }

    public void setDatas(List<TravelCityBean> datas) {
        this.mDatas = datas;
        initViews();
    }

    public RecyclerView getPopView() {
        return rvDate;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (rvDate != null) {
            rvDate.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.travel_popup_enter));
        }
    }

    @Override
    public void dismiss() {
        if (rvDate != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.travel_popup_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss2();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The listener fires as the exit animation starts, not after the window is gone.
            mOnDismissListener.OnDismissListener();
            rvDate.startAnimation(animation);
        }
    }

    public interface OnDismissListener {
        void OnDismissListener();
    }

    /**
     * Calls the base PopupWindow dismiss directly; calling dismiss() here would start the exit
     * animation again instead of closing.
     */
    private void dismiss2() {
        super.dismiss();
    }

    public interface OnDateItemClickListener {
        void onDateItemClick(TravelCityBean locationBean);
    }
}
