/*
 * Stand-in for the Umeng share SDK's BaseMediaObject (com.umeng.socialize.media): what a share
 * carries, with its title, thumbnail and description.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private String mTitle;
    private UMImage mThumb;
    private String mDescription;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
