/*
 * Holds one feedback tag as a code plus its display name, and is serializable.
 */
package com.selrelor.evcos.pojo;

import java.io.Serializable;

/**
 * 功能: 意见反馈标签类
 */
public class FeedBackTagItem implements Serializable {
    public String code;
    public String name;
}
