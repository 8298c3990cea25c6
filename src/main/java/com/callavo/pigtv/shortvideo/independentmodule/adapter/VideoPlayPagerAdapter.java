/*
 * Backs a ViewPager of SvPlayFragment pages, one for each VideoInfo; FragmentStatePagerAdapter
 * saves the state of pages that leave the window. addVideos appends to the list and setVideos
 * replaces it, and both notify the pager. Because getItemPosition returns POSITION_NONE, existing
 * fragments are rebuilt from the current list.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.callavo.pigtv.bean.shortvideo.VideoRoomBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SvPlayFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayPagerAdapter extends FragmentStatePagerAdapter {
    private List<VideoRoomBean.VideoInfo> videoInfos = new ArrayList<>();

    public VideoPlayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addVideos( List<VideoRoomBean.VideoInfo> videos) {
        videoInfos.addAll(videos);
        notifyDataSetChanged();
    }

    public VideoRoomBean.VideoInfo getVideoInfo(int position) {

        // Returns null past the end, e.g. with 5 items position 5 gives null; a negative position
        // still reaches get and throws.
        return videoInfos.size() > position ? videoInfos.get(position) : null;
    }

    public void setVideos( List<VideoRoomBean.VideoInfo> videos) {
        videoInfos.clear();
        videoInfos.addAll(videos);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return videoInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = new SvPlayFragment();
        Bundle b = new Bundle();
        // Each fragment gets a from value of 1 and its VideoInfo under mv, which must therefore be
        // Serializable.
        b.putInt("from", 1);
        LogUtils.logError(this, "pos = " + position + "id  = " + videoInfos.get(position).getVideoid());
        b.putSerializable("mv", videoInfos.get(position));
        f.setArguments(b);

        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
