/*
 * Wraps one reply whose data block holds QuickEntryBean items in the uplist field. Both data and
 * uplist are read-only and are null when absent.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.banner.QuickEntryBean;
import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 首页快捷入口
 */
public class QuickEntryResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<QuickEntryBean> uplist;

        public List<QuickEntryBean> getUplist() {
            return uplist;
        }
    }
}
