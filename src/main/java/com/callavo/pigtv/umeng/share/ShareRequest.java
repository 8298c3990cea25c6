/*
 * An immutable event that holds a share status code and the platform it came from.
 */
package com.callavo.pigtv.umeng.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果事件，经 ClientHolder 的总线发出。status：0 失败，1 成功，2 取消。
 */
public class ShareRequest {

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;

    private final int status;
    private final SHARE_MEDIA media;

    public ShareRequest(int status, SHARE_MEDIA media) {
        this.status = status;
        this.media = media;
    }

    public int getStatus() {
        return status;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }
}
