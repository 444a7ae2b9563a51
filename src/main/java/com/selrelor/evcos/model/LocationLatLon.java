/*
 * Parcelable latitude/longitude pair. The Parcel constructor reads lat then lon, matching the
 * write order in writeToParcel, and any change to one must be mirrored in the other.
 */
package com.selrelor.evcos.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充电站的百度坐标（json 字段 bl：lat 纬度，lon 经度）
 */
public class LocationLatLon implements Parcelable {
    public double lat;
    public double lon;

    public LocationLatLon() {
    }

    protected LocationLatLon(Parcel in) {
        lat = in.readDouble();
        lon = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<LocationLatLon> CREATOR = new Creator<LocationLatLon>() {
        @Override
        public LocationLatLon createFromParcel(Parcel in) {
            return new LocationLatLon(in);
        }

        @Override
        public LocationLatLon[] newArray(int size) {
            return new LocationLatLon[size];
        }
    };
}
