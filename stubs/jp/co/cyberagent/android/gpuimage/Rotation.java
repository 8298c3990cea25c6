/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.Rotation of the GPUImage renderer used by the
 * pusher (a modified build that no registry serves): the frame rotations.
 */
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
