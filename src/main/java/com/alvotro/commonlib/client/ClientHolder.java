/*
 * Lazily creates one Otto Bus on first request and returns that same instance to every later
 * caller.
 */
package com.alvotro.commonlib.client;

import com.squareup.otto.Bus;

public class ClientHolder {
    private static Bus client;

    /**
     * 使用同一个客户端实例
     * @return 共享的客户端
     */
    public static Bus getClient() {
        if (client == null) {
            client = new Bus();
        }
        return client;
    }
}
