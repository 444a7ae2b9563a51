/*
 * Holds one tag, an id and a name, plus a select flag; select is the only field a caller can
 * change, through setSelect.
 */
package com.selrelor.dayango.pojo;

/**
 * 评价标签
 */
public class EvaluateInfo {

    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
