/*
 * Holds a user's order and status codes and turns them into yes/no checks on what kind of order
 * exists and whether it is unpaid. Each check compares a code string against fixed literals,
 * calling equals on the literal, so a null field simply yields false. hasOrder and hasNoPayOrder
 * combine the narrower checks with OR.
 */
package com.selrelor.dayango.pojo;

public class CheckUserInfo {
    public String type;
    public String tips;
    public String orderId;
    public String orderCode;
    public String orderStatus;
    public String orderType;
    public String rejectImg;
    public String tgOrderId;
    public String yxOrderId;
    public String yxOrderStatus;

    public String yxOrderType;
    public int peccancyStatus;
    public String tgOrderStatus;

    public boolean hasOrder() {
        // For example, yxOrderStatus "10" alone makes this true through hasNoPayTravelOrder, even
        // though hasTravelOrder is false for it.
        return hasShareOrder() || hasAuthOrder() || hasTravelOrder() || hasNoPayTravelOrder() || hasDriveOrder();
    }

    public boolean hasNoPayOrder() {
        return hasNoPayShareOrder() || hasNoPayAuthOrder() || hasNoPayTravelOrder();
    }

    public boolean hasShareOrder() {
        return "05".equals(orderType);
    }

    public boolean hasAuthOrder() {
        return "01".equals(orderType);
    }

    public boolean hasDriveOrder() {
        // Drive state comes from tgOrderStatus alone; "0" and "8" also satisfy hasNoPayDriveOrder,
        // so every unpaid drive order counts here as well.
        return "0".equals(tgOrderStatus) || "1".equals(tgOrderStatus)
                || "2".equals(tgOrderStatus) || "7".equals(tgOrderStatus)
                || "8".equals(tgOrderStatus);
    }

    public boolean hasNoPayDriveOrder() {
        return "0".equals(tgOrderStatus) || "8".equals(tgOrderStatus);
    }

    public boolean hasNoPayShareOrder() {
        // Only orderStatus is checked, not orderType.
        return "2".equals(orderStatus);
    }

    public boolean hasNoPayAuthOrder() {
        return "0".equals(orderStatus) || "3".equals(orderStatus);
    }

    public boolean hasNoPayTravelOrder() {
        // These codes share none with hasTravelOrder's "1", "2" and "9".
        return "0".equals(yxOrderStatus) || "10".equals(yxOrderStatus)
                || "12".equals(yxOrderStatus) ||
                "13".equals(yxOrderStatus) || "14".equals(yxOrderStatus);
    }


    public boolean hasTravelOrder() {
        return "1".equals(yxOrderStatus) || "2".equals(yxOrderStatus)
                || "9".equals(yxOrderStatus)
                ;
    }

    @Override
    public String toString() {
        // The tg and yx fields are left out of this text.
        return "CheckUserInfo{" +
                "type='" + type + '\'' +
                ", tips='" + tips + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", orderType='" + orderType + '\'' +
                ", rejectImg='" + rejectImg + '\'' +
                ", peccancyStatus='" + peccancyStatus +
                '}';
    }
}
