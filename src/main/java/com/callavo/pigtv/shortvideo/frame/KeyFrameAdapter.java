/*
 * Shows a row of bitmaps as fixed-width tiles and keeps one selected index. A tap moves the index
 * and redraws the old and new tiles, and the caller reads the choice through getSelectedBitmap.
 * setBitmaps keeps the index, so a new list starts with the same position selected.
 */
package com.callavo.pigtv.shortvideo.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 视频关键帧列表，点选一帧作为封面；默认选中第一帧，选中的一帧加边框
 */
public class KeyFrameAdapter extends RecyclerView.Adapter<KeyFrameAdapter.FrameHolder> {

    private final Context context;
    private List<Bitmap> bitmaps;
    /**
     * Index into bitmaps; the first tile stays selected until a tap changes it.
     */
    private int selectedPosition = 0;

    public KeyFrameAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    /**
     * 选中的帧，没有帧时为 null
     */
    public Bitmap getSelectedBitmap() {
        // Guards an index left over from a longer list: with 3 bitmaps and index 4, the result is
        // null.
        if (bitmaps == null || selectedPosition >= bitmaps.size()) {
            return null;
        }
        return bitmaps.get(selectedPosition);
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 60 dp in pixels: at density 3 a tile is 180 px wide and as tall as the list.
        int width = (int) (60 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        int border = (int) (2 * context.getResources().getDisplayMetrics().density);
        // The 2 dp padding leaves a frame where the background color shows around the bitmap.
        image.setPadding(border, border, border, border);
        return new FrameHolder(image);
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, int position) {
        holder.image.setImageBitmap(bitmaps.get(position));
        // Only the selected tile gets a colored background, so only it shows a border.
        holder.image.setBackgroundColor(position == selectedPosition ? Color.parseColor("#ff6991") : Color.TRANSPARENT);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position may be stale by
                // then; NO_POSITION means the item is gone.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = selectedPosition;
                selectedPosition = position;
                // Both tiles are redrawn; tapping the already selected tile refreshes that tile
                // twice.
                notifyItemChanged(old);
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FrameHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
