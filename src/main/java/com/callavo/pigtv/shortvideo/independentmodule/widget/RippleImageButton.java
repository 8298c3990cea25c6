/*
 * ImageButton that wraps itself in a MaterialRippleLayout when a click listener is set. The ripple
 * is a faint, rounded overlay. Wrapping is skipped when the parent already is a ripple layout, and
 * the listener is then registered as usual.
 */
package com.callavo.pigtv.shortvideo.independentmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Describe: 带有水波纹效果的ImageButton
 */
public class RippleImageButton extends ImageButton {

    /**
     * defStyleRes is not passed on, so this behaves like the three-argument constructor.
     */
    public RippleImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

        // The parent check stops repeated setOnClickListener calls from nesting a new ripple
        // layout each time. A button with no parent yet is also wrapped.
        if (parent == null || !(parent instanceof MaterialRippleLayout)) {
            MaterialRippleLayout.on(this)
                    .rippleOverlay(true)
                    .rippleAlpha(0.2F)
                    .rippleColor(0x0A000000)
                    .rippleHover(false)
                    .rippleRoundedCorners(25)
                    .create();
        }

        // 当前的 super.setOnClickListener(l) 实际上是调用了父类的该方法（即调用 的是原来的方法）
        super.setOnClickListener(l);
    }
}
