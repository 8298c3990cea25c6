package com.callavo.pigtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.net.Api;

import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.ApiServer;
import backend.Store;

/**
 * Test helper: the loopback stand-in for the app's backend (stubs/backend), which the app reaches
 * through its own setting, Api.LOCAL_DEBUG with DEBUG_BASE_HOST and DEBUG_IM_HOST. A test may answer
 * a path with its own JSON, ahead of what the server computes from its Store.
 */
public final class LocalApi extends ApiServer {

    /** The servers started and not stopped yet: a test that fails half-way leaves its own running. */
    public static final List<LocalApi> RUNNING = new CopyOnWriteArrayList<>();

    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final boolean oldDebug = Api.LOCAL_DEBUG;
    private final String oldHost = Api.DEBUG_BASE_HOST;
    private final String oldImHost = Api.DEBUG_IM_HOST;

    public LocalApi() throws IOException {
        super(new Store());
        point(true, baseUrl(), imUrl());
        RUNNING.add(this);
    }

    private static void point(boolean debug, String host, String imHost) {
        Api.LOCAL_DEBUG = debug;
        Api.DEBUG_BASE_HOST = host;
        Api.DEBUG_IM_HOST = imHost;
        Api.BASE_URL = Api.getBaseURL();
        Api.IM_URL = Api.getIMURL();
    }

    /** The Store's user, signed in on the app with the coins given (the session holds his uid, token and coins). */
    public Store.User signIn(String uid, long money) {
        Store.User me = signIn(uid, "用户" + uid);
        me.money = money;
        UserSession.money = String.valueOf(money);
        return me;
    }

    /** A user of the server, signed in in the app: the session that a login leaves. */
    public Store.User signIn(String uid, String nickname) {
        Store.User user = store.user(uid, nickname);
        user.token = "t" + uid;
        UserSession.uid = user.uid;
        UserSession.token = user.token;
        UserSession.nickname = user.nickname;
        return user;
    }

    /** Answers the path with this JSON from now on; a null json takes the path down (404). */
    public void reply(String path, String json) {
        replies.put(path, json == null ? "" : json);
    }

    /** The query the last request to path carried, or null when none came. */
    public String query(String path) {
        return queries.get(path);
    }

    /** The JSON the server last answered to path, or null when it answered none. */
    public String answered(String path) {
        return answers.get(path);
    }

    @Override
    protected String answer(boolean im, String path, Map<String, String> q) {
        String json = replies.get(path);
        json = json == null ? super.answer(im, path, q) : json.isEmpty() ? null : json;
        if (json != null) {
            answers.put(path, json);
        }
        return json;
    }

    @Override
    public void stop() {
        RUNNING.remove(this);
        super.stop();
        point(oldDebug, oldHost, oldImHost);
    }

    public interface Condition {
        boolean done();
    }

    /** Runs the main looper until done() holds: okhttp answers on its threads and posts there. */
    public static void await(Condition condition) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 10_000_000_000L;
        for (main.idle(); !condition.done(); main.idle()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            main.poll(100);
        }
    }
}
