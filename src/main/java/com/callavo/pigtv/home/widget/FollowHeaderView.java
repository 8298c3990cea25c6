/*
 * Static header for the follow list: both constructors inflate one fixed layout into this
 * FrameLayout, with no bound data, listeners or state.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;

public class FollowHeaderView extends FrameLayout {

    public FollowHeaderView(Context context) {
        this(context,null);
    }

    public FollowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_follow_header, this);
    }

}
