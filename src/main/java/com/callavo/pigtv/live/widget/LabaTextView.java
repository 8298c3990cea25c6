/*
 * A TextView that sweeps an ObjectAnimator supplied from outside across its parent row once the
 * text has been laid out.
 */
package com.callavo.pigtv.live.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ScreenUtils;

public class LabaTextView extends TextView {

    private static final String TAG = LabaTextView.class.getSimpleName();
    private ObjectAnimator animator;
    /**
     * Makes sure the animator is started once per setAnimator call; later layouts only update its
     * values.
     */
    private boolean started;

    public LabaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LabaTextView(Context context) {
        this(context, null);
    }


    public void setAnimator(ObjectAnimator animator) {
        this.animator = animator;
        started = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.logInfo(TAG, getText().toString());
        // The parent must be a LinearLayout. The sweep runs from ScreenUtils.startPosition to
        // minus the parent's right edge, e.g. a start of 1080 and a right edge of 1080 give 1080
        // to -1080.
        int rootWidth = ((LinearLayout) getParent()).getRight();
        int start = ScreenUtils.startPosition;
        LogUtils.logInfo(TAG, "start is " + start);

        LogUtils.logInfo(TAG, "width is " + rootWidth);
        if (animator != null) {
            animator.setFloatValues(start, -rootWidth);
            if (!started) {
                started = true;
                animator.start();
            }
        }
    }

}
