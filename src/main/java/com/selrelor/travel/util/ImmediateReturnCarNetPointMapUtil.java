/*
 * Draws return-car site markers on a Baidu map and tracks a single selected marker, whose
 * extra-info bundle holds the site data that icon choice, refresh and event posting all read.
 * Tapping a marker draws its fence polygon, restores the previous marker's icon, shows a progress
 * dialog and requests a driving route from the device location to that marker. The route callback
 * closes the dialog, posts the selection over EventBus, draws the first route line and, after a
 * 500 ms timer, shows the distance in an info window above the marker. Tapping the map hides the
 * route, fence and window and posts a map-click event. Redrawing the markers finds the selected
 * site again by its bno.
 */
package com.selrelor.travel.util;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.ui.event.ImmediateReturnCarNetPointUpdateUIEvent;
import com.selrelor.travel.util.immediateOverlayUtil.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理还车网点地图相关的显示和操作
 */
public class ImmediateReturnCarNetPointMapUtil {
  //bundle的key
  public static String MAKER_INFO_BUNDLE_KEY = "maker_info_bundle_key";
  //线路层级
  public int ROUTE_ZORDER = 0;
  //marker层级
  public int NET_POINT_ZORDER = 10;
  //地图控件
  private MapView mMapView;
  //电子围栏
  private Polygon mPolygon;
  //上下文
  private BaseNewActivity mContext;
  //驾车路线覆盖物
  private DrivingRouteOverlay mDrivingRouteOverlay;
  //百度地图控制器
  private BaiduMap mBaiduMap;
  //路线规划搜路
  private RoutePlanSearch mRoutePlanSearch;
  //services传入的数据
  private List<ImmediateNetPointInfo> mImmediateNetPointInfoList;
  //图标生成器
  private MarkerIconGenerater mMarkerIconGenerater = new MarkerIconGenerater();
  //网点marker
  private List<Overlay> mNetPointMakers = new ArrayList<>();
  //点击得到marker
  private Marker mSelectedMarker = null;

  /**
   * Listeners are registered at once through init, so the BaiduMap passed in must already be
   * usable; it is not null-checked here.
   */
  public ImmediateReturnCarNetPointMapUtil(MapView mapView, BaiduMap baiduMap, BaseNewActivity context) {
    mMapView = mapView;
    mContext = context;
    mBaiduMap = baiduMap;
    init();
  }

  /**
   * 依赖外部条件的初始化
   */
  private void init() {
    initMarkerClickListener();
    initMapClickListener();
  }

