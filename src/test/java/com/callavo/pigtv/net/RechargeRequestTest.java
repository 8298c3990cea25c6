/*
 * Checks that RechargeRequest.queryRechargeRecord reports a failed transport through its callback.
 * User 42 is signed in, and LocalApi answers the paylist path with null. Every callback method
 * writes into one AtomicReference, and the test waits on it and then checks what kind of value
 * arrived.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.UserSession;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recharge history that RechargeHistoryFragment asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class RechargeRequestTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        // The record request runs as a signed-in user. tearDown resets UserSession so later tests
        // start signed out.
        api.signIn("42", 0);
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.reset();
    }

    @Test
    public void aTransportFailureReachesTheCallback() {
        final AtomicReference<Object> result = new AtomicReference<>();
        // A null reply makes the request fail before any JSON is read.
        api.reply("user/paylist", null);
        RechargeRequest.queryRechargeRecord(new RechargeRequest.CallBack() {
            @Override
            public void success(Object obj) {
                result.set(obj);
            }

            @Override
            public void error(int code) {
                result.set(code);
            }

            @Override
            public void neterror(int code, String message) {
                result.set(message);
            }
        });
        LocalApi.await(() -> result.get() != null);
        // 4130 is compared as an Integer, and only error(int) stores an Integer. neterror stores
        // its message String, so that path would fail this check.
        assertEquals(4130, result.get());
    }
}
