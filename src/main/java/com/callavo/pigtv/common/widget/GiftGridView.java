/*
 * A GridView that keeps its selected item when it regains focus, instead of letting the focus
 * change move the selection.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

public class GiftGridView extends GridView {
    public GiftGridView(Context context) {
        super(context);
    }

    public GiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Read before the superclass call, because that call can move the selection to a different
        // item.
        final int selectedItemPosition = getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // 让它保持原地
            setSelection(selectedItemPosition);
        }
    }
}
