/*
 * Turns a list of DynamicSquare entries into rows of the friend_dynamic_item layout. getView
 * inflates each row once and keeps its photo, praise count, comment count and publish time views
 * in a ViewHolder stored as the row's tag, so a recycled row skips the findViewById lookups. The
 * caller's list is stored as given and never copied.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;

import java.util.List;

public class DynamicSquareAdapter extends  BaseAdapter{
    Context context;
    List<DynamicSquare> items;
    public DynamicSquareAdapter(Context c, List<DynamicSquare> items) {
        this.context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of throwing.
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a null list or for a position at or past the end, so a stale position
        // after the list shrinks returns null rather than throwing.
        return items!=null&&items.size()>position?items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and do not stay with an entry
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated; a recycled convertView already carries its holder in its
        // tag.
        if(convertView==null){
            holder = new ViewHolder();
            // With a null parent the layout root's layout_ attributes are not resolved against the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_dynamic_item,null);
            holder.photoView= (SimpleDraweeView) convertView.findViewById(R.id.sdv_photo);
            holder.praiseCountView= (TextView) convertView.findViewById(R.id.tv_praise_count);
            holder.commentCountView= (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.publishTimeView= (TextView) convertView.findViewById(R.id.tv_publish_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }




        return convertView;
    }

    class ViewHolder{
        SimpleDraweeView photoView;
        TextView praiseCountView;
        TextView commentCountView;
        TextView publishTimeView;
    }
}
