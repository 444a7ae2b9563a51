/*
 * Shows a network point's name and address, and either a parking space count or the full and free
 * space numbers with a navigation button, chosen by the order status. showPointView keeps the
 * point and status in fields. The navigation click handler later reads those fields to open a map
 * choice popup. It then launches one of three map apps with the point's coordinates.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.view.dialog.WMNaviPopupWindow;

public class ImmediatePointView extends LinearLayout implements View.OnClickListener {
    private TextView mTvPointName;
    private TextView mTvParkingSpace;
    private TextView mTvPointAddress;
    private TextView mTvAllSpace;
    private TextView mTvFreeSpace;
    private LinearLayout mTvNavigation;
    private LinearLayout mImmPoint;
    private View mViewLine;
    private LinearLayout mLlParkingMsg;
    private Context mContext;
    /**
     * Order status code last passed to showPointView. It picks which sections are shown and which
     * last argument the map launch gets.
     */
    private String orderStatus;
    /**
     * Point last passed to showPointView. Its lat and lng are the navigation target.
     */
    ImmediateNetPointInfo pointInfo;
    public ImmediatePointView (Context context) {
        this(context, null);
    }

    public ImmediatePointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediatePointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.immediate_view_point, this);
        initView();
    }

    private void initView() {
        mImmPoint = (LinearLayout) findViewById(R.id.imm_point);
        mTvPointName = (TextView) findViewById(R.id.tv_point_name);
        mTvParkingSpace = (TextView) findViewById(R.id.tv_parking_space);
        mTvPointAddress = (TextView) findViewById(R.id.tv_point_address);
        mTvNavigation = (LinearLayout) findViewById(R.id.tv_navigation);
        mTvAllSpace = (TextView) findViewById(R.id.tv_all_space);
        mTvFreeSpace = (TextView) findViewById(R.id.tv_free_space);
        mViewLine = findViewById(R.id.view_line);
        mLlParkingMsg = (LinearLayout) findViewById(R.id.ll_parking_msg);
        mTvNavigation.setOnClickListener(this);
    }

    /**
     * 网点
     */
    public void showPointView(ImmediateNetPointInfo pointInfo, String orderStatus) {
        this.orderStatus = orderStatus;
        this.pointInfo = pointInfo;
        mTvPointName.setText(pointInfo.name);
        mTvPointAddress.setText(pointInfo.address);
        // Status "0" shows only the parking space count with no navigation. For example, a point
        // with totalParkingNum 12 shows "车位数12".
        if(orderStatus.equals("0")) {
            mTvParkingSpace.setVisibility(VISIBLE);
            mTvNavigation.setVisibility(GONE);
            mLlParkingMsg.setVisibility(GONE);
            mViewLine.setVisibility(VISIBLE);
            mTvParkingSpace.setText("车位数" + pointInfo.totalParkingNum);
        }else if(orderStatus.equals("2") || orderStatus.equals("1") || orderStatus.equals("9")){
            mTvParkingSpace.setVisibility(GONE);
            mTvNavigation.setVisibility(VISIBLE);
            mLlParkingMsg.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
            mTvAllSpace.setText(pointInfo.totalParkingNum);
            mTvFreeSpace.setText(pointInfo.freeParkingNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_navigation:
                // The navigation button is only made visible in the "1"/"2"/"9" branch, which has
                // already stored pointInfo and orderStatus, so both are set when this runs. The
                // popup returns the chosen button and the coordinates to the listener below.
                NaviUtils.showNaviWindow(mContext, ImmediatePointView.this, pointInfo.lat, pointInfo.lng, new WMNaviPopupWindow.OnNaviClickListener() {
                    @Override
                    public void onNaviClickListener(View v, String lat, String lon) {
                        switch (v.getId()) {
                            case R.id.btn_tencent:
                                // Status "1" passes "2" as the last argument to the map launch.
                                // Every other status, including "2" and "9", passes "0". The same
                                // rule repeats for each map app.
                                if(orderStatus.equals("1")){
                                    NaviUtils.goToTencentMap(mContext, lat, lon, "2");
                                }else if(orderStatus.equals("2")){
                                    NaviUtils.goToTencentMap(mContext, lat, lon, "0");
                                }else {
                                    NaviUtils.goToTencentMap(mContext, lat, lon, "0");
                                }
                                break;
                            // Same status rule as the Tencent case, applied to the GaoDe map
                            // launch.
                            case R.id.btn_gaode:
                                if(orderStatus.equals("1")){
                                    NaviUtils.goToGaoDeMap(mContext, lat, lon, "2");
                                } else if(orderStatus.equals("2")){
                                    NaviUtils.goToGaoDeMap(mContext, lat, lon, "0");
                                }else {
                                    NaviUtils.goToGaoDeMap(mContext, lat, lon, "0");
                                }
                                break;
                            // Same status rule again for the Baidu map launch. Any other clicked
                            // id in the popup does nothing.
                            case R.id.btn_baidu:
                                if(orderStatus.equals("1")){
                                    NaviUtils.goToBaiduMap(mContext, lat, lon, "2");
                                }else if(orderStatus.equals("2")){
                                    NaviUtils.goToBaiduMap(mContext, lat, lon, "0");
                                }else {
                                    NaviUtils.goToBaiduMap(mContext, lat, lon, "0");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
