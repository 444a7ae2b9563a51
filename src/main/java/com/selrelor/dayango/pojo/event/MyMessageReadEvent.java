/*
 * Carries a message id and an int type; the static ints give the type values 0, 2 and 3.
 */
package com.selrelor.dayango.pojo.event;

public class MyMessageReadEvent {
    // 0 单个消息,
    public static int READ_Single = 0;
    // 2 全部消息
    public static int READ_ALL = 2;
    // 3 点击推送
    public static int PUSH_UNREAD = 3;
    public int type;
    public String id;
}
