/*
 * Rows holds the review items and Total a count of them.
 */
package com.selrelor.evcos.pojo.discuss;

import java.util.List;

/**
 * 功能: 评论信息列表的集合
 */
public class DiscussListData {
    public List<DiscussItem> Rows;
    public int Total;
}
