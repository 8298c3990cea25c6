/*
 * A response whose data holds the list of recommended anchors. Both data and the list stay null
 * when absent, so each level needs a null check.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 推荐关注列表
 */
public class DefaultRecommendBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<DefaultRecommendCellBean> recommend;

        public List<DefaultRecommendCellBean> getRecommend() {
            return recommend;
        }
    }
}
