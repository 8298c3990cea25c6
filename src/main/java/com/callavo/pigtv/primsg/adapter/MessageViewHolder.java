/*
 * Base holder that finds the circular avatar and the message text view; the avatar is null when a
 * layout lacks R.id.userIcon.
 */
package com.callavo.pigtv.primsg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    public TextView content;

    public MessageViewHolder(View view) {
        super(view);
        avatar = (CircleImageView) view.findViewById(R.id.userIcon);
        content = (TextView) view.findViewById(R.id.tv_chat_content);
    }
}