  /**
   * marker点击事件
   */
  private void initMarkerClickListener() {
    // Every branch returns true, so the map never handles the click itself; markers whose extra
    // info lacks the site entry are ignored.
    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        if (marker.getExtraInfo() != null) {
          if (marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY) != null) {
            ImmediateNetPointInfo data = (ImmediateNetPointInfo) marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
            if (data == null) {
              return true;
            }


            // Sites are compared by bno, ignoring case, so a second tap on the selected site does
            // nothing and starts no new search.
            ImmediateNetPointInfo selectedData = getSelectedMarkerData();
            //判断是否点击了同一个点
            if (selectedData != null && data.bno.equalsIgnoreCase(selectedData.bno)) {
              return true;
            }

            //如果点击的是不同点
            showElectronicRail(data);
            // Order matters: resetStationMarker reads mSelectedMarker to restore the old marker's
            // icon, so it must run before the new marker is stored, and startDrivingSearch reads
            // the new marker's position, so it must run after.
            resetStationMarker();
            mSelectedMarker = marker;
            mContext.showDialog();
            startDrivingSearch();
          }
        }
        return true;
      }
    });
  }

  /**
   * 地图的点击事件
   */
  private void initMapClickListener() {
    mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
      /**
       * 地图单击事件回调函数
       *
       * @param point 点击的地理坐标
       */
      @Override
      public void onMapClick(LatLng point) {
        // clickMap leaves mSelectedMarker as it is; only the route, fence and info window are
        // cleared.
        clickMap();
      }

      /**
       * 地图内 Poi 单击事件回调函数
       *
       * @param mapPoi 点击的 poi 信息
       */
      @Override
      public void onMapPoiClick(MapPoi mapPoi) {
      }
    });
  }

  /**
   * 地图点击绘制动画和ui
   */
  private void clickMap() {
    //收起信息窗口
    mBaiduMap.hideInfoWindow();
    //清楚路线和电子围栏
    removeRoute();
    removePolygon();

    //收住原来点击的
    ImmediateReturnCarNetPointUpdateUIEvent event = new ImmediateReturnCarNetPointUpdateUIEvent();
    event.mUpdateCode = ImmediateReturnCarNetPointUpdateUIEvent.MAP_CLICK;
    EventBus.getDefault().post(event);
  }

  /**
   * 马克点击效果
   */
  private void showClickMarker() {
    //抛出选中网点的信息发生变化
    ImmediateNetPointInfo selectedData = getSelectedMarkerData();
    //抛出事件去更新ui
    ImmediateReturnCarNetPointUpdateUIEvent event = new ImmediateReturnCarNetPointUpdateUIEvent();
    // The data may be null when nothing is selected; it is posted as is.
    event.mUpdateCode = ImmediateReturnCarNetPointUpdateUIEvent.NET_POINT_MAKER_CLICK;
    Bundle bundle = new Bundle();
    bundle.putSerializable(ImmediateReturnCarNetPointUpdateUIEvent.DATA_EXTEND_KEY, selectedData);
    event.mBundle = bundle;
    EventBus.getDefault().post(event);
  }

  /**
   * 重置驿站marker
   */
  public void resetStationMarker() {
    //如果没有就直接返回
    ImmediateNetPointInfo data = getSelectedMarkerData();
    // Does nothing when there is no selection.
    if (data == null) {
      return;
    }
    //取消
    BitmapDescriptor bitmapDescriptor = getUnselectMarkerBitmapDescriptor(data);
    // Uses the unselected icon directly, because getMarkerBitmapDescriptor would still see this
    // marker as selected while mSelectedMarker points at it.
    mSelectedMarker.setIcon(bitmapDescriptor);
    mSelectedMarker.setZIndex(NET_POINT_ZORDER);
    //清空,表示原来的结果已经清除了
    mSelectedMarker = null;
  }

  /**
   * 获取当前点击的marker的数据
   *
   * @return
   */
  public ImmediateNetPointInfo getSelectedMarkerData() {
    if (mSelectedMarker == null) {
      return null;
    }
    return (ImmediateNetPointInfo) mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
  }

  /**
   * 再次显示点击的mark
   */
  public void showSelectedMarker() {
    ImmediateNetPointInfo data = getSelectedMarkerData();
    if (data != null) {
      // While mSelectedMarker is set, getMarkerBitmapDescriptor matches this site's bno and
      // returns a selected icon.
      BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(data);
      mSelectedMarker.setIcon(bitmapDescriptor);
      mSelectedMarker.setZIndex(NET_POINT_ZORDER);
    }
  }

  /**
   * 以infowindow得方式显示距离
   *
   * @param distance 距离
   */
  public void showDistanceInfoWidow(int distance) {
    RxTimerUtil rxTimerUtil = new RxTimerUtil();
    // Runs after 500 ms; the activity and the selection are checked again because either may have
    // changed during the delay.
    rxTimerUtil.timer(500L, new RxTimerUtil.IRxNext() {
      @Override
      public void doNext(long number) {
        if (mContext.isFinishing()) {
          return;
        }
        if (mSelectedMarker != null) {
          //信息窗口在图标上方的偏移
          int offset = -mSelectedMarker.getIcon().getBitmap().getHeight();

          //km
          String distanceStr = AppUtils.roundingOneDecimal(distance / 1000.0) + "公里";
          // For example, 850 gives "850米", while 2345 passes 2.345 to AppUtils.roundingOneDecimal
          // and appends "公里".
          if (distance < 1000) {
            //m
            distanceStr = distance + "米";
          }


          String distantStr = String.format(mContext.getString(R.string.immediate_distance), distanceStr);

          //找到驿站的位置坐标信息
          createInfoWindow(mSelectedMarker.getPosition(), distantStr, offset);
        } else {
          LogUtil.logJsonSecondary("mSelectedMarker is null");
        }
      }
    });
  }


  /**
   * 创建marker点击后的信息
   *
   * @param content       显示内容
   * @param yOffset       y轴方向的偏移
   */
  private void createInfoWindow(LatLng latLng, CharSequence content, int yOffset) {
    // Hiding first keeps at most one info window on the map.
    mBaiduMap.hideInfoWindow();
    View view = LayoutInflater.from(mContext).inflate(R.layout.immediate_return_car_net_point_info_window, null);
    TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
    tvContent.setText(content);
    InfoWindow infoWindow = new InfoWindow(view, latLng, yOffset);
    mBaiduMap.showInfoWindow(infoWindow);
  }

  /**
   * 清楚地图数据
   */
  public void clearMap() {
    //1.remove marker
    removeMarkes();
    //2.remoeve route
    removeRoute();
    //3.mBaiduMap.clear();
    mBaiduMap.clear();
  }

  /**
   * 释放资源
   */
  public void realeaseRes() {
    // clearMap already removes the markers and clears the map; after that the route search is
    // destroyed, the cached icon descriptors are recycled and the site list is emptied.
    clearMap();
    removeMarkes();

    if (mRoutePlanSearch != null) {
      mRoutePlanSearch.destroy();
    }

    mBaiduMap.clear();
    // Icons are recycled only after the map is cleared, so no marker still shows them.
    mMarkerIconGenerater.clear();

    if (mImmediateNetPointInfoList != null) {
      mImmediateNetPointInfoList.clear();
      mImmediateNetPointInfoList = null;
    }
  }

  /**
   * 画marker点
   *
   * @param netPointLst
   */
  public void drawNetPointMarkers(List<ImmediateNetPointInfo> netPointLst) {
    // The caller's list is kept by reference, so realeaseRes later empties that same list.
    mImmediateNetPointInfoList = netPointLst;
    removeMarkes();

    if (netPointLst != null && netPointLst.size() > 0) {
      List<OverlayOptions> makerOptionsList = new ArrayList<>();
      ImmediateNetPointInfo data;
      MarkerOptions makerOptions;
      for (int i = 0; i < netPointLst.size(); i++) {
        data = netPointLst.get(i);

        Bundle bundle = new Bundle();
        bundle.putSerializable(MAKER_INFO_BUNDLE_KEY, data);

        //获取当前点的bitmap
        BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(data);
        //创建marker
        makerOptions = new MarkerOptions().position(data.getPosition()).zIndex(NET_POINT_ZORDER).icon(bitmapDescriptor).
            draggable(false).extraInfo(bundle);
        // Each marker carries its site data in a bundle under MAKER_INFO_BUNDLE_KEY, which every
        // other lookup depends on.
        makerOptionsList.add(makerOptions);
      }


      if (mBaiduMap != null) {
        // Icons above were chosen while mSelectedMarker still pointed at the removed marker, so
        // the site with the same bno gets the selected icon.
        mNetPointMakers = mBaiduMap.addOverlays(makerOptionsList);
      }
      makerOptionsList.clear();
    }

    //更新下生命周期间的数据
    updateSelectMarkerInfo();
  }

  /**
   * 在生命周期中去更新下数据信息
   */
  private void updateSelectMarkerInfo() {
    // Runs after each redraw to point the selection at the new marker object for the same site.
    ImmediateNetPointInfo selectedData = getSelectedMarkerData();
    if (selectedData == null) {
      return;
    }

    //没有网点,或者点个数0
    if (mNetPointMakers == null || mNetPointMakers.size() == 0) {
      // No markers left while a site is selected: the map is cleared and a map-click event is
      // posted.
      clearMap();
      clickMap();
      return;
    }


    ImmediateNetPointInfo itemData;
    Overlay item;
    boolean isHave = false;
    for (int i = 0; i < mNetPointMakers.size(); i++) {
      item = mNetPointMakers.get(i);
      // Every overlay in this list was built with a site bundle, so the extra info is present.
      itemData = (ImmediateNetPointInfo) item.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);

      if (selectedData.bno.equalsIgnoreCase(itemData.bno)) {
        // The old marker object was removed from the map, so the selection moves to its
        // replacement and refreshed data is posted.
        mSelectedMarker = (Marker) item;
        showClickMarker();
        isHave = true;
        break;
      }
    }


    //如果所有点中没有选中的点,直接清除数据
    if (!isHave) {
      // The selected site is no longer in the list, so the selection is dropped and the UI is told
      // to collapse.
      mSelectedMarker = null;
      clickMap();
    }
  }

  /**
   * 获取点标记的Bitmap
   *
   * @param data
   * @return
   */
  private BitmapDescriptor getMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
    //判断是否含有选中的点
    ImmediateNetPointInfo selectData = getSelectedMarkerData();

    // Picks one of four drawables by selection state and free spaces; for example "3" free on the
    // selected site gives immediate_net_point_select, while "0" or an unparsable value gives a
    // gray drawable.
    int resId = R.drawable.immediate_net_point_gray;
    boolean isSelect = false;
    if (selectData != null) {
      if (data.bno.equalsIgnoreCase(selectData.bno)) {
        //选中点
        isSelect = true;
        resId = transformString2Int(data.freeParkingNum) > 0 ? R.drawable.immediate_net_point_select : R.drawable.immediate_net_point_gray_select;
      } else {
        //未选中点
        resId = transformString2Int(data.freeParkingNum) > 0 ? R.drawable.immediate_net_point : R.drawable.immediate_net_point_gray;
      }
    } else {
      //都是未选中点
      resId = transformString2Int(data.freeParkingNum) > 0 ? R.drawable.immediate_net_point : R.drawable.immediate_net_point_gray;
    }
    // isSelect is true only for the selected site; it sets a larger text size and padding.
    return mMarkerIconGenerater.getIconBitmapDescriptor(resId, isSelect);
  }

  /**
   * 获取未选中点标记的Bitmap
   *
   * @param data
   * @return
   */
  private BitmapDescriptor getUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
    //都是未选中点
    int resId = transformString2Int(data.freeParkingNum) > 0 ? R.drawable.immediate_net_point : R.drawable.immediate_net_point_gray;
    return mMarkerIconGenerater.getIconBitmapDescriptor(resId, false);
  }

  /**
   * 启动规划路线搜路功能
   */
  private void startDrivingSearch() {
    // The start is the location held by DataUtil; mSelectedMarker must be non-null here.
    drivingSearch(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng), mSelectedMarker.getPosition());
  }

  /**
   * 显示电子围栏
   */
  private void showElectronicRail(ImmediateNetPointInfo data) {
    removePolygon();
    List<LatLng> points = new ArrayList<>();
    if (data.getFenceWkt() != null && data.getFenceWkt().length > 0) {
      for (int i = 0; i < data.getFenceWkt().length; i++) {
        // Each fence entry is split on a comma, and its first two parts go to WmLngLatInfo and are
        // converted with NaviUtils.gd2bd before becoming a LatLng.
        String[] latang = data.getFenceWkt()[i].split(",");

        WmLngLatInfo latInfo = NaviUtils.gd2bd(new WmLngLatInfo(Double.valueOf(latang[0]), Double.valueOf(latang[1])));
        points.add(new LatLng(latInfo.getLantitude(), latInfo.getLongitude()));
      }
      // The polygon is drawn only when the fence has entries; otherwise no fence is shown, since
      // the old one was already removed.
      PolygonOptions mPolygonOptions = new PolygonOptions().points(points)//多边形的范围
          .fillColor(0x333DDBCD)//填充颜色
          .stroke(new Stroke(5, 0xAA3DDBCD)); //边框的宽度和颜色
      mPolygon = (Polygon) mBaiduMap.addOverlay(mPolygonOptions); //添加自定义多边形的覆盖物
    }
  }

  /**
   * 发起搜路规划，在 onGetDrivingRouteResult() 中绘制路线。
   *
   * @param startPt
   * @param endPt
   */
  public void drivingSearch(LatLng startPt, LatLng endPt) {

    // A new listener is made for each search and replaces the previous one on the shared
    // RoutePlanSearch.
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListenerImp() {
      @Override
      public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // The dialog is closed and the selection event is posted even when the search fails.
        mContext.closeDialog();
        showClickMarker();
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
          ToastUtil.showToast(mContext.getString(R.string.immediate_search_route_fail));
          return;
        }

        //创建规划路线覆盖物
        mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);

        // Only the first route line is drawn, and its distance feeds the info window.
        if (drivingRouteResult.getRouteLines().size() > 0) {
          // 为DrivingRouteOverlay实例设置路线数据
          mDrivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
          mDrivingRouteOverlay.addToMap();
          mDrivingRouteOverlay.zoomToSpan();

          showDistanceInfoWidow(drivingRouteResult.getRouteLines().get(0).getDistance());
        }
      }
    };
    // The search object is created lazily and reused across searches.
    if (mRoutePlanSearch == null) {
      mRoutePlanSearch = RoutePlanSearch.newInstance();
    }
    // The old route is removed before the new search starts, so only one route is on the map.
    removeRoute();

    mBaiduMap.hideInfoWindow();

    mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
    PlanNode stNode = PlanNode.withLocation(startPt);
    PlanNode enNode = PlanNode.withLocation(endPt);
    mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST).
            trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH).from(stNode).to(enNode));
  }

  /**
   * 清除路线图层中的覆盖物
   */
  public void removeRoute() {
    // The field is set to null after removal, so repeated calls do nothing.
    if (mDrivingRouteOverlay != null) {
      mDrivingRouteOverlay.removeFromMap();
      mDrivingRouteOverlay = null;
    }
  }

  /**
   * 清除电子围栏
   */
  public void removePolygon() {
    // The field is set to null after removal, so repeated calls do nothing.
    if (mPolygon != null) {
      mPolygon.remove();
      mPolygon = null;
    }
  }

  /**
   * 清楚所有点
   */
  public void removeMarkes() {
    if (mNetPointMakers == null || mNetPointMakers.size() <= 0) {
      return;
    }
    Iterator<Overlay> literator = mNetPointMakers.iterator();
    while (literator.hasNext()) {
      Overlay marker = literator.next();
      marker.remove();
    }
    // Clears the list that addOverlays returned, so a later updateSelectMarkerInfo sees no
    // markers.
    mNetPointMakers.clear();
  }


  /**
   * icon生成类
   */
  class MarkerIconGenerater {
    /**
     * Caches one rendered descriptor per drawable resource id, keyed by the id as a string.
     */
    private Map mIcons = new HashMap<>();

    public MarkerIconGenerater() {
    }

    /**
     * 创建BitmapDescriptor
     *
     * @param iconResId 标志图标
     * @return
     */
    public BitmapDescriptor getIconBitmapDescriptor(int iconResId, boolean isSelect) {
      // A non-positive resource id yields a null icon.
      if (iconResId <= 0) {
        return null;
      }
      String key = generateKey(iconResId);
      BitmapDescriptor descriptor = (BitmapDescriptor) mIcons.get(key);
      if (descriptor == null) {
        View clusterPointView = LayoutInflater.from(mContext).inflate(R.layout.immediate_layout_return_car_net_point_marker_view, null, false);
        TextView tvP = (TextView) clusterPointView.findViewById(R.id.tv_p);
        RelativeLayout bg = (RelativeLayout) clusterPointView.findViewById(R.id.rl_bg);
        bg.setBackgroundResource(iconResId);
        tvP.setText("P");

        //字号：选中 px22, 未选中 px18
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18);
        //底部间距：选中 x22, 未选中 x8
        int paddingB = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x8);
        if (isSelect) {
          textSize = mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px22);
          paddingB = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x22);
        }
        tvP.setPadding(0, 0, 0, paddingB);

        tvP.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The inflated view is rendered to a bitmap once; later calls with the same id reuse it.
        descriptor = BitmapDescriptorFactory.fromView(clusterPointView);
        mIcons.put(key, descriptor);
      }
      return descriptor;
    }

    private String generateKey(int resId) {
      return String.valueOf(resId);
    }

    /**
     * Recycles every cached bitmap and empties the cache; later calls render icons again.
     */
    public void clear() {
      Iterator iter = mIcons.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        BitmapDescriptor descriptor = (BitmapDescriptor) entry.getValue();
        descriptor.recycle();
      }
      mIcons.clear();
    }

  }


  /**
   * Returns 0 for null or non-numeric input and logs it; for example "12" gives 12 and "abc" gives
   * 0.
   */
  public int transformString2Int(String str) {
    int tmpResult = 0;
    try {
      return Integer.valueOf(str);
    } catch (Exception e) {
      LogUtil.logJsonSecondary("transformString2Int str : " + str);
    }
    return tmpResult;
  }
}
