/*
 * An ImageSpan whose constructors all pass straight to the framework, overriding only measuring
 * and drawing so the image sits vertically centred in its line. getSize reports metrics whose
 * ascent and descent together equal the drawable's height. draw then centres the image within the
 * line bounds that layout passes in.
 */
package com.alvotro.commonlib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable b) {
        super(b);
    }

    public EmojiSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public EmojiSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public EmojiSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public EmojiSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public EmojiSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a 40px-high drawable with a 32px font gives top = 20 - 8 = 12 and bottom =
            // 20 + 8 = 28. Ascent becomes -28 and descent 12, so the line spans exactly 40px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is the right edge of the bounds, which equals the drawable width only when its
        // left bound is 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the image: for a line from top 0 to bottom 60 and a drawable whose bottom bound
        // is 40, it draws at y = 0 + (60 - 40) / 2 = 10.
        int transY = top + (((bottom - top) - b.getBounds().bottom) / 2);
        canvas.translate(x, (float) transY);
        b.draw(canvas);
        canvas.restore();
    }
}
