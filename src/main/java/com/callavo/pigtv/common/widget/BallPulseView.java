/*
 * Draws three filled dots in a row and pulses the scale of each between 1 and 0.3 with staggered
 * ValueAnimators. The animators write into the scales array that onDraw reads, but redraws are
 * posted only while allowAnimation is true. Animation begins on the first layout, is cancelled on
 * detach and starts again on re-attach.
 */
package com.callavo.pigtv.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.callavo.pigtv.R;

public class BallPulseView extends View {


    // animation
    private boolean allowAnimation = false;

    /**
     * Current scale of each dot, written by its animator and read in onDraw.
     */
    private float[] scales = {DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE};

    public static final int DEFAULT_SIZE = 45; // 默认的大小Default size in dip
    public static final float DEFAULT_SCALE = 1.0f;

    private int color;
    private Paint paint;
    private boolean animationsStarted;
    /**
     * One animator per dot, kept so that detaching can cancel them.
     */
    private final ValueAnimator[] animators = new ValueAnimator[3];

    int[] colors = new int[]{Color.BLUE, Color.RED, Color.RED};

    // 实例化一个BallPulseView
    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BallPulseView(Context context) {
        this(context, null);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BallPulseView);
        // Dot colour from the ballPulseColor attribute, white by default.
        color = a.getColor(R.styleable.BallPulseView_ballPulseColor, Color.WHITE);
        a.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setup();
    }

    private void setup() {
    }

    /**
     * 测量view的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(dpToPx(DEFAULT_SIZE), widthMeasureSpec);
        int height = measureDimension(dpToPx(DEFAULT_SIZE), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }



    @Override
    public void onDraw(Canvas canvas) {
        // 确定大小
        float circleSpacing = 4;
        // Fits three dots across the shorter side: radius = (min - 8) / 6. For a 90 px square this
        // gives 13.67, and x = 45 - (27.33 + 4) = 13.67. The centres fall at 13.67, 45 and 76.33,
        // which puts the middle dot at the centre.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        // 绘制三个小球
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i;
            float translateY = y;
            // Adds one spacing gap for each dot before this one.
            translateX += i * circleSpacing;
            canvas.translate(translateX, translateY);
            // Scaling is applied after translating, so each dot shrinks about its own centre.
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The animators start on the first layout, and again after the view is re-attached.
        if (!animationsStarted) {
            animationsStarted = true;
            //view 布局之后开始启动动画
            startAnimations();
        }
    }

    void startAnimations() {
        // Start delays of 120, 240 and 360 ms offset the dots so they pulse one after another.
        final int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            // Each cycle runs 1 → 0.3 → 1 over 750 ms and repeats with no end.
            final ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    // The scale is always stored, but a redraw is posted only when allowAnimation
                    // is true; otherwise the dots stay as last drawn.
                    if(allowAnimation){
                        postInvalidate();
                    }

                }
            });
            scaleAnim.start();
            animators[i] = scaleAnim;
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if animators were created before, which means after a first layout and a
        // later detach; before the first layout, onLayout does the start.
        if (animators[0] != null && !animationsStarted) {
            animationsStarted = true;
            startAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ValueAnimator anim : animators) {
            if (anim != null) {
                anim.cancel();
            }
        }
        // Clearing the flag lets onAttachedToWindow or the next onLayout create fresh animators.
        animationsStarted = false;
        super.onDetachedFromWindow();
    }

    public void stopAnimations() {
    }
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


    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

    /**
     * Off by default, so callers must turn it on before the pulse becomes visible.
     */
    public void setAllowAnimation(boolean allowAnimation){
      this.allowAnimation=allowAnimation;
    }
}
