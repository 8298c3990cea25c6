/*
 * Wraps the recommended anchors response: data holds the HotRecommendCellBean cards, each carrying
 * its album photos.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 推荐主播
 */
public class HotRecommendBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<HotRecommendCellBean> list;

        public List<HotRecommendCellBean> getList() {
            return list;
        }
    }
}
