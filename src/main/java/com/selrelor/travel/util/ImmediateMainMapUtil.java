/*
 * Shows network points for a vehicle rental flow on a Baidu map and keeps the selected point, its
 * route, its fence polygon and a distance bubble in step with a NetPointState mode. A start*Logic
 * call clears the map, sets the mode and asks TravelApi for the city's points. Each answer or
 * error schedules another query 60 seconds later. A marker tap selects a point, draws its fence
 * and starts a route search: walking in the pick-up and selected-car modes, driving in return
 * mode. Route results post EventBus events for the screen and, after 500 ms, show the distance
 * above the marker.
 */
package com.selrelor.travel.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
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
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.WmLngLatInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.drive.util.RxTimerUtil;
import com.selrelor.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;
import com.selrelor.share.util.route.WMShareWalkingRouteOverlay;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.ui.event.ImmediateMainUpdateUIEvent;
import com.selrelor.travel.util.immediateOverlayUtil.DrivingRouteOverlay;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns one MapView's BaiduMap and all overlays it adds, so one instance should drive one map. The
 * marker listener is built in the constructor, but no listener is attached until setMapOperation
 * runs, and realeaseRes tears everything down.
 */
public class ImmediateMainMapUtil {
    public static final float MAP_DISPLAY_CITY_LEVEL = 12;
    /**
     * Zoom level used by immediateLocation when it centres the map on the user.
     */
    public static float MAP_DEFAULT_LEVEL = 15;
    /**
     * Bundle key under which every network point marker stores its ImmediateNetPointInfo. The
     * click listener, getSelectedMarkerData and updateSelectMarkerInfo read the data back through
     * this key, so markers added without it are treated as non-station markers.
     */
    public static String MAKER_INFO_BUNDLE_KEY = "maker_info_bundle_key";

    public int ROUTE_ZORDER = 0;
    /**
     * Z-index values rank overlays: network points 10, the highlighted point 11, the search marker
     * 12, so a search pin is drawn above any station icon.
     */
    public int NET_POINT_ZORDER = 10;
    public int SELECTED_NET_POINT_ZORDER = 11;
    public int SEARCH_MARKER_ZORDER = 12;

    private MapView mMapView;
    private BaseNewActivity mContext;
    private BaiduMap mBaiduMap;
    /**
     * Overlays added by drawNetPointMarkers; removeMarkes removes each from the map and empties
     * the list before every redraw.
     */
    private List<Overlay> mNetPointMakers = new ArrayList<>();
    /**
     * The current selection. Its Bundle, not a separate field, is the source of the selected
     * point's data, and null means no point is selected.
     */
    private Marker mSelectedMarker = null;
    /**
     * Subscription of the pending point query; it is disposed before each new query so only one
     * request is in flight.
     */
    private Disposable mGetNetPointDisposable = null;
    /**
     * Built by initMarkerClickListener and rebuilt by each start*Logic call; the same instance is
     * passed to set and remove so removal matches what was attached.
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener = null;
    /**
     * At most one route overlay is drawn at a time; removeRoute clears both fields before each new
     * search.
     */
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private WalkingRouteOverlay mWalkingRouteOverlay;
    /**
     * Created lazily by the first drivingSearch call and destroyed in realeaseRes.
     */
    private RoutePlanSearch mRoutePlanSearch;
    private Polygon mPolygon;
    private Marker mSearchMarker;

    /**
     * Set by realeaseRes and cleared by setMapOperation; delayed timer callbacks and query results
     * check it and stop once the screen is gone.
     */
    public boolean mIsExitFragement = false;
    private RxTimerUtil mRxTimerUtil;
    /**
     * Drives icon choice, route type, click handling and the codes put in posted events, so it
     * must be set before any drawing or querying that depends on it.
     */
    private NetPointState mNetPointState = NetPointState.INIT;
    /**
     * Builds and caches marker bitmaps; its cached descriptors are recycled in realeaseRes.
     */
    private MarkerIconGenerater mMarkerIconGenerater = new MarkerIconGenerater();
    /**
     * Last point list drawn after a successful query; immediateUseCar picks from it.
     */
    private List<ImmediateNetPointInfo> mImmediateNetPointInfoList;

    /**
     * The map is taken from the MapView once here. Listeners are not attached yet; the owner must
     * call setMapOperation for taps to be handled.
     */
    public ImmediateMainMapUtil(MapView mapView, BaseNewActivity context) {
        this.mMapView = mapView;
        this.mContext = context;
        this.mBaiduMap = mapView.getMap();

        init();
    }

    private void init() {
        initMarkerClickListener();
    }

    /**
     * Re-attaches the listeners after a removeMapOperation and clears the exit flag so timers and
     * query results are acted on again.
     */
    public void setMapOperation() {
        mIsExitFragement = false;
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        initMapChangeListener();
        initMapClickListener();
    }

    /**
     * Detaches exactly the listeners set by setMapOperation; the map keeps its overlays.
     */
    public void removeMapOperation() {
        mBaiduMap.removeMarkerClickListener(mMarkerClickListener);
        mBaiduMap.setOnMapStatusChangeListener(null);
        mBaiduMap.setOnMapClickListener(null);
    }

