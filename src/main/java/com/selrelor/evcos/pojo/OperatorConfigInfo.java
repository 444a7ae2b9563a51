/*
 * Describes one charging operator: its id, name, type, service phone and online flag, plus icon
 * URLs in plain, small, big and small-gray sizes, each with a _3x variant. The online flag is
 * false until it is set.
 */
package com.selrelor.evcos.pojo;

/**
 *
 * 功能: 运营商数据bean
 */
public class OperatorConfigInfo {
    public String id;
    public String name;
    public String type;
    public String iconUrl;
    public String smallIconUrl;
    public String bigIconUrl;
    public String smallGrayIconUrl;
    public String iconUrl_3x;
    public String smallIconUrl_3x;
    public String bigIconUrl_3x;
    public String smallGrayIconUrl_3x;
    public String serviceTel;
    public boolean online;
}
