package com.lib.player.kf;

/**
 * Ready-made session settings for the hardware recorder.
 */
public class Util {

    /** 640x480, the size the software path pushes. */
    public static SessionConfig create480pSessionConfig2(String outputPath) {
        return new SessionConfig(outputPath, 640, 480);
    }

    public static SessionConfig create720pSessionConfig(String outputPath) {
        return new SessionConfig(outputPath, 1280, 720);
    }
}
