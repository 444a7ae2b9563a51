/*
 * Reports whether a city has the online ride-hailing service and the instant service open, each as
 * a check flag with a message.
 */
package com.selrelor.netcar.entity;

/**
 * 城市是否开通网约车（online）与即时用车（instant）
 */
public class CheckCityOpen {

    private OpenBean online;
    private OpenBean instant;

    public OpenBean getOnline() {
        return online;
    }

    public OpenBean getInstant() {
        return instant;
    }

    public static class OpenBean {
        private boolean check;
        private String message;

        public boolean isCheck() {
            return check;
        }

        public String getMessage() {
            return message;
        }
    }
}
