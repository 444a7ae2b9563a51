/*
 * Shows the fee view used when a station has only one time period: the period's time, electricity
 * fee, service fee and their sum, with "--" for any value that is not numeric. setData must come
 * before showUi.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.util.DataTransformUtil;

/**
 * 一条电费的view
 * view
 */
public class ElectricityPriceDetailViewSingle extends LinearLayout {
    private TextView mServerTime;
    private TextView mChargeFee;
    private TextView mServiceFee;
    private TextView mTotalFee;
    private TextView mTotalUnit;
    private TextView mChargeFeeUnit;
    private TextView mServiceFeeUnit;
    /**
     * Set by setData and read without a null check in showUi.
     */
    private ChargerStationDetail.TimeFee mTimeFee;

    public ElectricityPriceDetailViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ElectricityPriceDetailViewSingle newInstance(Context context) {
        ElectricityPriceDetailViewSingle view = (ElectricityPriceDetailViewSingle) LayoutInflater.from(context).inflate(R.layout.evcos_dialog_charge_fee_detail_single, null);
        return view;
    }

    /**
     * 用于在recycleview的item的xml使用
     */
    public static ElectricityPriceDetailViewSingle newInstance(ViewGroup parent) {
        return (ElectricityPriceDetailViewSingle) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_dialog_charge_fee_detail_single, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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
     * Only stores the fee; showUi draws it.
     */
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
        // Each fee falls back to "--" on its own, independently of the other.
        if (!DataTransformUtil.isNumeric(mTimeFee.electricityFee)) {
            mChargeFee.setText("--");
        } else {
            // The numeric string is displayed as received, not reformatted.
            mChargeFee.setText(mTimeFee.electricityFee);
        }

        if (!DataTransformUtil.isNumeric(mTimeFee.serviceFee)) {
            mServiceFee.setText("--");
        } else {
            mServiceFee.setText(mTimeFee.serviceFee);
        }
    }
}
