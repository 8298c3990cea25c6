/*
 * Callback contract for start and stop events and for delete and download requests on a video.
 */
package com.callavo.pigtv.shortvideo.independentmodule.callbacks;

public interface StateListener {
    void onStart();
    void onStop();
    void deleteVideo();
    void downloadVideo();
}
