/*
 * Carries read-only data for one ad entry: the banner image and forward link, a login requirement,
 * share texts, and a second group of min* fields next to a web page link. Every field has only a
 * getter, so none of the shown methods changes an instance once its fields hold values.
 */
package com.selrelor.dayango.pojo;

/**
 * 广告信息（启动页、弹窗、轮播等）
 */
public class AdInfo {

    private String id;
    private String name;
    private String bannerUrl;
    private String forwardUrl;
    /**
     * createTime stays as text; no date parsing or ordering happens in this class.
     */
    private String createTime;
    private String describe;
    /**
     * carouselCount and shareStatus are ints, so they read 0 when never set, and no value of
     * either is interpreted here.
     */
    private int carouselCount;
    /**
     * isNeedLogin and isMinApp are held as strings, not booleans, so a caller has to compare text
     * rather than test a truth value.
     */
    private String isNeedLogin;
    private int shareStatus;
    private String shareTitle;
    private String shareDescribe;
    private String shareThumbnail;
    private String shareUrl;
    private String isMinApp;
    private String webPageURL;
    private String minTitle;
    private String minDescription;
    private String minImage;
    private String minThumImage;
    private String minPath;
    private String minUserName;
    /**
     * extendType is plain text with no parsing or checks in this class.
     */
    private String extendType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescribe() {
        return describe;
    }

    public int getCarouselCount() {
        return carouselCount;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsMinApp() {
        return isMinApp;
    }

    public String getWebPageURL() {
        return webPageURL;
    }

    public String getMinTitle() {
        return minTitle;
    }

    public String getMinDescription() {
        return minDescription;
    }

    public String getMinImage() {
        return minImage;
    }

    public String getMinThumImage() {
        return minThumImage;
    }

    public String getMinPath() {
        return minPath;
    }

    public String getMinUserName() {
        return minUserName;
    }

    public String getExtendType() {
        return extendType;
    }
}
