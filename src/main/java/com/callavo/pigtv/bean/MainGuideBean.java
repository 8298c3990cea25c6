/*
 * A response whose data holds one notice string; data is null when absent, so check it before
 * calling getNotice.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.response.BaseResponse;

/**
 * main/guide 公告
 */
public class MainGuideBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String notice;

        public String getNotice() {
            return notice;
        }
    }
}
