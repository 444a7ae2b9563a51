/*
 * Carries one public image-path string and renders it inside toString.
 */
package com.selrelor.dayango.pojo;

public class UploadImageInfo {

    /**
     * 图片路径
     */
    public String imagePath;

    @Override
    public String toString() {
        return "UploadImageInfo{" +
                "imagePath='" + imagePath + '\'' +
                '}';
    }
}
