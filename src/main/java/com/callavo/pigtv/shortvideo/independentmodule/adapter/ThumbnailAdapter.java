/*
 * Adapter over a caller-owned list of thumbnail frames; each frame is drawn as a square,
 * center-cropped ImageView.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callavo.pigtv.shortvideo.view.txugc.ThumbnailManager;

import java.util.List;

/**
 * 横向缩略图条的适配器：每格为列表宽度的七分之一，正方形
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbHolder> {

    private static final int PER_SCREEN = 7;

    private final List<ThumbnailManager.ThumbFrame> frames;

    public ThumbnailAdapter(List<ThumbnailManager.ThumbFrame> frames) {
        this.frames = frames;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Integer division: a 705 px wide list gives 100 px squares, and the 5 px remainder is
        // dropped.
        int edge = parent.getWidth() / PER_SCREEN;
        // An unmeasured parent has width 0, so the tile falls back to MATCH_PARENT on both sides.
        if (edge <= 0) {
            edge = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        image.setLayoutParams(new RecyclerView.LayoutParams(edge, edge));
        return new ThumbHolder(image);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // The bitmap is read at bind time, so a frame filled in later appears once the caller
        // notifies the change.
        holder.image.setImageBitmap(frames.get(position).bitmap);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the caller has to notify the adapter after
        // changing it.
        return frames.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ThumbHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
