/*
 * Holds the child views of a video post row, looked up by id once in the one-argument constructor,
 * so the adapter can fill and wire them on each bind without repeating the lookups.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;

public class DynamicSquareVideoViewHolder extends RecyclerView.ViewHolder {
	public ImageView moreButton;
	public SimpleDraweeView avatar;
	public TextView location;
	public TextView publishTime;
	public TextView nickname;
	public TextView content;
	public TextView viewAllButton;
	public TextView praiseButton;
	public TextView commentButton;
	public TextView admireButton;
	public TextView shareButton;
	public ImageView verifiedIcon;
	/**
	 * Container for the cover. The adapter hides it when there is no cover URL and otherwise makes
	 * it the tap target that starts playback.
	 */
	public RelativeLayout videoLayout;
	public SimpleDraweeView coverImage;

	public DynamicSquareVideoViewHolder(View itemView) {
		super(itemView);
		moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
		avatar = (SimpleDraweeView) itemView.findViewById(R.id.userIconImage);

		// coverImage and videoLayout take the place of the photo grid found in the plain item
		// holder.
		coverImage = (SimpleDraweeView) itemView.findViewById(R.id.coverImg);
		location = (TextView) itemView.findViewById(R.id.tv_location);
		publishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
		nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
		content = (TextView) itemView.findViewById(R.id.tv_dynamic_content);
		viewAllButton = (TextView) itemView.findViewById(R.id.tv_view_all);
		praiseButton = (TextView) itemView.findViewById(R.id.tvb_praise);
		commentButton = (TextView) itemView.findViewById(R.id.tvb_comment);
		admireButton = (TextView) itemView.findViewById(R.id.tvb_admire);
		shareButton = (TextView) itemView.findViewById(R.id.tvb_share);
		verifiedIcon = (ImageView) itemView.findViewById(R.id.ivV);
		videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
	}

	/**
	 * This form looks up no child views, so every field stays null.
	 */
	public DynamicSquareVideoViewHolder(View view, int viewType) {
		super(view);
	}
}
