/*
 * Draws a loading animation of two 270-degree pie wedges that swing open and shut like a mouth,
 * while a dot slides from the right edge to the centre and fades. createAnimators builds and
 * starts four 650 ms, endlessly repeating ValueAnimators. Their listeners write the rotation,
 * position and alpha fields and call invalidate(). draw reads those fields, painting the wedges
 * before the dot with the same Paint.
 */
package com.callavo.pigtv.common.widget.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ArcCircleSpinner extends ArcSpinnerBase {
    private float firstArcRotation;
    private float secondArcRotation;
    private float circleX;
    private int alpha;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        drawArcs(canvas, paint);
        drawCircle(canvas, paint);

    }
    private void drawArcs(Canvas canvas, Paint paint) {
        float arcRadiusX = getWidth() / 2;
        float arcRadiusY = getHeight() / 2;

        //画第一个扇形
        canvas.save();
        canvas.translate(arcRadiusX,arcRadiusY);
        canvas.rotate(firstArcRotation);
        // Alpha is reset here because drawCircle lowers it on the shared Paint for the dot.
        paint.setAlpha(255);
        // The oval is the centred box shrunk by 1.7: for a 170-pixel width, the wedge half-width
        // is 85 / 1.7 = 50.
        RectF ovalRectf = new RectF(-arcRadiusX / 1.7f, -arcRadiusY / 1.7f,arcRadiusX / 1.7f, arcRadiusY / 1.7f);
        // Sweeps 270 degrees clockwise from three o'clock, leaving the upper-right quadrant open;
        // the second wedge leaves the lower-right quadrant open, so at zero rotation the two
        // together fill the circle.
        canvas.drawArc(ovalRectf ,0 ,270, true , paint);
        canvas.restore();
        //画第二个扇形
        canvas.save();
        canvas.translate(arcRadiusX,arcRadiusY);
        canvas.rotate(secondArcRotation);
        paint.setAlpha(255);
        RectF ovalRectf2 = new RectF(-arcRadiusX / 1.7f, -arcRadiusY / 1.7f,arcRadiusX / 1.7f, arcRadiusY / 1.7f);
        canvas.drawArc(ovalRectf2 ,90 , 270 , true , paint );
        canvas.restore();
    }

    private void drawCircle(Canvas canvas, Paint paint) {
        float radius = getWidth() / 11;
        paint.setAlpha(alpha);
        canvas.drawCircle(circleX,getHeight() / 2,radius,paint);
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();

        // For a 110-pixel width the radius is 10, so the dot starts with its edge at the right
        // side (x = 100) and ends at x = 55.
        float radius = getWidth() / 11;
        //右侧小圆点动画
        ValueAnimator circleXAnim = ValueAnimator.ofFloat(getWidth() - radius, getWidth() / 2);
        // 时长 650ms，无限重复
        circleXAnim.setDuration(650L);
        // Linear timing keeps the dot at a constant speed; the other three animators keep
        // ValueAnimator's default accelerate-decelerate timing.
        circleXAnim.setInterpolator(new LinearInterpolator());
        circleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        circleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        circleXAnim.start();

        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 122);
        alphaAnim.setDuration(650L);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        alphaAnim.start();

        //第一个扇形动画
        ValueAnimator firstArcAnim = ValueAnimator.ofFloat(0, 45, 0);
        firstArcAnim.setDuration(650L);
        firstArcAnim.setRepeatCount(ValueAnimator.INFINITE);
        firstArcAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstArcRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        firstArcAnim.start();
        //第二个扇形动画
        ValueAnimator secondArcAnim = ValueAnimator.ofFloat(0, -45, 0);
        secondArcAnim.setDuration(650L);
        secondArcAnim.setRepeatCount(ValueAnimator.INFINITE);
        secondArcAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondArcRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        secondArcAnim.start();

        animators.add(circleXAnim);
        animators.add(alphaAnim);
        animators.add(firstArcAnim);
        animators.add(secondArcAnim);
        return animators;
    }

}
