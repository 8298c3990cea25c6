/*
 * Response type carrying a list of MusicType entries as its payload through plain accessors.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

public class MusicTypeResult extends BaseResponse{
    private List<MusicType> data;

    public List<MusicType> getData() {
        return data;
    }

    public void setData(List<MusicType> data) {
        this.data = data;
    }
}
