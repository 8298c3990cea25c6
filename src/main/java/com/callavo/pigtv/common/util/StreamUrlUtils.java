/*
 * Chooses a stream's play URL, either keeping the supplied one or building one from AppConfig's
 * stream host or base URL.
 */
package com.callavo.pigtv.common.util;

import android.text.TextUtils;

import com.callavo.pigtv.common.AppConfig;

public class StreamUrlUtils {

    public static final String DEFAULT_RTMP_URL = "rtmp://pili-live-rtmp.videohost.example:1935/live";

    /**
     * rtmp协议地址
     */
    public static String resolveRtmpUrl(String streamName, boolean test, String oriPlayUrl) {
        String playUrl = oriPlayUrl;
        // The supplied URL is kept when it is non-empty and either lacks "videohost" or contains
        // "third=1"; one with "videohost" but no "third=1" is rebuilt. In test mode with a
        // streamHost, an rtmp URL is built on that host. Otherwise streamBaseUrl, or
        // DEFAULT_RTMP_URL when that is empty, is joined to the stream name with a slash.
        if (!StringUtils.isEmpty(oriPlayUrl) && !(oriPlayUrl.contains("videohost") && !oriPlayUrl.contains("third=1"))) {
        } else if (test) {
            if (TextUtils.isEmpty(AppConfig.streamHost)) {
                if (TextUtils.isEmpty(AppConfig.streamBaseUrl)) {
                    playUrl = DEFAULT_RTMP_URL + "/" + streamName;
                } else {
                    playUrl = AppConfig.streamBaseUrl + "/" + streamName;
                }
            } else {
                playUrl = "rtmp://" + AppConfig.streamHost + "/live/" + streamName + "?wsHost=videodownws.videohost.example";
            }
        } else {
            if (TextUtils.isEmpty(AppConfig.streamBaseUrl)) {
                playUrl = DEFAULT_RTMP_URL + "/" + streamName;
            } else {
                playUrl = AppConfig.streamBaseUrl + "/" + streamName;
            }
        }
        return playUrl;
    }

    /**
     * flv http地址
     */
    public static String resolveHttpUrl(String streamName, boolean test, String oriPlayUrl) {
        String playUrl = oriPlayUrl;
        // Makes the same choice as resolveRtmpUrl; only the streamHost branch differs, using http
        // and a .flv suffix, while both fallbacks join streamName to streamBaseUrl or
        // DEFAULT_RTMP_URL.
        if (!StringUtils.isEmpty(oriPlayUrl) && !(oriPlayUrl.contains("videohost") && !oriPlayUrl.contains("third=1"))) {
        } else if (test) {
            if (TextUtils.isEmpty(AppConfig.streamHost)) {
                if (TextUtils.isEmpty(AppConfig.streamBaseUrl)) {
                    playUrl = DEFAULT_RTMP_URL + "/" + streamName;
                } else {
                    playUrl = AppConfig.streamBaseUrl + "/" + streamName;
                }
            } else {
                playUrl = "http://" + AppConfig.streamHost + "/live/" + streamName + ".flv?wsHost=videodownws.videohost.example";
            }
        } else {
            if (TextUtils.isEmpty(AppConfig.streamBaseUrl)) {
                playUrl = DEFAULT_RTMP_URL + "/" + streamName;
            } else {
                playUrl = AppConfig.streamBaseUrl + "/" + streamName;
            }
        }
        return playUrl;
    }
}
