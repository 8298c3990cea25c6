package com.callavo.pigtv.common.widget.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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
        // Arcs go first so the moving circle is painted over them.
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
        // The paint is shared and drawCircle leaves the animated alpha on it, so reset to opaque
        // here.
        paint.setAlpha(255);
        // Centered on the translated origin; e.g. width 170 gives half-width 85 and an oval radius
        // of 50.
        RectF ovalRectf = new RectF(-arcRadiusX / 1.7f, -arcRadiusY / 1.7f,arcRadiusX / 1.7f, arcRadiusY / 1.7f);
        // A 270-degree pie with its gap at 270-360; the second pie starts at 90, so its gap is at
        // 0-90.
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
    public List<com.f.a.a_2> createAnimators() {
        List<com.f.a.a_2> animators = new ArrayList<>();

        // Must match the radius in drawCircle so the circle starts just inside the right edge.
        float radius = getWidth() / 11;
        //右侧小圆点动画
        com.f.a.q circleXAnim = com.f.a.q.b(new float[]{getWidth() - radius, getWidth() / 2});
        // 时长 650ms，-1 表示无限重复
        circleXAnim.d(650L);
        circleXAnim.a(new LinearInterpolator());
        circleXAnim.a(-1);
        circleXAnim.a(new com.f.a.q.b_2() {
            @Override
            public void a(com.f.a.q animation) {
                circleX = (float) animation.t();
                invalidate();
            }
        });
        circleXAnim.a();

        com.f.a.q alphaAnim = com.f.a.q.b(new int[]{255, 122});
        alphaAnim.d(650L);
        alphaAnim.a(-1);
        alphaAnim.a(new com.f.a.q.b_2() {
            @Override
            public void a(com.f.a.q animation) {
                alpha = (int) animation.t();
                invalidate();
            }
        });
        alphaAnim.a();

        //第一个扇形动画
        com.f.a.q firstArcAnim = com.f.a.q.b(new float[]{0, 45, 0});
        firstArcAnim.d(650L);
        firstArcAnim.a(-1);
        firstArcAnim.a(new com.f.a.q.b_2() {
            @Override
            public void a(com.f.a.q animation) {
                firstArcRotation = (float) animation.t();
                invalidate();
            }
        });
        firstArcAnim.a();
        //第二个扇形动画
        com.f.a.q secondArcAnim = com.f.a.q.b(new float[]{0, -45, 0});
        secondArcAnim.d(650L);
        secondArcAnim.a(-1);
        secondArcAnim.a(new com.f.a.q.b_2() {
            @Override
            public void a(com.f.a.q animation) {
                secondArcRotation = (float) animation.t();
                invalidate();
            }
        });
        secondArcAnim.a();

        animators.add(circleXAnim);
        animators.add(alphaAnim);
        animators.add(firstArcAnim);
        animators.add(secondArcAnim);
        return animators;
    }

}
