/*
 * Carries a list of AuthVehiclePointInfo entries, stored and returned by reference through getPois
 * and setPois.
 */
package com.selrelor.travel.model;

import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.BaseInfo;

import java.util.List;

public class TravelPOIListModel extends BaseInfo {
    private List<AuthVehiclePointInfo> pois;

    public List<AuthVehiclePointInfo> getPois() {
        return pois;
    }

    public void setPois(List<AuthVehiclePointInfo> pois) {
        this.pois = pois;
    }

}
