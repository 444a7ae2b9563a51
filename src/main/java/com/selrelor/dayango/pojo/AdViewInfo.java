/*
 * Carries the tip text, link and optional click handler for an ad view. The fields are public and
 * are also exposed through getters and setters, so either route reads the same values.
 */
package com.selrelor.dayango.pojo;

import android.view.View;

public class AdViewInfo {

    public String tipContent;

    public String url;

    public View.OnClickListener onClickListener;

    /**
     * Leaves onClickListener null, so getOnClickListener returns null until setOnClickListener is
     * called.
     */
    public AdViewInfo(String tipContent, String url) {
        this.tipContent = tipContent;
        this.url = url;
    }

    /**
     * Sets all three fields at once, which is the only constructor that supplies a click handler.
     */
    public AdViewInfo(String tipContent, String url, View.OnClickListener onClickListener) {
        this.tipContent = tipContent;
        this.url = url;
        this.onClickListener = onClickListener;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Prints only tipContent and url; the click listener is left out.
     */
    @Override
    public String toString() {
        return "AdViewInfo{" +
                "tipContent='" + tipContent + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
