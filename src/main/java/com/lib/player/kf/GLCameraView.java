package com.lib.player.kf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface the camera preview is drawn on.
 */
public class GLCameraView extends GLSurfaceView {

    public GLCameraView(Context context) {
        super(context);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
