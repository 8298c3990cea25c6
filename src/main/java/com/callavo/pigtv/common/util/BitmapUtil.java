/*
 * Static helpers for bitmaps: JPEG encoding to bytes, memory size in kilobytes, average ARGB
 * color, subsampled decoding from a file and uniform scaling.
 */
package com.callavo.pigtv.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * Encodes at quality 100; a bitmap that is already recycled yields an empty array, and when
     * recycle is true the bitmap is freed only after its bytes are written.
     */
    public static byte[] compressToJpeg(Bitmap bitmap, boolean recycle){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            if (recycle) {
                bitmap.recycle();
            }
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns KB from the most precise size call the running API level offers; from API 19 this is
     * the whole allocation, which can exceed the pixel data of a reused bitmap.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //API 19
            return bitmap.getAllocationByteCount() / 1024;
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount() / 1024;
        }

        // Pre HC-MR1
        else {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    }
    /**
     * 获取Bitmap的平均颜色值
     */
    public static int getAverageColor(Bitmap b) {
        //获取像素
        int w = b.getWidth();
        int h = b.getHeight();
        int[] pixels = new int[w * h];

        b.getPixels(pixels, 0, w, 0, 0, w, h);

        long alphaBucket = 0;
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;

        for (int i = 0; i < pixels.length; i++) {
            // Alpha uses an unsigned shift because a set top bit makes the pixel int negative, and
            // a signed shift would carry the sign into the sum.
            alphaBucket += (pixels[i] & 0xFF000000) >>> 24;
            redBucket += (pixels[i] & 0x00FF0000) >> 16;
            greenBucket += (pixels[i] & 0x0000FF00) >> 8;
            blueBucket += (pixels[i] & 0x000000FF);
        }
        //分别计算rgba数值
        int pixelCount = pixels.length;
        // Two pixels 0xFF0000FF and 0xFF00FF00 average to alpha 255, red 0, green 127 and blue
        // 127, giving 0xFF007F7F; a bitmap with zero pixels makes the division throw.
        return (int) (alphaBucket / pixelCount) << 24 & 0xFF000000
                | (int) (redBucket / pixelCount) << 16 & 0x00FF0000
                | (int) (greenBucket / pixelCount) << 8 & 0x0000FF00
                | (int) (blueBucket / pixelCount) << 0 & 0x000000FF;
    }

    /**
     * A sampleSize of 4 decodes a quarter of the width and height, one sixteenth of the pixels;
     * the result is null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledFile(String path, int sampleSize) {
        /** 新建一个Bitmap选项 */
        BitmapFactory.Options options = new BitmapFactory.Options();
        /** 是否需要清除 */
        options.inPurgeable = true;
        /** 采样率 */
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        /** 返回给调用者 */
        return bitmap;
    }

    /**
     * 缩放bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float rate){
        /**新建一个新的矩阵 */
        Matrix matrix=new Matrix();
        /**设置矩阵的比例*/
        matrix.postScale(rate, rate);
        /**生成Bitmap*/
        Bitmap bmpSamle=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        return bmpSamle;
    }
}
