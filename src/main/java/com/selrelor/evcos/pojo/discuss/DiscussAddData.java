package com.selrelor.evcos.pojo.discuss;

/**
 * 功能: 评论添加或修改成功消息 (非评论信息)
 */
public class DiscussAddData {
    /**
     * Reports whether the add or edit succeeded; info carries the message.
     */
    public boolean flag;
    public String info;
}
