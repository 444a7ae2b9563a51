/*
 * Holds one selectable list entry made of id, name and icon text. All three are read-only here;
 * the select flag is the only value a caller can change, through setSelect.
 */
package com.selrelor.dayango.pojo;

/**
 * 车辆品牌/车型
 */
public class AccountCarInfo {

    private String id;
    private String name;
    private String icon;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
