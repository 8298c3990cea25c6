// Stand-in for the Qiniu Pili player SDK's AVOptions (the SDK is not served): the player's options;
// the stand-in player plays nothing, so it reads none.
package com.pili.pldroid.player;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_MEDIACODEC = "mediacodec";

    public void setInteger(String key, int value) {
    }
}
