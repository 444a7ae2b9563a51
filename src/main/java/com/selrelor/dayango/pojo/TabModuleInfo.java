/*
 * Pairs an id with a name; both are set once in the constructor, and no setter changes them
 * afterwards.
 */
package com.selrelor.dayango.pojo;

/**
 * 业务模块：模块 id 与名称
 */
public class TabModuleInfo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TabModuleInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
