/*
 * Holds one year label with a selection flag; the label is fixed at construction while the flag
 * can change.
 */
package com.selrelor.dayango.pojo;

/**
 * 年份选项
 */
public class YearInfo {

    private String year;
    private boolean select;

    public String getYear() {
        return year;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public YearInfo(String year, boolean select) {
        this.year = year;
        this.select = select;
    }
}
