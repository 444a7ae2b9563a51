/*
 * Builds map marker visuals for network points from inflated layouts. getNoClickMarker renders a
 * count badge into a BitmapDescriptor, and getPressedMarker returns a live view with a distance
 * line and, for restricted points, a label that opens the details dialog through initLimitDetails.
 * A vehicleNo of -1 shows no count, and counts above 99 are capped at 99.
 */
package com.selrelor.share.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selrelor.dayango.R;
import com.view.dialog.WMCommonDialogUtil;

public class InfoWindowUtil {
    /**
     * 获取没有点击的标志
     */
    public static BitmapDescriptor getNoClickMarker(Activity mActivity, int vehicleNo, boolean isRestrict) {
        TextView mTvMarker;
        mTvMarker = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.share_marker_no_click, null);
        // -1 marks a point with no count: blank text, with the restricted icon or the stop icon.
        if (vehicleNo != -1) {
            if (vehicleNo > 0) {
                // Counts are capped for display, e.g. 150 shows "99" while 42 shows "42".
                mTvMarker.setText(String.valueOf(vehicleNo > 99 ? 99 : vehicleNo));
                if (isRestrict)
                    mTvMarker.setBackgroundResource(R.drawable.icon_location_restrict);
                else
                    mTvMarker.setBackgroundResource(R.drawable.icon_point);
            } else {
                // Zero and negative counts other than -1, such as -3, all render as "0" on the
                // zero icon, ignoring isRestrict.
                mTvMarker.setText("0");
                mTvMarker.setBackgroundResource(R.drawable.icon_point_zero);
            }
        } else {
            mTvMarker.setText("");
            if (isRestrict)
                mTvMarker.setBackgroundResource(R.drawable.icon_location_restrict);
            else {
                mTvMarker.setBackgroundResource(R.drawable.home_nav_stop_icon);
            }
        }
        BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromView(mTvMarker);
        return mBitmapDescriptor;
    }

    /**
     * 获得点击后的标志
     */
    public static View getPressedMarker(final Activity mActivity, int vehicleNo, String distance, boolean isRestrict) {
        View marke_pressed;
        TextView mTvMarker;
        TextView mTvDistance;
        TextView mTvLimitPoint;
        marke_pressed = mActivity.getLayoutInflater().inflate(R.layout.share_marker_pressed, null);
        mTvMarker = (TextView) marke_pressed.findViewById(R.id.tv_marke);
        mTvDistance = (TextView) marke_pressed.findViewById(R.id.tv_distance);
        mTvLimitPoint = (TextView) marke_pressed.findViewById(R.id.tv_limit_point);
        // The limit label appears only for restricted points, and it is the only way to reach the
        // details dialog from this marker.
        mTvLimitPoint.setVisibility(isRestrict ? View.VISIBLE : View.GONE);
        // distance is shown as given, with no formatting or unit added.
        mTvDistance.setText("距您" + distance);
        // Unlike getNoClickMarker, a count of zero or below (other than -1) yields null instead of
        // a view, so callers must check for null.
        if (vehicleNo != -1) {
            if (vehicleNo > 0) {
                mTvMarker.setText(String.valueOf(vehicleNo > 99 ? 99 : vehicleNo));
                if (isRestrict)
                    mTvMarker.setBackgroundResource(R.drawable.icon_location_restrict_selected);
                else
                    mTvMarker.setBackgroundResource(R.drawable.icon_point_selected);
            } else return null;
        } else {
            mTvMarker.setText("");
            if (isRestrict)
                mTvMarker.setBackgroundResource(R.drawable.icon_location_restrict_selected);
            else
                mTvMarker.setBackgroundResource(R.drawable.icon_point_selected);
        }
        mTvLimitPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLimitDetails(mActivity);
            }
        });
        marke_pressed.setOnClickListener(null);
        return marke_pressed;
    }

    /**
     * 网点详情
     */
    public static void initLimitDetails(Activity mActivity) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_dialog_limit_details, null);
        // The dialog content is inflated fresh on every call, and the titled dialog is shown right
        // away.
        WMCommonDialogUtil.showPopupWindow(mActivity, view, mActivity.getString(R.string.wm_dialog_limit_details)).show();
    }
}
