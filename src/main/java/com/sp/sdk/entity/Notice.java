/*
 * Wrapper whose only field is data; every notice value, including status, type, text, link and the
 * start and end times, is read through getData.
 */
package com.sp.sdk.entity;

/**
 * 公告. type 1 跑马灯, 2 弹窗; 时间为秒
 */
public class Notice {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int type;
        private String notice;
        private String link;
        /**
         * Times are long, so second counts past the int range still fit.
         */
        private long start_time;
        private long end_time;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getNotice() {
            return notice;
        }

        public String getLink() {
            return link;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}
