/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib): one picture chosen or taken, as a file
 * on this device (path), and its cropped copy when cropping was asked for (cutPath).
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Keeps only path and cutPath; PictureSelector's own LocalMedia also carries compressPath,
 * mimeType and more.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String cutPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
