/*
 * The output folder is checked when the object is built and on each reset. The camera opens lazily
 * when recording starts, closes on pause or release, and reopens on resume only if recording is
 * still on. The recording flag is on only while a camera is open.
 */
package com.lib.player.kf;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;

/**
 * Hardware path of the pusher: owns the camera shown in the preview view and the recording state
 * of one session. It keeps the camera, the filter and the session; there is no encoder here, so no
 * frames are written.
 */
public class AVRecorder {
    private SessionConfig config;
    private GLCameraView preview;
    private Camera camera;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean recording;
    private int filter;

    public AVRecorder(SessionConfig config) throws IOException {
        // Fails with IOException when the output file's parent folder cannot be created.
        setConfig(config);
    }

    public void setPreviewDisplay(GLCameraView preview) {
        this.preview = preview;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        if (camera == null) {
            openCamera();
        }
        // If the camera could not be opened, recording stays false.
        recording = camera != null;
    }

    public void stopRecording() {
        recording = false;
    }

    /** Starts a new session; only while not recording. */
    public void reset(SessionConfig config) throws IOException {
        if (recording) {
            throw new IllegalStateException("reset while recording");
        }
        setConfig(config);
    }

    public void onHostActivityResumed() {
        // A pause releases the camera but keeps recording true, so the camera comes back here on
        // resume.
        if (recording && camera == null) {
            openCamera();
        }
    }

    public void onHostActivityPaused() {
        releaseCamera();
    }

    public void release() {
        recording = false;
        releaseCamera();
    }

    public void requestOtherCamera() {
        // Switches between front and back. With no open camera, only the facing changes, and the
        // next open uses it.
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (camera != null) {
            releaseCamera();
            openCamera();
        }
    }

    /** 0: no filter, 1: beauty. */
    public void applyFilter(int filter) {
        this.filter = filter;
    }

    public Camera getCamera() {
        return camera;
    }

    private void setConfig(SessionConfig config) throws IOException {
        // The parent folder is created when it is missing. The config is stored only after that
        // succeeds, so a failure keeps the previous config.
        File parent = new File(config.getOutputPath()).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        this.config = config;
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraFacing);
            if (preview != null) {
                // The preview surface is attached before startPreview, and only when a preview
                // view was set.
                camera.setPreviewDisplay(preview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening leaves camera null.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before the camera is released, and the field is cleared so
            // the camera can be opened again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
