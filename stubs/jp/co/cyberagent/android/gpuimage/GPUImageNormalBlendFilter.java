/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter of the GPUImage renderer
 * used by the pusher (a modified build that no registry serves): blends a mask over the frame.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageFilter {
}
