package com.callavo.pigtv.live.view;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: the JVM has no EGL library. The gift effects' GL engine asks it whether OpenGL ES
 * 2.0 is there before it builds its GL view; this says yes. No frame is drawn (Robolectric
 * creates no surface), so a closing room has no GL thread to wait for.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void destroy() {
    }
}
