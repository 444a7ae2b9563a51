/*
 * Shows one charging-record row of an order detail: a time and three numbers (charge fee, service
 * fee, charge count), each float formatted into a unit string resource through StringUtil.format.
 * The text views are bound in onFinishInflate, so the setters work only on an instance built by
 * inflating the layout, as both newInstance methods do.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.util.StringUtil;

public class OrderDetailChargeInfoItem extends LinearLayout {

    private TextView mTime;
    private TextView mChargeFee;
    private TextView mServiceFee;
    private TextView mChargeCount;

    public OrderDetailChargeInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static OrderDetailChargeInfoItem newInstance(Context context) {
        // Inflated without a parent, so the caller attaches it and its layout params come from
        // that container.
        OrderDetailChargeInfoItem newInstance = (OrderDetailChargeInfoItem) LayoutInflater.from(context).inflate(R.layout.evcos_aorder_detail_chage_item, null);
        return newInstance;
    }

    public static OrderDetailChargeInfoItem newInstance(ViewGroup parent) {
        return (OrderDetailChargeInfoItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_aorder_detail_chage_item, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTime = findViewById(R.id.tv_charge_time);
        mChargeFee = findViewById(R.id.tv_charge_fee);
        mServiceFee = findViewById(R.id.tv_service_fee);
        mChargeCount = findViewById(R.id.tv_charge_count);
    }

    public void setmTime(String strTime) {
        mTime.setText(strTime);
    }

    public void setmChargeFee(float chargeFeeFee) {
        // Charge fee and service fee share the same fee unit resource; the count uses its own unit
        // resource.
        mChargeFee.setText(StringUtil.format(getContext(), R.string.evcos_unit_fee, chargeFeeFee));
    }

    public void setmServiceFee(float serviceFee) {
        mServiceFee.setText(StringUtil.format(getContext(), R.string.evcos_unit_fee, serviceFee));
    }

    public void setmChargeCount(float chargeCount) {
        mChargeCount.setText(StringUtil.format(getContext(), R.string.evcos_unit_charge_count, chargeCount));
    }
}
