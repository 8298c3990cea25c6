/*
 * Wraps the blacklist response: the BaseResponse fields plus data holding the blocked users.
 */
package com.callavo.pigtv.bean.blacklist;

import com.callavo.pigtv.bean.response.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 黑名单
 */
public class BlackListBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Gson maps the JSON key "return" onto this field, because return is a Java keyword and
         * cannot be a field name.
         */
        @SerializedName("return")
        private List<BlackListCellBean> list;

        public List<BlackListCellBean> getReturn() {
            return list;
        }
    }
}
