package com.callavo.pigtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callavo.pigtv.net.Api;

import java.io.IOException;

import backend.ApiServer;

/**
 * Test helper: starts the loopback stand-in for the app's backend (stubs/backend) and points the
 * app at it through its own setting, Api.LOCAL_DEBUG with DEBUG_BASE_HOST and DEBUG_IM_HOST.
 */
public final class LocalApi {

    private LocalApi() {
    }

    public static ApiServer start() throws IOException {
        ApiServer server = ApiServer.start();
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = server.baseUrl();
        Api.DEBUG_IM_HOST = server.imUrl();
        Api.BASE_URL = Api.getBaseURL();
        Api.IM_URL = Api.getIMURL();
        return server;
    }

    public interface Condition {
        boolean done();
    }

    /** Runs the main looper until done() holds: okhttp answers on its threads and posts there. */
    public static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
