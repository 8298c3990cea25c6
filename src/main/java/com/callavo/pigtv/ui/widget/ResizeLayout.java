/*
 * Infers whether the soft keyboard is visible from size changes of this layout. A height drop of
 * more than 100 px at an unchanged width counts as the keyboard appearing, and a rise of more than
 * 100 px counts as it hiding. The flag is kept for isKeyboardShown, and the optional listener is
 * told of each change and of every layout pass while the keyboard is shown.
 */
package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {

    private boolean keyboardShown = false;
    private KeyboardListener keyboardListener;
    private final int threshold = 100;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Requiring an equal width ignores rotation. For example, a height change from 1800 to
        // 1000 at the same width reports 800.
        if (oldh - h > threshold && w == oldw) {
            keyboardShown = true;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(oldh - h);
            }
        } else if (h - oldh > threshold && w == oldw) {
            keyboardShown = false;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (keyboardListener != null && keyboardShown)
            keyboardListener.onKeyboardLayout();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }


    public void setOnKeyboardShowListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardListener {
        void onKeyboardHidden();//键盘消失的时候

        void onKeyboardShown(int height);//键盘出现的时候

        void onKeyboardLayout();//键盘显示时重新布局的时候
    }

}
