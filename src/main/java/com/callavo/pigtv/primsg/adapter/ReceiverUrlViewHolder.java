/*
 * Holder for dynamic-feed rows, adding nothing to its base.
 */
package com.callavo.pigtv.primsg.adapter;

import android.view.View;

public class ReceiverUrlViewHolder extends MessageViewHolder{

    public ReceiverUrlViewHolder(View view) {
        super(view);
    }
}
