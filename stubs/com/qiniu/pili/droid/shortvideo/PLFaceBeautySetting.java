/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting of the Qiniu short video SDK (not served by any
 * registry here): face beauty strengths and the switch; the stand-in recorder draws no picture, so none is used.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
    }

    public void setEnable(boolean enable) {
    }
}
