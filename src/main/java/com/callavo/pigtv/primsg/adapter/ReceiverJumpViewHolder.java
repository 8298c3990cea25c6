/*
 * Adds a bottom label, used by both plain-URL rows and jump rows.
 */
package com.callavo.pigtv.primsg.adapter;

import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class ReceiverJumpViewHolder extends MessageViewHolder{

    public TextView bottomLabel;

    public ReceiverJumpViewHolder(View view) {
        super(view);
        bottomLabel = (TextView) view.findViewById(R.id.tv_bottom_label);
    }
}
