/*
 * Wraps the exchange history response: data holds the ExChangeHistoryCellBean rows in the order
 * received.
 */
package com.callavo.pigtv.bean.exchange;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 兑换记录
 */
public class ExChangeHistoryBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ExChangeHistoryCellBean> list;

        public List<ExChangeHistoryCellBean> getList() {
            return list;
        }
    }
}
