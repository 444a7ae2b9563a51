/*
 * Builds and caches Baidu map marker icons for the charging map, shared through one lazily created
 * instance. A cluster marker is drawn by filling one reused inflated layout with a count and a
 * background chosen by count range and skin state. That layout is then snapshotted into a
 * BitmapDescriptor kept in a memory-bounded LRU cache. Icons for a type and url are loaded through
 * GlideImageLoader, and default icons from resources, and both are kept in a plain map until clear
 * recycles them. Network icons reach the caller through a GetNetIconInterface callback rather than
 * a return value.
 */
package com.selrelor.evcos.mapmarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.component.base.util.LogUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.skin.SkinManager;
import com.selrelor.dayango.util.FileUtils;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 充电类别的图标生成器
 */
public class ChargeIconGenerater {
    private static ChargeIconGenerater mInstance = null;
    /**
     * Raw map from generateKey strings to BitmapDescriptor icons, holding both network and default
     * resource icons.
     */
    private Map mIcons = new HashMap();
    /**
     * Raw map from lower-cased skin file paths to decoded Drawable backgrounds for cluster
     * markers.
     */
    private Map mClusterIcons = new HashMap();
    /**
     * Cluster snapshots keyed by generateClusterKey; the capacity is counted in kilobytes,
     * matching sizeOf.
     */
    private LruCache<String,BitmapDescriptor> mClusterBitmapDescriptor;
    private ChargeIconGenerater(){
        // With a 256 MB heap limit this is 262144 KB, so the cache may hold 32768 KB, one eighth
        // of the heap.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        final int cacheSize = maxMemory / 8;
        mClusterBitmapDescriptor = new LruCache<String,BitmapDescriptor>(cacheSize){
            /**
             * Measure item size in kilobytes rather than units which is more
             * practical.
             */
            @Override
            protected int sizeOf(String key, BitmapDescriptor value) {
                // Must use the same unit as cacheSize: a 100 by 100 ARGB_8888 bitmap is 40000
                // bytes, counted as 39 KB after integer division.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * One layout reused for every cluster snapshot, inflated on first use with that caller's
     * context.
     */
    private View mClusterPointView = null;
    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static ChargeIconGenerater getInstance(){
        if(mInstance == null){
            synchronized (ChargeIconGenerater.class){
                if(mInstance == null){
                    mInstance = new ChargeIconGenerater();
                }
            }
        }
        return mInstance;
    }
    /**
     * Recycles every descriptor in mIcons, which are the same objects the getters handed out,
     * before emptying it. Cluster snapshots are evicted and skin drawables dropped without
     * recycling.
     */
    public void clear(){
        Iterator iter = mIcons.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            BitmapDescriptor descriptor = (BitmapDescriptor) entry.getValue();
            descriptor.recycle();
        }
        mIcons.clear();
        mClusterIcons.clear();
        mClusterBitmapDescriptor.evictAll();
    }
    /**
     * A missing file, a null drawable or any exception falls back to the bundled errId resource,
     * so the cluster always gets a background.
     */
    private void setCntViewBackground(Context context,ViewGroup bg,String filePath,int errId){
        try {
            if (FileUtils.fileIsExists(filePath)) {
                Drawable drawable = getClusterIcon(context,filePath);
                if(drawable!=null){
                    bg.setBackground(drawable);
                }else{
                    bg.setBackgroundResource(errId);
                }
            } else {
                bg.setBackgroundResource(errId);
            }
        }catch (Exception e){
            bg.setBackgroundResource(errId);
        }
    }
    /**
     * Returns the cached snapshot for this count and skin state when present; otherwise it refills
     * the shared view and snapshots it. For cnt 250 without a skin, 250 is not below 100 but is
     * below 1000, so the hundred drawable and wm_x20 height apply.
     */
    public BitmapDescriptor getClusterPointBitmap(Context context, int cnt){
        String key = generateClusterKey(cnt);
        BitmapDescriptor desc = mClusterBitmapDescriptor.get(key);
        if(desc != null){
            return desc;
        }
        if(mClusterPointView == null){
            mClusterPointView =
                    LayoutInflater.from(context).inflate(R.layout.evcos_layout_cluster_point,null,false);
        }
        TextView cntView = mClusterPointView.findViewById(R.id.cnt);
        TextView tvOccupant = mClusterPointView.findViewById(R.id.tv_occupant);
        LinearLayout bg = mClusterPointView.findViewById(R.id.rl_bg);
        if(mClusterPointView == null){
            mClusterPointView = LayoutInflater.from(context).inflate(R.layout.evcos_layout_cluster_point,null,false);
        }
        // Set in every branch below: wm_x15 for counts under 100 and wm_x20 otherwise, with or
        // without a skin.
        int tvOccupantHeightRes=0;
        if(SkinManager.getInstance().hasSkin()){//使用带透明通道的资源
            // Ranges are under 100, 100 to 999, 1000 to 9999, and 10000 or more; a negative count
            // falls in the first.
            if(cnt < 100){
                setCntViewBackground(context,bg, Constants.SKIN_POINT_SMALL_PIC_NAME, R.drawable.home_charge_pile_amounts_empty);
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x15;
            }else if (cnt < 1000) {
                setCntViewBackground(context,bg, Constants.SKIN_POINT_HUNDRED_PIC_NAME, R.drawable.home_charge_pile_amounts_hundred);
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x20;
            } else if (cnt < 10000) {
                setCntViewBackground(context,bg, Constants.SKIN_POINT_THOUSAND_PIC_NAME, R.drawable.home_charge_pile_amounts_thousand);
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x20;
            } else {
                setCntViewBackground(context,bg, Constants.SKIN_POINT_TEN_PIC_NAME, R.drawable.home_charge_pile_amounts_ten_thousand);
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x20;
            }
        }else {
            int resId = R.drawable.home_charge_pile_amounts_empty;
            if(cnt < 100){
                resId = R.drawable.home_charge_pile_amounts_empty;
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x15;
            }else if (cnt < 1000) {
                resId = R.drawable.home_charge_pile_amounts_hundred;
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x20;
            } else if (cnt < 10000) {
                resId = R.drawable.home_charge_pile_amounts_thousand;
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x20;
            } else {
                resId = R.drawable.home_charge_pile_amounts_ten_thousand;
                tvOccupantHeightRes= com.view.dialog.R.dimen.wm_x20;
            }
            bg.setBackgroundResource(resId);
        }

        LogUtils.i("SKIN_CHANGE", "changeSkin: ChargeIconGenerater");
        cntView.setText(String.valueOf(cnt));
        final int heiht = context.getResources().getDimensionPixelSize(tvOccupantHeightRes);
        // The cast assumes tv_occupant sits in a LinearLayout. Re-setting the params applies the
        // new height before the snapshot.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvOccupant.getLayoutParams();
        layoutParams.height = heiht;
        tvOccupant.setLayoutParams(layoutParams);
        BitmapDescriptor des = null;
        // fromView renders the shared view into a bitmap; holding this instance's lock keeps two
        // such snapshots from running at once.
        synchronized (this){
            des = BitmapDescriptorFactory.fromView(mClusterPointView);
        }
        // A null snapshot is returned but not cached, so the next call with this count rebuilds
        // it.
        if(key != null && des != null){
            mClusterBitmapDescriptor.put(key,des);
        }
        return des;
    }
    private Drawable getClusterIcon(Context context, String url){
        // Paths that differ only in case share one entry. A failed decode is swallowed and nothing
        // is cached, so the next call tries again.
        final String key = url.toLowerCase();
        Drawable icon = (Drawable) mClusterIcons.get(key);
        if (icon == null) {
            try {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(url);
                Bitmap bitmap = descriptor.getBitmap();
                icon = new BitmapDrawable(context.getResources(),bitmap);
                mClusterIcons.put(key, icon);
            } catch (Exception e) { }
        }

        return icon;
    }
    public BitmapDescriptor getDefaltIconBitmapDescriptor(int resId){
        // The key is default_ plus the id, so resId 42 is stored under default_42 and loaded only
        // once.
        final String key = generateKey("default_" + resId);
        BitmapDescriptor descriptor = (BitmapDescriptor) mIcons.get(key);

        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromResource(resId);
            mIcons.put(key, descriptor);
        }

        return descriptor;
    }
    /**
     * Only reads the cache and returns null on a miss; it never starts a load.
     */
    public BitmapDescriptor getBitmapDescriptorFromCache(String type, String url){
        final String key = generateKey(type,url);
        BitmapDescriptor descriptor = (BitmapDescriptor) mIcons.get(key);
        return descriptor;
    }
    /**
     * 方法描述：获取图标BitmapDescriptor
     */
    public void getBitmapDescriptor(String type, String url, GetNetIconInterface getNetIconInterface){
        // A cached icon reaches the callback at once. Otherwise a load starts, and the callback
        // fires only if that load yields a bitmap.
        final String key = generateKey(type, url);
        BitmapDescriptor descriptor = (BitmapDescriptor) mIcons.get(key);

        if (descriptor != null) {
            if(getNetIconInterface != null){
                getNetIconInterface.GetNetIconCallback(descriptor);
            }
            return;
        }

        generateBitmapDescriptor(type, url, getNetIconInterface);
    }

    /**
     * 方法描述：生成图标BitmapDescriptor
     * @param: url 网络图标url
     */
    private void generateBitmapDescriptor(String type, String url, final GetNetIconInterface getNetIconInterface){
        // An empty url caches nothing and never calls back.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GlideImageLoader.loadIcon(url, new GetNetIconInterface<Bitmap>() {
            @Override
            public void GetNetIconCallback(Bitmap bitmap) {
                // A null bitmap ends the load without caching or calling back, so a later request
                // loads again.
                if (bitmap == null) {
                    return;
                }
                // Rebuilt from the same type and url, so it matches the key getBitmapDescriptor
                // and getBitmapDescriptorFromCache look up.
                final String key = generateKey(type, url);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                mIcons.put(key, descriptor);
                if(getNetIconInterface != null){
                    getNetIconInterface.GetNetIconCallback(descriptor);
                }
            }
        });
    }
    private String generateClusterKey(int cnt){
        // Appends the skin flag so a count drawn without a skin is not reused once a skin is
        // active: 250 becomes 250false or 250true.
        String key = String.valueOf(cnt) + SkinManager.getInstance().hasSkin();
        return key;
    }
    /**
     * 方法描述：生成图标缓存key
     * @param: type 类型
     * @return 缓存key
     */
    private String generateKey(String type){
        return type;
    }
    /**
     * Joins type and url with an underscore; an empty or null url gives the type followed by a
     * bare underscore.
     */
    private String generateKey(String type, String url){
        return type + "_" + (TextUtils.isEmpty(url) ? "" : url);
    }
}
