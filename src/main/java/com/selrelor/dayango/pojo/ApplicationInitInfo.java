/*
 * Holds the string-coded flags the server returns at app start for violations, orders, activities,
 * new-energy orders and travel orders. The has* methods turn these codes into booleans by
 * comparing fixed literals. Each comparison calls equals on the literal, so a null field gives
 * false rather than throwing. Only the travel checks use the boolean yxhasOrder; the rest parse
 * strings.
 */
package com.selrelor.dayango.pojo;

import android.text.TextUtils;

public class ApplicationInitInfo {


    //违法扣分、罚款信息
    public String currentTimeMillis;  //服务器当前时间
    public String isPeccancy; //是否有违章 0 否 1是
    public String peccancyRelatedCode;   //违章关联id
    public String peccancyStatus;    //违章状态 1待处理  2 已处理

    //订单信息
    public String isOrder; //是否有订单 0无订单  1 有订单
    public String orderId;  //订单id
    public String orderCode;  //订单编号
    public String orderType;  //订单类型  01 认证  05 连接租赁
    public String orderStatus;  //订单状态

    //活动信息
    public String isActivity;  //是否有活动
    public String activityContent;  //活动内容
    public String activityUrl;   //活动链接地址

    //新能源订单数据
    public String evOrderNo;  //新能源订单编号
    public String latestOrder;  //最新的一条新能源订单
    public String evOrderStatus;  //1002 已完成  1001待支付

    //出行订单数据
    public String yxOrderNo;
    public String yxOrderStatus;
    public String yxOrderType;
    public boolean yxhasOrder;
    public boolean showFreeRights;  //用于显示我的页面免费权益红点

    public static final String ORDER_TYPE_AUTH = "1";  //认证点订单
    public static final String ORDER_TYPE_SHARE = "2";  //连接租赁订单

    /**
     * True only when both isPeccancy and peccancyStatus are "1"; e.g. isPeccancy "1" with
     * peccancyStatus "2" gives false.
     */
    public boolean hasPeccancy() {
        return "1".equals(isPeccancy) && "1".equals(peccancyStatus);
    }

    /**
     * Only the exact code "1001" counts; "1002", any other code or null gives false.
     */
    public boolean hasNoPayEvcosOrder() {
        return "1001".equals(evOrderStatus);
    }

    /**
     * True for any non-empty status other than "1002", so "1001" and unknown codes both count;
     * null or "" gives false.
     */
    public boolean hasEvcosOrder() {
        return !TextUtils.isEmpty(evOrderStatus) && !"1002".equals(evOrderStatus);
    }

    /**
     * Requires orderType "05" together with orderStatus "2"; any other pairing, such as "05" with
     * "0", gives false.
     */
    public boolean hasNoPayShareOrder() {
        return "05".equals(orderType) && "2".equals(orderStatus);
    }

    /**
     * Requires orderType "01" and orderStatus "0" or "3"; e.g. "01" with "2" gives false.
     */
    public boolean hasNoPayAuthOrder() {
        return "01".equals(orderType) && ("0".equals(orderStatus) || "3".equals(orderStatus));
    }

    /**
     * Both the "0" and "10" tests read yxOrderStatus, so the main order's status does not affect
     * the result.
     */
    public boolean hasNoPayTravelOrder() {
        // yxhasOrder is checked first, so a status of "0" or "10" is ignored when yxhasOrder is
        // false.
        return yxhasOrder && ("0".equals(yxOrderStatus) || "10".equals(yxOrderStatus));
    }

    public boolean hasTravelOrder() {
        // Reads only the boolean flag; yxOrderStatus plays no part here.
        return yxhasOrder;
    }



    //订单类型

    public static final String TYPE_AUTH = "1";
    public static final String TYPE_SHARE = "2";
    public static final String TYPE_TRAVEL = "3";
    public static final String TYPE_EVCOS = "4";
    public static final String TYPE_DRIVE = "5";
    public static final String TYPE_NETCAR = "6";

    /**
     * Leaves out yxOrderType and quotes the boolean yxhasOrder as if it were a string.
     */
    @Override
    public String toString() {
        return "ApplicationInitInfo{" +
                "currentTimeMillis='" + currentTimeMillis + '\'' +
                ", isPeccancy='" + isPeccancy + '\'' +
                ", peccancyRelatedCode='" + peccancyRelatedCode + '\'' +
                ", peccancyStatus='" + peccancyStatus + '\'' +
                ", isOrder='" + isOrder + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", isActivity='" + isActivity + '\'' +
                ", activityContent='" + activityContent + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", evOrderNo='" + evOrderNo + '\'' +
                ", latestOrder='" + latestOrder + '\'' +
                ", evOrderStatus='" + evOrderStatus + '\'' +
                ", yxOrderNo='" + yxOrderNo + '\'' +
                ", yxOrderStatus='" + yxOrderStatus + '\'' +
                ", yxhasOrder='" + yxhasOrder + '\'' +
                ", showFreeRights=" + showFreeRights +
                '}';
    }
}
