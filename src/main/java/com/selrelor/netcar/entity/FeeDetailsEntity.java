/*
 * One fee item: its amount and the formula text behind it, both strings, made Serializable.
 */
package com.selrelor.netcar.entity;

import java.io.Serializable;

/**
 * 单项费用：金额与计算公式
 */
public class FeeDetailsEntity implements Serializable {

    private String amount;
    private String formula;

    public String getAmount() {
        return amount;
    }

    public String getFormula() {
        return formula;
    }
}
