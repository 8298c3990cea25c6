/*
 * Wraps one reply whose data block lists PrivateMsgBean messages. The fields are read-only and are
 * null when the reply leaves them out.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 离线私信
 */
public class PriMsgResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PrivateMsgBean> list;

        public List<PrivateMsgBean> getList() {
            return list;
        }
    }
}
