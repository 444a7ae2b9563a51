/*
 * Event object posted on EventBus from the ride-hailing bottom view. The tag says which action was
 * taken and message adds text. Optional fields carry the pay channel, or an evaluation's text and
 * star count.
 */
package com.selrelor.netcar.entity;

/**
 * 网约车底部视图点击事件（EventBus），tag 为事件编码
 */
public class BottomViewEvent {

    private String tag;
    private String message;

    // 支付渠道 0 余额 1 微信 2 支付宝
    private int payChannel;

    // 评价内容与星级
    private String evaluateMsg;
    private String evaluateStarNum;

    /**
     * Only tag and message are set here; until the setters run, payChannel reads 0 and the
     * evaluation fields are null.
     */
    public BottomViewEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getEvaluateMsg() {
        return evaluateMsg;
    }

    public void setEvaluateMsg(String evaluateMsg) {
        this.evaluateMsg = evaluateMsg;
    }

    public String getEvaluateStarNum() {
        return evaluateStarNum;
    }

    public void setEvaluateStarNum(String evaluateStarNum) {
        this.evaluateStarNum = evaluateStarNum;
    }
}
