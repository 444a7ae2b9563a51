/*
 * Contract for map fragments: subclasses set up, move and clear a MapView that the caller passes
 * in.
 */
package com.selrelor.dayango.ui.base;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

public abstract class BaseMapFragment extends BaseFragment {

    public boolean isOnCreateView = false;

    /**
     * 初始化地图控件
     */
    public abstract void initFragmentView(MapView mapView);

    /**
     * 更新地图位置
     */
    public abstract void updateMapLocation(MyLocationData locationData);

    /**
     * 清除地图控件
     */
    public abstract void clearMapView();

}
