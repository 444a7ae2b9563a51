/*
 * Holds four tab color values as plain strings: selected, normal, indicator start and indicator
 * end. Nothing parses or checks them as colors, and each stays null until set.
 */
package com.selrelor.dayango.pojo;

/**
 * tabhost标题的颜色JavaBean
 */
@SuppressWarnings("ALL")
public class SkinColorInfo {
    // tabhost选中未选中颜色的数据源
    private String menu_selected;
    private String menu_normal;

    public String getMenu_selected() {
        return menu_selected;
    }

    public void setMenu_selected(String menu_selected) {
        this.menu_selected = menu_selected;
    }

    public String getMenu_normal() {
        return menu_normal;
    }

    public void setMenu_normal(String menu_normal) {
        this.menu_normal = menu_normal;
    }

    /**
     * Declared after the accessors but behaves like the other fields; the snake_case names are
     * kept in both the fields and the accessors.
     */
    private String menu_indicator_start;

    private String menu_indicator_end;

    public String getMenu_indicator_start() {
        return menu_indicator_start;
    }

    public void setMenu_indicator_start(String menu_indicator_start) {
        this.menu_indicator_start = menu_indicator_start;
    }

    public String getMenu_indicator_end() {
        return menu_indicator_end;
    }

    public void setMenu_indicator_end(String menu_indicator_end) {
        this.menu_indicator_end = menu_indicator_end;
    }
}
