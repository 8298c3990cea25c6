/*
 * Wraps one reply whose data block holds a list of RecommendCellBean cards. Both fields are
 * read-only and stay null when the reply leaves them out.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 新秀主播
 */
public class RecommendBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RecommendCellBean> list;

        public List<RecommendCellBean> getList() {
            return list;
        }
    }
}
