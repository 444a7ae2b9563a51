/*
 * Wraps a map position and a Bundle holding a ChargerStation, so clustering code can place the
 * station and choose its marker icon. The icon depends on whether the station's si matches the
 * static mSelectedStationId shared by all items, and on whether an operator config exists for the
 * station's et. With a config, a cached network icon is used if present. Otherwise a bundled
 * default is returned at once, and the network icon is set on the marker in a callback once it
 * loads.
 */
package com.selrelor.evcos.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.evcos.mapmarker.ChargeIconGenerater;
import com.selrelor.evcos.mapmarker.GetNetIconInterface;
import com.selrelor.evcos.mapmarker.clusterutil.clustering.ClusterItem;
import com.selrelor.evcos.pojo.OperatorConfigInfo;
import com.selrelor.evcos.util.OperatorConfigUtil;

/**
 * 为每个Marker实现ClusterItem接口，该接口定义了聚合所需要的信息参数，实现此接口的类被称作clusterItem，
 * 在构造参数中添加位置等信息，并添加get方法；
 */
public class ChargeMakerItem implements ClusterItem {

    /**
     * The Bundle given to the constructor must hold the ChargerStation under this key, or
     * getBitmapDescriptor returns null.
     */
    public static final String CHARGE_MAKER_ITME_BUNDLE_KEY = "CHARGE_MAKER_ITME_BUNDLE_KEY";
    /**
     * Shared by all items: the si of the selected station, compared ignoring case, or null when
     * nothing is selected.
     */
    public static String mSelectedStationId = null;

    private final LatLng mPosition;
    private Bundle mBundle;

    /**
     * Read only by the network-icon callback for selected icons, which applies the icon only while
     * this matches mSelectedStationId. The constructor leaves it null.
     */
    public String stationId;

    //构造方法，属性根据需要添加
    public ChargeMakerItem(LatLng position, Bundle bundle) {
        mPosition = position;
        mBundle = bundle;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor(Marker marker) {
        BitmapDescriptor bitmapDescriptor = null;

        // Returns null when the bundle or the station is missing.
        if (mBundle != null) {
            ChargerStation station = mBundle.getParcelable(CHARGE_MAKER_ITME_BUNDLE_KEY);
            if (station != null) {
                // et is upper-cased before the lookup, so a station with a null et throws here.
                OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(station.et.toUpperCase());
                if (operatorConfigInfo != null) {

                    // 选中结果图标
                    if (mSelectedStationId != null && mSelectedStationId.equalsIgnoreCase(station.si)) {

                        bitmapDescriptor = getBitmapDescriptor(
                                operatorConfigInfo.type,
                                operatorConfigInfo.bigIconUrl_3x,
                                R.drawable.evcos_home_charge_location_default_selected,
                                marker,
                                true);

                    } else {

                        bitmapDescriptor = getBitmapDescriptor(
                                operatorConfigInfo.type,
                                operatorConfigInfo.iconUrl_3x,
                                R.drawable.evcos_home_charge_location_default,
                                marker,
                                false);
                    }

                } else {

                    // Without an operator config no network load starts, and only the bundled
                    // default, selected or not, is returned.
                    if (mSelectedStationId != null && mSelectedStationId.equalsIgnoreCase(station.si)) {
                        bitmapDescriptor = ChargeIconGenerater.getInstance().getDefaltIconBitmapDescriptor(R.drawable.evcos_home_charge_location_default_selected);
                    } else {
                        bitmapDescriptor = ChargeIconGenerater.getInstance().getDefaltIconBitmapDescriptor(R.drawable.evcos_home_charge_location_default);
                    }
                }
            }
        }

        return bitmapDescriptor;
    }

    private BitmapDescriptor getBitmapDescriptor(String type, String iconUrl, int defaltIconId, Marker key, boolean isSelectedIcon) {

        BitmapDescriptor bitmapDescriptor = null;

        // On a cache hit the cached icon is returned directly and no callback is registered.
        bitmapDescriptor = ChargeIconGenerater.getInstance().getBitmapDescriptorFromCache(type, iconUrl);
        if (bitmapDescriptor == null) {
            bitmapDescriptor = ChargeIconGenerater.getInstance().getDefaltIconBitmapDescriptor(defaltIconId);
            // The callback runs after this call returns. A non-selected icon is set on any
            // non-null marker. A selected icon is set only if the selection still matches this
            // item's stationId, so a late download does not restyle a marker that lost selection.
            ChargeIconGenerater.getInstance().getBitmapDescriptor(type, iconUrl, new GetNetIconInterface<BitmapDescriptor>() {
                @Override
                public void GetNetIconCallback(BitmapDescriptor resource) {
                    if (key != null) {
                        if (isSelectedIcon) {
                            if (!TextUtils.isEmpty(mSelectedStationId) && mSelectedStationId.equalsIgnoreCase(stationId)) {
                                key.setIcon(resource);
                            }
                        } else {
                            key.setIcon(resource);
                        }
                    }
                }
            });
        }

        return bitmapDescriptor;
    }

    public Bundle getBundle() {
        return mBundle;
    }

}
