/*
 * EditText with a clear icon drawn as its right compound drawable. Callers switch the icon with
 * showClearButton and hideClearButton, and the flag these set decides whether a tap on the right
 * strip empties the text.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 登录表单的输入框：有内容时右侧显示清除图标，点图标清空
 */
public class LoginEditText extends EditText {

    private Drawable clearIcon;
    private boolean clearShown;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds;
        // the icon is a square as wide as the text size in pixels.
        clearIcon.setBounds(0, 0, size, size);
    }

    public void showClearButton() {
        clearShown = true;
        Drawable[] d = getCompoundDrawables();
        // The other three compound drawables are read back and kept.
        setCompoundDrawables(d[0], d[1], clearIcon, d[3]);
    }

    public void hideClearButton() {
        clearShown = false;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearShown && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
