/*
 * Round-trips UserSession's static fields through LocalDataStore: saveSession writes them, reset
 * clears memory, and loadUserSession must bring back every saved value. initialize is called with
 * the application before getInstance is used.
 */
package com.callavo.pigtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in session survives a restart through LocalDataStore, and logging out clears it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    /**
     * UserSession is static, so it is reset after each test to keep signed-in values from leaking
     * into later tests.
     */
    @After
    public void clear() {
        UserSession.reset();
    }

    @Test
    public void sessionIsSavedReloadedAndClearedOnLogout() {
        LocalDataStore.initialize(RuntimeEnvironment.getApplication());
        LocalDataStore store = LocalDataStore.getInstance();
        UserSession.uid = "1001";
        UserSession.nickname = "小猪";
        UserSession.token = "t-1";
        UserSession.isShow = "1";
        UserSession.isFan = true;
        UserSession.isUse = true;
        store.saveSession();

        UserSession.reset();
        store.loadUserSession();
        assertEquals("1001", UserSession.uid);
        assertEquals("小猪", UserSession.nickname);
        assertEquals("t-1", UserSession.token);
        assertEquals("1", UserSession.isShow);
        assertTrue(UserSession.isFan);
        assertTrue(UserSession.isUse);

        // After saveUserSession and a reload, the stored session reads back as signed out: no
        // token and uid "0".
        store.saveUserSession();
        store.loadUserSession();
        assertNull(UserSession.token);
        assertEquals("0", UserSession.uid);
    }
}
