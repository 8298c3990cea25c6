// Stand-in for the Qiniu Pili player SDK's PLNetworkManager (the SDK is not served): the stand-in
// player opens no stream, so there is no host to look up ahead.
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] hosts) throws UnknownHostException {
    }
}
