/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting of the Qiniu short video SDK (not served by any
 * registry here): audio encoding settings; the stand-in recorder records no sound.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
}
