/*
 * A TextView that restarts a supplied ObjectAnimator on every layout pass, sweeping from its
 * parent's measured width to minus its own measured width.
 */
package com.callavo.pigtv.live.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.common.util.LogUtils;

public class MDTextView extends TextView {

    private ObjectAnimator animator;
    private static final String TAG = MDTextView.class.getSimpleName();

    public MDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MDTextView(Context context) {
        this(context, null);
    }

    public void setAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.logInfo(TAG, getText().toString());
        int width = getMeasuredWidth();
        ViewGroup viewGroup = (ViewGroup) getParent();
        int totalWidth = viewGroup.getMeasuredWidth();
        if (animator != null) {
            // Values come from the latest measure, e.g. parent 720 and text 300 give 720 to -300.
            // Because start() runs on every layout, any relayout restarts the sweep from the
            // beginning.
            animator.setFloatValues(totalWidth, -width);
            animator.start();
        }
    }

}
