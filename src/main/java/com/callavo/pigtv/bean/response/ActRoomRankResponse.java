/*
 * Response type carrying a list of ActRoomRank entries as its payload, exposed only through a
 * plain getter and setter.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.actroom.ActRoomRank;

import java.util.List;

public class ActRoomRankResponse extends BaseResponse {
    private List<ActRoomRank> data;

    public List<ActRoomRank> getData() {
        return data;
    }

    public void setData(List<ActRoomRank> data) {
        this.data = data;
    }
}
