/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter of the GPUImage renderer used by
 * the pusher (a modified build that no registry serves): the pass-through filter. The stand-in
 * renders nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
