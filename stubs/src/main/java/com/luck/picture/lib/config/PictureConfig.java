/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib): selection modes, and the result's extra.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** One picture. */
    public static final int SINGLE = 1;
    /** Up to maxSelectNum pictures. */
    public static final int MULTIPLE = 2;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
