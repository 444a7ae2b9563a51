/*
 * Models a message-list response: BaseInfo's status and msg plus a data object holding a list of
 * messages. Each message carries an id, an int creation date, title, content, type and a read
 * flag.
 */
package com.selrelor.dayango.pojo;

import java.io.Serializable;
import java.util.List;

//  消息列表
public class AuthSelectPointInfo extends BaseInfo implements Serializable {
    public DataBean data;

    public static class DataBean {
        /**
         * id : 消息id
         * createDate : 创建时间
         * title : 消息标题
         * content : 消息内容
         * type : 消息类型
         * readFlag : 是否已读
         */
        public List<MessagesBean> messages;

        public static class MessagesBean implements Serializable {
            public String id;
            public int createDate;
            public String title;
            public String content;
            public String type;
            public boolean readFlag;
        }
    }

}
