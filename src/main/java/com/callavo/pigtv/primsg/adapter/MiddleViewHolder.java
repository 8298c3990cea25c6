/*
 * Holds the text view of a centered row, which ChatAdapter fills with the relative send time.
 */
package com.callavo.pigtv.primsg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;

public class MiddleViewHolder extends RecyclerView.ViewHolder {

    public TextView middleText;

    public MiddleViewHolder(View view) {
        super(view);
        middleText = (TextView) view.findViewById(R.id.tv_chat_mid);
    }
}
