package com.selrelor.evcos.pojo;

/**
 * 功能: 版本更新对象
 */
public class VersionUpdate {
    public String title;
    /**
     * 0 means update, 1 means already latest, 2 means older than the latest.
     */
    public int type;//类型: 0:更新新版本 1:检测到为最新版本 2:版本小于最新版本
    /**
     * 1 forces the update; any other value, including the default 0, does not.
     */
    public int is_forced;//是否强制更新: 0:没强制更新 1:强制更新
    public String content;
    public String url;
    public String app;
    public String channel;
    public int version;
    public String description;
}
