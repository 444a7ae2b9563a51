/*
 * One review label: its id and display name.
 */
package com.selrelor.evcos.pojo.discuss;

/**
 * 功能: 评论的标签Item
 */
public class DiscussLabelItem {
    public String labelName;
    public String id;
}
