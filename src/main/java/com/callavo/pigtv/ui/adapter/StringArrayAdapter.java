/*
 * Shows a fixed string array in an AdapterView, one edit_popitem row per entry, and uses the
 * position as the item id. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.callavo.pigtv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class StringArrayAdapter extends BaseAdapter {
	Context context;
	String[] items;

	public StringArrayAdapter(Context context,String[] items){
		this.context=context;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the holder saved as the tag
		// saves a findViewById call each time the row is reused.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.
					edit_popitem,null);
			viewHolder.text=(TextView)convertView.findViewById(R.id.shop_mounth);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// The text is set on every call, so a recycled row always shows the string for its current
		// position.
		viewHolder.text.setText(items[position]);
		return convertView;
	}
	
	class ViewHolder{
		TextView text;
	}
}
