/*
 * Feeds a grid or list of photo thumbnails that ends with an add-photo cell until the album
 * reaches maxCount. getCount decides how many cells exist. getView reuses cell views through a tag
 * holder and fills each cell either from its album entry (remote thumbnail, local bitmap or both)
 * or with the add image. loadThumb chooses between a resized Fresco request and a plain URI load,
 * based on thumbSize. Taps on photos report their position to the listener, while taps on the add
 * cell call onAddPhotoClick.
 */
package com.callavo.pigtv.common.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.common.util.DensityUtil;
import com.callavo.pigtv.common.util.StringUtils;

import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {

    /**
     * Upper bound on the number of cells; once the album holds this many photos, the add cell
     * disappears.
     */
    private int maxCount = 1;

    private List<PhotoAlbum> albums;

    /**
     * Square edge in pixels used when decoding thumbnails; zero or less means the image loads
     * without resizing.
     */
    private int thumbSize;

    private Context context;

    private OnPhotoClickListener listener;

    @Deprecated
    public PhotoAlbumAdapter() {

    }

    public PhotoAlbumAdapter(int maxCount, Context context, List<PhotoAlbum> albums) {
        this.maxCount = maxCount;
        this.context = context;
        this.albums = albums;
    }

    public PhotoAlbumAdapter(int maxCount, Context context, List<PhotoAlbum> albums, int thumbSize) {
        this.maxCount = maxCount;
        this.context = context;
        this.albums = albums;
        this.thumbSize = thumbSize;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setAlbums(List<PhotoAlbum> albums) {
        this.albums = albums;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null album shows one add cell. With maxCount 9 and 4 photos there are 5 cells, the
        // last being the add cell. With 9 or more photos there are exactly 9 cells and no add
        // cell.
        return albums == null ? 1 : (albums.size() >= maxCount ?  maxCount : (albums.size() + 1));
    }

    @Override
    public Object getItem(int position) {
        return albums != null ? albums.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.photo_album_item, null);

            holder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.sdv_photo);

            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        // Every cell first gets the photo tap handler, and the add-cell branch below replaces it.
        // This matters because a recycled view can switch between the two roles.
        holder.thumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPhotoClick(position);
                }
            }
        });

        // When the album is full, every cell index is below maxCount and maps to a photo. An
        // entry's local bitmap is applied after any URL request has been started.
        if(albums!=null && albums.size()>=maxCount){
            if (!StringUtils.isEmpty(albums.get(position).getPhotoThumbUrl())) {
                loadThumb(holder.thumb, albums.get(position).getPhotoThumbUrl());
            }
            if(albums.get(position).getBmp()!=null){
                holder.thumb.setImageBitmap(albums.get(position).getBmp());
            }
        }else if (albums != null && albums.size() > position ) {
            if (!StringUtils.isEmpty(albums.get(position).getPhotoThumbUrl())) {
                loadThumb(holder.thumb, albums.get(position).getPhotoThumbUrl());
            }
            if(albums.get(position).getBmp()!=null){
                holder.thumb.setImageBitmap(albums.get(position).getBmp());
            }

        } else {
            // Reached only for the trailing cell, whose position equals the album size, or 0 for a
            // null album.
            holder.thumb.setImageResource(R.drawable.add_photo_img);
            Log.e("宽度","width"+ DensityUtil.getScreenWidth(context));
            Log.e("图片的宽度以及高度","宽度="+holder.thumb.getWidth()+",高度="+holder.thumb.getHeight());
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onAddPhotoClick();
                    }
                }
            });
        }

        return convertView;
    }

    private void loadThumb(SimpleDraweeView thumb,String thumbUrl) {
        if(!StringUtils.isEmpty(thumbUrl)){
            // With thumbSize 200 the image is decoded down toward 200 by 200 pixels instead of
            // full size. Progressive rendering shows partial scans while the image loads.
            if (thumbSize > 0) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl))
                        .setResizeOptions(new ResizeOptions(thumbSize, thumbSize))// 重设大小，节省内存
                        .setProgressiveRenderingEnabled(true)
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(thumb.getController())
                        .build();
                thumb.setController(controller);

                thumb.setAspectRatio(1.0F);
            } else {
                thumb.setImageURI(Uri.parse(thumbUrl));
            }
        }
    }

    class PhotoViewHolder {
        SimpleDraweeView thumb;
    }

    public interface OnPhotoClickListener {
        /**
         * 添加照片点击
         */
        void onAddPhotoClick();

        /**
         * 点击相关照片
         */
        void onPhotoClick(int position);
    }

}
