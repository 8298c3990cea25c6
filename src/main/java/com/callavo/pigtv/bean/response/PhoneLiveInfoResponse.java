/*
 * Response type carrying one PhoneLiveImage object as its payload, set and read whole through
 * plain accessors.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.PhoneLiveImage;

public class PhoneLiveInfoResponse extends BaseResponse {
    private PhoneLiveImage data;

    public PhoneLiveImage getData() {
        return data;
    }

    public void setData(PhoneLiveImage data) {
        this.data = data;
    }
}
