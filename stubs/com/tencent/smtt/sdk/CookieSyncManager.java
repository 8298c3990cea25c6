// Stand-in for Tencent's X5 (TBS) CookieSyncManager, which is not served: sync writes the platform
// cookie store to disk.
package com.tencent.smtt.sdk;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
