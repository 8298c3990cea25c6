/*
 * Holds the reply's data directly as a list of MusicInfo items, null if the reply has none.
 */
package com.callavo.pigtv.bean.shortvideo;

import com.callavo.pigtv.bean.response.BaseResponse;
import java.util.List;

/**
 * 某类型下的配乐
 */
public class MusicInfoResult extends BaseResponse {
    private List<MusicInfo> data;

    public List<MusicInfo> getData() {
        return data;
    }
}
