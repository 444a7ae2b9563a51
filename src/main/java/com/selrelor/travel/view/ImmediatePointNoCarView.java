/*
 * Shows one pick-up point's name, parking space count and address in the inflated layout. It has
 * no state beyond its text views, and the host fills it with setView.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.travel.model.ImmediateNetPointInfo;

public class ImmediatePointNoCarView extends LinearLayout {
    private TextView mTvAddressName;
    private TextView mTvParkingSpace;
    private TextView mTvAddressDetail;
    private Context mContext;
    public ImmediatePointNoCarView (Context context) {
        this(context, null);
    }
    public ImmediatePointNoCarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ImmediatePointNoCarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.immediate_view_no_car, this);
        initView();
    }
    private void initView() {
        mTvAddressName = (TextView) findViewById(R.id.tv_address_name);
        mTvParkingSpace = (TextView) findViewById(R.id.tv_parking_space);
        mTvAddressDetail = (TextView) findViewById(R.id.tv_address_detail);
    }
    /**
     * Reads name, totalParkingNum and address straight from the bean, so a null bean throws
     * NullPointerException. Each call overwrites the previous text.
     */
    public void setView(ImmediateNetPointInfo branchInfoBean) {
        mTvAddressName.setText(branchInfoBean.name);
        // Sets the name view's selected state every time it is filled.
        mTvAddressName.setSelected(true);
        mTvParkingSpace.setText("车位数:" + branchInfoBean.totalParkingNum);
        mTvAddressDetail.setText(branchInfoBean.address);
    }
}
