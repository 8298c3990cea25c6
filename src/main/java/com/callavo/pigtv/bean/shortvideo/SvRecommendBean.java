/*
 * Reuses VideoRoomBean.VideoInfo for each entry, so data is directly a list of those video
 * objects.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 推荐小视频
 */
public class SvRecommendBean extends BaseResponse {
    private List<VideoRoomBean.VideoInfo> data;

    public List<VideoRoomBean.VideoInfo> getData() {
        return data;
    }
}
