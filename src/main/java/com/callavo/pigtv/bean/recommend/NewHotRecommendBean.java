/*
 * Wraps one live-list reply: the status inherited from BaseResponse, plus a data block holding the
 * room cells, a province list and the local city. The class has no setters, so its fields are
 * filled only through reflection and are read-only to callers.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表 (热门/附近/福利)
 */
public class NewHotRecommendBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewHotRecommendCellBean> list;
        private ArrayList<String> listProvince;
        private String localCity;

        public List<NewHotRecommendCellBean> getList() {
            return list;
        }

        public ArrayList<String> getListProvince() {
            return listProvince;
        }

        public String getLocalCity() {
            return localCity;
        }
    }
}
