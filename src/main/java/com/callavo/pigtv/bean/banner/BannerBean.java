/*
 * Wraps a home banner response: the BaseResponse fields plus data, whose list holds the
 * BannerCellBean slides.
 */
package com.callavo.pigtv.bean.banner;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BannerCellBean> list;

        public List<BannerCellBean> getList() {
            return list;
        }
    }
}
