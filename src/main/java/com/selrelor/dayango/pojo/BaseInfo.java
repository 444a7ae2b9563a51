/*
 * Common base for responses: a status string, where the comment marks "1" as success, and a msg
 * text.
 */
package com.selrelor.dayango.pojo;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    public String status; // 状态1成功
    public String msg;   //  描述
}
