/*
 * Wraps the activity-center reply: BaseResponse supplies the shared response fields, data holds a
 * Data object, and Data holds the list of ActivityCenterBean entries.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

public class ActivityCenterResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityCenterResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * Inner, non-static class, so each Data instance is tied to an enclosing
     * ActivityCenterResponse; its list is null until set.
     */
    public class Data {
        private List<ActivityCenterBean> list;

        public List<ActivityCenterBean> getList() {
            return list;
        }

        public void setList(List<ActivityCenterBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "ActivityCenterResponse{" +
                    "list=" + list +
                    '}';
        }
    }
}
