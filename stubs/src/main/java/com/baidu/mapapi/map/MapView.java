/*
 * Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map), whose map renderer can't be
 * had here: a plain view that holds a BaiduMap. It draws no map, only a plain ground with the
 * overlays and location it was given on it, lays the shown info window's View out above its
 * point, and turns a tap into a marker or map click and a drag into a move of the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class MapView extends FrameLayout {

    private static final int GROUND_COLOR = 0xFFEDEAE2;
    private static final int LOCATION_COLOR = 0xFF2F80ED;

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private InfoWindow mInfoWindow;
    private boolean mLoaded;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final BaiduMap getMap() {
        return mMap;
    }

    /**
     * Empty in this stub, while the SDK's MapView resumes its map rendering here and is meant to
     * be called from the host's onResume.
     */
    public final void onResume() {
    }

    /**
     * Empty in this stub, whereas the SDK's MapView pauses its map rendering here.
     */
    public final void onPause() {
    }

    /**
     * The SDK's MapView frees its map engine here, while this stub only calls clear on its
     * BaiduMap.
     */
    public final void onDestroy() {
        mMap.clear();
    }

    /**
     * The SDK's MapView writes its map state into the bundle, but this stub stores nothing.
     */
    public final void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Empty here, so no zoom buttons ever appear, while the SDK's MapView shows or hides them.
     */
    public final void showZoomControls(boolean show) {
    }

    /**
     * Empty here, so no scale bar is drawn, unlike the SDK's MapView.
     */
    public final void showScaleControl(boolean show) {
    }

    public final void setMapCustomStyleEnable(boolean enable) {
    }

    public static void setMapCustomEnable(boolean enable) {
    }

    void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        if (infoWindow.mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) infoWindow.mView.getParent()).removeView(infoWindow.mView);
        }
        addView(infoWindow.mView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow(InfoWindow infoWindow) {
        removeView(infoWindow.mView);
        if (mInfoWindow == infoWindow) {
            mInfoWindow = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null && mInfoWindow.mPosition != null && mInfoWindow.mView.getParent() == this) {
            View view = mInfoWindow.mView;
            PointF p = mMap.toScreen(mInfoWindow.mPosition);
            int x = Math.round(p.x - view.getMeasuredWidth() / 2f);
            int y = Math.round(p.y) - mInfoWindow.mYOffset - view.getMeasuredHeight();
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mLoaded && w > 0 && h > 0) {
            mLoaded = true;
            mMap.loaded();
        }
    }

    /**
     * Only one-finger pans and taps are handled here, while the SDK's map also supports pinch zoom
     * and rotation; a second finger falls to the default branch and does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean first = false;
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = first = true;
                }
                if (mDragging) {
                    mMap.drag(x - mLastX, y - mLastY, first, false);
                    mLastX = x;
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.drag(x - mLastX, y - mLastY, false, true);
                } else {
                    mMap.tap(x, y);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND_COLOR);
        for (Overlay overlay : mMap.overlays()) {
            if (overlay instanceof Polygon) {
                Polygon polygon = (Polygon) overlay;
                Path path = path(polygon.mPoints, true);
                fill(canvas, path, polygon.mFillColor, polygon.mStroke);
            } else if (overlay instanceof Circle) {
                Circle circle = (Circle) overlay;
                if (circle.mCenter != null) {
                    PointF c = mMap.toScreen(circle.mCenter);
                    Path path = new Path();
                    path.addCircle(c.x, c.y, radiusPixels(circle.mCenter, circle.mRadius), Path.Direction.CW);
                    fill(canvas, path, circle.mFillColor, circle.mStroke);
                }
            } else if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(line.mColor);
                mPaint.setStrokeWidth(line.mWidth);
                canvas.drawPath(path(line.mPoints, false), mPaint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.mPosition != null && marker.mIcon != null && marker.mIcon.getBitmap() != null) {
                    PointF p = mMap.toScreen(marker.mPosition);
                    Bitmap icon = marker.mIcon.getBitmap();
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.mAnchorX,
                            p.y - icon.getHeight() * marker.mAnchorY, null);
                }
            }
        }
        drawLocation(canvas);
    }

    private void drawLocation(Canvas canvas) {
        MyLocationData data = mMap.locationData();
        if (data == null) {
            return;
        }
        LatLng position = new LatLng(data.latitude, data.longitude);
        PointF p = mMap.toScreen(position);
        MyLocationConfiguration configuration = mMap.locationConfiguration();
        if (configuration != null && configuration.accuracyCircleFillColor != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(configuration.accuracyCircleFillColor);
            canvas.drawCircle(p.x, p.y, radiusPixels(position, data.accuracy), mPaint);
        }
        if (configuration != null && configuration.customMarker != null && configuration.customMarker.getBitmap() != null) {
            Bitmap icon = configuration.customMarker.getBitmap();
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(LOCATION_COLOR);
            canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, mPaint);
        }
    }

    private void fill(Canvas canvas, Path path, int fillColor, Stroke stroke) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fillColor);
        canvas.drawPath(path, mPaint);
        if (stroke != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(stroke.color);
            mPaint.setStrokeWidth(stroke.strokeWidth);
            canvas.drawPath(path, mPaint);
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = mMap.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    /** Metres on the ground at a point, in view pixels (Mercator stretches them by 1/cos(latitude)). */
    private float radiusPixels(LatLng at, double metres) {
        return (float) (metres / Math.cos(Math.toRadians(at.latitude)) / mMap.metresPerPixel());
    }
}
