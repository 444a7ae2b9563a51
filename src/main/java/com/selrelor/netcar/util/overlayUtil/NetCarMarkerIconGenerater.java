/*
 * Caches Baidu map marker icons in one shared map, built from a drawable resource id or an asset
 * file name, so each image is decoded once and then reused. It also renders any Android view into
 * a bitmap. Callers get the single instance through getInstance. clear recycles every cached
 * descriptor and empties the map, so the next lookup decodes the image again.
 */
package com.selrelor.netcar.util.overlayUtil;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetCarMarkerIconGenerater {

	private static NetCarMarkerIconGenerater mInstance = null;
	
	/**
	 * Keys are the string form of a resource id or an asset name, and values are the descriptor
	 * built for that key.
	 */
	private Map mIcons = new HashMap();

	private NetCarMarkerIconGenerater() { }

	public static NetCarMarkerIconGenerater getInstance() {
		if (mInstance == null) {
			synchronized (NetCarMarkerIconGenerater.class) {
				if (mInstance == null) {
					mInstance = new NetCarMarkerIconGenerater();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The key is the decimal text of resId, so 42 becomes "42". On a miss the resource is decoded
	 * once and stored, and later calls with 42 return that same descriptor until clear runs.
	 */
	public BitmapDescriptor getIconBitmapDescriptor(int resId) {
		String key = generateKey(resId);
		BitmapDescriptor icon = (BitmapDescriptor)mIcons.get(key);
		if (icon == null) {
			icon = BitmapDescriptorFactory.fromResource(resId);
			mIcons.put(key, icon);
		}
		return icon;
	}

	public BitmapDescriptor getIconBitmapDescriptorFromAssets(String fileName) {
		String key = generateKey(fileName);
		BitmapDescriptor icon = (BitmapDescriptor)mIcons.get(key);
		if (icon == null) {
			icon = BitmapDescriptorFactory.fromAsset(fileName);
			mIcons.put(key, icon);
		}
		return icon;
	}
	
	public Bitmap getViewBitmap(View addViewContent) {
	   
		addViewContent.setDrawingCacheEnabled(true);
	   
		// Measuring with size 0 and UNSPECIFIED lets the view take its own content size. The
		// layout call then uses that size as its bounds, starting at the origin.
		addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	 
		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());
		addViewContent.buildDrawingCache();	 
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
	   
		return bitmap;
	}

	public void clear() {

		Iterator iter = mIcons.entrySet().iterator(); 
		while (iter.hasNext()) { 
			Map.Entry entry = (Map.Entry) iter.next(); 
			BitmapDescriptor val = (BitmapDescriptor)entry.getValue(); 
			val.recycle();
		} 
		mIcons.clear();
	}

	private String generateKey(int resId) {
		return String.valueOf(resId);
	}

	private String generateKey(String strKey) {
		return String.valueOf(strKey);
	}


}
