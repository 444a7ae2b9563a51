/*
 * Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location), whose positioning
 * service can't be had here. It hands on the position from Android's LocationManager (which a
 * Robolectric run can set): on start, the last known fix of the network and (with setOpenGps)
 * GPS providers, then the updates those providers report, to every registered listener on the
 * main looper. With setIsNeedAddress, each fix first goes to the place service (PlaceService,
 * setting baidu.search.url) for the address, city and area code of the registered place nearest
 * it. Without a fix, or without the location permission, nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locate(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted || mLocationManager == null) {
            return;
        }
        mStarted = true;
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (mOption.mOpenGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        Location best = null;
        try {
            for (String provider : providers) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                mLocationManager.requestLocationUpdates(provider, Math.max(mOption.mScanSpan, 1000), 0,
                        mUpdates, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix to hand on
        }
        // With no fix nothing reaches the listeners, where the Baidu SDK calls them with a failure
        // type such as 62.
        if (best != null) {
            final Location fix = best;
            mHandler.post(() -> locate(fix));
        }
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mLocationManager.removeUpdates(mUpdates);
    }

    /** Hands a fix on, with the address of the place there when one is asked for. */
    private void locate(Location location) {
        if (!mOption.mIsNeedAddress || !PlaceService.configured()) {
            deliver(location, null);
            return;
        }
        PlaceService.get("/place/reverse", place -> deliver(location, place instanceof JSONObject ? (JSONObject) place : null),
                "lat", String.valueOf(location.getLatitude()), "lng", String.valueOf(location.getLongitude()));
    }

    /** Hands a fix to the listeners; with a scan span under a second, one fix ends the run. */
    private void deliver(Location location, JSONObject place) {
        if (!mStarted) {
            return;
        }
        if (mOption.mScanSpan < 1000) {
            stop();
        }
        BDLocation bdLocation = new BDLocation(location, place);
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
