/*
 * Response type carrying a list of PhoneLiveAnchor entries as its payload, stored and returned as
 * the same list reference.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.PhoneLiveAnchor;

import java.util.List;

public class PhoneLiveListResponse extends BaseResponse{

    private List<PhoneLiveAnchor> data;

    public List<PhoneLiveAnchor> getData() {
        return data;
    }

    public void setData(List<PhoneLiveAnchor> data) {
        this.data = data;
    }
}
