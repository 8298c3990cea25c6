/*
 * A loading-indicator view that picks one of 28 animated indicator classes from an integer style
 * attribute and hands drawing and animation to it. Every constructor goes through initAttributes,
 * which reads the style and colour, builds the shared fill Paint and creates the indicator. onDraw
 * then passes the canvas and that Paint to the indicator. Animation starts on the first layout
 * rather than at construction. After that, visibility changes and window attach and detach send
 * START, END or CANCEL actions to the same indicator instance.
 */
package com.callavo.pigtv.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.widget.loading.ArcCircleSpinner;
import com.callavo.pigtv.common.widget.loading.ArcSpinnerBase;
import com.callavo.pigtv.common.widget.loading.BaseSpinner;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle0;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle1;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle10;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle11;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle12;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle13;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle14;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle15;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle16;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle17;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle18;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle19;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle2;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle20;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle21;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle24;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle26;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle27;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle3;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle4;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle5;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle6;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle7;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle8;
import com.callavo.pigtv.common.widget.loading.IndicatorStyle9;
import com.callavo.pigtv.common.widget.loading.RoundRectSpinner;

public class AVLoadingIndicatorView extends View {

    /*Defining Annotations*/
    public @interface AnimationStatus{
    }

    /**
     * Side length used when the parent does not fix the size. onMeasure converts it to pixels with
     * the screen density, e.g. 45 at density 2.0 gives 90 px.
     */
    public static final int DEFAULT_SIZE = 45;//dp
    /**
     * Style codes that createIndicator matches against the avIndicator attribute; each code from 0
     * to 27 selects its own indicator class.
     */
    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    public static final int STYLE_7 = 7;
    public static final int STYLE_8 = 8;
    public static final int STYLE_9 = 9;
    public static final int STYLE_10 = 10;
    public static final int STYLE_11 = 11;
    public static final int STYLE_12 = 12;
    public static final int STYLE_13 = 13;
    public static final int STYLE_14 = 14;
    public static final int STYLE_15 = 15;
    public static final int STYLE_16 = 16;
    public static final int STYLE_17 = 17;
    public static final int STYLE_18 = 18;
    public static final int STYLE_19 = 19;
    public static final int STYLE_20 = 20;
    public static final int STYLE_21 = 21;
    public static final int STYLE_22 = 22;
    public static final int STYLE_23 = 23;
    public static final int STYLE_24 = 24;
    public static final int STYLE_25 = 25;
    public static final int STYLE_26 = 26;
    public static final int STYLE_27 = 27;
    /**
     * Style code read from the avIndicator attribute; it defaults to 0 when the attribute is
     * absent.
     */
    int indicatorType;
    int color;
    /**
     * Single fill Paint, built once in initAttributes and passed to the indicator on every draw,
     * so the indicator paints in the configured colour.
     */
    Paint paint;
    /**
     * Indicator instance created once by createIndicator and reused for all drawing and animation
     * actions while this view lives.
     */
    ArcSpinnerBase indicator;
    //是否已经完成首次布局
    private boolean laidOut;


    /**
     * Each constructor delegates to initAttributes, so the indicator exists before the first
     * measure or draw.
     */
    public AVLoadingIndicatorView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence TargetApi; defStyleRes
     * goes only to the superclass.
     */
    @TargetApi(21)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Reads avIndicator (default 0) and avIndicatorColor (default opaque white, 0xFFFFFFFF).
        // With null attrs, as from the one-argument constructor, both defaults apply.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);

        indicatorType = a.getInt(R.styleable.AVLoadingIndicatorView_avIndicator, 0);
        color = a.getColor(R.styleable.AVLoadingIndicatorView_avIndicatorColor, 0xFFffffff);

