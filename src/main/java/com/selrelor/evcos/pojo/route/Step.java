package com.selrelor.evcos.pojo.route;

import com.selrelor.evcos.pojo.Location;

import java.io.Serializable;
import java.util.List;

public class Step implements Serializable {

    public long distance; //距离米
    public long duration; //时间s
    public String instruction; //驾车指引
    public String path; //坐标点字符串
    public int direction; //驾车指引的方向标志
    public Location start_location; //起点坐标
    public Location end_location; //终点坐标
    public List<TrafficCondition> traffic_condition; //路况信息列表
    public int turn; //路线转向指示
    public int road_type; //道路等级指示
    public int leg_index; //驾车指引方案索引
}
