/*
 * An EditText with a clear button in the right compound drawable: a tap released over that
 * drawable's horizontal strip empties the text. showClearIcon and hideClearIcon swap the right
 * drawable in and out. They keep the left, top and bottom drawables that setCompoundDrawables
 * recorded.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.callavo.pigtv.R;

/**
 * Description:放大清除按钮的输入框
 */

public class CustomEditText extends EditText {
    private Drawable rightDrawable;
    private Drawable leftDrawable;
    private Rect bounds;
    private Drawable defaultClearIcon;
    private Drawable topDrawable;
    private Drawable bottomDrawable;

    public CustomEditText(Context context) {
        super(context);
        defaultClearIcon=getResources().getDrawable(R.drawable.close_cut);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultClearIcon=getResources().getDrawable(R.drawable.close_cut);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultClearIcon=getResources().getDrawable(R.drawable.close_cut);
    }
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable does not overwrite the stored one, so hiding the icon keeps it
        // available for showClearIcon.
        if (right!=null) {
            rightDrawable=right;
        }
        bottomDrawable = bottom;
        topDrawable=top;
        leftDrawable=left;
        super.setCompoundDrawables(left, top, right, bottom);
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right drawable; when none is shown, the event
            // passes straight to the superclass.
            Drawable shownRight = getCompoundDrawables()[2];
            if (shownRight!=null){
                bounds=shownRight.getBounds();
            }else {
                return super.onTouchEvent(event);
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            System.out.println("x:/y: " + x + "/" + y);
            // The hit area spans the icon's width to the left of the right padding. For example,
            // width 300, padding 10 and icon width 40 give x from 250 to 290. The vertical
            // position is not checked.
            if (x >= (this.getWidth() - this.getPaddingRight()-bounds.width()) && x <= (this.getWidth() - this.getPaddingRight())) {
                System.out.println("touch");
                this.setText("");
                // Turning the event into a cancel before passing it on keeps the superclass from
                // handling it as a normal release.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    public void hideClearIcon(){
       setCompoundDrawablesWithIntrinsicBounds(leftDrawable,topDrawable,null,bottomDrawable);
    }

    public void showClearIcon(){
        Drawable clearDrawable=rightDrawable;
        // Falls back to the close_cut icon when no right drawable was ever supplied.
        if (rightDrawable==null){
            clearDrawable=defaultClearIcon;
        }
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, clearDrawable, bottomDrawable);

    }

    @Override
    protected void finalize() throws Throwable {
        rightDrawable = null;
        bounds = null;
        super.finalize();
    }
}
