/*
 * Shows a set of image thumbnails from a list of URL strings, one cell per URL. Each cell is
 * inflated once, and its SimpleDraweeView is cached in a ViewHolder stored as the view's tag, so
 * recycled cells skip the lookup and only reload the image through ImageLoader. Tapping any cell
 * opens AlbumBrowerActivity. The intent carries the tapped position, the uid given to the
 * constructor, fixed flags, and every URL wrapped as a PhotoAlbum, so the browser can page through
 * the whole set starting at the tapped image.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PhotoAlbum;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.portal.view.AlbumBrowerActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicSquareAdapter2 extends BaseAdapter {

    private List<String> imageUrls;
    private Context context;
    private String uid;

    public DynamicSquareAdapter2(Context context, String uid, List<String> imageUrls) {
        // Only the reference is stored, so the adapter reads whatever the caller's list holds when
        // it is next asked for a count or a view; a null list makes getCount throw.
        this.imageUrls = imageUrls;
        this.context = context;
        this.uid=uid;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different image once the list is reordered
        // or shortened.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_images, null);
            viewHolder = new ViewHolder((SimpleDraweeView) convertView.findViewById(R.id.sdv_images_icon));
            convertView.setTag(viewHolder);
        } else {
            // The tag is always a ViewHolder because every cell comes from the same inflate branch
            // above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.loadImage(imageUrls.get(position), viewHolder.image);
        // The listener is replaced on every bind so that a recycled cell captures its current
        // position rather than the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter convertView onClicked");
                Intent intent = new Intent(context, AlbumBrowerActivity.class);
                intent.putExtra("curPosition", position);
                intent.putExtra("allowReport", false);
                intent.putExtra("dynamicType", 1);
                intent.putExtra("uid", uid);
                // The list is rebuilt from imageUrls at tap time, so it matches the cells on
                // screen; tapping the third of five images sends curPosition 2 with a five-item
                // photoList.
                ArrayList<PhotoAlbum> photoList = new ArrayList<>();
                for (String imageUrl:imageUrls){
                    photoList.add(new PhotoAlbum(imageUrl));
                }
                // An ArrayList binds to the Serializable overload of putExtra, so PhotoAlbum
                // instances must be serializable when the intent is delivered.
                intent.putExtra("photoList", photoList);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {

        public SimpleDraweeView image;

        public ViewHolder(SimpleDraweeView image) {
            this.image = image;
        }
    }
}
