/*
 * Holds a code and an image URL string, each read-only through its getter.
 */
package com.selrelor.dayango.pojo;

/**
 * 合作企业
 */
public class ThreeParterListInfo {

    private String code;
    private String imgUrl;

    public String getCode() {
        return code;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
