// Stand-in for the Qiniu Pili player SDK's PLNetworkManager (the SDK is not served): it keeps the
// hosts it is given and looks none of them up.
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();
    private final Set<String> hosts = new HashSet<>();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] hosts) throws UnknownHostException {
        this.hosts.addAll(Arrays.asList(hosts));
    }
}
