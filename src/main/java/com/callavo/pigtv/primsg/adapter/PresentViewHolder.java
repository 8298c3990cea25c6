/*
 * Adds the gift image view to the avatar and text, for both sent and received present rows.
 */
package com.callavo.pigtv.primsg.adapter;

import android.view.View;
import android.widget.ImageView;

import com.callavo.pigtv.R;

public class PresentViewHolder extends MessageViewHolder {

    public ImageView presentImage;

    public PresentViewHolder(View view) {
        super(view);
        presentImage = (ImageView) view.findViewById(R.id.iv_present);
    }
}
