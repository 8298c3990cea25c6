/*
 * Checks RedBagRequest's two calls for a live-room red envelope: the detail request, mapped to a
 * RedEnvelop, and the grab list, mapped to a RedBagListBean. Each test queues a JSON reply on
 * LocalApi for the path and calls the request with the shared callBack. awaitResult() then waits
 * until the callback has written into result. Success stores the parsed bean, while error and
 * neterror store Strings, so a failed request shows up as a ClassCastException at the test's cast.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.RedBagListBean;
import com.callavo.pigtv.bean.RedEnvelop;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A red envelope in a live room: its details, then who grabbed how much. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class RedBagRequestTest {

    private LocalApi api;
    /**
     * Stays null until a callback fires, which is exactly what awaitResult() waits for. JUnit
     * builds a new test instance per test, so each test starts from null.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final RedBagRequest.CallBack callBack = new RedBagRequest.CallBack() {
        @Override
        public void success(Object obj) {
            result.set(obj);
        }

        @Override
        public void error(int code) {
            // Failures become descriptive Strings, so they can never pass for a bean.
            result.set("error " + code);
        }

        @Override
        public void neterror(int code, String message) {
            result.set(code + " " + message);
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

    private Object awaitResult() throws InterruptedException {
        LocalApi.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void envelopeDetailsComeFromTheServerNames() throws Exception {
        // The reply uses the server's field names. The asserts show the mapping: zhutou to total,
        // headimage to avatar, nickname to nick, and status to envelope type.
        api.reply("live/checktriedenvelopelist", "{\"code\":200,\"data\":{\"zhutou\":\"500\",\"bless\":\"恭喜发财\","
                + "\"headimage\":\"http://img/9\",\"nickname\":\"主播\",\"status\":1,\"over\":3}}");

        RedBagRequest.getRedBagInfoRequest("88", callBack);

        RedEnvelop envelop = (RedEnvelop) awaitResult();
        // The reply carries no id, so 88 comes from the "88" argument parsed to an int.
        assertEquals(88, envelop.getRedEnvelopId());
        assertEquals("500", envelop.getTotal());
        assertEquals("恭喜发财", envelop.getBless());
        assertEquals("http://img/9", envelop.getAvatar());
        assertEquals("主播", envelop.getNick());
        assertEquals(1, envelop.getEnvelopType());
        // The same argument is sent as the envelopid query parameter.
        assertEquals("88", StoreRequestTest.queryParam(api.query("live/checktriedenvelopelist"), "envelopid"));
    }

    @Test
    public void grabListHoldsTotalsAndEachGrab() throws Exception {
        // The first grab carries max:true. The second leaves out both max and headimage, which is
        // the case the isMax assertions cover.
        api.reply("live/getenvelopelist", "{\"code\":200,\"data\":{\"getCount\":\"2\",\"getMoney\":\"30\","
                + "\"sendCount\":\"1\",\"sendMoney\":\"50\",\"list\":["
                + "{\"uid\":\"5\",\"nickname\":\"手气王\",\"headimage\":\"\",\"money\":20,\"max\":true},"
                + "{\"uid\":\"6\",\"nickname\":\"路人\",\"money\":10}]}}");

        RedBagRequest.getRedBagListRequest("88", callBack);

        RedBagListBean list = (RedBagListBean) awaitResult();
        assertEquals("30", list.getGetMoney());
        assertEquals("50", list.getSendMoney());
        assertEquals(2, list.getRedBagBeanList().size());
        assertEquals("手气王", list.getRedBagBeanList().get(0).getNickname());
        assertEquals(20, list.getRedBagBeanList().get(0).getMoney());
        assertTrue(list.getRedBagBeanList().get(0).isMax());
        // A grab with no max field reads as false.
        assertFalse(list.getRedBagBeanList().get(1).isMax());
    }

    @Test
    public void anEnvelopeNoOneHasGrabbedListsNoGrabs() throws Exception {
        // The data has no list key at all. The bean still returns an empty list rather than null,
        // so callers can take its size directly.
        api.reply("live/getenvelopelist", "{\"code\":200,\"data\":{\"sendCount\":\"1\",\"sendMoney\":\"50\"}}");

        RedBagRequest.getRedBagListRequest("88", callBack);

        assertEquals(0, ((RedBagListBean) awaitResult()).getRedBagBeanList().size());
    }
}
