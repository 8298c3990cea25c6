package com.lib.player.kf;

/**
 * Settings of one hardware recording session: the output file and the video size.
 */
public class SessionConfig {
    private final String outputPath;
    private final int videoWidth;
    private final int videoHeight;

    public SessionConfig(String outputPath, int videoWidth, int videoHeight) {
        this.outputPath = outputPath;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
