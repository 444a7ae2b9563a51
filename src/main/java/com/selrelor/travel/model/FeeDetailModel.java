package com.selrelor.travel.model;

/**
 * 费用明细: one fee row built by FeeDetailUtil.parseData from the fee type code and its
 * [money, description] pair.
 */
public class FeeDetailModel {

    /**
     * type is the fee code that FeeDetailUtil maps from.
     */
    private String type;
    /**
     * The money is kept as text, exactly as received. Nothing here parses or rounds it.
     */
    private String money;
    private String describe;
    /**
     * The title is set separately from type and is not derived in this class.
     */
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
