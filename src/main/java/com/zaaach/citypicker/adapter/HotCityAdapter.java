/*
 * Feeds the grid of hot cities. setCities stores the given list, or nine built-in city names when
 * the list is null or empty, and getView shows one name per cell, reusing recycled views through a
 * holder.
 */
package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavo.pigtv.R;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {
    private Context context;
    private List<String> cities;

    public HotCityAdapter(Context context) {
        this(context, null);
    }

    public HotCityAdapter(Context context, ArrayList data){
        this.context = context;
        setCities(data);
    }

    /**
     * A non-empty list is kept by reference, not copied.
     */
    public void setCities(ArrayList data) {
        if (data == null || data.size() < 1) {
            cities = new ArrayList<>();
            cities.add("北京");
            cities.add("上海");
            cities.add("广州");
            cities.add("深圳");
            cities.add("杭州");
            cities.add("南京");
            cities.add("天津");
            cities.add("武汉");
            cities.add("重庆");
        } else {
            cities = data;
        }
        // 打印热门城市
        String value = "";
        for (String city : cities) {
            value = value + "::" + city;
        }
        Log.i("pig_cityPicker", value);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    /**
     * The city list's hot-row click uses this to turn a grid position into a name; it throws for
     * positions outside the list.
     */
    public String getCity(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder;
        // Views are inflated only when the grid has none to recycle, and the holder on the tag
        // keeps the name view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cp_item_hot_city_gridview, parent, false);
            holder = new HotCityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(holder);
        } else {
            holder = (HotCityViewHolder) convertView.getTag();
        }

        holder.nameView.setText(cities.get(position));

        return convertView;
    }


    public static class HotCityViewHolder{
        TextView nameView;
    }
}