        // The TypedArray is recycled as soon as its values are copied into fields, before any
        // other work.
        a.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Must run after indicatorType is assigned, because createIndicator switches on that
        // field.
        createIndicator();
    }

    /*根据类型创建指示器*/
    private void createIndicator(){
        // Maps each style code to a concrete indicator. Styles 22, 23 and 25 use BaseSpinner,
        // RoundRectSpinner and ArcCircleSpinner rather than an IndicatorStyle class.
        switch (indicatorType){
            case STYLE_0:
                indicator = new IndicatorStyle0();
                break;
            case STYLE_1:
                indicator = new IndicatorStyle1();
                break;
            case STYLE_2:
                indicator = new IndicatorStyle2();
                break;
            case STYLE_3:
                indicator = new IndicatorStyle3();
                break;
            case STYLE_4:
                indicator = new IndicatorStyle4();
                break;
            case STYLE_5:
                indicator = new IndicatorStyle5();
                break;
            case STYLE_6:
                indicator = new IndicatorStyle6();
                break;
            case STYLE_7:
                indicator = new IndicatorStyle7();
                break;
            case STYLE_8:
                indicator = new IndicatorStyle8();
                break;
            case STYLE_9:
                indicator = new IndicatorStyle9();
                break;
            case STYLE_10:
                indicator = new IndicatorStyle10();
                break;
            case STYLE_11:
                indicator = new IndicatorStyle11();
                break;
            case STYLE_12:
                indicator = new IndicatorStyle12();
                break;
            case STYLE_13:
                indicator = new IndicatorStyle13();
                break;
            case STYLE_14:
                indicator = new IndicatorStyle14();
                break;
            case STYLE_15:
                indicator = new IndicatorStyle15();
                break;
            case STYLE_16:
                indicator = new IndicatorStyle16();
                break;
            case STYLE_17:
                indicator = new IndicatorStyle17();
                break;
            case STYLE_18:
                indicator = new IndicatorStyle18();
                break;
            case STYLE_19:
                indicator = new IndicatorStyle19();
                break;
            case STYLE_20:
                indicator = new IndicatorStyle20();
                break;
            case STYLE_21:
                indicator = new IndicatorStyle21();
                break;
            case STYLE_22:
                indicator = new BaseSpinner();
                break;
            case STYLE_23:
                indicator = new RoundRectSpinner();
                break;
            case STYLE_24:
                indicator = new IndicatorStyle24();
                break;
            case STYLE_25:
                indicator = new ArcCircleSpinner();
                break;
            case STYLE_26:
                indicator = new IndicatorStyle26();
                break;
            case STYLE_27:
                indicator = new IndicatorStyle27();
                break;
        }
        // Gives the indicator a reference to this view, once, after whichever case ran.
        indicator.setView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions use the same default, so a view with no size constraint measures as a
        // square of DEFAULT_SIZE dp.
        int width = measureDimension(dpToPx(DEFAULT_SIZE), widthMeasureSpec);
        int height = measureDimension(dpToPx(DEFAULT_SIZE), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Resolves one dimension. EXACTLY takes the spec size, AT_MOST takes the smaller of the
     * default and the limit, and UNSPECIFIED keeps the default. E.g. a default of 135 px (45 dp at
     * density 3) with AT_MOST 100 gives 100; with AT_MOST 200 it gives 135.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing is delegated; this view draws nothing of its own.
        drawIndicator(canvas);
    }

    //保证在window中的时候才启动动画
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The indicator is started only on the first layout, when the view already has a size;
        // later layouts skip this because laidOut stays true.
        if(!laidOut) {
            laidOut = true;
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Acts only on a real change, so repeated calls with the same value send no extra
        // animation actions. GONE and INVISIBLE send END; VISIBLE sends START.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                indicator.setAnimationAction(ArcSpinnerBase.AnimationAction.END);
            } else {
                indicator.setAnimationAction(ArcSpinnerBase.AnimationAction.START);
            }
        }
    }

    //已布局过时重新启动动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Before the first layout, starting is left to onLayout. After it, re-attaching sends
        // START to the indicator that detaching had cancelled.
        if(laidOut){
            indicator.setAnimationAction(ArcSpinnerBase.AnimationAction.START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sends CANCEL every time the view leaves the window; onAttachedToWindow is the path back
        // to START.
        indicator.setAnimationAction(ArcSpinnerBase.AnimationAction.CANCEL);
    }
    
    void drawIndicator(Canvas canvas){
        indicator.draw(canvas, paint);
    }

    void startAnimation(){
        indicator.start();
    }

    /**
     * Converts dp to px by multiplying by the display density and truncating, e.g. 45 dp at
     * density 1.5 gives 67 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }
}
