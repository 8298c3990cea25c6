/*
 * Draws a horizontal row of equal-size clickable dots for use as a page indicator, with one dot in
 * the selected color and the rest in the normal color. The DotView styleable attributes supply
 * sizes and colors, and the constructor fixes the square cell size once from them. setDotCount
 * builds the Dot children and setSelected recolors them. A click on any dot reports its index
 * through the handler set with setOnDotClickHandler.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

public class DotView extends LinearLayout implements View.OnClickListener {
    /**
     * Side length in pixels of each dot's square cell, computed in the constructor; each Dot
     * centers its circle in this cell.
     */
    private float cellSize = 0;
    private float dotDiameter = 10;
    private float dotRadius = 3.25f;
    private int selectedColor = 0xff69be37;
    private int normalColor = 0xffb3b3b3;
    private OnDotClickListener clickHandler;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
        if (typedArray != null) {
            if (typedArray.hasValue(R.styleable.DotView_dotRadius))
                dotRadius = typedArray.getDimension(R.styleable.DotView_dotRadius, dotRadius);
            if (typedArray.hasValue(R.styleable.DotView_dotDiameter))
                dotDiameter = typedArray.getDimension(R.styleable.DotView_dotDiameter, dotDiameter);
            selectedColor = typedArray.getColor(R.styleable.DotView_dotSelectedColor, selectedColor);
            normalColor = typedArray.getColor(R.styleable.DotView_dotNormalColor, normalColor);
            typedArray.recycle();
        }
        // Computed after the attributes are read so overrides count. With the defaults, 10 / 2 +
        // 3.25 * 2 = 11.5, which setDotCount truncates to an 11-pixel cell around the
        // 6.5-pixel-wide circle.
        cellSize = dotDiameter / 2 + dotRadius * 2;
    }

    public final void setDotCount(int n) {
        // A negative count is ignored and keeps the current dots; zero clears them all.
        if (n < 0) return;

        removeAllViews();
        setOrientation(HORIZONTAL);

        for (int i = 0; i < n; ++i) {
            final Dot dot = new Dot(getContext(), i);
            // A fresh row always starts with index 0 selected.
            if (i == 0) dot.setColor(selectedColor);
            else dot.setColor(normalColor);
            dot.setLayoutParams(new LayoutParams((int) cellSize, (int) cellSize));
            dot.setClickable(true);
            dot.setOnClickListener(this);

            addView(dot);
        }
    }

    public void setOnDotClickHandler(OnDotClickListener onDotClickHandler) {
        this.clickHandler = onDotClickHandler;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof Dot && clickHandler != null) {
            clickHandler.onDotClick(((Dot) view).getIndex());
        }
    }

    public final void setSelected(int position) {
        // An out-of-range position leaves the colors unchanged. Every child is cast to Dot, so the
        // layout must hold only the dots added by setDotCount.
        if (position >= getChildCount() || position < 0) return;

        for (int i = 0; i < getChildCount(); ++i) {
            final int color = i == position ? selectedColor : normalColor;
            ((Dot) getChildAt(i)).setColor(color);
        }
    }

    private class Dot extends View {
        private int index;
        private Paint dotPaint = new Paint();
        private int color;

        public Dot(Context context, int index) {
            super(context);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setColor(int color) {
            this.color = color;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            dotPaint.setColor(color);
            // The center comes from cellSize rather than from the measured size, matching the
            // layout params set in setDotCount.
            canvas.drawCircle(cellSize / 2, cellSize / 2, dotRadius, dotPaint);
        }
    }

    public interface OnDotClickListener {
        void onDotClick(int position);
    }
}
