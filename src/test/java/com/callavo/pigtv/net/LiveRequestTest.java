/*
 * Checks that starting a live show through LiveRequest.liveStart posts its outcome on the client's
 * bus: a LiveStartRsp when the server accepts and a LiveEvent when it refuses. A LocalApi answers
 * the live path with canned JSON. An anonymous subscriber, registered in setUp, collects whatever
 * the bus posts. start() clears that list, fires the request and waits for the first post. The
 * tests then read the reply's fields and the query string the server received.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starting a live show: the reply reaches the screens over the bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class LiveRequestTest {

    private LocalApi api;
    /**
     * Written from whichever thread the bus delivers on. start() reads only index 0, so only the
     * first post after each start counts.
     */
    private final List<Object> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void onStart(LiveRequest.LiveStartRsp rsp) {
            posted.add(rsp);
        }

        @Subscribe
        public void onEvent(LiveEvent event) {
            posted.add(event);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        // Registration has to come before any request. Otherwise the reply is posted with no
        // subscriber, and start() waits on an empty list.
        ClientHolder.getClient().register(listener);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance's listener from collecting posts made by later tests
        // that share the same client.
        ClientHolder.getClient().unregister(listener);
        api.stop();
    }

    private Object start() throws InterruptedException {
        posted.clear();
        // The slogan contains a "#" so the query assertion in the first test can check that it is
        // sent percent-encoded as %23.
        LiveRequest.liveStart("今晚#唱歌", "广东", "深圳");
        LocalApi.await(() -> !posted.isEmpty());
        return posted.get(0);
    }

    @Test
    public void startedShowCarriesPopularityAndRoomManagers() throws Exception {
        UserSession.uid = "42";
        api.reply("live/live", "{\"code\":200,\"data\":{\"rq\":1234,"
                + "\"list\":[{\"uid\":\"7\",\"nickname\":\"房管\"}]}}");

        LiveRequest.LiveStartRsp rsp = (LiveRequest.LiveStartRsp) start();

        assertEquals(1234, rsp.getData().getRq());
        assertEquals(1, rsp.getData().getList().size());
        assertEquals("7", rsp.getData().getList().get(0).getUid());
        assertEquals("房管", rsp.getData().getList().get(0).getNickname());
        // After a successful start, UserSession.phone holds "42", which is the uid set before the
        // call.
        assertEquals("42", UserSession.phone);
        String query = api.query("live/live");
        assertEquals("open", StoreRequestTest.queryParam(query, "type"));
        assertEquals("今晚%23唱歌", StoreRequestTest.queryParam(query, "slogan"));
    }

    @Test
    public void refusedStartTellsTheReason() throws Exception {
        // Any code other than 200 takes the refusal path, and the reply's message becomes the
        // event's label.
        api.reply("live/live", "{\"code\":3001,\"message\":\"您已被禁播\"}");

        LiveEvent event = (LiveEvent) start();

        assertEquals(LiveEvent.LIVE_START_FAILED, event.type);
        assertEquals("您已被禁播", event.label);
    }
}
