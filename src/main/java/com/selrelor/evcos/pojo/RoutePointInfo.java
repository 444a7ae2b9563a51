/*
 * Route point data passed between screens either as a Parcelable or through Java serialization.
 * type holds one of the TYPE_ constants.
 */
package com.selrelor.evcos.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 路径规划的一个点: 起点、终点或途经点 ("我的位置" 或搜索选中的地点)
 */
public class RoutePointInfo implements Parcelable, Serializable {

    public static final int TYPE_CURRENT_LOCATION = 1; // 我的位置
    public static final int TYPE_SEARCH_LOCATION = 2;  // 搜索选中的地点

    public int type;
    public String name;
    public String address;
    /**
     * Marked transient, so Java serialization skips the LatLng and a point restored that way has
     * latLng null. Only the Parcel path carries the coordinate.
     */
    public transient LatLng latLng;
    public boolean isSeclected;

    public RoutePointInfo() {
    }

    /**
     * The field order here must match writeToParcel exactly. isSeclected travels as one byte, 1
     * for true and 0 for false.
     */
    protected RoutePointInfo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        address = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        isSeclected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(latLng, flags);
        dest.writeByte((byte) (isSeclected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoutePointInfo> CREATOR = new Creator<RoutePointInfo>() {
        @Override
        public RoutePointInfo createFromParcel(Parcel in) {
            return new RoutePointInfo(in);
        }

        @Override
        public RoutePointInfo[] newArray(int size) {
            return new RoutePointInfo[size];
        }
    };
}
