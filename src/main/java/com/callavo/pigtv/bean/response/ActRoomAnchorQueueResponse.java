/*
 * Response type whose payload is a list of ActAnchroInfo entries, read and replaced whole through
 * its getter and setter.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.actroom.ActAnchroInfo;

import java.util.List;

public class ActRoomAnchorQueueResponse extends BaseResponse{
    private List<ActAnchroInfo> data;

    public List<ActAnchroInfo> getData() {
        return data;
    }

    public void setData(List<ActAnchroInfo> data) {
        this.data = data;
    }

}
