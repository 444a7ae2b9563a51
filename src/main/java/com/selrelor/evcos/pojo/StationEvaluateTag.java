/*
 * One station evaluation tag, a code paired with its name.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 站点评价标签类
 */
public class StationEvaluateTag {
    public String code;
    public String name;
}
