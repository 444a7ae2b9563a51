/*
 * Shows one return location's name, address and parking-space counts inside a linear layout. It is
 * created by inflating its layout, whose root must be this class for the casts in newInstance to
 * hold. onFinishInflate then binds the text views that showUi fills from an ImmediateNetPointInfo,
 * so showUi works only on an inflated instance.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.travel.model.ImmediateNetPointInfo;

/**
 * 还车网点信息控件
 */

public class ImmediateReturnCarNetPointInfoView extends LinearLayout
        implements View.OnClickListener{

    private TextView tvNetPointName;
    private TextView tvNetPointAddress;
    private TextView tvParkingPlaceNum;
    private TextView tvFreeParkingPlaceNum;
    private TextView tvTotalParkingPlaceNum;

    public ImmediateReturnCarNetPointInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with no parent, so layout attributes on the XML root are not turned into layout
     * params; the caller supplies them when adding the view.
     */
    public static ImmediateReturnCarNetPointInfoView newInstance(Context context) {
        ImmediateReturnCarNetPointInfoView newView =
                (ImmediateReturnCarNetPointInfoView) LayoutInflater.from(context)
                        .inflate(R.layout.immediate_view_return_car_point_info, null);
        return newView;
    }

    /**
     * Uses root only to build matching layout params and does not attach the view; the caller must
     * add it.
     */
    public static ImmediateReturnCarNetPointInfoView newInstance(ViewGroup root) {
        return (ImmediateReturnCarNetPointInfoView) LayoutInflater.from(root.getContext())
                .inflate(R.layout.immediate_view_return_car_point_info, root, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so this is the first point at which these fields are
        // non-null.
        tvNetPointName = (TextView) findViewById(R.id.tv_point_name);
        tvNetPointAddress = (TextView) findViewById(R.id.tv_address);
        tvParkingPlaceNum = (TextView) findViewById(R.id.tv_parking_space);
        tvFreeParkingPlaceNum = (TextView) findViewById(R.id.tv_available_parking_space);
        tvTotalParkingPlaceNum = (TextView) findViewById(R.id.tv_total_parking_space);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
     protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void showUi(ImmediateNetPointInfo netPointInfo) {
        // A null info leaves whatever text was shown before.
        if (netPointInfo != null) {
            tvNetPointName.setText(netPointInfo.name);
            tvNetPointAddress.setText(netPointInfo.address);
            // Formats totalParkingNum into a string resource, so that resource must contain a
            // matching format placeholder.
            tvParkingPlaceNum.setText(String.format(getResources().getString(R.string.immediate_parking_space_number),netPointInfo.totalParkingNum));
            tvFreeParkingPlaceNum.setText(netPointInfo.freeParkingNum);
            tvTotalParkingPlaceNum.setText(netPointInfo.totalParkingNum);
        }

    }
}
