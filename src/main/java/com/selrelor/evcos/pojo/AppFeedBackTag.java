/*
 * Pairs a feedback tag code with its name, both kept as strings.
 */
package com.selrelor.evcos.pojo;

public class AppFeedBackTag {
    public String code;
    public String name;
}
