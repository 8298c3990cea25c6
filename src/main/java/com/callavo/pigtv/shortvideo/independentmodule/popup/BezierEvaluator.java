/*
 * Evaluates a cubic Bezier curve for property animations. The animated start and end values are
 * the outer points, and the two PointFs given to the constructor are the fixed control points.
 */
package com.callavo.pigtv.shortvideo.independentmodule.popup;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔曲线求值器
 */
public class BezierEvaluator implements TypeEvaluator {

    private PointF pointF1;
    private PointF pointF2;

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        // Start and end values must be PointF instances, otherwise the cast throws
        // ClassCastException.
        PointF pointF0 = (PointF) startValue;
        PointF pointF3 = (PointF) endValue;
        return interpolate(t, pointF0, pointF3);
    }

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        super();
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    public PointF interpolate(float t, PointF pointF0, PointF pointF3) {
        float timeLeft = 1f - t;
        PointF pointF = new PointF();//结果
        // The weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 always sum to 1. At t=0 the result is
        // point 0, at t=1 it is point 3, and at t=0.5 the four points are weighted 0.125, 0.375,
        // 0.375 and 0.125.
        pointF.x = timeLeft * timeLeft * timeLeft * (pointF0.x) + 3 * timeLeft * timeLeft * t * (pointF1.x) + 3 * timeLeft * t * t * (pointF2.x) + t * t * t * (pointF3.x);
        pointF.y = timeLeft * timeLeft * timeLeft * (pointF0.y) + 3 * timeLeft * timeLeft * t * (pointF1.y) + 3 * timeLeft * t * t * (pointF2.y) + t * t * t * (pointF3.y);
        return pointF;
    }
}
