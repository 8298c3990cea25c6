/*
 * Wraps one reply whose data block holds a single int likenum, which reads as 0 if the reply omits
 * it.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;

/**
 * 点赞返回
 */
public class MicroVideoLikeBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int likenum;

        public int getLikenum() {
            return likenum;
        }
    }
}
