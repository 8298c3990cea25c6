/*
 * A follow button wrapping a TextView from view_follow_button. It switches the text, left icon and
 * selected state between followed and not followed, and tells a CommonListener when clicked.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.CommonListener;

public class FollowButtonView extends FrameLayout {
    private TextView button;
    private CommonListener commonListener;

    public FollowButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_follow_button, this);
        button = (TextView) findViewById(R.id.btn);
    }

    public FollowButtonView(Context context) {
        this(context, null);
    }


    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }

    @Override
    public boolean performClick() {
        // The superclass call still dispatches any OnClickListener set on this view before the
        // follow state is shown.
        super.performClick();
        // A click always shows the followed text and icon, but unlike setStatus(true) it leaves
        // the button's selected state as it was.
        button.setText(R.string.global_follow);
        button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_menu_fans_follow_yi), null, null, null);
        if (commonListener != null) {
            commonListener.onEvent(FollowButtonView.this);
        }
        // Reports the click as handled whether or not a listener is set.
        return true;
    }

    public void setStatus(boolean isFollowed) {
        if (isFollowed) {
            button.setText(R.string.global_follow);
            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_menu_fans_follow_yi), null, null, null);
            button.setSelected(true);
        } else {
            button.setText(R.string.add_follow);
            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_menu_fans_follow_jia), null, null, null);
            button.setSelected(false);
        }
    }
}
