/*
 * Runs ThirdPartyLoginManager.loginByToken against a local API three times in a row, changing the
 * auth/tokenlogin reply before each call, and records every callback as a string in one shared
 * list. The final assertion on that list's order checks three cases: only the 200 reply counts as
 * success, and both a refused code and a body that is not JSON end in failure.
 */
package com.callavo.pigtv.login;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.level.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start signs a saved token in again (MainTabsActivity): a 200 answer refreshes the user, anything else fails. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginManagerTest {

    private LocalApi api;
    /**
     * Kept for the whole test so the final assertion sees all three outcomes in the order they
     * arrived.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
        LocalDataStore.getInstance().saveUserSession();
    }

    private void loginByToken() throws InterruptedException {
        // The size before the call lets the wait end on this call's own callback rather than on an
        // earlier one.
        final int before = results.size();
        ThirdPartyLoginManager.getInstance().loginByToken(new ThirdPartyLoginManager.LoginStateCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        });
        LocalApi.await(() -> results.size() > before);
    }

    @Test
    public void aTokenLoginRefreshesTheUserOrFails() throws Exception {
        api.reply("auth/tokenlogin", "{\"code\":200,\"data\":{\"uid\":\"5\",\"token\":\"t5\"}}");
        loginByToken();
        // The uid from the 200 reply's data becomes the current user's uid.
        assertEquals("5", UserSession.currentUser.getUid());
        api.reply("auth/tokenlogin", "{\"code\":401,\"message\":\"token过期\"}");
        loginByToken();
        api.reply("auth/tokenlogin", "not json");
        loginByToken();
        assertEquals("[ok, failed, failed]", results.toString());
    }
}
