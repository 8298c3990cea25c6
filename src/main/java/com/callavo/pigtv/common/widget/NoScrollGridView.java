/*
 * Measurement and touch handling are independent: onMeasure lets every row take space, while
 * onTouchEvent diverts touches in empty areas only when a listener is set and the view is enabled.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不自己滚动、高度随内容撑开的 GridView，放在列表项里用。
 * 手指在空白处（没有格子的位置）抬起时通知 OnTouchInvalidPositionListener。
 */
public class NoScrollGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent 触摸动作，MotionEvent.ACTION_UP
         * @return 是否消费这次触摸
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener touchInvalidPositionListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.touchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView measure all rows; shifting by 2 keeps the size
        // within the 30 bits a MeasureSpec reserves for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // The event still reaches GridView first, and every non-UP event returns true so the
            // gesture keeps arriving; the cell check runs per event, so a press that starts on a
            // cell but lifts in a gap still reaches the listener.
            super.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                return touchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
