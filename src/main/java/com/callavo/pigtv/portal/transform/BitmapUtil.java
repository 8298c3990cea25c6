package com.callavo.pigtv.portal.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for avatars, covers and gift images.
 */
public class BitmapUtil {

    /**
     * Re-encodes as JPEG, lowering quality by 10 a pass, until the output is at most maxKb KB.
     * When quality 10 is still too large, both sides shrink by the square root of the overshoot.
     */
    public static Bitmap compressToSize(Bitmap source, double maxKb) {
        if (source == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024.0 > maxKb && quality > 10) {
            quality -= 10;
            baos.reset();
            source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        double kb = baos.size() / 1024.0;
        if (kb > maxKb) {
            double scale = Math.sqrt(maxKb / kb);
            int width = Math.max(1, (int) (source.getWidth() * scale));
            int height = Math.max(1, (int) (source.getHeight() * scale));
            return Bitmap.createScaledBitmap(source, width, height, true);
        }
        Bitmap dest = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        return dest != null ? dest : source;
    }

    /**
     * Copies the bitmap with its corners rounded by radius pixels; outside the corners is
     * transparent.
     */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * Decodes an image file into a drawable; null when the file can't be decoded.
     */
    public static Drawable loadDrawable(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }
}
