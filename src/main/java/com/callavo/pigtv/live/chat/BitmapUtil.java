/*
 * Shrinks bitmaps in two ways. compressToLimit lowers JPEG quality step by step until the output
 * fits about 32 KB, then falls back to scaling the original pixels by the remaining size ratio.
 * decodeSampledFile reads a file subsampled toward 480x800, using calculateSampleSize after a
 * bounds-only pass.
 */
package com.callavo.pigtv.live.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {



    /**
     * Quality runs 100, 90, ... 10; if the quality-10 output is still too big, quality has reached
     * 0 and the source is scaled from that last output's size. The check uses integer division, so
     * anything under 33 * 1024 bytes passes.
     */
    public static Bitmap compressToLimit(Bitmap source) {
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Bitmap dest = null;
        while ((baos.toByteArray().length / 1024) > 32) {
            // Scale using the size of the last compressed output, before the stream is cleared
            if (quality < 10) {
                dest = scaleToLimit(baos, source);
                break;
            }
            baos.reset();

            source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // Without scaling, the result is decoded from the last JPEG bytes, so it carries that
        // quality's compression loss.
        if (dest == null) {
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            dest = BitmapFactory.decodeStream(isBm, null, null);
        }
        return dest;
    }

    private static Bitmap scaleToLimit(ByteArrayOutputStream byteArrayOutputStream, Bitmap bmp) {
        Bitmap destBm = bmp;
        double curTimes = byteArrayOutputStream.toByteArray().length / 1024;
        if (curTimes > 32.0) {
            curTimes = curTimes / 32.0;
            // Each side shrinks by the square root of the size ratio so the area, and roughly the
            // file size, drops by that ratio: 128 KB gives ratio 4, so 1000x800 becomes 500x400.
            double scaleX = bmp.getWidth() / Math.sqrt(curTimes);
            double scaleY = bmp.getHeight() / Math.sqrt(curTimes);
            destBm = scaleBitmap(destBm, scaleX, scaleY);
        }
        return destBm;
    }

    /**
     * scaleX and scaleY are target sizes in pixels, not factors; they are turned into factors
     * against the current size, e.g. 500 / 1000 = 0.5, and createBitmap filters the result.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double scaleX, double scaleY) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        float newWidth = (float) scaleX;
        float newHeight = (float) scaleY;

        float scaleWidht = (newWidth / width);
        float scaleHeight = (newHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }

    /**
     * Example: bounds 1440x2560 against 480x800 give round(3.2) = 3 and round(3.0) = 3, so the
     * sample size is 3; an image within both limits gets 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String path) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
