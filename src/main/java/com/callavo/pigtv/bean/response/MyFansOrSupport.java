/*
 * Holds one page of UserInfo entries together with an int count. It does not extend BaseResponse,
 * so it carries no code or message.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.UserInfo;
import java.util.List;

/**
 * 粉丝或守护列表的一页
 */
public class MyFansOrSupport {
    private List<UserInfo> data;
    private int count;

    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
