/*
 * Switches the given map view over to its custom style.
 */
package com.app.baidu.custom;

import android.content.Context;

import com.baidu.mapapi.map.MapView;

/**
 * 地图个性化样式：打开地图视图的自定义样式
 */
public class Utils {

    public static void setMapCustomFile(Context context, MapView mapView) {
        mapView.setMapCustomStyleEnable(true);
    }
}
