/*
 * A user's profile: ids, names, account, avatar, gender and a birthday held as a long. It also
 * keeps the balance as a double, pay_amount as text, vehicle and license details with their audit
 * states, and a showtips flag.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 个人用户信息类
 */
public class WMUser {
    public String wmid;
    public String nickname;
    public String realname;
    public String account;
    public String avatar;
    public String gender;
    public long birthday;
    public String pay_amount;
    public double money;
    public String vehicle_model;//品牌车型+车牌号
    public String vehicle_plate;//车牌号
    public String vehicle_license_photo;//车辆行驶证照片
    public String driving_license_photo;//驾驶证照片
    public int vehicle_aud_status;//0：待审核，1：已通过，2：未通过
    public int driving_aud_status;//0：待审核，1：已通过，2：未通过
    public boolean showtips;
}
