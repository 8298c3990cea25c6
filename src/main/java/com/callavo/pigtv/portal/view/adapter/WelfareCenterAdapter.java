/*
 * Lists welfare tasks in a RecyclerView. Each row shows a picture, name, award, description and a
 * state button whose text and colours follow the task status. Unless showAll is set, at most four
 * rows are shown. setWelfareList refreshes the data in place, and tapping a row hands the whole
 * list and the position to an optional OnWelfareClickListener.
 */
package com.callavo.pigtv.portal.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.WelafareCenterBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class WelfareCenterAdapter extends RecyclerView.Adapter<WelfareCenterAdapter.WelfareViewHolder>{

	private ArrayList<WelafareCenterBean> welfareList;
	private Context context;
	/**
	 * When false, getItemCount caps the rows at four.
	 */
	private boolean showAll;
	/**
	 * Optional; a tap with no listener set does nothing.
	 */
	private OnWelfareClickListener listener;

	/**
	 * A non-null list is copied into the existing one, or into a new one after null, so the list
	 * given at construction must be mutable and is changed in place. Null drops the list and shows
	 * zero items.
	 */
	public void setWelfareList(ArrayList<WelafareCenterBean> welfareList) {
		if(welfareList != null){
			if(this.welfareList == null){
				this.welfareList = new ArrayList<>(welfareList);
			}else if(this.welfareList != welfareList){
				this.welfareList.clear();
				this.welfareList.addAll(welfareList);
			}
		}else{
			this.welfareList = welfareList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list itself, so later setWelfareList calls clear and refill that same
	 * object.
	 */
	public WelfareCenterAdapter(Context context, ArrayList<WelafareCenterBean> welfareList,boolean showAll) {
		this.welfareList = welfareList;
		this.context = context;
		this.showAll = showAll;
	}

	@Override
	public WelfareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout's root does not take layout params from the
		// RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_welfare_center, null);
		return new WelfareViewHolder(view);
	}

	@Override
	public void onBindViewHolder(WelfareViewHolder holder, final int position) {
		if (welfareList != null && welfareList.size() > 0) {
			WelafareCenterBean bean = welfareList.get(position);

			// An empty picture URL leaves the icon as the holder last had it.
			if (!TextUtils.isEmpty(bean.getPicture())) {
				Picasso.with(this.context).load(bean.getPicture()).into(holder.iconView);
			}
			if (!TextUtils.isEmpty(bean.getGiftpic())) {
				holder.rewardIconView.setVisibility(View.VISIBLE);
				Picasso.with(this.context).load(bean.getGiftpic()).into(holder.rewardIconView);
			}else{
				// INVISIBLE rather than GONE keeps the gift icon's space, so the row layout does
				// not shift.
				holder.rewardIconView.setVisibility(View.INVISIBLE);
			}
			holder.nameText.setText(bean.getTaskname());
			holder.rewardText.setText(bean.getAward());
			holder.explainText.setText(bean.getDes());
			// Status 0 keeps this action text with red styling. Statuses 1 and 2 replace it with
			// fixed labels and purple or gray styling. Any other status keeps the text and
			// whatever styling the holder last had.
			holder.stateText.setText(bean.getTaskaction());
			switch (bean.getStatus()) {
				case 0:
					holder.stateText.setTextColor(context.getResources().getColor(R.color.color_ff0b00));
					holder.stateText.setBackgroundResource(R.drawable.bg_welfare_red_shape);
					break;
				case 1:
					holder.stateText.setText("领奖励");
					holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
					holder.stateText.setBackgroundResource(R.drawable.bg_welfare_purple_shape);
					break;
				case 2:
					holder.stateText.setText("已完成");
					holder.stateText.setTextColor(context.getResources().getColor(R.color.font_gray));
					holder.stateText.setBackgroundResource(R.drawable.bg_welfare_gray_shape);
					break;
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checked at click time, because the list may have shrunk since binding, for
					// example after setWelfareList with fewer items.
					if(listener != null && welfareList != null && welfareList.size() > position) {
						listener.onWelfareClick(welfareList, position);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// For example, 7 items give 4 rows when showAll is false and 7 when it is true; 3 items
		// give 3 either way; a null or empty list gives 0.
		int size = 0;
		if (welfareList != null && welfareList.size() > 0) {
			size = welfareList.size();
			if (welfareList.size() > 4) {
				if (!showAll) {
					size = 4;
				}
			}
		}
		return size;
	}

	public void setOnWelfareClickListener(OnWelfareClickListener listener) {
		this.listener = listener;
	}

	public static class WelfareViewHolder extends RecyclerView.ViewHolder {

		private final CircleImageView iconView;
		private final TextView nameText;
		private final TextView rewardText;
		private final TextView explainText;
		private final TextView stateText;
		private final ImageView rewardIconView;

		public WelfareViewHolder(View itemView) {
			super(itemView);
			iconView = (CircleImageView) itemView.findViewById(R.id.icon_show);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			rewardIconView = (ImageView) itemView.findViewById(R.id.icon_reward);
			rewardText = (TextView) itemView.findViewById(R.id.tv_reward);
			explainText = (TextView) itemView.findViewById(R.id.tv_explain);
			stateText = (TextView) itemView.findViewById(R.id.tv_state);
		}
	}

	/**
	 * Receives the adapter's full list, not only the rows shown, plus the tapped position.
	 */
	public interface OnWelfareClickListener {
		void onWelfareClick(ArrayList<WelafareCenterBean> welfareList, int position);
	}
}
