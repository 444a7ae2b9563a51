/*
 * Holds one value-added service as read from a response: its id, name, introduction, image URL,
 * numeric price and amountStr text for the fee list. Every field has only a getter except select,
 * which a list can set to mark a chosen service.
 */
package com.selrelor.travel.model;

/**
 * 增值服务：价格 price，费用明细中的金额 amountStr
 */
public class OptionServiceModel {

    private String id;
    private String name;
    private String introduction;
    private String imgUrl;
    private float price;
    private String amountStr;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public float getPrice() {
        return price;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
