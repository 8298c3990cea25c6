/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSmartEyeSkinDetectSmoothCSEhance, the skin
 * smoothing filter of the modified GPUImage renderer used by the pusher (no registry serves it).
 * The stand-in renders nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageSmartEyeSkinDetectSmoothCSEhance extends GPUImageFilter {

    /** Loads the filter's data; the stand-in has none. */
    public static void initData(Context context) {
    }
}
