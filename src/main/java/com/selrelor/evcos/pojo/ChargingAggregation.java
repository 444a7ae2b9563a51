/*
 * Groups map data at three levels: province cluster points, city cluster lists keyed by string,
 * and station entries; toString prints all three.
 */
package com.selrelor.evcos.pojo;

import com.selrelor.evcos.model.ChargerStation;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargingAggregation {
    public ArrayList<ClusterPoint> province;
    public HashMap<String, ArrayList<ClusterPoint>> cities;
    public ArrayList<ChargerStation> stations;

    @Override
    public String toString() {
        return "ChargingAggregation{" +
                "province=" + province +
                ", cities=" + cities +
                ", stations=" + stations +
                '}';
    }
}
