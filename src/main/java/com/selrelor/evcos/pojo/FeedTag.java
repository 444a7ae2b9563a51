/*
 * Feedback tag of code and name; toString returns only the name, or null when name is unset.
 */
package com.selrelor.evcos.pojo;

/**
 *
 * 功能: 意见反馈标签类
 */
public class FeedTag {
    public String code;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
