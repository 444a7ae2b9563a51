/*
 * Holds one activity reminder as an int type, a title and content text.
 */
package com.selrelor.evcos.pojo;

public class ActivityRemind {

    public int type;
    public String title;
    public String content;

}
