/*
 * Shows each PhotoAlbum as a thumbnail in a RecyclerView, and opens AlbumBrowerActivity when one
 * is tapped. The tapped position, the album's uid and the whole list go along, so the browser can
 * start at that photo. The list is held by reference: setAlbums swaps it and redraws every row,
 * and getItemCount treats a null list as empty.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.portal.view.AlbumBrowerActivity;

import java.util.ArrayList;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<PhotoAlbumAdapter.PhotoViewHolder>{

    /**
     * Held as given, not copied; the same list object is put into the intent on each click.
     */
    ArrayList<PhotoAlbum> albums;
    /**
     * Must be an Activity, because the click handler casts it to start the zoom-in transition.
     */
    Context context;

    public PhotoAlbumAdapter(Context context, ArrayList<PhotoAlbum> albums){
        this.context = context;
        this.albums = albums;
    }

    public void setAlbums(ArrayList<PhotoAlbum> albums){
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.photo_album_item, parent, false);

        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // An empty URL clears the image, so a recycled holder does not keep its previous
        // picture.
        if(!StringUtils.isEmpty(albums.get(position).getPhotoThumbUrl())){
            holder.thumbView.setImageURI(Uri.parse(albums.get(position).getPhotoThumbUrl()));
        } else {
            holder.thumbView.setImageURI((Uri) null);
        }

        // A new listener is set on every bind, which replaces the one a recycled holder carried;
        // it captures the bind-time position.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AlbumBrowerActivity.class);
                intent.putExtra("curPosition", position);
                intent.putExtra("dynamicType", 1);
                intent.putExtra("uid", albums.get(position).getUid()+"");
                // The whole list is sent, not just the tapped album, so curPosition indexes into
                // it. For example, tapping the third thumbnail sends curPosition 2 along with the
                // full list.
                intent.putExtra("photoList", albums);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.zoom_in,0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (albums!=null) ? albums.size() : 0;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
        }

    }
}
