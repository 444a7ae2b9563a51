/*
 * One personal-center entry that pairs an icon resource id and a label with a target class, all
 * three set through the constructor.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 个人中心功能Bean
 */
public class PersonalCenterItemPojo {
    public int iconRes;
    public String name;
    public Class clazz;

    public PersonalCenterItemPojo(int iconRes, String name, Class clazz) {
        this.iconRes = iconRes;
        this.name = name;
        this.clazz = clazz;
    }
}
