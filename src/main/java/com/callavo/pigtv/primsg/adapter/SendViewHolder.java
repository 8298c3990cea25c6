/*
 * Holder for plain sent text rows, adding nothing to its base.
 */
package com.callavo.pigtv.primsg.adapter;

import android.view.View;

public class SendViewHolder extends MessageViewHolder {

    public SendViewHolder(View view) {
        super(view);
    }
}
