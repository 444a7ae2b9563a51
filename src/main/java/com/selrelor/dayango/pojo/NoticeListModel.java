/*
 * Holds a notice list with its total and unread counts; each item keeps its text, timestamps and
 * read flag as strings, and both classes are Serializable.
 */
package com.selrelor.dayango.pojo;

import java.io.Serializable;
import java.util.List;

public class NoticeListModel implements Serializable {

    public int total;
    public int unReadCount;
    public List<NoticeListItem> rows;

    public static class NoticeListItem implements Serializable {

        public String content;
        public String createTime;
        public String id;
        public String isRead;
        public String phone;
        public String title;
        public String updateTime;

    }
}
