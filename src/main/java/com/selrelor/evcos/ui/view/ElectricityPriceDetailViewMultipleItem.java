/*
 * Shows one row in the multi-period fee list: the period's time, electricity fee, service fee and
 * their sum, plus a divider the container can hide. Any value that is not numeric is shown as
 * "--". setData must come before showUi, which reads the stored fee directly.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.util.DataTransformUtil;

/**
 * 多条电费,的单个条目
 * view
 */
public class ElectricityPriceDetailViewMultipleItem extends LinearLayout {
    private TextView mServerTime;
    private TextView mChargeFee;
    private TextView mServiceFee;
    private TextView mTotalFee;
    private TextView mTotalUnit;
    private TextView mChargeFeeUnit;
    private TextView mServiceFeeUnit;
    /**
     * Set by setData. showUi dereferences it without a null check, so it must be set first.
     */
    private ChargerStationDetail.TimeFee mTimeFee;
    /**
     * Divider under the row. The container hides it on the last item.
     */
    private View mDivideLine;

    public ElectricityPriceDetailViewMultipleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ElectricityPriceDetailViewMultipleItem newInstance(Context context) {
        ElectricityPriceDetailViewMultipleItem view = (ElectricityPriceDetailViewMultipleItem) LayoutInflater.from(context).inflate(R.layout.evcos_dialog_charge_fee_detail_multiple_item, null);
        return view;
    }

    /**
     * 用于在recycleview的item的xml使用
     */
    public static ElectricityPriceDetailViewMultipleItem newInstance(ViewGroup parent) {
        return (ElectricityPriceDetailViewMultipleItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_dialog_charge_fee_detail_multiple_item, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDivideLine = findViewById(R.id.v_line);
        mServerTime = (TextView) findViewById(R.id.tv_service_time);
        mTotalFee = (TextView) findViewById(R.id.tv_price);
        mChargeFee = (TextView) findViewById(R.id.tv_charge_price);
        mServiceFee = (TextView) findViewById(R.id.tv_service_price);
        // 实际上这里可以统一处理下
        mTotalUnit = (TextView) findViewById(R.id.tv_total_price_unit);
        mChargeFeeUnit = (TextView) findViewById(R.id.tv_price_unit);
        mServiceFeeUnit = (TextView) findViewById(R.id.tv_service_unit);
    }

    /**
     * GONE removes the line from layout as well as hiding it, so it takes no space.
     */
    public void showDivideLine(boolean bShow) {
        mDivideLine.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setData(ChargerStationDetail.TimeFee timeFee) {
        mTimeFee = timeFee;
    }

    public void showUi() {
        mServerTime.setText(mTimeFee.time);
        // 又需转换为浮点数,然后求和,然后转为字符串,最后显示
        if (DataTransformUtil.isNumeric(mTimeFee.electricityFee)
                && DataTransformUtil.isNumeric(mTimeFee.serviceFee)) {
            float available1 = DataTransformUtil.transformFlot(mTimeFee.electricityFee);
            float available2 = DataTransformUtil.transformFlot(mTimeFee.serviceFee);
            float total = available1 + available2;
            mTotalFee.setText(String.format("%.2f", total));
        } else {
            mTotalFee.setText("--");
        }
        // Each part is checked on its own, so one bad value does not hide the other.
        if (!DataTransformUtil.isNumeric(mTimeFee.electricityFee)) {
            mChargeFee.setText("--");
        } else {
            // The raw string is shown unchanged. "1.2" therefore stays "1.2" while the total shows
            // two decimals.
            mChargeFee.setText(mTimeFee.electricityFee);
        }

        if (!DataTransformUtil.isNumeric(mTimeFee.serviceFee)) {
            mServiceFee.setText("--");
        } else {
            mServiceFee.setText(mTimeFee.serviceFee);
        }
    }
}
