/*
 * Response type that adds one Data payload to BaseResponse. Data groups three lists of cell beans,
 * lived, living and recommend, plus a pages count.
 */
package com.callavo.pigtv.bean.follow;

import com.callavo.pigtv.bean.recommend.RecommendCellBean;
import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

public class FollowBean extends BaseResponse {
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    private Data data;

    /**
     * Each list stays null until its setter runs, so callers must check for null. The getters
     * return the stored list itself, so changes to a returned list also change this Data.
     */
    public static class Data {
        private List<LivedCellBean> lived;
        private List<LivingCellBean> living;
        private List<RecommendCellBean> recommend;

        /**
         * pages stays 0 when the payload never sets it.
         */
        private int pages;

        public List<LivedCellBean> getLived() {
            return lived;
        }

        public void setLived(List<LivedCellBean> lived) {
            this.lived = lived;
        }

        public List<LivingCellBean> getLiving() {
            return living;
        }

        public void setLiving(List<LivingCellBean> living) {
            this.living = living;
        }

        public List<RecommendCellBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<RecommendCellBean> recommend) {
            this.recommend = recommend;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getPages() {
            return pages;
        }
    }
}
