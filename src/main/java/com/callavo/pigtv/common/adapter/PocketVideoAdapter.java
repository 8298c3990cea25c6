/*
 * Shows short-video thumbnails with their view counts, limited to three rows unless the adapter is
 * built with showAll. addVideos appends to the held list and setVideos replaces its contents, both
 * redrawing every row. A row tap hands the listener the whole list and the tapped position.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.Videos;
import com.callavo.pigtv.common.util.ScreenUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PocketVideoAdapter extends RecyclerView.Adapter<PocketVideoAdapter.PocketVideoViewHolder> {

    private Context context;
    private ArrayList<Videos> videos;
    private VideoClickListener listener;
    private boolean showAll;
    public PocketVideoAdapter(Context context, ArrayList<Videos> list, boolean showAll){
        videos = list;
        this.context = context;
        this.showAll = showAll;
    }

    /**
     * A null argument adds nothing but still redraws; the held list is created on first use.
     */
    public void addVideos(ArrayList<Videos> list){
        if(list != null){
            if(videos == null){
                videos = new ArrayList<Videos>();
            }
            videos.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * A non-null argument is copied into the held list after clearing it, so that argument itself
     * is not kept; null drops the held list, leaving zero rows.
     */
    public void setVideos(ArrayList<Videos> list) {
        if(list != null){
            if(videos == null){
                videos = new ArrayList<Videos>();
            }
            videos.clear();
            videos.addAll(list);
        }else{
            videos = list;
        }

        notifyDataSetChanged();
    }

    @Override
    public PocketVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_my_center_pocket_video, null);
        return new PocketVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PocketVideoViewHolder holder, final int position) {
        // Skips binding when the list has been dropped or emptied.
        if(videos == null || videos.size() <= 0){
            return;
        }
        final Videos video = videos.get(position);
        ScreenUtils.init(context);
        // A null or empty image URL skips loading, so a recycled row keeps its older thumbnail.
        if(!TextUtils.isEmpty(video.getImageurl())){
            Picasso.with(context).load(video.getImageurl()).into(holder.imageView);
        }

        holder.countText.setText("浏览次数"+video.getViewnum());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full list, including videos beyond the three shown when showAll is
                // false.
                if(listener != null && videos != null && videos.size() > position){
                    listener.onVideoClick(videos, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list; otherwise the full size, capped at 3 when showAll is
        // false, so five videos without showAll give 3 rows.
        return videos == null || videos.size() <= 0 ? 0 : videos.size() > 3 && !showAll ? 3 : videos.size();
    }

    public static class PocketVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView countText;
        public PocketVideoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            countText = (TextView) view.findViewById(R.id.tv_count);
        }
    }

    public void setListener(VideoClickListener listener){
        this.listener = listener;
    }

    public interface VideoClickListener{
        void onVideoClick(ArrayList<Videos> list, int position);
    }
}
