/*
 * Response type whose payload wraps a list of MyFansOrSupport entries together with a separate
 * count; the wrapper is reached through getData and holds both values side by side.
 */
package com.callavo.pigtv.bean.response;

import java.util.List;

public class MyFansOrSupportResponse extends BaseResponse {

    private MyFansList data;

    public MyFansList getData() {
        return data;
    }

    public void setData(MyFansList data) {
        this.data = data;
    }

    /**
     * The count is set independently of the list and is not computed from its size.
     */
    private class MyFansList {
        private List<MyFansOrSupport> list;
        private int count;

        public List<MyFansOrSupport> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }

        public void setList(List<MyFansOrSupport> list) {
            this.list = list;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
