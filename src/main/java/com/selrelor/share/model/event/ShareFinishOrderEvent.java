/*
 * Event object carrying a single boolean that says whether a share order is finished; it can be
 * set at construction or later through its setter.
 */
package com.selrelor.share.model.event;

public class ShareFinishOrderEvent {
    boolean isFinishOrder;
    public ShareFinishOrderEvent() {
    }
    public ShareFinishOrderEvent(boolean isFinishOrder) {
        this.isFinishOrder = isFinishOrder;
    }
    public boolean isFinishOrder() {
        return isFinishOrder;
    }
    public void setFinishOrder(boolean finishOrder) {
        isFinishOrder = finishOrder;
    }
}
