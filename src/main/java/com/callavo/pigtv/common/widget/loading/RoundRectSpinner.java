/*
 * Draws eight rounded bars spaced 45 degrees apart around the view. Each bar is scaled and faded
 * by the matching entry of the inherited scales and alphas arrays, so both need at least eight
 * values.
 */
package com.callavo.pigtv.common.widget.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectSpinner extends BaseSpinner {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float r = this.getWidth() / 10;
        double angle;
        // 8 个圆角矩形沿圆周排列，每个间隔 45 度
        for (int i = 0; i < 8; i++) {
            canvas.save();
            angle = i * (Math.PI / 4);
            // For a 100-pixel width, r is 10 and the radius passed is 100 / 2.5 - 10 = 30.
            SpinnerOffset p = this.pointOnCircle(getWidth(), getHeight(), getWidth() / 2.5f - r, angle);
            canvas.translate(p.x, p.y);
            canvas.scale(scales[i], scales[i]);
            canvas.rotate(i * 45);
            paint.setAlpha(alphas[i]);
            canvas.drawRoundRect(new RectF(-r, -r / 1.5f, 1.5f * r, r / 1.5f), 5, 5, paint);
            canvas.restore();
        }
    }
}
