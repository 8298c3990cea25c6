/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup of the GPUImage renderer used
 * by the pusher (a modified build that no registry serves): a chain of filters.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilterGroup extends GPUImageFilter {
}
