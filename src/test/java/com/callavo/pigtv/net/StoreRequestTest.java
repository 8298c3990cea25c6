/*
 * Checks StoreRequest's store lists against JSON as the API sends it: seat groups flattened into
 * PropBean rows, the VIP tier and duration lists, the VIP fee, and a server refusal. LocalApi
 * holds a canned reply per path. Each request reports to the shared callBack, which writes into
 * result, and awaitResult() waits for that write. queryParam is package-visible so the other
 * request tests can read the query a request sent.
 */
package com.callavo.pigtv.net;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.bean.storevip.ConfirfeeBean;
import com.callavo.pigtv.bean.storevip.VipItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store's lists (seats, VIP tiers, the VIP fee) as the API sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class StoreRequestTest {

    private LocalApi api;
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final StoreRequest.CallBack callBack = new StoreRequest.CallBack() {
        @Override
        public void success(Object data) {
            result.set(data);
        }

        @Override
        public void error(int code) {
            // error and neterror store Strings. The refusal test compares against the neterror
            // form, "code message".
            result.set("error " + code);
        }

        @Override
        public void neterror(int code, String msg) {
            result.set(code + " " + msg);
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
    public void seatGroupsBecomeAHeaderFollowedByTheirSeatsAtTheGroupPrice() throws Exception {
        // There are two groups. The first has two seats, and the second has num 0 and no seat
        // list. The expected rows are: a header, seat 11, seat 12, and a header for the second
        // group.
        api.reply("mall/car/list/new", "{\"code\":200,\"data\":{\"list\":["
                + "{\"carlevel\":\"初级座驾\",\"num\":2,\"payprice\":30,\"discount\":\"0.8\",\"list\":["
                + "{\"gid\":11,\"gname\":\"小车\",\"gprice\":\"100\",\"payprice\":\"99\"},"
                + "{\"gid\":12,\"gname\":\"跑车\",\"gprice\":\"300\"}]},"
                + "{\"carlevel\":\"高级座驾\",\"num\":0,\"payprice\":60,\"discount\":\"1\"}]}}");

        StoreRequest.requestPropNew("mall/car/list/new", callBack);

        @SuppressWarnings("unchecked")
        List<PropBean> props = (List<PropBean>) awaitResult();
        // The count is 1 header + 2 seats + 1 header = 4, so a group without seats still yields
        // its header row.
        assertEquals(4, props.size());
        assertEquals(1, props.get(0).getType());
        assertEquals("初级座驾", props.get(0).getGname());
        // A header row takes its num from the group's num.
        assertEquals(2, props.get(0).getNum());
        assertEquals(2, props.get(1).getType());
        assertEquals(11, props.get(1).getGid());
        assertEquals("100", props.get(1).getGprice());
        // Seat 11's own payprice "99" is ignored. Each seat row carries its group's payprice 30,
        // turned into the String "30".
        assertEquals("30", props.get(1).getPayprice());
        // Seat 12 carries the group's discount "0.8".
        assertEquals("0.8", props.get(2).getDiscount());
        assertEquals("跑车", props.get(2).getGname());
        assertEquals(1, props.get(3).getType());
        assertEquals("高级座驾", props.get(3).getGname());
    }

    @Test
    public void vipListCarriesTiersAndMonthDiscounts() throws Exception {
        // The second duration entry leaves out months.
        api.reply("vip/list/new", "{\"code\":200,\"data\":{"
                + "\"vipList\":[{\"gid\":5,\"name\":\"白金VIP\",\"price\":100,\"url\":\"http://img/5\",\"discount\":0.9}],"
                + "\"durationList\":[{\"months\":3,\"discount\":0.95},{\"discount\":0.9}]}}");

        StoreRequest.getVipList("vip/list/new", callBack);

        VipItem item = (VipItem) awaitResult();
        assertEquals(1, item.getVipList().size());
        assertEquals(5, item.getVipList().get(0).getGid());
        assertEquals("白金VIP", item.getVipList().get(0).getName());
        assertEquals(100, item.getVipList().get(0).getPrice());
        assertEquals(0.9, item.getVipList().get(0).getDiscount(), 1e-9);
        assertEquals(3, item.getDurationList().get(0).getMonths());
        // A missing months field reads as 0.
        assertEquals(0, item.getDurationList().get(1).getMonths());
    }

    @Test
    public void vipFeeAndServerRefusal() throws Exception {
        api.reply("vip/confirmfee", "{\"code\":200,\"data\":{\"amount\":2700,\"nickname\":\"小猪\"}}");
        // The third argument, "42", is sent as dstuid.
        StoreRequest.confirmVipPrice("5", "3", "42", callBack);
        ConfirfeeBean fee = (ConfirfeeBean) awaitResult();
        assertEquals(2700, fee.getAmount());
        assertEquals("小猪", fee.getNickname());
        assertEquals("42", queryParam(api.query("vip/confirmfee"), "dstuid"));

        // Clearing is required because awaitResult() waits only for a non-null value. Without it,
        // the next await would return the fee bean at once.
        result.set(null);
        // A non-200 code with a message arrives through neterror, so the stored value is "4001 "
        // followed by the message.
        api.reply("mall/car/list/new", "{\"code\":4001,\"message\":\"余额不足\"}");
        StoreRequest.requestPropNew("mall/car/list/new", callBack);
        assertEquals("4001 余额不足", awaitResult());
    }

    /**
     * Returns the raw text after "key=" in the first pair that starts with it, without URL
     * decoding, so "%23" stays encoded. Matching includes the "=", so for "type" a pair such as
     * "types=x" is passed over. For example, "type=open&slogan=a" with key "slogan" gives "a". An
     * absent key fails the test.
     */
    static String queryParam(String query, String key) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        throw new AssertionError("no " + key + " in " + query);
    }
}
