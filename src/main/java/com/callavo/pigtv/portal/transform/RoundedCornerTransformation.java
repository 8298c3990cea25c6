package com.callavo.pigtv.portal.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the loaded image by the given radius in pixels.
 */
public class RoundedCornerTransformation implements Transformation {
    private final int radius;

    public RoundedCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = BitmapUtil.roundCorners(source, radius);
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded_corner(" + radius + ")";
    }
}
