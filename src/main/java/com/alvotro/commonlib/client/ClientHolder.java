package com.alvotro.commonlib.client;

import com.squareup.a.b_2;

public class ClientHolder {
    private static b_2 client;

    /**
     * 使用同一个客户端实例
     * @return 共享的客户端
     */
    public static b_2 getClient() {
        if (client == null) {
            client = new b_2();
        }
        return client;
    }
}
