/*
 * Draws a planned route, start, end and via-point pins, and charging-station markers on a Baidu
 * map, and tracks which station marker is selected. Each station marker carries its
 * StationListData in a Bundle under MAKER_INFO_BUNDLE_KEY. The marker click listener reads that
 * data back, swaps the selection and posts a PageRoutePlanningUpdateUIEvent on the default
 * EventBus; map taps post a MAP_CLICK event. Marker icons come from the shared
 * RouterMarkerIconGenerater cache. Stacking uses zIndex tiers, with the route lowest and the pins
 * highest.
 */
package com.selrelor.evcos.util.routeutil;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.evcos.pojo.StationListData;
import com.selrelor.evcos.pojo.event.PageRoutePlanningUpdateUIEvent;
import com.selrelor.evcos.pojo.route.Path;
import com.selrelor.evcos.pojo.route.Route;
import com.selrelor.evcos.pojo.route.Step;
import com.selrelor.evcos.util.OperatorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RouteMapUtil {

    private Context mContext;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Polyline mPolylineRoute;
    /**
     * Bundle key under which each station marker stores its StationListData; the click listener
     * and both selection methods read it back.
     */
    public static String MAKER_INFO_BUNDLE_KEY = "maker_info_bundle_key";
    /**
     * Z-index tiers, where a higher value draws on top: route 0, stations 10, selected station 20,
     * start/end and via pins 30.
     */
    public  int ROUTE_ZORDER = 0;
    public int STATION_ZORDER = 10;
    public  int STATION_SELECT_ZORDER = 20;
    public int START_END_MAKER_ZORDER = 30;
    /**
     * Overlays added by the latest drawStationMarkers call; removeMarkes removes them from the map
     * and empties this list.
     */
    private List<Overlay> mStationMakers = new ArrayList<>();
    /**
     * Station marker currently selected, or null. The click listener only records it here;
     * showSelectedMarker applies the selected icon and z-index.
     */
    private Marker mSelectedMarker = null;
    private Marker mStartMarker = null;
    private Marker mEndMarker = null;

    /**
     * Pins for up to three via points from showRoutePointMarker; clearMap removes them.
     */
    private Marker pointMarkerOne;
    private Marker pointMarkerTwo;
    private Marker pointMarkerThree;


    /**
     * Installs the marker and map click listeners on the given BaiduMap as soon as the helper is
     * built.
     */
    public RouteMapUtil(MapView mapView, BaiduMap baiduMap,  Context context) {
        mMapView = mapView;
        mContext = context;
        mBaiduMap = baiduMap;
        init();
    }

    private void init() {

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers without station data are ignored. This includes the start, end and via
                // pins built by createMarker, which have no extra info.
                if (marker.getExtraInfo() == null || marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY) == null) {
                    return true;
                }

                StationListData data = (StationListData) marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
                if (data == null) return true;
                // Tapping the station that is already selected only recentres the map; no event is
                // posted again.
                if (marker == mSelectedMarker) {
                    MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(data.getPosition());
                    mBaiduMap.animateMapStatus(moveStatusUpdate);
                    return true;
                }

                // Puts the previous selection back to its normal icon and z-index before recording
                // the new marker.
                resetStationMarker();
                mSelectedMarker = marker;

                // The STATION_MAKER_CLICK event carries the tapped station in its bundle under
                // DATA_EXTEND_KEY.
                PageRoutePlanningUpdateUIEvent event = new PageRoutePlanningUpdateUIEvent();
                event.mUpdateCode = PageRoutePlanningUpdateUIEvent.STATION_MAKER_CLICK;
                Bundle bundle = new Bundle();
                bundle.putSerializable(PageRoutePlanningUpdateUIEvent.DATA_EXTEND_KEY, data);
                event.mBundle = bundle;
                EventBus.getDefault().post(event);

                MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(data.getPosition());
                mBaiduMap.animateMapStatus(moveStatusUpdate);
                return true;
            }
        });

        initMapClickListener();
    }


    private void initMapClickListener(){
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            // POI taps are ignored.
            public void onMapPoiClick(MapPoi mapPoi) {

            }

            public void onMapClick(LatLng latLng) {
                // Any tap on the map posts MAP_CLICK with no data; the current selection is left
                // unchanged here.
                PageRoutePlanningUpdateUIEvent event = new PageRoutePlanningUpdateUIEvent();
                event.mUpdateCode = PageRoutePlanningUpdateUIEvent.MAP_CLICK;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Gives the selected marker its normal icon again and sets its z-index to STATION_ZORDER, then
     * clears the selection. TYPE_GUOWANG stations get the rendered name icon and all others get
     * the generic drawable. The marker must carry the station bundle, which markers from
     * drawStationMarkers always do.
     */
    public void resetStationMarker() {
        if(mSelectedMarker == null) {
            return;
        }

        StationListData data = (StationListData) mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
        BitmapDescriptor bitmapDescriptor = null;
        if(data.evcosType.equalsIgnoreCase(OperatorUtil.TYPE_GUOWANG)) {//国网
            bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getGUOWANGIconBitmapDescriptor(mContext, false);
        }
        else {
            bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.evcos_route_station_nomal);
        }
        mSelectedMarker.setIcon(bitmapDescriptor);
        mSelectedMarker.setZIndex(STATION_ZORDER);
        mSelectedMarker = null;
    }

    /**
     * The counterpart of resetStationMarker: applies the selected icon variant and raises the
     * z-index to 20, so the marker draws above other stations. Does nothing when no marker is
     * selected.
     */
    public void showSelectedMarker() {
        if(mSelectedMarker != null) {
            BitmapDescriptor bitmapDescriptor = null;
            StationListData data = (StationListData) mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
            if(data.evcosType.equalsIgnoreCase(OperatorUtil.TYPE_GUOWANG)) {//国网
                bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getGUOWANGIconBitmapDescriptor(mContext, true);
            }
            else {
                bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.evcos_route_station_selected);
            }
            mSelectedMarker.setIcon(bitmapDescriptor);
            mSelectedMarker.setZIndex(STATION_SELECT_ZORDER);
        }
    }

    /**
     * Removes the route line, the station markers and every pin, then clears all remaining
     * overlays from the map. mSelectedMarker and the marker fields keep their references.
     */
    public void clearMap() {
        if (mPolylineRoute != null) {
            mPolylineRoute.remove();
        }
        removeMarkes();
        removeMarker(mStartMarker);
        removeMarker(mEndMarker);
        removeMarker(pointMarkerOne);
        removeMarker(pointMarkerTwo);
        removeMarker(pointMarkerThree);
        mBaiduMap.clear();
    }

    /**
     * Full teardown: clears the map and then recycles every icon in the RouterMarkerIconGenerater
     * singleton. This covers icons held for any other user of that cache.
     */
    public void realeaseRes() {
        clearMap();
        removeMarkes();
        mBaiduMap.clear();

        RouterMarkerIconGenerater.getInstance().clear();
    }


    /**
     * Each non-null point gets an icon_route_point pin at the pin z-index; null points are skipped
     * and keep their earlier markers.
     */
    public void showRoutePointMarker(@Nullable LatLng pointOne,@Nullable LatLng pointTwo,@Nullable LatLng pointThree){
        if (pointOne != null){
            pointMarkerOne = createMarker(pointOne, R.drawable.icon_route_point, START_END_MAKER_ZORDER);
        }

        if (pointTwo != null){
            pointMarkerTwo = createMarker(pointTwo, R.drawable.icon_route_point, START_END_MAKER_ZORDER);
        }

        if (pointThree != null){
            pointMarkerThree = createMarker(pointThree, R.drawable.icon_route_point, START_END_MAKER_ZORDER);
        }
    }

    public void showStartAndEndPointMaker(LatLng startPos, LatLng endPos) {
        mStartMarker = createMarker(startPos, R.drawable.evcos_icon_route_start_pin, START_END_MAKER_ZORDER);
        mEndMarker = createMarker(endPos, R.drawable.evcos_icon_route_end_pin, START_END_MAKER_ZORDER);
    }


    /**
     * Pins that use the same drawable id share one cached descriptor. The cast holds because
     * MarkerOptions add a Marker overlay.
     */
    private Marker createMarker(LatLng position, int iconId, int zIndex) {
        BitmapDescriptor bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(iconId);
        OverlayOptions makerOptions = new MarkerOptions().position(position).zIndex(zIndex).icon(bitmapDescriptor);
        return (Marker) mBaiduMap.addOverlay(makerOptions);
    }

    private void removeMarker(Marker marker){
        if (marker != null){
            marker.remove();
        }
    }


    /**
     * Only the first route in path.result is drawn. The point strings of its steps are joined in
     * order into one 7-pixel polyline. With no steps, only zoomToSpan runs, which fits an earlier
     * polyline if one exists.
     */
    public void drawRoute(Path path) {
        Route route = getFirstRoute(path);
        if (route == null || route.steps == null || route.steps.size() <= 0) {
            zoomToSpan();
            return;
        }

        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < route.steps.size(); i++) {
            Step step = route.steps.get(i);
            points.addAll(getRoutePoints(step.path));
        }

        OverlayOptions ooPolyline = new PolylineOptions().width(7).color(0xFF54E2D2).points(points).zIndex(ROUTE_ZORDER);
        mPolylineRoute = (Polyline) mBaiduMap.addOverlay(ooPolyline);

        zoomToSpan();
    }

    /**
     * Fits the camera to every point of the current polyline plus the user's location from
     * DataUtil.getLocInfo(). The margins come from dimension resources, with left and right both
     * using wm_x60. Does nothing before a polyline has been drawn.
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) return;
        if (mPolylineRoute != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> points = mPolylineRoute.getPoints();
            for (LatLng latLng : points) {
                builder.include(latLng);
            }
            builder.include(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
            LatLngBounds latLngBounds = builder.build();
            int maginLeft = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x60);
            int maginTop = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x300);
            int maginBottom = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x200);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, maginLeft, maginTop, maginLeft, maginBottom));
        }
    }


    private Route getFirstRoute(Path path) {
        if (path != null && path.result != null && path.result.routes != null && path.result.routes.size() > 0) {
            return path.result.routes.get(0);
        }
        return null;
    }

    /**
     * Expects points separated by ";", each written "lng,lat". For example,
     * "116.40,39.90;116.41,39.91" yields two LatLng points built latitude first. Unreadable points
     * are skipped.
     */
    private List<LatLng> getRoutePoints(String strPath) {
        List<LatLng> pointLst = new ArrayList<>();
        if (TextUtils.isEmpty(strPath)) {
            return pointLst;
        }

        String[] points = strPath.split(";");
        if (points != null && points.length > 0) {
            for (int i = 0; i < points.length; i++) {
                String pointStr = points[i];
                LatLng latLng = getRoutePoint(pointStr);
                if (latLng != null) {
                    pointLst.add(latLng);
                }
            }
        }
        return pointLst;
    }

    private LatLng getRoutePoint(String strPoint) {
        try {
            if (!TextUtils.isEmpty(strPoint)) {
                // Longitude comes before the comma, but LatLng takes latitude first. Without a
                // comma the index is -1, so substring throws and the point is logged and dropped.
                int index = strPoint.indexOf(",");
                String lng = strPoint.substring(0, index).trim();
                String lat = strPoint.substring(index + 1).trim();
                LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                return latLng;
            }
        } catch (Exception ex) {
            LogUtil.logJsonSecondary(ex.getMessage());
        }
        return null;
    }

    /**
     * Builds all marker options first, then adds them in one addOverlays call. mStationMakers is
     * reassigned to the new batch, so removeMarkes only reaches markers from the latest call. An
     * empty or null list changes nothing.
     */
    public void drawStationMarkers(List<StationListData> stationLst) {
        if (stationLst == null || stationLst.size() <= 0) {
            return;
        }

        List<OverlayOptions> makerOptionsList = new ArrayList<>();

        for (int i = 0; i < stationLst.size(); i++) {
            StationListData data = stationLst.get(i);

            // Each marker carries its station so the click listener and selection methods can
            // recover it.
            Bundle bundle = new Bundle();
            bundle.putSerializable(MAKER_INFO_BUNDLE_KEY, data);
            BitmapDescriptor bitmapDescriptor = null;
            if(data.evcosType.equalsIgnoreCase(OperatorUtil.TYPE_GUOWANG)) {//国网
                bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getGUOWANGIconBitmapDescriptor(mContext, false);
            }
            else {
                bitmapDescriptor = RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.evcos_route_station_nomal);
            }
            OverlayOptions makerOptions = new MarkerOptions().position(data.getPosition()).zIndex(STATION_ZORDER).icon (bitmapDescriptor)
                    .draggable(false).extraInfo(bundle);

            makerOptionsList.add(makerOptions);
        }
        if(mBaiduMap != null) {
            mStationMakers = mBaiduMap.addOverlays(makerOptionsList);
        }

        makerOptionsList.clear();
    }

    public void removeMarkes(){
        if(mStationMakers != null && mStationMakers.size() > 0) {
            Iterator<Overlay> literator = mStationMakers.iterator();
            while(literator.hasNext()) {
                Overlay marker = literator.next();
                marker.remove();
            }
            mStationMakers.clear();
        }
    }

    /**
     * Distance of the first route as reported in the result, or 0 when there is no route.
     */
    public long getRouteDistance(Path path) {
        if (path != null && path.result != null && path.result.routes != null && path.result.routes.size() > 0) {
            return path.result.routes.get(0).distance;
        }
        return 0;
    }

    /**
     * Duration of the first route as reported in the result, or 0 when there is no route.
     */
    public long getRouteDuration(Path path) {
        if (path != null && path.result != null && path.result.routes != null && path.result.routes.size() > 0) {
            return path.result.routes.get(0).duration;
        }
        return 0;
    }

    /**
     * The list size, or 0 for a null or empty list.
     */
    public int getRouteStationNumber(List<StationListData> stationLst) {
        if (stationLst != null && stationLst.size() > 0) {
            return stationLst.size();
        }
        return 0;
    }
}
