/*
 * Holds one charging station's ids, type, name, counts and location, and writes it to and reads it
 * from an Android Parcel so it can travel in a Bundle. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, and CREATOR is what Parcel calls to
 * rebuild instances.
 */
package com.selrelor.evcos.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class ChargerStation implements Parcelable {

    public String id;

    public String si;

    public String et;

    public String stationName;

    public int ac;

    public LocationLatLon bl;

    public int ls;

    public int hs;

    public LatLng getPosition() {
        // Builds a new LatLng from bl on each call, so bl must be non-null; toString makes the
        // same assumption.
        return new LatLng(bl.lat, bl.lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The eight fields are written in declaration order. A new field must go at the same
        // position here and in the Parcel constructor.
        out.writeString(id);
        out.writeString(si);
        out.writeString(et);
        out.writeString(stationName);
        out.writeInt(ac);
        out.writeParcelable(bl, flags);
        out.writeInt(ls);
        out.writeInt(hs);
    }

    public static final Creator<ChargerStation> CREATOR =
            new Creator<ChargerStation>() {
                @Override
                public ChargerStation createFromParcel(Parcel in) {
                    return new ChargerStation(in);
                }

                @Override
                public ChargerStation[] newArray(int size) {
                    return new ChargerStation[size];
                }
            };

    private ChargerStation(Parcel in) {
        id = in.readString();

        si = in.readString();

        et = in.readString();

        stationName = in.readString();

        ac = in.readInt();

        // The class loader lets the Parcel find LocationLatLon's CREATOR when it rebuilds bl.
        bl = in.readParcelable(LocationLatLon.class.getClassLoader());

        ls = in.readInt();

        hs = in.readInt();
    }

    @Override
    public String toString() {
        return "ChargerStation{"
                + "id='" + id + '\'' +
                ", stationId='" + si + '\'' +
                ", evcosType='" + et + '\'' +
                ", stationName='" + stationName + '\'' +
                ", availableCount=" + ac +
                ", stationLat=" + bl.lat +
                ", stationLng=" + bl.lon +
                ", lowSpeed=" + ls +
                ", highSpeed=" + hs +
                '}';
    }
}
