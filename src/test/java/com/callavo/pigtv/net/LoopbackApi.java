package com.callavo.pigtv.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: answers API paths on 127.0.0.1 with the JSON a test gives, and points Api at it
 * (Api.LOCAL_DEBUG with DEBUG_BASE_HOST), the way the app's own debug setting does.
 */
final class LoopbackApi {

    private final HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private final boolean oldDebug = Api.LOCAL_DEBUG;
    private final String oldHost = Api.DEBUG_BASE_HOST;

    LoopbackApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                queries.put(path, String.valueOf(exchange.getRequestURI().getQuery()));
                String body = replies.get(path);
                byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Api.LOCAL_DEBUG = true;
    }

    /** A null json takes the path down (the server answers 404). */
    void reply(String path, String json) {
        if (json == null) {
            replies.remove(path);
        } else {
            replies.put(path, json);
        }
    }

    /** The query string the last request to path carried, or null when none came. */
    String query(String path) {
        return queries.get(path);
    }

    void stop() {
        server.stop(0);
        Api.LOCAL_DEBUG = oldDebug;
        Api.DEBUG_BASE_HOST = oldHost;
    }

    /** Runs the main looper until done() holds (replies are posted there from okhttp's threads). */
    static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    interface Condition {
        boolean done();
    }
}
