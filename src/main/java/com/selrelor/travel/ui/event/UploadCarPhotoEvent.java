/*
 * Request to upload car photos for an order, carrying the order id, an integer type, vno, and
 * whether only the whole-car photo is sent.
 */
package com.selrelor.travel.ui.event;

public class UploadCarPhotoEvent {

    public String orderId;
    public int type;
    public String vno;
    public boolean carOverallOnly;

    /**
     * @param carOverallOnly true只上传车整体照
     */
    public UploadCarPhotoEvent(String orderId, int type, String vno, boolean carOverallOnly) {
        this.type = type;
        this.orderId = orderId;
        this.vno = vno;
        this.carOverallOnly = carOverallOnly;
    }
}
