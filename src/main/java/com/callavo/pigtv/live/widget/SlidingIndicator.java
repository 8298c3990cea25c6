/*
 * Draws a row of dots, one per pager page, and marks one as selected. setCount rebuilds the child
 * views, each with its own copy of the dot drawable at the drawable's intrinsic size, spaced by
 * the margin attribute. setSelectedIndex then sets each child's selected state so a drawable that
 * reacts to that state can show the current dot. setCount has to run first, because
 * setSelectedIndex indexes the array that setCount creates.
 */
package com.callavo.pigtv.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

public class SlidingIndicator extends LinearLayout {
    private LayoutInflater inflater;
    private int count;
    private int selectedIndex;
    private View[] indicators;
    private Drawable dotDrawable = new ColorDrawable();
    private int dotMargin = 0;

    public SlidingIndicator(Context context, AttributeSet attr) {
        super(context, attr);
        // Index 0 of the indicator styleable is read as the dot drawable, and index 1 as the
        // margin in pixels with a default of 0. Without a drawable, the plain ColorDrawable
        // default stays.
        TypedArray a = context.obtainStyledAttributes(attr,R.styleable.indicator);
        Drawable dotDrawable = a.getDrawable(0);
        if( dotDrawable != null ) {
            this.dotDrawable = dotDrawable;
        }
        dotMargin = (int)a.getDimension(1, 0);
        inflater = LayoutInflater.from(context);
        a.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public synchronized void setCount( int count ) {
        this.count = count;
        removeAllViews();
        int width = dotDrawable.getIntrinsicWidth();
        int height = dotDrawable.getIntrinsicHeight();
        indicators = new View[this.count];
        for( int i = 0; i < this.count; i ++ ) {
            indicators[i] = new View(getContext());
            // newDrawable gives every dot its own drawable instance, so selecting one dot does not
            // change the state of the others.
            indicators[i].setBackgroundDrawable( dotDrawable.getConstantState().newDrawable() );
            LayoutParams l = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            l.width = width;
            l.height = height;
            // The margin is applied on both sides, so neighbouring dots end up 2 × dotMargin
            // apart.
            l.setMargins(dotMargin,0,dotMargin,0);
            l.gravity = Gravity.CENTER_VERTICAL;
            addView(indicators[i],l);
        }
    }

    /**
     * After LinearLayout has measured, each dot is measured again at exactly the drawable's
     * intrinsic width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int w = dotDrawable.getIntrinsicWidth();
        int h = dotDrawable.getIntrinsicHeight();
        for( int i = 0; i < count; i ++ ) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY));
        }
    }

    /**
     * Exactly one dot is selected when index is between 0 and count - 1; any other index leaves
     * all of them unselected.
     */
    public synchronized void setSelectedIndex( int index ) {
        selectedIndex = index;
        for( int i = count - 1; i >= 0; i -- ) {
            boolean selected = (selectedIndex == i);
            indicators[i].setSelected(selected);
        }
    }
}
