/*
 * Holds one violation record, read-only, with status as an int and amount and score as text. The
 * static helper takes a status code rather than an instance, so it can test any value.
 */
package com.selrelor.dayango.pojo;

/**
 * 违章记录：status 1 未处理，2 审核中，3 已处理，4 审核未通过
 */
public class PeccancyInfo {

    private String id;
    private String type;
    private int status;
    private String produceTime;
    private String place;
    private String amount;
    private String score;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public String getPlace() {
        return place;
    }

    public String getAmount() {
        return amount;
    }

    public String getScore() {
        return score;
    }

    /**
     * @return 是否有需要用户处理的违章（未处理或审核未通过）
     */
    public static boolean hasPeccancyPending(int status) {
        // For example, 1 and 4 give true, while 2, 3, 0 and any unknown code give false.
        return status == 1 || status == 4;
    }
}
