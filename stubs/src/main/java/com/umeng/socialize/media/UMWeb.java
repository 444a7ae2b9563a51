/*
 * Stand-in for the Umeng share SDK's UMWeb (com.umeng.socialize.media): a web page to share.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String mUrl;

    public UMWeb(String url) {
        mUrl = url;
    }
}
