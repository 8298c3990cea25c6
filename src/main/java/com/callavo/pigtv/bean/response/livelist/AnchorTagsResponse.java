/*
 * Wraps one reply whose data block holds AnchorTag items. The list is typed as ArrayList, so
 * callers get the concrete class and can pass it where an ArrayList is required.
 */
package com.callavo.pigtv.bean.response.livelist;

import com.callavo.pigtv.bean.AnchorTag;
import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.ArrayList;

/**
 * 主播标签列表
 */
public class AnchorTagsResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<AnchorTag> list;

        public ArrayList<AnchorTag> getList() {
            return list;
        }
    }
}
