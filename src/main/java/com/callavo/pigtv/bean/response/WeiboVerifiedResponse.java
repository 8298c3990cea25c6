/*
 * Response type carrying a single WeiboVerified object as its payload through plain accessors.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.WeiboVerified;

public class WeiboVerifiedResponse extends BaseResponse{
    private WeiboVerified data;

    public WeiboVerified getData() {
        return data;
    }

    public void setData(WeiboVerified data) {
        this.data = data;
    }
}
