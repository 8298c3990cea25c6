/*
 * Here data is the list of Videos itself, with no wrapping data object. It is null when absent.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 关注的人的小视频
 */
public class MicroVideoAttentionBean extends BaseResponse {
    private List<Videos> data;

    public List<Videos> getData() {
        return data;
    }
}
