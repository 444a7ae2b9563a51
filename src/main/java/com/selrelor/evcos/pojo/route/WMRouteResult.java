/*
 * Bundles a Path with StationListData entries. Both fields are public and may be null.
 */
package com.selrelor.evcos.pojo.route;

import com.selrelor.evcos.pojo.StationListData;

import java.io.Serializable;
import java.util.List;

public class WMRouteResult implements Serializable {

    public Path path; // 路线信息
    public List<StationListData> stations; // 路线上的充电桩信息
}
