/*
 * Fills itself with one child per time-period fee. Exactly one period gets the single-fee layout.
 * More periods get stacked item views spaced 8dp apart, with the divider hidden on the last item.
 * Callers pass the list to setData and then call show, which adds the children.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.util.Dimensions;

import java.util.ArrayList;

/**
 * 电价详情容器
 * view
 */
public class ElectricityPriceDetailContainer extends LinearLayout {
    /**
     * Holds the list reference passed to setData; show reads it later.
     */
    private ArrayList<ChargerStationDetail.TimeFee> mTimeFee;

    public ElectricityPriceDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ElectricityPriceDetailContainer newInstance(Context context) {
        ElectricityPriceDetailContainer view = (ElectricityPriceDetailContainer) LayoutInflater.from(context).inflate(R.layout.evcos_dialog_charge_fee_detail_container, null);
        return view;
    }

    /**
     * 用于在recycleview的item的xml使用
     */
    public static ElectricityPriceDetailContainer newInstance(ViewGroup parent) {
        return (ElectricityPriceDetailContainer) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_dialog_charge_fee_detail_container, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only stores the list. Nothing is drawn until show is called.
     */
    public void setData(ArrayList<ChargerStationDetail.TimeFee> timeFees) {
        mTimeFee = timeFees;
    }

    public void show() {
        // A null or empty list adds no children.
        if (mTimeFee == null || mTimeFee.size() == 0) {
            return;
        }
        // Exactly one period uses the single layout, which has no divider and no spacing.
        if (mTimeFee.size() == 1) {
            // Each call to show adds new children without removing the old ones.
            ElectricityPriceDetailViewSingle singleView = ElectricityPriceDetailViewSingle.newInstance(this);
            singleView.setData(mTimeFee.get(0));
            singleView.showUi();
            addView(singleView);
        } else {
            int len = mTimeFee.size();
            for (int i = 0; i < len; i++) {
                ElectricityPriceDetailViewMultipleItem itemView = ElectricityPriceDetailViewMultipleItem.newInstance(this);
                itemView.setData(mTimeFee.get(i));
                itemView.showUi();
                // 第一项没有顶部margin
                if (i != 0) {
                    // The cast holds because the item was inflated against this LinearLayout, so
                    // it carries LinearLayout.LayoutParams.
                    LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                    // Converts 8dp to pixels for the gap above each item except the first.
                    layoutParams.topMargin = Dimensions.dip2px(8.0f);
                    itemView.setLayoutParams(layoutParams);
                }
                // 最后一项没有分隔线
                if (i == len - 1) {
                    itemView.showDivideLine(false);
                }
                addView(itemView);
            }
        }
    }
}
