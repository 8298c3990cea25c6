/*
 * Adapts an untyped list to the dynamic comment row layout for a ListView-style host. getView
 * inflates item_dynamic_comment only when no recycled view is offered, caches the avatar, level,
 * nickname, time and content views in a CommentHolder tag, and reuses that holder afterwards. A
 * null list reads as empty in both getCount and getItem.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List items;
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is at or past the
        // end.
        if(items != null && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder commentHolder;
        if (convertView == null) {
            commentHolder = new CommentHolder();
            // Inflates with the context field and no parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_comment,null);
            commentHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.userIconImage);
            commentHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level);
            commentHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            commentHolder.timeView = (TextView) convertView.findViewById(R.id.tv_publish_time);
            commentHolder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(commentHolder);
        } else {
            // A recycled row brings its holder back through the tag, so findViewById is skipped.
            commentHolder = (CommentHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Holds the subviews found for one inflated row, so later binds can skip the lookups.
     */
    class CommentHolder {
        SimpleDraweeView avatar;
        ImageView levelIcon;
        ImageView badgeIcon;
        TextView  nicknameView;
        TextView  timeView;
        TextView  contentView;
    }
}
