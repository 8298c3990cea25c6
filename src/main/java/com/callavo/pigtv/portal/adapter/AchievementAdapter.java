/*
 * Feeds a list of badges to an AdapterView. Each row is inflated once, its picture and name views
 * are cached in a ViewHolder stored as the view's tag, and on reuse the row is rebound from the
 * item's MyAchBean, with the picture loaded through ImageLoader.
 */
package com.callavo.pigtv.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.achievement.MyAchBean;
import com.callavo.pigtv.bean.achievement.MyAchievementItem;
import com.callavo.pigtv.common.util.ImageLoader;

import java.util.ArrayList;

/**
 * Badge list rows: the badge picture and its name.
 */
public class AchievementAdapter extends BaseAdapter {
    private ArrayList<MyAchievementItem> achievements;
    private Context context;

    public AchievementAdapter(ArrayList<MyAchievementItem> achievements, Context context) {
        this.achievements = achievements;
        this.context = context;
    }

    /**
     * Only the list is swapped; the caller must call notifyDataSetChanged() for the view to
     * redraw.
     */
    public void setAchievements(ArrayList<MyAchievementItem> achievements) {
        this.achievements = achievements;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return achievements == null ? 0 : achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return achievements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay fixed when the list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // params without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_center_achevement, parent, false);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.sdv_item_homepage_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_myach_name);
            convertView.setTag(holder);
        } else {
            // Reused rows carry their holder in the tag, which avoids repeating findViewById.
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the bean is null-checked; the item itself must not be null.
        MyAchBean bean = achievements.get(position).getMyAchBean();
        if (bean != null) {
            ImageLoader.loadImage(bean.getPicurl(), holder.icon);
            holder.nameText.setText(bean.getName());
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView icon;
        TextView nameText;
    }
}
