/*
 * Holder for plain received text rows, adding nothing to its base.
 */
package com.callavo.pigtv.primsg.adapter;

import android.view.View;

public class ReceiverViewHolder extends MessageViewHolder {

    public ReceiverViewHolder(View view) {
        super(view);
    }
}
