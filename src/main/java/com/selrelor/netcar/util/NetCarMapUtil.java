/*
 * Wraps one BaiduMap to show, move and remove the markers, info windows and driving route of a
 * ride screen. Each single marker (selected location, driver, start, end) lives in a field. The
 * show method adds it on the first call and only moves it after that. The remove method takes it
 * off the map and nulls the field, so the next show adds a fresh one. Info windows are placed from
 * those markers, so a marker's show call must come before its window call, and every window path
 * hides the current window before showing a new one. Recommended points are held as a list of
 * overlays, and route searches share one lazily created RoutePlanSearch; clearMap removes
 * everything and realeaseRes also destroys the search and clears the map.
 */
package com.selrelor.netcar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;
import com.selrelor.netcar.entity.NetcarMarkerEntity;
import com.selrelor.netcar.ui.view.StrokeTextView;
import com.selrelor.netcar.util.overlayUtil.DrivingRouteOverlay;
import com.selrelor.netcar.util.overlayUtil.NetCarMarkerIconGenerater;
import com.selrelor.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetCarMapUtil {

	/**
	 * Used to inflate the marker and window layouts and to decode drawables for size measurements.
	 */
	private Context mContext;
	private BaiduMap mBaiduMap;
	/**
	 * Null until the first show call; each remove method resets its field to null so a later show
	 * adds a new marker.
	 */
	private Marker mSelLoctionMarker,mDriverMarker;
	private Marker mStartPointMarker, mEndPointMarker;
	private DrivingRouteOverlay mDrivingRouteOverlay;
	private RoutePlanSearch mRoutePlanSearch;
	/**
	 * Holds the overlays returned by the last showRecommendLocationMarkers call;
	 * removeRecommendMarkers removes each one and empties the list.
	 */
	private List<Overlay> mRecommendLocationList = new ArrayList<>();

	public NetCarMapUtil(BaiduMap map, Context context) {
		this.mContext = context;
		mBaiduMap = map;
	}

	/**
	 * The marker is placed first because showSelLoctionInfoWidow reads its icon height and
	 * position and only logs when it is null.
	 */
	public void showSelLoctionMarkerAndInfoWidow(LatLng position, CharSequence infoWindowStr){
		showSelLoctionMarker(position);
		showSelLoctionInfoWidow(infoWindowStr);
	}

	/**
	 * 显示中心点位置覆盖物(小图标，）
	 * @param position  中心点经纬度
	 */
	public void showSelLoctionMarker(LatLng position){
		// The icon is chosen only on creation; later calls just move the existing marker.
		if(mSelLoctionMarker == null){
			BitmapDescriptor bitmap = NetCarMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.icon_pin);
			OverlayOptions options = new MarkerOptions()
					.position(position)
					.icon(bitmap);
			mSelLoctionMarker = (Marker) mBaiduMap.addOverlay(options);
		}else{
			mSelLoctionMarker.setPosition(position);
		}
	}

	/**
	 * 显示推荐地点mark
	 * @param datas  地点集合
	 */
	public void showRecommendLocationMarkers(List<NetCarAddressPointInfo> datas){
		// A null or empty list returns at once and leaves any earlier recommend overlays on the
		// map.
		if(AppUtils.listIsEmpty(datas)){
			return;
		}
		List<OverlayOptions> optionses = new ArrayList<>();
		// The recommend point drawable is decoded only to read its width for the anchor, and is
		// recycled at the end.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.netcar_icon_recommend_point);


		// One right-hand and one left-hand label view are inflated once and reused; each
		// descriptor is built from the view's state at that point of the loop.
		View viewRight = LayoutInflater.from(mContext).inflate(R.layout.netcar_recommend_location_right, null);
		TextView tvRecommendNameRight = (TextView) viewRight.findViewById(R.id.tv_recommend_name);
		//测量文字的平均宽度
		float dimension = tvRecommendNameRight.getPaint().measureText("测量这些字的宽度");
		int stringSizeMaxWidth = (int) dimension;

		View viewLeft = LayoutInflater.from(mContext).inflate(R.layout.netcar_recommend_location_left, null);
		TextView tvRecommendNameLeft = (TextView) viewLeft.findViewById(R.id.tv_recommend_name);

		for (int i = 0; i < datas.size() ; i++) {
			NetCarAddressPointInfo info = datas.get(i);

			// The width is only set, never reset, so once a long name has fixed a side's width,
			// later names on that side keep it.
			if (info.getName().length() > 8) {
				if (i % 2 == 0) {
					tvRecommendNameLeft.setWidth(stringSizeMaxWidth);
				} else {
					tvRecommendNameRight.setWidth(stringSizeMaxWidth);
				}
			}
			// Even indices use the left layout and odd indices the right one, so neighbouring
			// points put their labels on alternate sides.
			if(i % 2 == 0){
				tvRecommendNameLeft.setText(info.getName());
			} else {
				tvRecommendNameRight.setText(info.getName());
			}
			BitmapDescriptor bitmapzb = BitmapDescriptorFactory.fromView(i%2 == 0? viewLeft: viewRight);
			// xoffset is half the recommend icon's width as a fraction of the label bitmap's
			// width: a 40 px icon in a 200 px bitmap gives 20 / 200 = 0.1, so left labels anchor
			// at 0.9 and right labels at 0.1. Either way the point sits on the icon's centre,
			// vertically centred by 0.5.
			float xoffset = bitmap.getWidth() / 2f / bitmapzb.getBitmap().getWidth();
			OverlayOptions option = new MarkerOptions()
					.position(new LatLng(info.getLat(), info.getLng()))
					.anchor(i%2 == 0? (1f - xoffset): xoffset, 0.5f)
					.icon(bitmapzb)
					.draggable(false);
			optionses.add(option);
		}

		// With no map the built options are dropped and mRecommendLocationList keeps its old
		// contents.
		if(mBaiduMap != null){
			mRecommendLocationList = mBaiduMap.addOverlays(optionses);
		}
		bitmap.recycle();
		optionses.clear();
	}

	/**
	 * 移除推荐地点mark
	 */
	public void removeRecommendMarkers(){
		// Returns when nothing was recorded, so repeated calls and clearMap are harmless.
		if(AppUtils.listIsEmpty(mRecommendLocationList)){
			return;
		}
		Iterator<Overlay> literator = mRecommendLocationList.iterator();
		while (literator.hasNext()) {
			Overlay next = literator.next();
			next.remove();
		}
		// Emptied so a second call does not call remove on the same overlays again.
		mRecommendLocationList.clear();
	}

	/**
	 * 显示中心点信息窗口
	 * @param str 窗口内容
	 */
	public void showSelLoctionInfoWidow(CharSequence str){
		if(mSelLoctionMarker != null){
			// The window is raised by the pin icon's full height so it appears above the icon
			// instead of over the point.
			int yoffset = -mSelLoctionMarker.getIcon().getBitmap().getHeight();
			createInfoWindow(mSelLoctionMarker.getPosition(), str, yoffset);
		} else {
			LogUtil.logJsonSecondary("SelLoctionMarker为空");
		}
	}

	/**
	 * Same placement as the selected-location window, measured against the end pin; with no end
	 * marker it only logs.
	 */
	public void showEndLoctionInfoWidow(CharSequence str){
		if(mEndPointMarker !=null) {
			int yoffset = -mEndPointMarker.getIcon().getBitmap().getHeight();
			createInfoWindow(mEndPointMarker.getPosition(), str, yoffset);
		} else {
			LogUtil.logJsonSecondary("SelLoctionMarker为空");
		}
	}

	/**
	 * 显示终点信息窗口
	 */
	public TextView showEndInfoWidow(){
		if(mEndPointMarker !=null) {
			int yoffset = -mEndPointMarker.getIcon().getBitmap().getHeight();
			TextView textView = createWindow(mEndPointMarker.getPosition(), yoffset);
			return textView;
		} else {
			LogUtil.logJsonSecondary("SelLoctionMarker为空");
			return null;
		}
	}

	/**
	 * 清除中心点mark和信息窗口
	 */
	public void removeSelLoctionMarkerAndInfoWidow(){
		removeSelLoctionMarker();
		hideInfoWindow();
	}

	/**
	 * 显示司机位置mark及信息窗口
	 * @param position
	 * @param rotate
	 */
	public void showDriverMarkerAndInfoWidow(LatLng position, float rotate, CharSequence infoWindowStr){
		// Marker first, then window, because showDriverInfoWidow needs mDriverMarker to exist.
		showDriverMarker(position, rotate);
		showDriverInfoWidow(infoWindowStr);
	}

	/**
	 * 移除司机位置mark
	 */
	public void removeDriverMarkerAndInfoWidow(){
		removeDriverMarker();
		hideInfoWindow();
	}

	/**
	 * 显示司机位置mark
	 * @param position
	 * @param rotate
	 */
	public void showDriverMarker(LatLng position, float rotate){
		// The car icon is anchored at its centre so rotation turns it in place; later calls update
		// position and rotation on the same marker.
		if(mDriverMarker == null){
			BitmapDescriptor bitmap = NetCarMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.icon_netcar_car);
			OverlayOptions options = new MarkerOptions()
					.position(position)
					.icon(bitmap)
					.rotate(rotate)
					.anchor(0.5f, 0.5f);
			mDriverMarker = (Marker) mBaiduMap.addOverlay(options);
		}else{
			mDriverMarker.setPosition(position);
			mDriverMarker.setRotate(rotate);
		}
	}

	/**
	 * 移除中心点覆盖物
	 */
	public void removeSelLoctionMarker(){
		// Like the other remove methods, this clears mSelLoctionMarker, so a later
		// showSelLoctionMarker creates a new marker.
		removeMarker(mSelLoctionMarker);
		mSelLoctionMarker = null;
	}

	/**
	 * 移除司机位置mark
	 */
	public void removeDriverMarker(){
		// Nulling the field lets the next showDriverMarker create a marker with the given
		// rotation.
		removeMarker(mDriverMarker);
		mDriverMarker = null;
	}


	/************************************************线路规划页面**********************************************************/

	/**
	 * 显示起点Mark
	 * @param position
	 */
	public void showStartPointMarker(LatLng position){
		// Start pin without a label; an existing start marker is only moved, whichever overload
		// created it.
		if (mStartPointMarker == null) {
			mStartPointMarker = createMarker(position, R.drawable.netcar_icon_pin_originc);
		}else{
			mStartPointMarker.setPosition(position);
		}
	}

	/**
	 * 重载方法
	 * @param position
	 * @param name
	 */
	public void showStartPointMarker(LatLng position, String name){
		// A null or empty name falls back to the plain pin.
		if(TextUtils.isEmpty(name)){
			showStartPointMarker(position);
			return;
		}
		// The label is applied only when the marker is created; an existing marker keeps its first
		// icon and label and is just moved.
		if (mStartPointMarker == null) {
			mStartPointMarker = createMarker(position, R.drawable.netcar_icon_pin_originc, name);
		}else{
			mStartPointMarker.setPosition(position);
		}
	}

	/**
	 * 移除起点Mark
	 */
	public void removeStartPointMarker(){
		removeMarker(mStartPointMarker);
		mStartPointMarker = null;
	}

	/**
	 * 显示终点Mark
	 * @param position
	 */
	public void showEndPointMarker(LatLng position){
		// End pin counterpart of showStartPointMarker, using the destination drawable.
		if (mEndPointMarker == null) {
			mEndPointMarker = createMarker(position, R.drawable.netcar_icon_pin_destination);
		}else{
			mEndPointMarker.setPosition(position);
		}
	}

	/**
	 * 显示终点Mark
	 * @param position
	 */
	public void showEndPointMarker(LatLng position, String name){
		// Same fallback and create-or-move rule as the start overload.
		if(TextUtils.isEmpty(name)){
			showEndPointMarker(position);
			return;
		}
		if (mEndPointMarker == null) {
			mEndPointMarker = createMarker(position, R.drawable.netcar_icon_pin_destination, name);
		}else{
			mEndPointMarker.setPosition(position);
		}
	}

	/**
	 * 移除终点Mark
	 */
	public void removeEndPointMarker(){
		removeMarker(mEndPointMarker);
		mEndPointMarker = null;
	}


	/**
	 * 显示司机位置信息窗口
	 * @param str
	 */
	public void showDriverInfoWidow(CharSequence str){
		if(mDriverMarker != null){
			// Half the icon height, because the driver marker is anchored at its centre rather
			// than its bottom.
			int yoffset = -(mDriverMarker.getIcon().getBitmap().getHeight()/2);
			createInfoWindow(mDriverMarker.getPosition(), str, yoffset);
		} else{
			LogUtil.logJsonSecondary("mDriverMarker");
		}
	}

	/**
	 * 显示司机位置信息窗口
	 */
	public void showDriverInfoWidow(CharSequence distance, CharSequence time, CharSequence price, View.OnClickListener listener){
		// Builds a trip window with distance, time and price under the driver marker; the listener
		// is set on the whole window view, so a tap anywhere on it fires.
		if(mDriverMarker != null){
			int yoffset = -(mDriverMarker.getIcon().getBitmap().getHeight()/2);

			// Hides any current window so this one replaces it.
			mBaiduMap.hideInfoWindow();

			// 更新信息窗口
			View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_trip_info_window, null);
			TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
			tvDistance.setText(distance);
			tvTime.setText(time);
			tvMoney.setText(price);

			view.setOnClickListener(listener);

			// 显示信息窗口
			InfoWindow infoWindow = new InfoWindow(view, mDriverMarker.getPosition(), yoffset);
			mBaiduMap.showInfoWindow(infoWindow);
		} else{
			LogUtil.logJsonSecondary("mDriverMarker");
		}
	}


	/**
	 * 隐藏信息窗口
	 */
	public void hideInfoWindow(){
		mBaiduMap.hideInfoWindow();
	}

	/**
	 * 清除地图覆盖物
	 */
	public void clearMap(){
		// Each remove step checks for null or empty first, so clearMap can be called more than
		// once or before anything is shown.
		removeSelLoctionMarkerAndInfoWidow();//清除中心点mark及窗口
		removeDriverMarkerAndInfoWidow();//清除司机mark及窗口
		mBaiduMap.hideInfoWindow();
		removeStartPointMarker();
		removeEndPointMarker();
		removeDrivingRoute();
		removeRecommendMarkers();
	}
	
	/**
	 * 释放资源
	 */
	public void realeaseRes(){
		// Meant for when the map is no longer used: it removes all tracked overlays, destroys the
		// route search if one was made, clears the whole map and empties the icon generator's
		// cache.
		clearMap();
		if(mRoutePlanSearch != null){
			mRoutePlanSearch.destroy();
		}
		mBaiduMap.clear();
		NetCarMarkerIconGenerater.getInstance().clear();
	}



	/*****************************创建MARKER的相关操作********************************/

	/**
	 * 创建窗口
	 * @param position
	 * @param str
	 */
	private void createInfoWindow(LatLng position, CharSequence str, int yoffset){
		// Hides the current window first so only the newest text is shown.
		mBaiduMap.hideInfoWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setText(str);
		InfoWindow infoWindow = new InfoWindow(view, position, yoffset);
		mBaiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * Like createInfoWindow but leaves the text empty and returns the TextView for the caller to
	 * set.
	 */
	private TextView createWindow(LatLng position,  int yoffset){
		mBaiduMap.hideInfoWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		InfoWindow infoWindow = new InfoWindow(view, position, yoffset);
		mBaiduMap.showInfoWindow(infoWindow);
		return tvContent;
	}

	/**
	 * 创建Mark
	 */
	private Marker createMarker(LatLng position, int iconId){
		// Plain pin using the icon descriptor from NetCarMarkerIconGenerater, with the default
		// anchor.
		BitmapDescriptor bitmap = NetCarMarkerIconGenerater.getInstance().getIconBitmapDescriptor(iconId);

		OverlayOptions options = new MarkerOptions()
				.position(position)
				.icon(bitmap);
		return (Marker) mBaiduMap.addOverlay(options);
	}

	/**
	 * 重载方法
	 * @param position
	 */
	private Marker createMarker(LatLng position, int iconId, String name){
		// The anchor comes from getMarkerEntity so the coordinate lines up with the pin part of
		// the composite icon instead of the label.
		NetcarMarkerEntity entity = getMarkerEntity(iconId, name);
		OverlayOptions options = new MarkerOptions()
				.position(position)
				.anchor(entity.getXoffset(), entity.getYoffset())
				.draggable(false)
				.icon(entity.getBitmapDescriptor());
		return (Marker) mBaiduMap.addOverlay(options);
	}
	
	/**
	 * Renders the pin image and name label into one bitmap and works out the anchor from the start
	 * pin drawable's size. With a 40x60 pin and a 200x90 composite, xoffset = 20 / 200 = 0.1 and
	 * yoffset = 60 / 90 ≈ 0.67. Expects a non-null name, since it reads name.length().
	 */
	public NetcarMarkerEntity getMarkerEntity(int iconId, String name){
		View viewPop = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_marker, null);
		
		ImageView imageView = (ImageView) viewPop.findViewById(R.id.iv_img);
		imageView.setImageResource(iconId);
		
		StrokeTextView tvName = (StrokeTextView) viewPop.findViewById(R.id.tv_name);
		tvName.setText(name);

		//测量文字的平均宽度
		float dimension = tvName.getPaint().measureText("测量这些字的宽度");
		int stringSizeMaxWidth = (int) dimension;

		// Names longer than eight characters get the sample-string width so they wrap.
		if (name.length() > 8) {
			tvName.setWidth(stringSizeMaxWidth);
		}
		Bitmap bitmapzb = NetCarMarkerIconGenerater.getInstance().getViewBitmap(viewPop);
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.netcar_icon_pin_originc);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapzb);
		float xoffset = bitmap.getWidth() / 2f / bitmapzb.getWidth();
		// Float.valueOf keeps the division in floating point; integer division would yield 0
		// whenever the pin is shorter than the composite.
		float yoffset = Float.valueOf(bitmap.getHeight()) /  bitmapzb.getHeight();
		bitmapzb.recycle();
		bitmap.recycle();
		return new NetcarMarkerEntity(bitmapDescriptor,xoffset,yoffset);
	}
	/**
	 * 创建带TextView的BitmapDescriptor
	 * @param iconId icon资源
	 * @param name 显示的名字
	 */
	public BitmapDescriptor getBitmapDescriptor(int iconId, String name){
		// Builds the same pin-plus-name view as getMarkerEntity, but with no width limit and no
		// anchor values.
		View viewPop = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_marker, null);
		
		ImageView imageView = (ImageView) viewPop.findViewById(R.id.iv_img);
		imageView.setImageResource(iconId);
		
		TextView tvName = (TextView) viewPop.findViewById(R.id.tv_name);
		tvName.setText(name);
		Bitmap bitmapzb = NetCarMarkerIconGenerater.getInstance().getViewBitmap(viewPop);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapzb);
		return bitmapDescriptor;
	}
	
	/**
	 * 移除覆盖物
	 */
	private void removeMarker(Marker marker){
		// Null-safe, so removing a marker that was never shown does nothing.
		if(marker != null){
			marker.remove();
		}
	}

	/**
	 * 显示路线搜索结果
	 */
	public void drivingSearch(DrivingRouteLine drivingRouteLine) {
		// Any drawn route is removed first so only the given line is shown.
		removeDrivingRoute();
		mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
		mDrivingRouteOverlay.setData(drivingRouteLine);
		mDrivingRouteOverlay.addToMap();
	}
	
	/**
	 * 开车线路搜索，并地图显示
	 * @param startLatLng
	 * @param endLatLng
	 */
	public void drivingSearch(final LatLng startLatLng, final LatLng endLatLng) {
		
		// Handles the asynchronous driving result; a null or failed result shows a toast and
		// leaves the current route in place.
		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListenerImp() {
			@Override
			public void onGetDrivingRouteResult(
					DrivingRouteResult drivingRouteResult) {
				if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
					ToastUtil.showToast("抱歉，未找到结果");
					return;
				}
				// The old route is removed before the line count is checked, so a successful
				// result with no lines clears the map route.
				removeDrivingRoute();
				mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
				if(drivingRouteResult.getRouteLines().size()>0){
					// Only the first returned route line is drawn.
					mDrivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
					mDrivingRouteOverlay.addToMap();
				}
			}
		};
		
		// One search object is created lazily and reused; realeaseRes destroys it.
		if(mRoutePlanSearch == null){
			mRoutePlanSearch = RoutePlanSearch.newInstance();
		}
		// The listener is replaced on each call, so the result is handled by the listener from the
		// latest call.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
		
		
		PlanNode stNode = PlanNode.withLocation(startLatLng);
		PlanNode enNode = PlanNode.withLocation(endLatLng);
		// Starts an asynchronous search with the ECAR_DIS_FIRST policy and the route-and-traffic
		// option; the route is drawn in the listener above, not here.
		mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
				.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC)
                .from(stNode).to(enNode));
	}
	
	/**
	 * 移除路线搜索结果
	 */
	public void removeDrivingRoute() {
		// Nulling the field makes repeated calls and clearMap safe when no route is drawn.
		if (mDrivingRouteOverlay != null) {
			mDrivingRouteOverlay.removeFromMap();
			mDrivingRouteOverlay = null;
		}
	}
}
