/*
 * Wraps one reply whose data block carries two description texts and a list of ActivitiesRank
 * entries. All fields are read-only, and any part the reply omits reads as null.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.active.ActivitiesRank;
import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 开宝箱进度
 */
public class ActivityPrizeResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String actDes;
        private String sumDes;
        /**
         * The list keeps the order it arrived in, because nothing in this class sorts it.
         */
        private List<ActivitiesRank> rank;

        public String getActDes() {
            return actDes;
        }

        public String getSumDes() {
            return sumDes;
        }

        public List<ActivitiesRank> getRank() {
            return rank;
        }
    }
}
