package com.callavo.pigtv.live.view;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: the JVM has no EGL library. The gift effects' GL engine asks it whether OpenGL ES
 * 2.0 is there before it builds its GL view; this says yes. No frame is drawn (Robolectric
 * creates no surface), so a closing screen has no GL thread to wait for.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /** A room that has finished pauses its GL view for good, which waits for a render thread that no surface starts. */
    @Implementation
    protected void destroy() {
    }

    /** So does a room sent to the background after it has come back once. */
    @Implementation
    protected void pause() {
    }
}
