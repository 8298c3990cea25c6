/*
 * Wraps one reply whose data block holds a list of TodayRecommendCellBean entries. The list is
 * read-only and is null when the reply leaves it out.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 今日推荐
 */
public class TodayRecommendBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TodayRecommendCellBean> list;

        public List<TodayRecommendCellBean> getList() {
            return list;
        }
    }
}
