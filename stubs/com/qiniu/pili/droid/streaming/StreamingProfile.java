// Stand-in for the Qiniu Pili streaming SDK's StreamingProfile (the SDK is not served): it keeps
// the encoding settings and the publish URL.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum ENCODING_ORIENTATION { PORT, LAND }

    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private int videoQuality;
    private int audioQuality;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private int videoWidth;
    private int videoHeight;
    private URI publishUrl;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        return this;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = new URI(url);
        return this;
    }

    public URI getPublishUrl() {
        return publishUrl;
    }
}
