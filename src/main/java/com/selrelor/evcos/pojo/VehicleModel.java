/*
 * One vehicle model, with the same code, parent, name and initial shape as a brand.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 车型号的Bean类
 */
public class VehicleModel {
    public String code;
    public String parent;
    public String name;
    public String initial;
}
