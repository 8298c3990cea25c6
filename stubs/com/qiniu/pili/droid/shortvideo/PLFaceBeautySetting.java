/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting of the Qiniu short video SDK (not served by any
 * registry here): face beauty strengths and the switch.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    private float beautyLevel;
    private float whiten;
    private float redden;
    private boolean enable = true;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        this.beautyLevel = beautyLevel;
        this.whiten = whiten;
        this.redden = redden;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
