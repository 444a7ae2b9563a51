/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib, JitPack only): the kinds of media the
 * selector opens.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
