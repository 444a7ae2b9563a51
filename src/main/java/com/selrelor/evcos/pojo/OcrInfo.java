package com.selrelor.evcos.pojo;

/**
 * 功能: 车牌识别后注册Bean
 */
public class OcrInfo {
    /**
     * When this is false, the other fields should not be relied on.
     */
    public boolean success;//是否识别成功
    public String name;//车主姓名
    public String num;//证件号
    public String plate_num;//车牌号
    public String vehicle_type;//车辆类型
}
