/*
 * Wraps a list of order summaries, each an OrderListBean made of string fields plus a long
 * currentTime. Besides plain accessors, each bean maps its status string to two independent int
 * codes through separate switch statements, a share item type and an auth item type. The same
 * status can therefore yield different codes from each method.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

public class OrderListInfo {

    /**
     * Null until set, and returned as the same reference that was stored.
     */
    private List<OrderListBean> orderList;

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        this.orderList = orderList;
    }

    public static class OrderListBean {

        private String planPickTime;
        private String code;
        private long currentTime;

        public String getPlanPickTime() {
            return planPickTime;
        }

        public void setPlanPickTime(String planPickTime) {
            this.planPickTime = planPickTime;
        }



        private String orderTime;
        private String pickBranch;
        private String id;
        private String status;
        private String totalAmount;
        private String returnBranch;
        private String vehicleInfo;
        private String waitAmount;
        private String pickTime;
        private String returnTime;
        private String planReturnTime;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPickTime() {
            return pickTime;
        }

        public void setPickTime(String pickTime) {
            this.pickTime = pickTime;
        }

        public String getVehicleInfo() {
            return vehicleInfo;
        }

        public void setVehicleInfo(String vehicleInfo) {
            this.vehicleInfo = vehicleInfo;
        }

        public String getReturnTime() {
            return returnTime;
        }

        public void setReturnTime(String returnTime) {
            this.returnTime = returnTime;
        }

        public String getPlanReturnTime() {
            return planReturnTime;
        }

        public void setPlanReturnTime(String planReturnTime) {
            this.planReturnTime = planReturnTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getWaitAmount() {
            return waitAmount;
        }

        public void setWaitAmount(String waitAmount) {
            this.waitAmount = waitAmount;
        }


        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getPickBranch() {
            return pickBranch;
        }

        public void setPickBranch(String pickBranch) {
            this.pickBranch = pickBranch;
        }

        public String getReturnBranch() {
            return returnBranch;
        }

        public void setReturnBranch(String returnBranch) {
            this.returnBranch = returnBranch;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Maps status "0", "1", "4" and "5" to ITEM_SHARE_TYPE_1, "3" to ITEM_SHARE_TYPE_2, "2" to
         * ITEM_SHARE_TYPE_3, and anything else to 0. For example, "3" returns 2 and "6" returns 0.
         * Switching on a null String throws NullPointerException, so status must be set before
         * calling.
         */
        public int getShareItemType() {
            switch (status) {
                case "0":
                case "1":
                case "4":
                case "5": {
                    return ITEM_SHARE_TYPE_1;
                }
                case "3": {
                    return ITEM_SHARE_TYPE_2;
                }
                case "2": {
                    return ITEM_SHARE_TYPE_3;
                }
                default: {
                    return 0;
                }
            }
        }

        /**
         * Maps "1", "2" and "4" through "11" to ITEM_AUTH_TYPE_1, "0" and "3" to ITEM_AUTH_TYPE_2,
         * and anything else to 0. For example, "2" returns 1 here but 3 from getShareItemType. A
         * null status throws NullPointerException, as above.
         */
        public int getAuthItemType() {
            switch (status) {
                case "1":
                case "2":
                case "4":
                case "5":
                case "6":
                case "7":
                case "8":
                case "9":
                case "10":
                case "11": {
                    return ITEM_AUTH_TYPE_1;
                }
                case "0":
                case "3": {
                    return ITEM_AUTH_TYPE_2;
                }
                default: {
                    return 0;
                }
            }
        }

        /**
         * The share and auth codes overlap, since both use 1 and 2, so a value only has meaning
         * next to the method that produced it. A 0 from either method means the status matched no
         * case.
         */
        public static final int ITEM_SHARE_TYPE_1 = 1;
        public static final int ITEM_SHARE_TYPE_2 = 2;
        public static final int ITEM_SHARE_TYPE_3 = 3;

        public static final int ITEM_AUTH_TYPE_1 = 1;
        public static final int ITEM_AUTH_TYPE_2 = 2;
    }
}
