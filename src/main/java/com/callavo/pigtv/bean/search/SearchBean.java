/*
 * Wraps one search reply whose data block holds the SearchCellBean results.
 */
package com.callavo.pigtv.bean.search;

import com.callavo.pigtv.bean.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The reply's key is return, a Java keyword that cannot be a field name, so Gson maps it
         * onto list. The getter keeps the key's name as getReturn.
         */
        @SerializedName("return")
        private List<SearchCellBean> list;

        public List<SearchCellBean> getReturn() {
            return list;
        }
    }
}
