/*
 * Plain value holder for a view's position and size, filled once through the constructor and never
 * changed, since there are no setters.
 */
package com.selrelor.evcos.pojo;

/**
 * 引导页要指向的控件位置: 窗口中的坐标 (x, y), 父布局中的边界和宽高
 */
public class ViewLocationInfo {
    private int x;
    private int y;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

    /**
     * The argument order is x, y, left, top, right, bottom, width, height. All are ints, so
     * swapping two neighbours still compiles.
     */
    public ViewLocationInfo(int x, int y, int left, int top, int right, int bottom, int width, int height) {
        this.x = x;
        this.y = y;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
