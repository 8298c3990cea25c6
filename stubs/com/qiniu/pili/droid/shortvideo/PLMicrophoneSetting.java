/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting of the Qiniu short video SDK (not served by any
 * registry here): microphone settings; the stand-in recorder records no sound.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
}
