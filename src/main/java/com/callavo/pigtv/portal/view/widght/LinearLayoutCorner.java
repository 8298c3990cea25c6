/*
 * Lays children out like a LinearLayout but clips all child drawing to a rounded rectangle inside
 * the padding. The corner radius comes from the RoundLinearLayout attributes. onSizeChanged
 * rebuilds the clip path for each new size, and dispatchDraw applies it before the children draw.
 * init forces a software layer for the clipping.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

/**
 * LinearLayout whose children are clipped to a rounded rectangle.
 */
public class LinearLayoutCorner extends LinearLayout {

    private static final String TAG = LinearLayoutCorner.class.getSimpleName();

    private int borderColor;
    private float borderWidth;
    private final Path clipPath = new Path();
    /**
     * A value of -1 means the radius is unset. The one-argument constructor reads no attributes,
     * so the radius stays -1 until onSizeChanged sets it to 24.
     */
    private float cornerRadius = -1;

    public LinearLayoutCorner(final Context context) {
        super(context);
        init();
    }

    public LinearLayoutCorner(final Context context,
                              final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutCorner(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);

        // This constructor, also reached from the two-argument one, reads the RoundLinearLayout
        // attributes. The defaults are colour 0, a 3 px border and a 24 px radius.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundLinearLayout);
        borderColor = a.getColor(R.styleable.RoundLinearLayout_round_border_color,
                0);
        borderWidth = a.getDimension(R.styleable.RoundLinearLayout_round_border_width,
                3.0F);
        cornerRadius = a.getDimension(R.styleable.RoundLinearLayout_round_corner_radius,
                24.0F);
        a.recycle();
        init();
    }

    // clipPath needs software rendering on hardware-accelerated canvases
    private void init() {
        int sdk_version = Build.VERSION.SDK_INT;
        if (sdk_version >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(final int w,
                                 final int h,
                                 final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The path is reset first so that a resize replaces the old rectangle instead of adding a
        // second one.
        clipPath.reset();

        if (cornerRadius == -1) {
            cornerRadius = 24.0F;
        }

        // The rectangle sits inside the padding. For a 200 × 100 view with 10 px padding on every
        // side, it runs from (10, 10) to (190, 90).
        final RectF rect = new RectF(getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom());

        clipPath.addRoundRect(rect,
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Clipping before super.dispatchDraw keeps every child pixel outside the rounded path from
        // being drawn.
        canvas.clipPath(clipPath);

        super.dispatchDraw(canvas);
    }
}
