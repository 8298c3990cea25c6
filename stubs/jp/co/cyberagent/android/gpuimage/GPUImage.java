/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage, the modified GPUImage renderer used by
 * the pusher (no registry serves it). It draws nothing on the GL view and applies no filter: it keeps
 * the rotation, takes the camera's NV21 preview frames and gives the last one back as 640x480 pixels
 * (its luma as grey, rotated as set), which is what the pusher sends when beauty is on.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import java.io.IOException;
import java.nio.IntBuffer;

public class GPUImage {

    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private SurfaceTexture surfaceTexture;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void setRotateflip(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /** Gives the camera a texture to draw its preview into, which it needs before startPreview. */
    public void setUpSurfaceTextureBeforePreview(Camera camera) {
        surfaceTexture = new SurfaceTexture(0);
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void procPrevewFrame(byte[] nv21, boolean beauty, int width, int height) {
        frame = nv21;
        frameWidth = width;
        frameHeight = height;
    }

    /** The last frame as 480 x 640 ARGB pixels (portrait), or null before the first frame. */
    public IntBuffer getPixelBuffer480x640() {
        if (frame == null || frameWidth * frameHeight == 0) {
            return null;
        }
        int outW = 480;
        int outH = 640;
        int[] pixels = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                int sx = x;
                int sy = y;
                if (flipHorizontal) {
                    sx = outW - 1 - sx;
                }
                if (flipVertical) {
                    sy = outH - 1 - sy;
                }
                // portrait output from a landscape frame: a quarter turn either way
                int fx;
                int fy;
                if (rotation == Rotation.ROTATION_270) {
                    fx = (outH - 1 - sy) * frameWidth / outH;
                    fy = sx * frameHeight / outW;
                } else {
                    fx = sy * frameWidth / outH;
                    fy = (outW - 1 - sx) * frameHeight / outW;
                }
                int luma = frame[fy * frameWidth + fx] & 0xff;
                pixels[y * outW + x] = 0xff000000 | (luma << 16) | (luma << 8) | luma;
            }
        }
        return IntBuffer.wrap(pixels);
    }
}
