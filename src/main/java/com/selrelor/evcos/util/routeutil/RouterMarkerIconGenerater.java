/*
 * Caches Baidu BitmapDescriptors for map markers in one lazily created instance. Entries are keyed
 * by a string built from a resource id, an asset file name, or an operator type plus a selected
 * flag. Each getter returns the cached descriptor or creates and stores it on first use, so
 * repeated markers share one bitmap. clear recycles every cached descriptor and empties the cache,
 * after which the getters build fresh ones.
 */
package com.selrelor.evcos.util.routeutil;

import android.content.Context;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.selrelor.evcos.ui.view.composeView.RouteMakerLongBg;
import com.selrelor.evcos.ui.view.composeView.RouteMakerLongSelectedBg;
import com.selrelor.evcos.util.OperatorUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Desc 地图标注图标生成器
 */
public class RouterMarkerIconGenerater {
    private static RouterMarkerIconGenerater mInstance = null;
    /**
     * Raw map whose keys come from the generateKey overloads and whose values are always
     * BitmapDescriptor.
     */
    private Map mIcons = new HashMap<>();

    private RouterMarkerIconGenerater(){

    }

    public static RouterMarkerIconGenerater getInstance() {
        if(mInstance == null ) {
            synchronized (RouterMarkerIconGenerater.class){
                if(mInstance == null) {
                    mInstance = new RouterMarkerIconGenerater();
                }
            }
        }
        return  mInstance;
    }

    public BitmapDescriptor getIconBitmapDescriptor(int iconResId) {
        String key = generateKey(iconResId);
        BitmapDescriptor descriptor = (BitmapDescriptor)mIcons.get(key);
        if(descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromResource(iconResId);
            mIcons.put(key, descriptor);
        }
        return descriptor;
    }

    /**
     * Renders the TYPE_GUOWANG marker from a view that shows the operator name from
     * OperatorUtil.getOperatorName. The selected and normal variants are cached separately under
     * keys "UNIEV_true" and "UNIEV_false". The name is captured when the variant is first built
     * and stays until clear.
     */
    public BitmapDescriptor getGUOWANGIconBitmapDescriptor(Context context, boolean isSelected) {
        String key = generateKey(OperatorUtil.TYPE_GUOWANG, isSelected);
        BitmapDescriptor descriptor = (BitmapDescriptor)mIcons.get(key);
        if(descriptor == null) {
            if(isSelected) {
                RouteMakerLongSelectedBg view = RouteMakerLongSelectedBg.newInstance(context);
                view.setName(OperatorUtil.getOperatorName(OperatorUtil.TYPE_GUOWANG));
                descriptor = BitmapDescriptorFactory.fromView(view);
            }
            else {
                RouteMakerLongBg view = RouteMakerLongBg.newInstance(context);
                view.setName(OperatorUtil.getOperatorName(OperatorUtil.TYPE_GUOWANG));
                descriptor = BitmapDescriptorFactory.fromView(view);
            }

            mIcons.put(key, descriptor);
        }
        return descriptor;
    }

    /**
     * Loads the descriptor from an asset file on first use and caches it under the file name.
     */
    public BitmapDescriptor getIconBitmapDescriptorFromAssets(String assetsFileName) {
        String key = generateKey(assetsFileName);
        BitmapDescriptor descriptor = (BitmapDescriptor)mIcons.get(key);
        if(descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromAsset(assetsFileName);
            mIcons.put(key, descriptor);
        }
        return descriptor;
    }

    /**
     * Recycles each cached bitmap and then empties the map, so later getter calls create new
     * descriptors.
     */
    public void clear() {
        Iterator iter = mIcons.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry  = (Map.Entry)iter.next();
            BitmapDescriptor descriptor = (BitmapDescriptor)entry.getValue();
            descriptor.recycle();
        }
        mIcons.clear();
    }

    /**
     * The decimal text of the id, so id 42 gives the key "42".
     */
    private String generateKey(int iconResId){
        return String.valueOf(iconResId);
    }


    private String generateKey(String strKey){
        return String.valueOf(strKey);
    }

    /**
     * Joins the type and flag with "_", so (TYPE_GUOWANG, true) gives "UNIEV_true".
     */
    private String generateKey(String evcosType, boolean isSelected){
        return evcosType + "_" + String.valueOf(isSelected);
    }
}
