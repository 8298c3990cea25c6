/*
 * Loads one page of the recommended feed from its serialized mv argument, tagging the root view
 * with the video id before binding the info.
 */
package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;

/**
 * 推荐流中的一页：参数 mv 为该页的视频信息。页面根 View 的 tag 为视频 id，
 * SvRecommendFragment 据此把播放器放进停稳的那一页。
 */
public class SvPlayFragment extends MicroVideoPlayFragment {

    @Override
    protected void loadData() {
        super.loadData();
        VideoRoomBean.VideoInfo videoInfo = (VideoRoomBean.VideoInfo) getArguments().getSerializable("mv");
        if (videoInfo != null) {
            getRootView().setTag(videoInfo.getVideoid());
        }
        bindVideoInfo(videoInfo);
    }
}
