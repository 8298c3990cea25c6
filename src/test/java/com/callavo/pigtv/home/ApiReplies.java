package com.callavo.pigtv.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callavo.pigtv.net.Api;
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
 * Test helper: answers API paths on this machine with the JSON a test gives (404 for the rest) and
 * points the app at it through its own debug setting, Api.LOCAL_DEBUG with DEBUG_BASE_HOST.
 */
public final class ApiReplies {

    private final HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private final boolean oldDebug = Api.LOCAL_DEBUG;
    private final String oldHost = Api.DEBUG_BASE_HOST;

    public ApiReplies() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                queries.put(path, String.valueOf(exchange.getRequestURI().getQuery()));
                String body = replies.get(path);
                byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reply(String path, String json) {
        replies.put(path, json);
    }

    /** The query the last request to path carried, or null when none came. */
    public String query(String path) {
        return queries.get(path);
    }

    public void stop() {
        server.stop(0);
        Api.LOCAL_DEBUG = oldDebug;
        Api.DEBUG_BASE_HOST = oldHost;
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
