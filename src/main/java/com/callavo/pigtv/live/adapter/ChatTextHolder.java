/*
 * Holds one chat row whose item view is itself the TextView, forcing left-to-right text where API
 * 17 or later allows it.
 */
package com.callavo.pigtv.live.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 直播Chat 简单文本
 */
public class ChatTextHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public ChatTextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

}
