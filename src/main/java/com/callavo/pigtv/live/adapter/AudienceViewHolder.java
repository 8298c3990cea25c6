/*
 * Holds the views of one audience row, or wraps a header or footer view. The one-argument
 * constructor looks up the avatar, corner mark, identity and audience mark views; the two-argument
 * one looks up none, so its fields stay null and it suits only non-row views.
 */
package com.callavo.pigtv.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callavo.pigtv.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AudienceViewHolder extends RecyclerView.ViewHolder {


    public CircleImageView audienceMarkView;
    public SimpleDraweeView avatarView;
    public ImageView cornerMarkView;
    public ImageView identityView;

    public AudienceViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head_img);
        cornerMarkView = (ImageView) itemView.findViewById(R.id.iv_corner_mark);
        identityView = (ImageView) itemView.findViewById(R.id.iv_corner_identy);
        audienceMarkView = (CircleImageView) itemView.findViewById(R.id.civ_audience_mark);
    }

    public AudienceViewHolder(View itemView, int type) {
        super(itemView);
    }
}
