/*
 * Stand-in for the HTTP DNS service of Alibaba Cloud's httpdns SDK (not served by the registries
 * reached here). It resolves host names with the system resolver on a background thread and
 * answers from that cache, as the SDK's asynchronous lookup does.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    private static class Entry {
        final String ip;
        final long expiresAt;

        Entry(String ip, long expiresAt) {
            this.ip = ip;
            this.expiresAt = expiresAt;
        }
    }

    private static final long TTL_MS = 60 * 1000;

    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean expiredIpEnabled;

    /**
     * With it on, an expired address is still answered while a new lookup runs.
     */
    public void setExpiredIPEnabled(boolean enabled) {
        expiredIpEnabled = enabled;
    }

    /**
     * The cached address of host, or null when none is known yet; starts a lookup when the cached
     * one is missing or expired.
     */
    public String getIpByHostAsync(final String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        Entry e = cache.get(host);
        long now = System.currentTimeMillis();
        if (e != null && e.expiresAt > now) {
            return e.ip;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = InetAddress.getByName(host).getHostAddress();
                    cache.put(host, new Entry(ip, System.currentTimeMillis() + TTL_MS));
                } catch (Exception ignored) {
                    // unknown host: the caller keeps using the name
                }
            }
        });
        return e != null && expiredIpEnabled ? e.ip : null;
    }
}
