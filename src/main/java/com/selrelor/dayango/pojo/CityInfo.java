/*
 * Plain holder of public fields, read and written directly with no accessors or logic.
 */
package com.selrelor.dayango.pojo;

public class CityInfo {
    public String channel;
    public String app;
    public int version;
    public int is_forced;
    public int type;
    public String url;
    public String title;
    public String description;
    public String content;
}
