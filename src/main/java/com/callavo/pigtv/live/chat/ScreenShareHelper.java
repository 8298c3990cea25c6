/*
 * Captures a view as a compressed bitmap, either returned directly or handed to the share dialog.
 * Callers register views to hide and views to show, call switchViews to apply that, and then
 * capture. Capture reads the drawing cache and immediately calls restoreViews, so the changed
 * visibility only lasts while the cache is built. shareCapture compresses on a background thread
 * and shares on the main thread.
 */
package com.callavo.pigtv.live.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.umeng.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享帮助类.
 */
public class ScreenShareHelper {

    private static final String TAG = ScreenShareHelper.class.getSimpleName();

    private int type;

    private View captureView;
    /**
     * Views switched to INVISIBLE before a capture and back to VISIBLE after it; visibleViews are
     * switched the other way.
     */
    private List<View> invisibleViews;
    private List<View> visibleViews;
    private ViewGroup container;

    public ScreenShareHelper() {
    }

    public ScreenShareHelper(View captureView) {
        this.captureView = captureView;
    }

    public void setCaptureView(View captureView) {
        this.captureView = captureView;
    }


    /**
     * Stores the caller's list itself, so later changes to that list affect the next switch.
     */
    public void setInvisibleViews(List<View> invisibleViews) {
        this.invisibleViews = invisibleViews;
    }

    public void addInvisibleView(View view) {
        if (invisibleViews == null) {
            invisibleViews = new ArrayList<>();
        }
        invisibleViews.add(view);
        LogUtils.logInfo(this,"集合大小为： "+invisibleViews.size());
    }


    public void setVisibleViews(List<View> visibleViews) {
        this.visibleViews = visibleViews;
    }

    public void addVisibleView(View view) {
        if (visibleViews == null) {
            visibleViews = new ArrayList<>();
        }
        visibleViews.add(view);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 截屏.
     *
     * @return 返回Bitmap.
     */
    public Bitmap captureBitmap() {
        Bitmap bmp = null;
        if (captureView != null) {
            // Enabling and building the cache draws the view with the visibility set by
            // switchViews.
            captureView.setDrawingCacheEnabled(true);
            captureView.buildDrawingCache();
            Bitmap drawingCache = captureView.getDrawingCache();
            // Visibility is restored as soon as the cache exists and before compression, which
            // keeps the changed views on screen as briefly as possible.
            restoreViews();
            bmp = BitmapUtil.compressToLimit(drawingCache);
            // The raw cache bitmap is recycled once compressToLimit has returned, and then the
            // cache is destroyed.
            drawingCache.recycle();
            captureView.destroyDrawingCache();
        }
        return bmp;
    }

    public Bitmap shareCapture(final Activity activity){
        if(captureView!=null){
            captureView.setDrawingCacheEnabled(true);
            captureView.buildDrawingCache();
            final Bitmap bmp = captureView.getDrawingCache();
            restoreViews();
            // Compression runs in doInBackground and sharing runs in onPostExecute on the main
            // thread, so the share sheet opens after this method has returned.
            new AsyncTask(){
                @Override
                protected Object doInBackground(Object[] params) {
                    return compress((Bitmap[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    publish((Bitmap) result);
                }

                protected Bitmap compress(Bitmap... bitmaps) {
                    return BitmapUtil.compressToLimit(bitmaps[0]);
                }

                protected void publish(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    ShareHelper.getInstance(activity).shareBitmap(activity,bitmap, 2,(byte)0);
                }
            }.execute(new Bitmap[]{bmp});
        }
        // Always returns null; the captured image reaches the user only through the share call
        // above.
        return null;
    }

    /**
     * 隐藏不可见的控件.
     */
    private void hideInvisibleViews(){
        LogUtils.logInfo(TAG,"invisibleViews");
        // invisibleViews must be non-null here, because there is no null check as there is in
        // restoreViews.
        for (View view : invisibleViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示可见View.
     */
    private void showVisibleViews(){
        LogUtils.logInfo(TAG,"visibleViews");
        for (View view : visibleViews) {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both lists must be set or added to before calling this. The call is meant to precede
     * captureBitmap or shareCapture, since capture only restores visibility.
     */
    public void switchViews(){
        hideInvisibleViews();
        showVisibleViews();
    }


    /**
     * 还原可见性.
     *
     */
    public void restoreViews() {
        // Null lists are skipped. Views shown for the capture end as INVISIBLE, not GONE.
        if (invisibleViews != null) {
            for (View view : invisibleViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
        if (visibleViews != null) {
            for (View view : visibleViews) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

}
