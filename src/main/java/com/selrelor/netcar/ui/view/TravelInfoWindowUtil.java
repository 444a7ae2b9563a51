/*
 * Builds a map marker icon by inflating the marker layout into an ImageView and converting it with
 * Baidu's BitmapDescriptorFactory.fromView, creating a new view on each call.
 */
package com.selrelor.netcar.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selrelor.dayango.R;

public class TravelInfoWindowUtil {
    /**
     * 获得marker
     */
    public static BitmapDescriptor getMarker(Activity mContext) {
        ImageView mTvMarker = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.travel_marker_view, null);
        return BitmapDescriptorFactory.fromView(mTvMarker);

    }
}
