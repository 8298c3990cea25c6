/*
 * Feeds a grid of local images and marks which ones are selected, with an optional camera cell
 * placed before them. While the camera cell is shown, every grid position is shifted by one, and
 * getImageAt does that mapping for getView, getItem and the view holder. The selection is a list
 * of items compared by path, ignoring case, so toggleSelection and setSelectedPaths change what
 * bind draws on the next notifyDataSetChanged. No thumbnail is loaded until setImageSize has been
 * called with a positive size.
 */
package com.callavo.pigtv.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.camera.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private Context context;
    private LayoutInflater inflater;

    // 是否显示拍摄图片，默认显示
    private boolean showCamera = true;

    // 是否显示选择指示器和图片遮罩
    private boolean showCheckmark = true;

    // 所有的图片
    private List<MediaItem> images = new ArrayList<>();

    // 选择图片集合
    private List<MediaItem> selectedImages = new ArrayList<>();
    private int imageSize;
    /**
     * Shared params for every cell. Until setImageSize runs they fill the parent; afterwards they
     * are a square of imageSize on each side.
     */
    private AbsListView.LayoutParams layoutParams;

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    public ImageGridAdapter(Context context , boolean showCamera) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setShowCheckmark(boolean showCheckmark) {
        this.showCheckmark = showCheckmark;
    }

    public void setShowCamera(boolean showCamera) {
        if(this.showCamera != showCamera){
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 选中图片/把图片移出选中
     */
    public void toggleSelection(MediaItem item){
        // contains and remove go through MediaItem.equals, so an item whose path differs only in
        // letter case counts as already selected.
        if(selectedImages.contains(item)){
            selectedImages.remove(item);
        }else{
            selectedImages.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中图片路径
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths){
        // Paths that match no current image are dropped, so this has an effect only after
        // setImages has loaded the list.
        for(String path : selectedPaths){
            MediaItem selectedImage = findImageByPath(path);
            if(selectedImage != null){
                this.selectedImages.add(selectedImage);
            }
        }
        if (this.selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 按路径查找图片
     */
    private MediaItem findImageByPath(String path){
        if(images != null && images.size() > 0){
            for(MediaItem image : images){
                // Matching ignores letter case, and the first hit wins.
                if(image.path.equalsIgnoreCase(path)){
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * 设置图片集合，并清除已选中的图片
     */
    public void setImages(List<MediaItem> images){
        // The selection is cleared before the list is swapped, so items picked earlier never stay
        // marked against a new set.
        selectedImages.clear();
        if(images != null && images.size() > 0){
            // The caller's list object itself is kept, so later changes the caller makes to it
            // show up on the next refresh.
            this.images = images;
        }else{
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    public void setImageSize(int imageSize){
        // Repeated calls with the same size do nothing; only a real change rebuilds the params and
        // redraws.
        if(this.imageSize != imageSize){
            this.imageSize = imageSize;
            layoutParams = new AbsListView.LayoutParams(this.imageSize, this.imageSize);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera shown, only position 0 is the camera cell and every other position is an
        // image.
        return showCamera ? (position == 0 ? TYPE_CAMERA : TYPE_IMAGE) : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        // Example: 5 images with the camera shown give 6 cells, and position 0 is the camera.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)){
            case TYPE_CAMERA:
                // The camera cell is inflated anew each time and its tag is cleared. If the grid
                // later recycles it for an image cell, the null-holder check below inflates a
                // proper image layout instead.
                convertView = inflater.inflate(R.layout.list_item_camera, parent, false);
                convertView.setTag(null);
                break;
            case TYPE_IMAGE:
                ViewHolder holder = null;
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.list_item_image, parent, false);
                    holder = new ViewHolder(convertView);
                }else {
                    holder = (ViewHolder)convertView.getTag();
                    if(holder == null){
                        convertView = inflater.inflate(R.layout.list_item_image, parent, false);
                        holder = new ViewHolder(convertView);
                    }
                }

                if(holder != null){
                    holder.bind(getImageAt(position));
                }
                break;
        }

        // Views are inflated against the grid as their parent, which gives them the grid's own
        // layout params, so this cast holds for fresh views.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();

        // Any cell whose height differs from imageSize gets the shared params. Before a size is
        // set imageSize is 0, so fresh cells get the match-parent params.
        if(params.height != imageSize){
            convertView.setLayoutParams(layoutParams);
        }

        return convertView;
    }

    public MediaItem getImageAt(int position){
        if(showCamera){
            // Example: with the camera shown, position 3 maps to images.get(2), and position 0
            // returns null, which bind ignores.
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    class ViewHolder {
        ImageView image , checkmark;
        View mask;

        ViewHolder(View view){
            image = (ImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            // The holder stores itself as the view's tag, which is how getView finds it again when
            // the view is reused.
            view.setTag(this);
        }

        void bind(MediaItem mediaItem){
            if(mediaItem == null){
                return;
            }

            if (showCheckmark) {
                checkmark.setVisibility(View.VISIBLE);
                // Mask visibility is only set while checkmarks are shown, and the mask is visible
                // only for selected items.
                if (selectedImages.contains(mediaItem)) {
                    checkmark.setImageResource(R.drawable.btn_selected);
                    mask.setVisibility(View.VISIBLE);
                } else {
                    checkmark.setImageResource(R.drawable.btn_unselected);
                    mask.setVisibility(View.GONE);
                }
            } else {
                checkmark.setVisibility(View.GONE);
            }

            File imageFile = new File(mediaItem.path);
            // Without a positive size nothing is loaded into the image view. With one, Picasso
            // shows the placeholder, then a square thumbnail, resized and centre-cropped.
            if(imageSize > 0){
                Picasso.with(context)
                        .load(imageFile)
                        .placeholder(R.drawable.default_error)
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .into(image);
            }
        }
    }
}
