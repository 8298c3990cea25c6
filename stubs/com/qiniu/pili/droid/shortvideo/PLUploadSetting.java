/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLUploadSetting of the Qiniu short video SDK (not served by any
 * registry here): upload settings, the upload zone that the app gives; otherwise the defaults of the served
 * Qiniu storage SDK apply.
 */
package com.qiniu.pili.droid.shortvideo;

import com.qiniu.android.common.Zone;

public class PLUploadSetting {

    private Zone zone;

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    /** The zone given, or null for the storage SDK's default. */
    public Zone getZone() {
        return zone;
    }
}
