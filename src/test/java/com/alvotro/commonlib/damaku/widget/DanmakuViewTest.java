package com.alvotro.commonlib.damaku.widget;

import com.callavo.pigtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A chat line shown as danmaku: it is queued 1200 ms ahead with the sender's name and icon, and the
 * view pauses, resumes and releases with the room.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuViewTest {

    @Test
    public void addsItemsAndFollowsTheRoomLifecycle() {
        DanmakuView view = new DanmakuView(RuntimeEnvironment.getApplication());
        IDanmakuView inner = (IDanmakuView) view.findViewById(R.id.sv_danmaku);
        ShadowLooper.idleMainLooper();
        assertTrue(inner.isPrepared());

        view.addDanmaku(true, "pig", "hello", "http://img.example/a.png");
        assertEquals(1, inner.getDanmakuSize());
        BaseDanmaku item = inner.getDanmakus().getCollection().iterator().next();
        assertEquals("pig", item.nickname);
        assertEquals("hello", item.text);
        assertEquals("http://img.example/a.png", item.tag);
        assertTrue(item.isLive);
        assertEquals(inner.getCurrentTime() + 1200, item.getTime());

        view.start(); // the room's onPause: drawing pauses
        assertTrue(inner.isPaused());
        view.resume();
        assertFalse(inner.isPaused());

        view.destroy();
        assertFalse(inner.isPrepared());
        view.resume(); // nothing after destroy
        view.start();
    }
}
