/*
 * Calls CheckUpdateRequest.requestLatestVersion with a callback that funnels all three outcomes
 * into one AtomicReference, then waits until it is set. The success path stores the parsed object
 * itself, while both failure paths store text, so either outcome can be compared with a single
 * assertEquals. check() clears the reference before each request so a later call never returns an
 * earlier result.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.LatestVersionBean;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The update check that MainTabsActivity runs at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class CheckUpdateRequestTest {

    private LocalApi api;
    /**
     * Shared between the callback, which sets it, and check(), which polls and reads it.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final CheckUpdateRequest.CallBack callBack = new CheckUpdateRequest.CallBack() {
        @Override
        public void neterror(int code, String msg) {
            // Code and message joined by one space, so a refusal with code 500 yields 500, a space
            // and then its message.
            result.set(code + " " + msg);
        }

        @Override
        public void error(int errorCode) {
            result.set("error " + errorCode);
        }

        @Override
        public void success(Object obj) {
            result.set(obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private Object check() throws InterruptedException {
        result.set(null);
        CheckUpdateRequest.requestLatestVersion(callBack);
        LocalApi.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void latestVersionArrivesAsABean() throws Exception {
        api.reply("version/android", "{\"code\":200,\"data\":{\"ver\":\"3.8.0\",\"desc\":\"修复问题\","
                + "\"updateTime\":1500000000,\"force\":true,\"uploadUrl\":\"http://dl/app.apk\"}}");

        // A success hands over a LatestVersionBean whose fields mirror the reply's data.
        LatestVersionBean version = (LatestVersionBean) check();

        assertEquals("3.8.0", version.getVer());
        assertEquals("修复问题", version.getDesc());
        assertEquals(1500000000L, version.getUpdateTime());
        assertTrue(version.isForce());
        assertEquals("http://dl/app.apk", version.getUploadUrl());
        // The request carries an ncode parameter in its query.
        assertTrue(api.query("version/android").contains("ncode="));
    }

    @Test
    public void refusalAndTransportFailure() throws Exception {
        api.reply("version/android", "{\"code\":500,\"message\":\"维护中\"}");
        // A refused answer goes to neterror with the server's code and message.
        assertEquals("500 维护中", check());

        api.reply("version/android", null);
        // With no reply the request fails in transport, and error receives 199.
        assertEquals("error 199", check());
    }
}
