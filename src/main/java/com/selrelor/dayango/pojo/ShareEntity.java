/*
 * Describes one share action as a mutable set of values: text, image URLs, a link, a SHARETYPE
 * (URL, IMAGE or MINAPP), the target SHARE_MEDIA platform from the social sharing library, and the
 * min* fields. Nothing here checks which fields a given SHARETYPE needs. Every reference field
 * starts null and both booleans start false until a setter runs, so the code that consumes the
 * entity decides what to read.
 */
package com.selrelor.dayango.pojo;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享的实体类
 */

@SuppressWarnings("WeakerAccess")
public class ShareEntity {
    private String title;
    private String description;
    private String thumImgUrl;
    /**
     * The field is named isShareTrip but its accessors are isShareTrip()/setShareTrip, so
     * bean-style tools see a property called shareTrip while field-based mapping sees isShareTrip.
     */
    private boolean isShareTrip;
    private String imgUrl;
    private String shareUrl;
    /**
     * Null until set, so code that switches on it must handle null, because a Java switch on a
     * null enum throws NullPointerException.
     */
    private SHARETYPE shareType;
    //小程序部分
    private String minDefaultUrl;
    private String minPath;
    private String minUserName;
    /**
     * Platform constant from the sharing library, kept apart from shareType so the two can be
     * combined freely.
     */
    private SHARE_MEDIA shareMedia;
    /**
     * Same naming pattern as isShareTrip, with accessors isInvite()/setInvite, and it defaults to
     * false.
     */
    private boolean isInvite;
    //图片分享时图片路径
    private String minImage;
    private String minThumImage;
    private String minTitle;
    private String minDescription;
    /**
     * A plain string copied in and out unchanged; no format is assumed here.
     */
    private String adId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumImgUrl() {
        return thumImgUrl;
    }

    public void setThumImgUrl(String thumImgUrl) {
        this.thumImgUrl = thumImgUrl;
    }

    public boolean isShareTrip() {
        return isShareTrip;
    }

    public void setShareTrip(boolean shareTrip) {
        isShareTrip = shareTrip;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public SHARETYPE getShareType() {
        return shareType;
    }

    public void setShareType(SHARETYPE shareType) {
        this.shareType = shareType;
    }

    public String getMinDefaultUrl() {
        return minDefaultUrl;
    }

    public void setMinDefaultUrl(String minDefaultUrl) {
        this.minDefaultUrl = minDefaultUrl;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public String getMinUserName() {
        return minUserName;
    }

    public void setMinUserName(String minUserName) {
        this.minUserName = minUserName;
    }

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    public String getMinImage() {
        return minImage;
    }

    public void setMinImage(String minImage) {
        this.minImage = minImage;
    }

    public String getMinThumImage() {
        return minThumImage;
    }

    public void setMinThumImage(String minThumImage) {
        this.minThumImage = minThumImage;
    }

    public String getMinTitle() {
        return minTitle;
    }

    public void setMinTitle(String minTitle) {
        this.minTitle = minTitle;
    }

    public String getMinDescription() {
        return minDescription;
    }

    public void setMinDescription(String minDescription) {
        this.minDescription = minDescription;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * The only three kinds shareType can hold besides null.
     */
    public enum SHARETYPE {
        URL, IMAGE, MINAPP
    }
}
