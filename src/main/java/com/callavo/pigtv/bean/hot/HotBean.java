/*
 * Wraps the hot live list response: data holds the HotCellBean rooms, which share the
 * LivingCellBean layout.
 */
package com.callavo.pigtv.bean.hot;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 热门直播列表
 */
public class HotBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<HotCellBean> list;

        public List<HotCellBean> getList() {
            return list;
        }
    }
}
