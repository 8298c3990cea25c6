/*
 * Has the same shape as MicroVideoAttentionBean: data is directly a list of Videos, null when
 * absent.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 小视频列表
 */
public class MicroVideoHallBean extends BaseResponse {
    private List<Videos> data;

    public List<Videos> getData() {
        return data;
    }
}
