/*
 * Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map), whose renderer can't be had
 * here. It keeps the overlays, info window, map status and location data it is given, works out
 * positions on its MapView with a spherical Mercator projection (zoom 18 = one metre a pixel),
 * and calls its listeners when those things happen: the status listener after each status
 * change, marker and map click listeners on a tap on the view, the loaded callback once the view
 * has its size. Callbacks are posted to the main looper, as the SDK delivers them.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rotate is only kept and handed back in MapStatus, and toScreen, fromScreen and fit ignore it, so
 * points land as on an unturned map; the SDK turns the map by that angle.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final double EARTH_RADIUS = 6378137;
    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;
    private OnMapLoadedCallback mLoadedCallback;
    private InfoWindow mInfoWindow;
    private LatLng mTarget = new LatLng(39.915, 116.404);
    private Point mTargetScreen;
    private float mZoom = 12;
    private float mRotate;
    private float mMinZoom = 4;
    private float mMaxZoom = 21;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mBuildingsEnabled = true;

    BaiduMap(MapView view) {
        mView = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        overlaysChanged();
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    public final void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
        hideInfoWindow();
        overlaysChanged();
    }

    public final void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mView.showInfoWindow(infoWindow);
    }

    public final void hideInfoWindow() {
        if (mInfoWindow != null) {
            mView.hideInfoWindow(mInfoWindow);
            mInfoWindow = null;
        }
    }

    public final MapStatus getMapStatus() {
        Point screen = targetScreen();
        LatLngBounds bound = null;
        if (mView.getWidth() > 0 && mView.getHeight() > 0) {
            bound = new LatLngBounds.Builder()
                    .include(fromScreen(0, mView.getHeight()))
                    .include(fromScreen(mView.getWidth(), 0))
                    .build();
        }
        return new MapStatus(mTarget, screen, mZoom, mRotate, bound);
    }

    public final void setMapStatus(MapStatusUpdate update) {
        apply(update, REASON_DEVELOPER_ANIMATION);
    }

    /**
     * Applied at once, like setMapStatus, with no frames in between; the SDK moves the map there
     * gradually.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        apply(update, REASON_DEVELOPER_ANIMATION);
    }

    /**
     * durationMs is ignored; the SDK runs the animation over that many milliseconds.
     */
    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update, REASON_DEVELOPER_ANIMATION);
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
        mZoom = clampZoom(mZoom);
    }

    public final float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The type is only stored, and nothing here changes with it; the SDK switches the map's
     * imagery, for example to satellite.
     */
    public final void setMapType(int type) {
        mMapType = type;
    }

    /**
     * Only stored; no buildings are drawn here, while the SDK shows them or hides them by this
     * flag.
     */
    public final void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        refresh();
    }

    public final void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        refresh();
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
        refresh();
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !mMarkerClickListeners.contains(listener)) {
            mMarkerClickListeners.add(listener);
        }
    }

    public final void removeMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListeners.remove(listener);
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    // ---- used by the overlays and MapView ----

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlaysChanged();
    }

    void overlaysChanged() {
        refresh();
    }

    /** The overlays lowest z-index first, as they are drawn. */
    List<Overlay> overlays() {
        List<Overlay> sorted = new ArrayList<>(mOverlays);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.mZIndex, b.mZIndex));
        return sorted;
    }

    MyLocationData locationData() {
        return mMyLocationEnabled ? mLocationData : null;
    }

    MyLocationConfiguration locationConfiguration() {
        return mLocationConfiguration;
    }

    void loaded() {
        mHandler.post(() -> {
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        });
    }

    /** A tap at a view point: the topmost marker under it, else the map itself, is clicked. */
    void tap(float x, float y) {
        List<Overlay> sorted = overlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (sorted.get(i) instanceof Marker && hit((Marker) sorted.get(i), x, y)) {
                Marker marker = (Marker) sorted.get(i);
                for (OnMarkerClickListener listener : new ArrayList<>(mMarkerClickListeners)) {
                    listener.onMarkerClick(marker);
                }
                return;
            }
        }
        // Only onMapClick is ever called; onMapPoiClick never is, since no place labels are shown,
        // while the SDK calls it when a label is tapped.
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** A drag of the view by (dx, dy) pixels moves the target the other way. */
    void drag(float dx, float dy, boolean first, boolean last) {
        if (first && mStatusChangeListener != null) {
            MapStatus status = getMapStatus();
            mStatusChangeListener.onMapStatusChangeStart(status);
            mStatusChangeListener.onMapStatusChangeStart(status, REASON_GESTURE);
        }
        Point screen = targetScreen();
        mTarget = fromScreen(screen.x - dx, screen.y - dy);
        refresh();
        if (mStatusChangeListener != null) {
            MapStatus status = getMapStatus();
            mStatusChangeListener.onMapStatusChange(status);
            if (last) {
                mStatusChangeListener.onMapStatusChangeFinish(status);
            }
        }
    }

    PointF toScreen(LatLng point) {
        double scale = metresPerPixel();
        Point screen = targetScreen();
        return new PointF((float) (screen.x + (mercatorX(point) - mercatorX(mTarget)) / scale),
                (float) (screen.y - (mercatorY(point) - mercatorY(mTarget)) / scale));
    }

    double metresPerPixel() {
        return Math.pow(2, 18 - mZoom);
    }

    private LatLng fromScreen(float x, float y) {
        double scale = metresPerPixel();
        Point screen = targetScreen();
        return fromMercator(mercatorX(mTarget) + (x - screen.x) * scale,
                mercatorY(mTarget) - (y - screen.y) * scale);
    }

    private boolean hit(Marker marker, float x, float y) {
        if (marker.mPosition == null) {
            return false;
        }
        PointF p = toScreen(marker.mPosition);
        int width = marker.mIcon == null ? 0 : marker.mIcon.getWidth();
        int height = marker.mIcon == null ? 0 : marker.mIcon.getHeight();
        float left = p.x - width * marker.mAnchorX;
        float top = p.y - height * marker.mAnchorY;
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    /** The view point the target shows at: the one it was given, else the middle of the view. */
    private Point targetScreen() {
        if (mTargetScreen != null) {
            return mTargetScreen;
        }
        if (mView.getWidth() == 0 || mView.getHeight() == 0) {
            return new Point(-1, -1);
        }
        return new Point(mView.getWidth() / 2, mView.getHeight() / 2);
    }

    private void apply(MapStatusUpdate update, int reason) {
        if (update.mTargetScreen != null) {
            mTargetScreen = update.mTargetScreen;
        }
        if (update.mBounds != null) {
            fit(update);
        } else {
            if (update.mTarget != null) {
                mTarget = update.mTarget;
            }
            if (!Float.isNaN(update.mZoom)) {
                mZoom = clampZoom(update.mZoom);
            }
        }
        if (!Float.isNaN(update.mRotate)) {
            mRotate = update.mRotate;
        }
        refresh();
        final OnMapStatusChangeListener listener = mStatusChangeListener;
        if (listener != null) {
            final MapStatus status = getMapStatus();
            // All four callbacks run together in one posted task, so onMapStatusChange comes once
            // per update; during an SDK animation it comes again and again as the map moves.
            mHandler.post(() -> {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChangeStart(status, reason);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            });
        }
    }

    /** Centres the bounds in the area left by the padding, at the largest zoom that holds them. */
    private void fit(MapStatusUpdate update) {
        LatLngBounds bounds = update.mBounds;
        double west = mercatorX(bounds.southwest), east = mercatorX(bounds.northeast);
        double south = mercatorY(bounds.southwest), north = mercatorY(bounds.northeast);
        int width = mView.getWidth(), height = mView.getHeight();
        int areaWidth, areaHeight;
        double areaX, areaY;
        if (update.mPadding != null) {
            int[] pad = update.mPadding;
            areaWidth = width - pad[0] - pad[2];
            areaHeight = height - pad[1] - pad[3];
            areaX = pad[0] + areaWidth / 2.0;
            areaY = pad[1] + areaHeight / 2.0;
        } else {
            areaWidth = update.mFitWidth;
            areaHeight = update.mFitHeight;
            areaX = width / 2.0;
            areaY = height / 2.0;
        }
        if (areaWidth > 0 && areaHeight > 0) {
            double scale = Math.max((east - west) / areaWidth, (north - south) / areaHeight);
            mZoom = scale > 0 ? clampZoom((float) (18 - Math.log(scale) / Math.log(2))) : mMaxZoom;
        }
        double scale = metresPerPixel();
        Point screen = targetScreen();
        // the bounds' middle goes to the middle of the area; the target stays at its view point
        boolean sized = screen.x >= 0 && areaWidth > 0 && areaHeight > 0;
        double dx = sized ? (screen.x - areaX) * scale : 0;
        double dy = sized ? (screen.y - areaY) * scale : 0;
        mTarget = fromMercator((west + east) / 2 + dx, (south + north) / 2 - dy);
    }

    /** Lays out (the info window follows its point) and redraws the view, on the main thread. */
    private void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mView.requestLayout();
            mView.invalidate();
        } else {
            mHandler.post(this::refresh);
        }
    }

    private float clampZoom(float zoom) {
        return Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
    }

    private static double mercatorX(LatLng point) {
        return EARTH_RADIUS * Math.toRadians(point.longitude);
    }

    private static double mercatorY(LatLng point) {
        double lat = Math.max(-85, Math.min(85, point.latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static LatLng fromMercator(double x, double y) {
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2),
                Math.toDegrees(x / EARTH_RADIUS));
    }
}
