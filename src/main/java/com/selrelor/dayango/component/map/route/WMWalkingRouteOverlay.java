/*
 * Customizes the walking route overlay's markers. The start marker comes back as null. The end
 * marker is either a fixed stop icon or a bitmap built from a count and an Activity.
 */
package com.selrelor.dayango.component.map.route;

import android.app.Activity;

import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.BitmapUtil;

public class WMWalkingRouteOverlay extends WalkingRouteOverlay {

    private Activity mContext;
    private int mCount;

    public WMWalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public WMWalkingRouteOverlay(BaiduMap baiduMap,int mCount,Activity mContext) {
        super(baiduMap);
        this.mCount = mCount;
        this.mContext = mContext;
    }

    /**
     * 覆写此方法以改变默认起点图标
     *
     * @return 起点图标
     */
    @Override
    public BitmapDescriptor getStartMarker() {

        return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        // The one-argument constructor leaves mCount at 0 and mContext null, so it always takes
        // this resource branch. Any nonzero count, for example 3, goes to
        // BitmapUtil.getPressedBitMap together with the activity.
        if (mCount == 0) {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.home_nav_stop_icon);
        } else {
            return BitmapUtil.getPressedBitMap(mContext, mCount);
        }

    }
}
