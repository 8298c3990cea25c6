package com.callavo.pigtv.bean;

/**
 * 手机直播封面信息 (PhoneLiveInfoResponse 的 data)
 */
public class PhoneLiveImage {
}
