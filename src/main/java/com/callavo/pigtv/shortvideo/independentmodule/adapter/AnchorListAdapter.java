/*
 * Turns a list of Videos into anchor cards for a RecyclerView. Each card shows a nickname, a head
 * image, a cover sized to half the screen width and a formatted viewer count, and a tap passes the
 * card's position and item to the OnAnchorClickListener. Item lookup, view type and item id all
 * check isFooter first, so a footer position never indexes into videos. The constructor stores the
 * caller's list object itself, not a copy, so addVideos and clear change that same list.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of anchor items, with a footer row after them once setShowFooter(true) is called.
 */
public class AnchorListAdapter extends FooterAdapter {
    /**
     * Replaced by the constructor argument, which may be null; addVideos and clear put a new empty
     * list in place of a null one.
     */
    List<Videos> videos = new ArrayList<>();
    /**
     * Worked out once at construction with integer division, e.g. a screenWidth of 1081 gives 540.
     */
    private int itemWidth;

    /**
     * Called directly from card clicks with no null check, so it must be non-null before any card
     * is tapped.
     */
    private OnAnchorClickListener listener;

    public AnchorListAdapter(List<Videos> videos, OnAnchorClickListener listener) {
        this.videos = videos;
        this.listener = listener;
        itemWidth = ScreenUtils.screenWidth / 2;
    }

    public interface OnAnchorClickListener {
        void onAnchorClick(int position, Videos video);

        void onTopicClick(int topicid);
    }

    /**
     * Appends to the list held here, which is the caller's list if one was passed in, then rebinds
     * every row; the argument must not be null because addAll is called on it.
     */
    public void addVideos(List<Videos> videos) {
        if (null == this.videos) {
            this.videos = new ArrayList<>();
        }
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Caches the four views of sv_video_new_list_anchor_item; cover is public so the bind can set
     * its width.
     */
    class AnchorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public View getRootView() {
            return rootView;
        }

        private ImageView headImage;
        private TextView nickname;
        private TextView audienceCount;
        public ImageView cover;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            audienceCount = (TextView) itemView.findViewById(R.id.audienceCount_tv);
            cover = (ImageView) itemView.findViewById(R.id.anchor_cover);
        }
    }

    /**
     * Looks up the cover, people count and title views; the cover uses the iv_anchor_head id.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public View getRootView() {
            return rootView;
        }

        private TextView peopleCount;
        private TextView title;
        public ImageView cover;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            cover = (ImageView) itemView.findViewById(R.id.iv_anchor_head);
            peopleCount = (TextView) itemView.findViewById(R.id.people_count);
            title = (TextView) itemView.findViewById(R.id.actvity_title);
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a refresh before the empty list
     * is shown.
     */
    public void clear() {
        if (null == this.videos) {
            this.videos = new ArrayList<>();
        }
        this.videos.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
        // Every type other than the footer type inflates an anchor card; attachToRoot is false
        // because RecyclerView adds the view itself.
        if (viewType == VIEW_TYPE_FOOTER) {
            return createFooter(parent);
        }
        View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sv_video_new_list_anchor_item
                , parent, false);
        return new AnchorListAdapter.AnchorViewHolder(subView);
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder,final int position){
        // The footer holder has no data to bind.
        if (isFooter(position)) {
            return;
        }

        // Non-footer positions always have view type 0, which onCreateViewHolder maps to an
        // AnchorViewHolder.
        AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
        final Videos video = videos.get(position);

        // Set on every bind so a recycled holder always gets the width.
        ViewGroup.LayoutParams layoutParams = anchorViewHolder.cover.getLayoutParams();
        layoutParams.width = itemWidth;
        anchorViewHolder.cover.setLayoutParams(layoutParams);

        anchorViewHolder.nickname.setText(video.getNickname());

        // With an empty URL, any pending Picasso request is cancelled so an older load for a
        // recycled holder cannot land after the default image is set.
        if (!StringUtils.isEmpty(video.getHeadimage())) {
            Picasso.with(PigTvApp.getAppContext()).load(video.getHeadimage()).placeholder(R.drawable.ic_menu_default).into(anchorViewHolder.headImage);
        } else {
            Picasso.with(PigTvApp.getAppContext()).cancelRequest(anchorViewHolder.headImage);
            anchorViewHolder.headImage.setImageResource(R.drawable.ic_menu_default);
        }

        if (!StringUtils.isEmpty(video.getImageurl())) {
            Picasso.with(PigTvApp.getAppContext()).load(video.getImageurl()).placeholder(R.drawable.ic_menu_default).into(anchorViewHolder.cover);
        } else {
            Picasso.with(PigTvApp.getAppContext()).cancelRequest(anchorViewHolder.cover);
            anchorViewHolder.cover.setImageResource(R.drawable.ic_menu_default);
        }

        // The view count goes through formatCount as a string and then gets a text suffix.
        anchorViewHolder.audienceCount.setText(StringUtils.formatCount(video.getViewnum() + "") + "人围观");

        // The click captures the position from bind time; addVideos rebinds all rows, so the
        // captured positions are renewed.
        anchorViewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                listener.onAnchorClick(position, video);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? VIEW_TYPE_FOOTER : 0;
    }

    @Override
    public long getItemId ( int position){
        // The footer's id is the footer type constant; data ids come from Videos.hashCode, so two
        // items with equal hash codes share an id.
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return videos.get(position).hashCode();
    }

    @Override
    protected int getDataCount () {
        // Reports 0 data rows when the list is null.
        return videos != null ? videos.size() : 0;
    }

}
