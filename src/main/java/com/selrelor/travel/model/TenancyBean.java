package com.selrelor.travel.model;

/**
 * 续租时长: one rent-duration option of getTenancyList.
 */
public class TenancyBean {

    private String name;
    private String price;
    /** 续租时长 (小时), sent back as rentTime */
    private String rentTime;
    /**
     * checked is the only mutable field. It marks the chosen duration in the list.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getRentTime() {
        return rentTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