    private void initMapChangeListener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Records the zoom at the start of each camera move; the other callbacks do nothing.
            private float mPreZoom = 0;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                mPreZoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }
        });
    }

    /**
     * Taps are ignored in selected-car mode. Markers without a point Bundle, such as the search
     * pin, are swallowed. A tap on the point already selected (bno compared ignoring case) does
     * nothing. Otherwise the old icon is restored, the tapped marker becomes the selection and a
     * route search starts. Every path returns true, so the map never runs its own marker handling.
     */
    private void initMarkerClickListener() {
        mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mNetPointState == NetPointState.SELCTED_CAR) {
                    return true;
                }
                if (marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable(
                        MAKER_INFO_BUNDLE_KEY) != null) {
                    ImmediateNetPointInfo data = (ImmediateNetPointInfo) marker.getExtraInfo().getSerializable
                            (MAKER_INFO_BUNDLE_KEY);
                    // In pick-up mode the fence is drawn before the same-point check, so
                    // re-tapping the selected point redraws its fence; in return mode it is drawn
                    // only for a new selection, further down.
                    if (mNetPointState == NetPointState.GET_CAR_STATE) {
                        showElectronicRail(data);
                    }
                    if (data == null) {
                        return true;
                    }
                    ImmediateNetPointInfo selectedData = getSelectedMarkerData();
                    if (selectedData != null && data.bno.equalsIgnoreCase(selectedData.bno)) {
                        return true;
                    }
                    // Must run before mSelectedMarker is reassigned, because resetStationMarker
                    // reads the old selection to choose its unselected icon.
                    resetStationMarker();
                    mSelectedMarker = marker;
                    if (mNetPointState == NetPointState.RETURN_CAR_STATE) {
                        showElectronicRail(data);
                    }
                    // The screen learns of the new selection only when the route result arrives,
                    // since postClickMarkerEvent is called from the route callbacks.
                    startDrivingSearch();
                } else {
                    return true;
                }
                return true;
            }
        };
    }

    /**
     * 监听地图点击事件监听器
     */
    private void initMapClickListener() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                clickMap();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }


    /**
     * Tapping empty map clears the distance bubble, the route and the fence, then posts MAP_CLICK.
     * In selected-car mode the tap is ignored so that the single car marker and its route stay.
     */
    private void clickMap() {
        if (mNetPointState == NetPointState.SELCTED_CAR) {
            return;
        }

        mBaiduMap.hideInfoWindow();
        removeRoute();
        removePolygon();
        ImmediateMainUpdateUIEvent event = new ImmediateMainUpdateUIEvent();
        event.mUpdateCode = ImmediateMainUpdateUIEvent.MAP_CLICK;

        // Event codes: pick-up mode is "1", return mode "2", selected car "3". In INIT and
        // CLEAR_STATE mIsGetNetPoint is left as the event object sets it.
        switch (mNetPointState) {
            case SELCTED_CAR:
                event.mIsGetNetPoint = "3";
                break;
            case GET_CAR_STATE:
                event.mIsGetNetPoint = "1";
                break;
            case RETURN_CAR_STATE:
                event.mIsGetNetPoint = "2";
                break;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Disposes the pending query, if any, and forgets it so a later call does nothing.
     */
    private void releaseGetNetPointDisposable() {
        if (mGetNetPointDisposable != null) {
            mGetNetPointDisposable.dispose();
            mGetNetPointDisposable = null;
        }
    }

    /**
     * 请求获取网点
     *
     * @param returnNetPointBno 不为空时，需要选中这个编号的网点
     */
    private void queryAggregateByCity(final String returnNetPointBno) {
        // Any earlier request is cancelled first, so a late answer from it cannot redraw over this
        // one.
        releaseGetNetPointDisposable();
        if (mNetPointState != NetPointState.RETURN_CAR_STATE && mNetPointState != NetPointState.GET_CAR_STATE) {
            return;
        }

        // The query flag is captured at request time: return mode sends "1", pick-up mode "0".
        // onNext compares it with the mode at answer time to spot a mode change while the request
        // was pending.
        final String isGetNetPoint = mNetPointState == NetPointState.RETURN_CAR_STATE ? "1" : "0";
        mGetNetPointDisposable = TravelApi.getInstance().queryAggregateByCity(DataUtil.getLocInfo()
                .getOriginalCityCode(), "bd", isGetNetPoint).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        // On error the refresh loop is kept alive only while a point mode is still
                        // active; otherwise nothing is rescheduled.
                        if (mNetPointState != NetPointState.RETURN_CAR_STATE && mNetPointState !=
                                NetPointState.GET_CAR_STATE) {
                            return;
                        }
                        queryAggregateByCityAfter();
                        LogUtil.logJsonSecondary("immediate queryAggregateByCity is error : " + e.getMessage());
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result data) {
                        if (mIsExitFragement) {
                            return;
                        }
                        // Drops stale answers. Example: a request sent in pick-up mode carries
                        // "0"; if the user switches to return mode before it returns, the mode is
                        // RETURN_CAR_STATE with flag "0" and the list is discarded.
                        if (mNetPointState == NetPointState.CLEAR_STATE || (mNetPointState == NetPointState
                                .GET_CAR_STATE && isGetNetPoint.equalsIgnoreCase("1")) ||
                                (mNetPointState == NetPointState.RETURN_CAR_STATE && isGetNetPoint.equalsIgnoreCase
                                        ("0"))) {
                            return;
                        }
                        // The next refresh is scheduled before the status check, so the 60-second
                        // loop continues even when the server reports a failure.
                        queryAggregateByCityAfter();
                        // Only a status of "10000" is drawn; any other status is logged and the
                        // current markers stay.
                        if ("10000".equals(data.status)) {
                            List<ImmediateNetPointInfo> netPointLst = (List<ImmediateNetPointInfo>) data.getData();
                            // returnNetPointBno is only non-null on the first query of a mode;
                            // timed refreshes pass null and keep the selection through
                            // updateSelectMarkerInfo instead.
                            drawNetPointMarkers(netPointLst, returnNetPointBno);
                        } else {
                            LogUtil.logJsonSecondary("immiediate queryAggregateByCity fail:" + data.getMsg());
                        }
                    }
                });
    }

    /**
     * 每隔1分钟，再次请求一次数据
     */
    private void queryAggregateByCityAfter() {
        // After realeaseRes no further refresh is scheduled, which ends the loop.
        if (mIsExitFragement) {
            return;
        }

        if (mRxTimerUtil == null) {
            mRxTimerUtil = new RxTimerUtil();
        }
        // 60 * 1000 = 60000 ms. The one RxTimerUtil is reused across refreshes, so
        // cancelRxTimerUtil stops the loop.
        mRxTimerUtil.timer(60 * 1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                queryAggregateByCity(null);
            }
        });
    }

    private void cancelRxTimerUtil() {
        if (mRxTimerUtil != null) {
            mRxTimerUtil.cancel();
        }
    }

    /**
     * Posts NET_POINT_MAKER_CLICK with the selected point's data under DATA_EXTEND_KEY. The data
     * is null if the selection was cleared before the route result came back.
     */
    private void postClickMarkerEvent() {
        ImmediateNetPointInfo selectedData = getSelectedMarkerData();
        ImmediateMainUpdateUIEvent event = new ImmediateMainUpdateUIEvent();
        event.mUpdateCode = ImmediateMainUpdateUIEvent.NET_POINT_MAKER_CLICK;

        switch (mNetPointState) {
            case SELCTED_CAR:
                event.mIsGetNetPoint = "3";
                break;
            case GET_CAR_STATE:
                event.mIsGetNetPoint = "1";
                break;
            case RETURN_CAR_STATE:
                event.mIsGetNetPoint = "2";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImmediateMainUpdateUIEvent.DATA_EXTEND_KEY, selectedData);
        event.mBundle = bundle;
        EventBus.getDefault().post(event);
    }

    /**
     * Tells the screen that a timed refresh has redrawn the points, with the same mode codes as
     * the click event.
     */
    private void postAutoUpdateEvent() {
        ImmediateMainUpdateUIEvent event = new ImmediateMainUpdateUIEvent();
        event.mUpdateCode = ImmediateMainUpdateUIEvent.AUTO_UPADTE_NET_POINT;
        switch (mNetPointState) {
            case SELCTED_CAR:
                event.mIsGetNetPoint = "3";
                break;
            case GET_CAR_STATE:
                event.mIsGetNetPoint = "1";
                break;
            case RETURN_CAR_STATE:
                event.mIsGetNetPoint = "2";
                break;
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 重置图标
     */
    public void resetStationMarker() {
        // No-op when nothing is selected. Otherwise the mode-specific unselected icon and the base
        // z-index are restored, and the selection is cleared.
        ImmediateNetPointInfo data = getSelectedMarkerData();
        if (data == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = getUnselectMarkerBitmapDescriptor(data);
        mSelectedMarker.setIcon(bitmapDescriptor);
        mSelectedMarker.setZIndex(NET_POINT_ZORDER);
        mSelectedMarker = null;
    }

    /**
     * 获取网点库中，当前选中markder的属性
     */
    public ImmediateNetPointInfo getSelectedMarkerData() {
        // Non-station markers never become the selection, so a selected marker always carries the
        // point Bundle read here.
        if (mSelectedMarker == null) {
            return null;
        }
        return (ImmediateNetPointInfo) mSelectedMarker.getExtraInfo().getSerializable
                (MAKER_INFO_BUNDLE_KEY);
    }

    /**
     * 将选择的markder更换图标及原图标放大
     */
    public void showSelectedMarker() {
        ImmediateNetPointInfo data = getSelectedMarkerData();
        if (data != null) {
            // getMarkerBitmapDescriptor compares the data with the selection, which is this same
            // point, so it returns the selected look; in selected-car mode it returns the car
            // icon.
            BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(data);
            mSelectedMarker.setIcon(bitmapDescriptor);
            mSelectedMarker.setZIndex(SELECTED_NET_POINT_ZORDER);
        }
    }


    public void clearInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * 清楚选择网点对应的效果,包括infoWindow、规划路径、marker恢复到非选择状态
     */
    public void clearSelectedNetPointState() {
        // Clears the bubble, the route and the highlight but leaves any fence polygon drawn.
        mBaiduMap.hideInfoWindow();
        removeRoute();
        resetStationMarker();
    }

    /**
     * 获取车辆网点逻辑
     *
     * @param returnNetPointBno 选中这个网点
     */
    public void startGetCarNetPointLogic(String returnNetPointBno) {
        // Order matters: the old timer and overlays go first, and the mode is set before the
        // query, because queryAggregateByCity returns early outside a point mode and derives its
        // flag from the mode.
        cancelRxTimerUtil();
        clearMapElement();
        mNetPointState = NetPointState.GET_CAR_STATE;
        queryAggregateByCity(returnNetPointBno);
        initMarkerClickListener();
    }

    /**
     * 还车网点逻辑
     *
     * @param returnNetPointBno 选中这个网点
     */
    public void startReturnCarNetPointLogic(String returnNetPointBno) {
        // Same sequence as pick-up mode, but the query flag becomes "1", icons show parking
        // spaces, and routes are driving routes.
        cancelRxTimerUtil();
        clearMapElement();
        mNetPointState = NetPointState.RETURN_CAR_STATE;
        queryAggregateByCity(returnNetPointBno);
        initMarkerClickListener();
    }

    /**
     * 选车逻辑
     *
     * @param selectedNetPoint 选中的网点
     */
    public void startSelectedCarNetPointLogic(ImmediateNetPointInfo selectedNetPoint) {
        // No point query or refresh timer runs in this mode. The mode is set before drawing so the
        // marker gets the car icon and the route search is a walking search to that one point.
        cancelRxTimerUtil();
        clearMapElement();
        initMarkerClickListener();
        mNetPointState = NetPointState.SELCTED_CAR;
        showElectronicRail(selectedNetPoint);
        drawSelecedNetPointMarker(selectedNetPoint);
        startDrivingSearch();
    }

    /**
     * 清除网点逻辑
     */
    public void clearMapLogic() {
        // The mode is set first so that a query answer still in flight is discarded by onNext.
        mNetPointState = NetPointState.CLEAR_STATE;
        cancelRxTimerUtil();
        clearMapElement();
    }

    /**
     * After 500 ms a bubble is drawn above the selection. A negative offset lifts it. The car
     * marker is anchored at its centre, so the offset is half the icon height plus wm_x8. Station
     * markers use the library's default anchor, so the full icon height is used. Example: an 80 px
     * station icon gives -80.
     */
    public void showDistanceInfoWidow(final int distance) {
        // 延迟500毫秒后在选中的marker上方显示距离
        RxTimerUtil rxTimerUtil = new RxTimerUtil();
        rxTimerUtil.timer(500, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (mIsExitFragement) {
                    return;
                }
                if (mSelectedMarker != null) {
                    int offset = 0;
                    if (mNetPointState == NetPointState.SELCTED_CAR) {
                        offset = -(mSelectedMarker.getIcon().getBitmap().getHeight() / 2 + mContext
                                .getResources().getDimensionPixelSize
                                        (R.dimen.wm_x8));
                    } else {
                        offset = -(mSelectedMarker.getIcon().getBitmap().getHeight());
                    }
                    // Distances of 1000 m or more are shown in kilometres with one decimal, e.g.
                    // 1500 gives roundingOneDecimal(1.5) plus "公里". Shorter distances stay in
                    // metres, e.g. 800 gives "800米".
                    String distanceStr = AppUtils.roundingOneDecimal(distance / 1000.0) + "公里";
                    if (distance < 1000) {
                        distanceStr = distance + "米";
                    }
                    String distantStr = String.format(mContext.getString(com.selrelor.dayango.R.string.immediate_distance), distanceStr);
                    createInfoWindow(mSelectedMarker.getPosition(), distantStr, offset);
                } else {
                    LogUtil.logJsonSecondary("mSelectedMarker is null");
                }
            }
        });
    }

    /**
     * Hides any open bubble first, so at most one info window is shown.
     */
    private void createInfoWindow(LatLng latLng, CharSequence content, int yOffset) {
        mBaiduMap.hideInfoWindow();
        View view = LayoutInflater.from(mContext).inflate(com.selrelor.dayango.R.layout.immediate_return_car_net_point_info_window,
                null);
        TextView tv = (TextView) view.findViewById(com.selrelor.dayango.R.id.tv_content);
        tv.setText(content);
        InfoWindow info = new InfoWindow(view, latLng, yOffset);
        mBaiduMap.showInfoWindow(info);
    }

    /**
     * 清除地图上的元素
     */
    private void clearMapElement() {
        // 清除变量
        mSelectedMarker = null;

        // Markers and routes are removed through their own fields so those lists and references
        // are emptied; clear() then removes every remaining overlay, including the fence polygon,
        // the selected-car marker and the search pin.
        mBaiduMap.hideInfoWindow();
        removeMarkes();
        removeRoute();
        mBaiduMap.clear();
    }

    public void realeaseRes() {
        // The exit flag is set first so that timers or results still pending return at once
        // instead of drawing on a torn-down map.
        mIsExitFragement = true;
        removeMapOperation();
        clearMapElement();
        removeRoute();
        removeMarkes();
        if (mRoutePlanSearch != null) {
            mRoutePlanSearch.destroy();
        }
        mBaiduMap.clear();
        if (mImmediateNetPointInfoList != null) {
            mImmediateNetPointInfoList.clear();
            mImmediateNetPointInfoList = null;
        }
        releaseGetNetPointDisposable();
        cancelRxTimerUtil();
        // Recycles every cached marker bitmap, so markers should not be drawn with this instance
        // afterwards without new icons being built.
        mMarkerIconGenerater.clear();
    }

    /**
     * Adds the single marker used in selected-car mode, centred on its position, and makes it the
     * selection. It is not added to mNetPointMakers, so only clearMapElement's clear() removes it.
     */
    private void drawSelecedNetPointMarker(ImmediateNetPointInfo selecedNetPoint) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MAKER_INFO_BUNDLE_KEY, selecedNetPoint);
        BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(selecedNetPoint);
        OverlayOptions makerOptions = new MarkerOptions()
                .position(selecedNetPoint.getPosition())
                .zIndex(NET_POINT_ZORDER)
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f)
                .draggable(false).extraInfo(bundle);
        mSelectedMarker = (Marker) mBaiduMap.addOverlay(makerOptions);
    }

    /**
     * 绘制网点markder
     *
     * @param selectedBno 选择的网点编号
     */
    private void drawNetPointMarkers(List<ImmediateNetPointInfo> netPointLst, String selectedBno) {
        // Old markers are removed, but mSelectedMarker may still refer to the removed selection.
        // getMarkerBitmapDescriptor reads its data, so the point with the same bno is drawn with
        // the selected icon.
        mImmediateNetPointInfoList = netPointLst;
        removeMarkes();
        if (netPointLst != null && netPointLst.size() > 0) {
            List<OverlayOptions> makerOptionsList = new ArrayList<>();
            for (int i = 0; i < netPointLst.size(); i++) {
                ImmediateNetPointInfo data = netPointLst.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MAKER_INFO_BUNDLE_KEY, data);
                BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(data);
                OverlayOptions makerOptions = new MarkerOptions()
                        .position(data.getPosition())
                        .zIndex(NET_POINT_ZORDER)
                        .icon(bitmapDescriptor)
                        .draggable(false).extraInfo(bundle);
                makerOptionsList.add(makerOptions);
                if (mBaiduMap != null) {
                    Overlay overlay = mBaiduMap.addOverlay(makerOptions);
                    mNetPointMakers.add(overlay);
                    // A point is selected here only when a bno was requested. This reselection
                    // fires the fence, the highlight and the route search as a tap would.
                    if (!TextUtils.isEmpty(selectedBno) && selectedBno.equals(data.bno)) {
                        // 处理之前网点的状态
                        mSelectedMarker = (Marker) overlay;
                        if (mNetPointState == NetPointState.RETURN_CAR_STATE || mNetPointState ==
                                NetPointState.GET_CAR_STATE) {
                            showElectronicRail(data);
                        }
                        showSelectedMarker();
                        startDrivingSearch();
                    }
                }
            }
            makerOptionsList.clear();
        }
        // Runs on every redraw, including an empty list, to re-bind the selection to the newly
        // created overlays.
        updateSelectMarkerInfo();
    }

    /**
     * 每次网点更新，都需要更新一下mSelectedMarker的属性
     */
    private void updateSelectMarkerInfo() {
        // Selection is kept by bno, compared ignoring case. Example: with "B7" selected and the
        // new list containing "b7", mSelectedMarker moves to the new overlay. If "B7" is absent,
        // the selection is dropped. If the list is empty, the whole map is cleared. Both paths
        // then post the auto-update event. With nothing selected it returns without any event.
        ImmediateNetPointInfo selectedData = getSelectedMarkerData();
        if (selectedData == null) {
            return;
        }
        if (mNetPointMakers == null || mNetPointMakers.size() == 0) {
            clearMapElement();
            postAutoUpdateEvent();
            return;
        }

        boolean isHave = false;
        for (int i = 0; i < mNetPointMakers.size(); i++) {
            Overlay item = mNetPointMakers.get(i);
            ImmediateNetPointInfo itemData = (ImmediateNetPointInfo) item.getExtraInfo().getSerializable
                    (MAKER_INFO_BUNDLE_KEY);
            if (selectedData.bno.equalsIgnoreCase(itemData.bno)) {
                mSelectedMarker = (Marker) item;
                isHave = true;
                break;
            }
        }
        if (!isHave) {
            // 更新完后，不含有选择的网点。
            mSelectedMarker = null;
        }
        postAutoUpdateEvent();
    }

    /***
     * 根据逻辑，返回markder的bitmapDescriptor
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        // Return mode uses the parking "P" icon, selected-car mode the car drawable, and every
        // other mode (pick-up, INIT, CLEAR_STATE) the icon with the free-vehicle count.
        if (mNetPointState == NetPointState.RETURN_CAR_STATE) {
            return getReturnCarNetPointMarkerBitmapDescriptor(data);
        } else if (mNetPointState == NetPointState.SELCTED_CAR) {
            return mMarkerIconGenerater.getIconBitmapDescriptor(com.selrelor.dayango.R.drawable.immediate_ico_car);
        } else {
            return getGetCarNetPointMarkerBitmapDescriptor(data);
        }
    }

    private BitmapDescriptor getUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {

        // Same mode dispatch as getMarkerBitmapDescriptor, but forcing the unselected look for the
        // station icons.
        if (mNetPointState == NetPointState.RETURN_CAR_STATE) {
            return getReturnCarNetPointUnselectMarkerBitmapDescriptor(data);
        } else if (mNetPointState == NetPointState.SELCTED_CAR) {
            return mMarkerIconGenerater.getIconBitmapDescriptor(com.selrelor.dayango.R.drawable.immediate_ico_car);
        } else {
            return getGetCarNetPointUnselectMarkerBitmapDescriptor(data);
        }
    }


    /**
     * 获取还车网点的图标
     */
    private BitmapDescriptor getReturnCarNetPointMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        // The icon is chosen from free parking spaces and selection. Example: freeParkingNum "3"
        // gives the normal drawable; "0" or an unparsable value gives 0 and so the gray one. If
        // the point's bno equals the selection's, the _select variant is used with the larger
        // selected layout.
        ImmediateNetPointInfo selectData = getSelectedMarkerData();
        boolean isSelect = false;
        int resId = 0;
        if (selectData != null) {
            if (data.bno.equalsIgnoreCase(selectData.bno)) {
                isSelect = true;
                resId = transformString2Int(data.freeParkingNum) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point_select :
                        com.selrelor.dayango.R.drawable.immediate_net_point_gray_select;
            } else {
                resId = transformString2Int(data.freeParkingNum) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point : com.selrelor.dayango.R.drawable
                        .immediate_net_point_gray;
            }
        } else {
            resId = transformString2Int(data.freeParkingNum) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point : com.selrelor.dayango.R.drawable
                    .immediate_net_point_gray;
        }
        return mMarkerIconGenerater.getIconBitmapDescriptor(resId, isSelect);
    }

    private BitmapDescriptor getReturnCarNetPointUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        int resId = 0;
        // Same space rule as above, always with the unselected drawables.
        resId = transformString2Int(data.freeParkingNum) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point : com.selrelor.dayango.R.drawable
                .immediate_net_point_gray;
        return mMarkerIconGenerater.getIconBitmapDescriptor(resId, false);
    }


    /**
     * 获取车辆网点的图标
     */
    private BitmapDescriptor getGetCarNetPointMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        // Same selection rule as the return icon, but keyed on freeCount, and the count is drawn
        // on the icon. Example: freeCount "120" is shown as 99.
        ImmediateNetPointInfo selectData = getSelectedMarkerData();
        boolean isSelect = false;
        int resId = 0;
        if (selectData != null) {
            if (data.bno.equalsIgnoreCase(selectData.bno)) {
                isSelect = true;
                resId = transformString2Int(data.freeCount) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point_select :
                        com.selrelor.dayango.R.drawable.immediate_net_point_gray_select;
            } else {
                resId = transformString2Int(data.freeCount) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point : com.selrelor.dayango.R.drawable
                        .immediate_net_point_gray;
            }
        } else {
            resId = transformString2Int(data.freeCount) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point : com.selrelor.dayango.R.drawable
                    .immediate_net_point_gray;
        }
        return mMarkerIconGenerater.getIconBitmapDescriptorWithCnt(resId, transformString2Int(data.freeCount),
                isSelect);
    }

    private BitmapDescriptor getGetCarNetPointUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        int resId = 0;
        // Same vehicle rule as above, always unselected.
        resId = transformString2Int(data.freeCount) > 0 ? com.selrelor.dayango.R.drawable.immediate_net_point : com.selrelor.dayango.R.drawable
                .immediate_net_point_gray;
        return mMarkerIconGenerater.getIconBitmapDescriptorWithCnt(resId, transformString2Int(data.freeCount), false);
    }

    /**
     * 规划当前位置到选中网点的路线
     */
    private void startDrivingSearch() {
        // The progress dialog is closed by the route callbacks. The route starts at the last known
        // device location, and a selection must exist, since its position is the destination.
        mContext.showDialog();
        drivingSearch(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng),
                mSelectedMarker.getPosition());
    }

    /**
     * 显示电子围栏
     */
    private void showElectronicRail(ImmediateNetPointInfo data) {
        // 获取电子围栏的信息
        removePolygon();
        // Any previous fence is removed first so only one is shown. Each fence entry is a
        // comma-separated pair converted through NaviUtils.gd2bd. A point without fence entries
        // gets no polygon. An entry that is not two numbers makes Double.valueOf or the array
        // access throw out of this method.
        List<LatLng> points = new ArrayList<>();
        if (data.getFenceWkt() != null && data.getFenceWkt().length > 0) {
            for (int i = 0; i < data.getFenceWkt().length; i++) {
                String[] latang = data.getFenceWkt()[i].split(",");
                WmLngLatInfo latInfo = NaviUtils.gd2bd(new WmLngLatInfo(Double.valueOf(latang[0]), Double.valueOf
                        (latang[1])));
                points.add(new LatLng(latInfo.getLantitude(), latInfo.getLongitude()));
            }
            PolygonOptions mPolygonOptions = new PolygonOptions()
                    .points(points)
                    .fillColor(0x333DDBCD)
                    .stroke(new Stroke(5, 0xAA3DDBCD));
            mPolygon = (Polygon) mBaiduMap.addOverlay(mPolygonOptions);
        }
    }

    /**
     * The search type depends on the mode: walking in SELCTED_CAR and GET_CAR_STATE, driving in
     * RETURN_CAR_STATE. Other modes start no search. The listener is replaced on each call, and
     * the old route and bubble are cleared before the request.
     */
    public void drivingSearch(final LatLng stLatLng, final LatLng enLatLng) {
        OnGetRoutePlanResultListener onGetRoutePlanResultListenerImp = new OnGetRoutePlanResultListenerImp() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                super.onGetWalkingRouteResult(result);
                mContext.closeDialog();
                LogUtil.d("=====================" + stLatLng.latitude + "," + stLatLng.longitude +
                        "=====================" + enLatLng.latitude + "," + enLatLng.longitude +
                        "=====================");
                // Outside selected-car mode, the screen is told about the selection as soon as a
                // route answer arrives, whether or not a route was found.
                if (mNetPointState != NetPointState.SELCTED_CAR) {
                    postClickMarkerEvent();
                }
                // A RESULT_NOT_FOUND answer returns silently; other errors also show the route
                // failure toast.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND && result.error !=
                            SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.showToast(mContext.getString(com.selrelor.dayango.R.string.immediate_search_route_fail));
                    }
                    return;
                }

                mWalkingRouteOverlay = new WMShareWalkingRouteOverlay(mBaiduMap);
                if (mWalkingRouteOverlay == null) {
                    return;
                }

                // Registers the walking overlay as a marker click listener so taps on its own
                // markers reach it.
                mBaiduMap.setOnMarkerClickListener(mWalkingRouteOverlay);
                // Only the first suggested route line is drawn.
                mWalkingRouteOverlay.setData(result.getRouteLines().get(0));
                mWalkingRouteOverlay.addToMap();
                // Moves the camera so the whole route fits, then shows the distance measured by
                // the overlay.
                mWalkingRouteOverlay.zoomToSpan();
                // 计算步行的距离
                showDistanceInfoWidow(mWalkingRouteOverlay.getRouteDistance());

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                mContext.closeDialog();
                if (mNetPointState != NetPointState.SELCTED_CAR) {
                    postClickMarkerEvent();
                }

                // Unlike the walking case, every driving error, including no route found, shows
                // the failure toast.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showToast(mContext.getString(com.selrelor.dayango.R.string.immediate_search_route_fail));
                    return;
                }
                mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
                // When the answer has no route lines, neither the route nor the distance bubble is
                // shown.
                if (result.getRouteLines().size() > 0) {
                    mDrivingRouteOverlay.setData(result.getRouteLines().get(0));
                    mDrivingRouteOverlay.addToMap();
                    mDrivingRouteOverlay.zoomToSpan();
                    showDistanceInfoWidow(result.getRouteLines().get(0).getDistance());
                }
            }
        };

        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        removeRoute();
        mBaiduMap.hideInfoWindow();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListenerImp);
        final PlanNode stNode = PlanNode.withLocation(stLatLng);
        final PlanNode enNode = PlanNode.withLocation(enLatLng);
        switch (mNetPointState) {
            case SELCTED_CAR:
            case GET_CAR_STATE:
                mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
                break;
            case RETURN_CAR_STATE:
                // Return mode asks for a driving route with the ECAR_DIS_FIRST policy and
                // ROUTE_PATH traffic option.
                mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
                        .trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH).
                                from(stNode)
                        .to(enNode));
                break;
        }
    }

    /**
     * Both overlays are removed and nulled, so repeated calls do nothing more.
     */
    public void removeRoute() {
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
            mDrivingRouteOverlay = null;
        }
        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay.removeFromMap();
            mWalkingRouteOverlay = null;
        }
    }

    /**
     * Removes the current fence, if any, and forgets it.
     */
    public void removePolygon() {
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
    }

    /**
     * Removes each drawn station marker from the map, then empties the list; an empty list is left
     * untouched.
     */
    public void removeMarkes() {
        if (mNetPointMakers != null && mNetPointMakers.size() > 0) {
            Iterator<Overlay> literator = mNetPointMakers.iterator();
            while (literator.hasNext()) {
                Overlay marker = literator.next();
                marker.remove();
            }
            mNetPointMakers.clear();
        }
    }


    /**
     * Parses counts from the server. Example: "12" gives 12, while null, "" or "abc" make
     * Integer.valueOf throw, which is logged, and 0 is returned, so such points are shown as
     * unavailable.
     */
    public int transformString2Int(String str) {
        int cnt = 0;
        try {
            cnt = Integer.valueOf(str);
        } catch (Exception e) {
            LogUtil.logJsonSecondary("transformString2Int str : " + str);
        }
        return cnt;
    }


    /**
     * 立即用车按钮使用逻辑 ：获取车辆，找到当前城市，且车辆大于0的网点
     */
    public void immediateUseCar() {
        // With no list loaded yet, only the "no vehicles nearby" dialog is shown.
        if (mImmediateNetPointInfoList == null) {
            CommonDialogUtil.showDialog(mContext, mContext.getResources().getString(com.selrelor.dayango.R.string.wm_tip), "附近无可用车辆", null);
            return;
        }
        // 取第一个满足条件的网点
        for (ImmediateNetPointInfo selectedData : mImmediateNetPointInfoList) {
            // Takes the first point in list order whose freeCount is not the text "0" and that is
            // in the current city. It switches to pick-up mode and redraws with that bno, which
            // selects it, draws its fence and starts the walking route. An empty list or no match
            // falls through to the dialog.
            if (!selectedData.freeCount.equals("0") && selectedData.isCurrentCity()) {
                mNetPointState = NetPointState.GET_CAR_STATE;
                drawNetPointMarkers(mImmediateNetPointInfoList, selectedData.bno);
                return;
            }
        }
        CommonDialogUtil.showDialog(mContext, mContext.getResources().getString(com.selrelor.dayango.R.string.wm_tip), "附近无可用车辆", null);
    }

    public void immediateLocation() {
        // Without location permission nothing happens; otherwise the camera animates to the stored
        // location at MAP_DEFAULT_LEVEL.
        if (!PermissionRequestUtils.checkLocationPermission(mContext)) {
            return;
        }

        LatLng location = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, MAP_DEFAULT_LEVEL));
    }

    public void addSearchMarker(LatLng latlng, int pBitMap) {
        // The search pin carries no point Bundle, so the marker click listener ignores it, and its
        // z-index keeps it above the station icons.
        OverlayOptions makerOptions = new MarkerOptions()
                .position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(pBitMap))
                .zIndex(SEARCH_MARKER_ZORDER)
                .draggable(false);
        if (mBaiduMap != null) {
            mSearchMarker = (Marker) mBaiduMap.addOverlay(makerOptions);
        }
    }

    public void removeSearchMarker() {
        if (mSearchMarker != null) {
            mSearchMarker.remove();
            mSearchMarker = null;
        }
    }

    public Marker getSearchMarker() {
        return mSearchMarker;
    }

    /**
     * Modes of the map screen; every listener and icon choice above branches on them.
     */
    enum NetPointState {
        // 当前页面的状态
        INIT,
        GET_CAR_STATE, // 选车
        RETURN_CAR_STATE, // 选择还车
        SELCTED_CAR, // 已经选择车辆
        CLEAR_STATE, // 清除地图状态
    }

    /**
     * Inner class so it can inflate layouts and read dimensions through the enclosing activity.
     */
    class MarkerIconGenerater {
        /**
         * Descriptors cached under the decimal string of their drawable id.
         */
        private Map mIcons = new HashMap();

        /**
         * Builds a fresh count icon on each call, with no caching. The count is capped at 99, e.g.
         * 250 is shown as 99. A selected icon gets the larger wm_x22 bottom padding instead of
         * wm_x8.
         */
        private BitmapDescriptor getIconBitmapDescriptorWithCnt(int resid, int cnt, boolean isSelect) {
            View clusterPointView = LayoutInflater.from(mContext).inflate(com.selrelor.dayango.R.layout
                    .immediate_layout_net_point_marker_view, null, false);
            TextView cntView = (TextView) clusterPointView.findViewById(com.selrelor.dayango.R.id.cnt);
            RelativeLayout bg = (RelativeLayout) clusterPointView.findViewById(com.selrelor.dayango.R.id.rl_bg);
            int tempCnt = cnt;
            if (tempCnt > 99) {
                tempCnt = 99;
            }
            bg.setBackgroundResource(resid);
            cntView.setText(String.valueOf(tempCnt));
            int paddingB = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
            if (isSelect) {
                paddingB = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x22);
            }

            cntView.setPadding(0, 0, 0, paddingB);
            return BitmapDescriptorFactory.fromView(clusterPointView);
        }

        public BitmapDescriptor getIconBitmapDescriptor(int iconResId) {
            // A non-positive id yields null instead of a descriptor.
            if (iconResId <= 0) {
                return null;
            }
            String key = generateKey(iconResId);
            BitmapDescriptor descriptor = (BitmapDescriptor) mIcons.get(key);
            // A cached descriptor for this id is returned when present; otherwise the resource is
            // decoded on each call and not stored.
            if (descriptor == null) {
                descriptor = BitmapDescriptorFactory.fromResource(iconResId);
            }
            return descriptor;
        }

        public BitmapDescriptor getIconBitmapDescriptor(int iconResId, boolean isSelect) {
            // A non-positive id yields null instead of a descriptor.
            if (iconResId <= 0) {
                return null;
            }
            String key = generateKey(iconResId);
            BitmapDescriptor descriptor = (BitmapDescriptor) mIcons.get(key);
            // Built once per drawable id and then reused from the cache, so isSelect shapes the
            // icon only on the first build for that id. Selected icons use the larger text size
            // and wm_x22 bottom padding.
            if (descriptor == null) {
                View clusterPointView = LayoutInflater.from(mContext).inflate(com.selrelor.dayango.R.layout
                        .immediate_layout_return_car_net_point_marker_view, null, false);
                TextView tvP = (TextView) clusterPointView.findViewById(com.selrelor.dayango.R.id.tv_p);
                RelativeLayout bg = (RelativeLayout) clusterPointView.findViewById(com.selrelor.dayango.R.id.rl_bg);
                bg.setBackgroundResource(iconResId);
                tvP.setText("P");
                int textSize = mContext.getResources().getDimensionPixelSize(com.selrelor.dayango.R.dimen.wm_text_px18);
                int paddingB = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
                if (isSelect) {
                    textSize = mContext.getResources().getDimensionPixelSize(com.selrelor.dayango.R.dimen.wm_text_px22);
                    paddingB = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x22);
                }
                tvP.setPadding(0, 0, 0, paddingB);
                tvP.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                descriptor = BitmapDescriptorFactory.fromView(clusterPointView);
                mIcons.put(key, descriptor);
            }
            return descriptor;
        }

        private String generateKey(int resId) {
            return String.valueOf(resId);
        }

        /**
         * Recycles every cached bitmap descriptor and then empties the cache, so the next request
         * rebuilds its icon.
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
}
