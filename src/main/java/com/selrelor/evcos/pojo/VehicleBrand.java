/*
 * One vehicle brand with code, parent, name and initial, holding its models in the sub list.
 */
package com.selrelor.evcos.pojo;

import java.util.ArrayList;

/**
 * 功能: 车品牌Bean类
 */
public class VehicleBrand {
    public String code;
    public String parent;
    public String name;
    public String initial;
    public ArrayList<VehicleModel> sub;
}
