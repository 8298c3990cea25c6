/*
 * blur copies the source pixels into an array. It runs boxBlur once across rows into tmp, then
 * once down columns back into pixels, and writes the result into a new ARGB_8888 bitmap. Two
 * one-dimensional passes give a rectangular box average.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊图片：横向、纵向各做一次半径为 radius 的均值模糊，返回新图，原图不变
 */
public class BitmapBlurer {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Each output pixel averages every ARGB channel over the window i-r..i+r along its line,
     * clipped to the edges, so edge pixels average fewer samples. With r = 2, pixel 0 averages 3
     * samples and an interior pixel averages 5. Radius 0 copies the pixels unchanged.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    // The array is row-major: a horizontal pass reads line*w+k, and a vertical
                    // pass reads k*w+line.
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates; each average stays in 0..255, so the shifts rebuild
                // a valid ARGB int.
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
