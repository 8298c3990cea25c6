/*
 * Generic list adapter whose subclasses supply an ItemRenderer per row through createHolder. For a
 * fresh row, getView creates the renderer and its view and tags the view with the renderer; for a
 * recycled row it reuses the tagged renderer. Items are cast to Cell when bound, so T must be a
 * Cell type for getView to work.
 */
package com.callavo.pigtv.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.callavo.pigtv.common.util.LogUtils;

import java.util.List;

import pig.core.Cell;

public abstract class ListHolderAdapter<T> extends BaseAdapter {

    protected List<T> data;

    private Context context;

    private AbsListView listView;

    private boolean logEnabled = true;

    public ListHolderAdapter(Context context, List<T> data) {
        this.data = data;
        // setData also calls notifyDataSetChanged, so any attached list view refreshes.
        setData(data);
    }

    public ListHolderAdapter(List<T> datas) {
        setData(datas);
    }

    @Override
    public int getCount() {
        if(logEnabled){
            // Logs on every call; data must be non-null or this throws.
            LogUtils.logInfo(this, "mData的大小是： " + data.size());
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemRenderer holder;
        if (view == null) {
            holder = createHolder(position);
            // If createHolder returns null, no view is built and getView returns null for that
            // row.
            if (holder != null) {
                view = holder.createView(LayoutInflater.from(parent.getContext()));
                view.setTag(holder);
            }
        }else{
            holder = (ItemRenderer) view.getTag();
        }
        if (holder != null) {
            // getItem returns null past the end of the list, so the renderer can receive a null
            // Cell.
            holder.bindData((Cell)getItem(position));
        }
        return view;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData(){
        return data;
    }
    public abstract ItemRenderer createHolder(int position);
}
