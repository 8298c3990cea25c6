/*
 * Lists ranked anchor events, showing a name, head picture, a value and an order icon for the top
 * four. Rows of anchors who are live get a visible state icon and a click handler. A click sends
 * message -99 to the given Handler and closes the given PopupWindow. It then builds a UserInfo
 * from the event and posts it as message 28 through ClientHolder's client. Rows of anchors who are
 * not live hide the state icon and clear the click handler.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.ConventionEventBean;
import com.callavo.pigtv.common.util.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConventionEventAdapter extends BaseAdapter {
	/**
	 * updateEvents may grow this list in place.
	 */
	private ArrayList<ConventionEventBean> events;
	private Context context;
	private Handler handler;
	private PopupWindow popupWindow;

	public ConventionEventAdapter(ArrayList<ConventionEventBean> events,
			Context context,Handler handler,PopupWindow popupWindow ) {
		this.events = events;
		this.context = context;
		this.handler = handler;
		this.popupWindow = popupWindow;
	}

	/**
	 * Appends the new events to the current list when that list exists and is a different object;
	 * otherwise it adopts the passed list. Passing the same list again just refreshes the view.
	 */
	public void updateEvents(ArrayList<ConventionEventBean> events) {
		if(this.events!=null && this.events!=events){
			this.events.addAll(events);
		}else{
			this.events = events;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_convention_list_event, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_order_event);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name_event);
			holder.stateView = (ImageView) convertView.findViewById(R.id.iv_state_event);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_count_value_event);
			holder.headView = (CircleImageView) convertView.findViewById(R.id.civ_head_icon_event);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ConventionEventBean event = events.get(position);
		holder.nameView.setText(event.getAnickname());
		// Both branches set the state icon and the listener, because a recycled row may come from
		// the other case.
		if(event.isLiving()){
			holder.stateView.setVisibility(View.VISIBLE);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Handler and the PopupWindow are optional and skipped when null.
					if (handler != null) {
						handler.sendEmptyMessageDelayed(-99, 0L);
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					UserInfo userInfo = new UserInfo();
					userInfo.setUid(event.getAnchorid());
					userInfo.setHeadimage(event.getAheadpic());
					userInfo.setDomain("rtmp://rtmp.example:1935/live");
					userInfo.setNickName(event.getAnickname());
					// The nickname goes into both name setters, and the head picture is also used
					// as the live image.
					userInfo.setNickname(event.getAnickname());
					userInfo.setLivimage(event.getAheadpic());
					LogUtils.logInfo2("Livimage",userInfo.toString());

					Message msgInAnotherProcess = Message.obtain();
					msgInAnotherProcess.obj = userInfo;
					msgInAnotherProcess.what = 28;
					ClientHolder.getClient().post(msgInAnotherProcess);
				}
			});
		}else{
			holder.stateView.setVisibility(View.INVISIBLE);
			holder.itemLayout.setOnClickListener(null);
		}
		// Appends the character 0 to the value's text, so a value of 12 shows as 120.
		holder.countView.setText(event.getValueAll()+"0");

		// An empty picture starts no load, so a recycled row keeps its previous head image.
		if (!TextUtils.isEmpty(event.getAheadpic())) {
			Picasso.with(context).load(event.getAheadpic()).into(holder.headView);
		}

		// Only the first four positions set an order icon. Later rows show no icon.
		if(position == 0){
			holder.iconView.setImageResource(R.drawable.icon_order_event);
		}else if(position == 1){
			holder.iconView.setImageResource(R.drawable.icon_order_event2);
		}else if(position == 2){
			holder.iconView.setImageResource(R.drawable.icon_order_event3);
		}else if(position == 3){
			holder.iconView.setImageResource(R.drawable.icon_order_event4);
		}else{
			// Cleared explicitly so a recycled row from the top four does not keep its icon.
			holder.iconView.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView countView;
		ImageView stateView;
		CircleImageView headView;
		RelativeLayout itemLayout;
	}

}
