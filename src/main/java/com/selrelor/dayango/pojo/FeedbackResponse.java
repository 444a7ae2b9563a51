/*
 * Wraps a list of records, each a read-only set of strings for one entry: creation time,
 * description, photos, status, and a later visit time with its description.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

/**
 * 意见反馈记录
 */
public class FeedbackResponse {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {

        private String createTime;
        private String describe;
        /**
         * photos is a single string, not a list; any splitting into several items is not done
         * here.
         */
        private String photos;
        /**
         * status is a String here, unlike the int status in PeccancyInfo, so tests on it compare
         * text.
         */
        private String status;
        private String visitTime;
        private String visitDescribe;

        public String getCreateTime() {
            return createTime;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPhotos() {
            return photos;
        }

        public String getStatus() {
            return status;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public String getVisitDescribe() {
            return visitDescribe;
        }
    }
}
