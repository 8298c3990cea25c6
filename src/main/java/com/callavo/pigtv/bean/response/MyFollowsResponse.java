/*
 * Response type whose payload is a MyFollowers wrapper holding a list, reached through getData and
 * replaced with setData.
 */
package com.callavo.pigtv.bean.response;

import java.util.List;

public class MyFollowsResponse extends BaseResponse {

    private MyFollowers data;

    public MyFollowers getData() {
        return data;
    }

    public void setData(MyFollowers data) {
        this.data = data;
    }

    class MyFollowers {
        private List<MyFollowers> list;

        public List<MyFollowers> getList() {
            return list;
        }

        public void setList(List<MyFollowers> list) {
            this.list = list;
        }
    }


}
