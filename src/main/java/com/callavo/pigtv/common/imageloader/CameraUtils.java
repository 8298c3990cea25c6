/*
 * Uses the deprecated android.hardware.Camera API. It checks the camera count, then tries to open
 * camera 0 only, releasing it in finally so the check leaves the camera free. A RuntimeException
 * from open counts as unavailable.
 */
package com.callavo.pigtv.common.imageloader;

import android.hardware.Camera;

/**
 * 摄像头是否可用：设备有摄像头，且此刻能打开（没有被其他应用占用）
 */
public class CameraUtils {

    @SuppressWarnings("deprecation")
    public static boolean isCameraAvailable() {
        if (Camera.getNumberOfCameras() <= 0) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open(0);
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
