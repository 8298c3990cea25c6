/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLUploadSetting of the Qiniu short video SDK (not served by any
 * registry here): upload settings; the defaults of the served Qiniu storage SDK apply.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLUploadSetting {
}
