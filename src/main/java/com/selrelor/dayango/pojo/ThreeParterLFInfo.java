/*
 * Holds one id and name pair, read-only, with only the default constructor.
 */
package com.selrelor.dayango.pojo;

/**
 * 合作企业的下级单位
 */
public class ThreeParterLFInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
