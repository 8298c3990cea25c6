/*
 * Wraps the square page response: data holds the HomeSqureCellBean items as given.
 */
package com.callavo.pigtv.bean.recommend;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 广场
 */
public class HomeSquareBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HomeSqureCellBean> list;

        public List<HomeSqureCellBean> getList() {
            return list;
        }
    }
}
