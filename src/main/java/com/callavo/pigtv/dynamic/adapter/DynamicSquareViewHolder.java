/*
 * Holds the child views of a plain post row, including its photo grid, found by id once when the
 * holder is created so the adapter can rebind them as rows are recycled. The two-argument form
 * wraps the adapter's header view instead.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.widget.NoScrollGridView;

public class DynamicSquareViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Shown only when the adapter's more-button flag is set.
	 */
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
	 * Grid of post images. On each bind the adapter sets its column count and a new image adapter,
	 * or hides it when the post has no images.
	 */
	public NoScrollGridView photoGrid;

	/**
	 * Expects a view inflated from the item layout, and any id the layout lacks leaves its field
	 * null.
	 */
	public DynamicSquareViewHolder(View itemView) {
		super(itemView);
		moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
		avatar = (SimpleDraweeView) itemView.findViewById(R.id.userIconImage);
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
		photoGrid = (NoScrollGridView) itemView.findViewById(R.id.gv_dynamics_photo);
	}

	// Holder for the header view; no child views are looked up.
	public DynamicSquareViewHolder(View headerView, int viewType) {
		super(headerView);
	}
}
