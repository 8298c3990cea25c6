package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Description。水波纹的button
 */

public class RippleImageButton extends ImageButton {
    public RippleImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleRes is not passed on, so this behaves like the three-argument constructor.
        super(context, attrs, defStyleAttr);
    }

    public RippleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RippleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleImageButton(Context context) {
        super(context);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        ViewGroup parent = (ViewGroup) getParent();
        // Wraps the button only when it has a parent that is not already a MaterialRippleLayout, so
        // repeated listener calls do not nest wrappers. A button that never gets a listener is never
        // wrapped.
        if (parent != null && !(parent instanceof MaterialRippleLayout)) {
            MaterialRippleLayout.on(this)
                    .rippleOverlay(true)
                    .rippleAlpha(0.2f)
                    .rippleColor(0x0A000000)
                    .rippleHover(false)
                    .rippleRoundedCorners(25)
                    .create();
        }

        super.setOnClickListener(l);
    }
}
