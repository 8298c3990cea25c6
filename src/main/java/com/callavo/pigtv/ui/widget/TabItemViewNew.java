/*
 * A tab cell built from view_tab_item_new that holds a title text and a bottom line and drives
 * their selected states together, so that state-based resources can style both.
 */
package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;

public class TabItemViewNew extends FrameLayout {

    /**
     * Never reassigned in this class, so the guard in setUp always passes.
     */
    private boolean updatable = true;

    private View bottomLineView;

    private TextView titleView;

    public TabItemViewNew(Context context) {
        this(context, null);
    }

    public TabItemViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_tab_item_new, this);

        titleView = (TextView) findViewById(R.id.btn);
        bottomLineView = findViewById(R.id.bottomLine);
    }

    /**
     * The title color is a state list, so it follows the selected state set by setSelected.
     * bottomColorId becomes the line's background.
     */
    public void applyStyle(int titleColorId, int bottomColorId){
        titleView.setTextColor(getResources().getColorStateList(titleColorId));
        bottomLineView.setBackgroundResource(bottomColorId);
    }

    public void setUp(String title) {
        if (updatable) {
            if (titleView != null) {
                titleView.setText(title);
            } else {
                LogUtils.logError(this, "the btn is null");
            }
        }
    }

    /**
     * Forwards the state to both children without calling super, so the selected state of this
     * frame itself stays unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        titleView.setSelected(selected);
        bottomLineView.setSelected(selected);
    }
}
