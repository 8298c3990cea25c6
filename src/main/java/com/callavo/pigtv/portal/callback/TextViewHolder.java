package com.callavo.pigtv.portal.callback;

import android.widget.TextView;

/**
 * Gives access to a TextView and a hook that resets its drawables.
 */
public interface TextViewHolder {
    void resetDrawables();
    TextView getTextView();
}
