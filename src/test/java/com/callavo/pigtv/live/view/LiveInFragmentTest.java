/*
 * Runs LiveInFragment inside the real watch and anchor activities and drives it the way the app
 * would. watch() starts LiveWatchActivity for a UserInfo and advances the clock until the overlay
 * fragment is attached. enter() first backs the room with a LocalApi Store and a signed-in viewer,
 * then waits for the room to load. fromIm() pushes raw IM packets through PushReceiver, while
 * other events go straight onto the shared bus. UserSession, Api's debug host and the bus are
 * static, so setUp and tearDown save, set and restore them, and the activities a test builds are
 * kept in room or screen so that tearDown can destroy them.
 */
package com.callavo.pigtv.live.view;

import static backend.ImServer.packet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.VipInfo;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.im.PushReceiver;
import com.callavo.pigtv.live.widget.RedPacketDialog;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.portal.view.StoreFragment;
import com.callavo.pigtv.umeng.share.ShareRequest;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.callavo.pigtv.ui.activity.NobilityAcitvity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import backend.Store;

/** The live room overlay as the watch and the anchor screens create it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LiveInFragmentTest {

    /**
     * Session values from before the test, put back in tearDown.
     */
    private String oldUid;
    private String oldToken;
    private String oldNickname;
    private String oldAnchorLevel;
    /**
     * The room activity a test started and the screen it opened from the room, both destroyed in
     * tearDown; watch() sets room before setup, so a room whose setup fails is still closed.
     */
    private ActivityController<? extends FragmentActivity> room;
    private ActivityController<? extends Activity> screen;
    /**
     * Set only by tests that use the Store; enter() creates it when a test has not already done so
     * to seed the Store first.
     */
    private LocalApi api;
    /**
     * The Store user that enter() signs in; tests compare its money with what the screens show.
     */
    private Store.User viewer;

    @Before
    public void setUp() {
        oldUid = UserSession.uid;
        oldToken = UserSession.token;
        oldNickname = UserSession.nickname;
        oldAnchorLevel = UserSession.anchorLevel;
        // Uid 100 with token "t" is the default signed-in user; tapGame and the roulette test give
        // the Store a user with this same uid and token.
        UserSession.uid = "100";
        UserSession.token = "t";
        // The room's requests go to the API: nothing answers on this closed port.
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:1/";
        // The gift effects' GL engine has no native library on the test machine: it is not loaded.
        GdxNativesLoader.disableNativesLoading = true;
    }

    @After
    public void tearDown() {
        // The bus outlives each test: the room is closed so its overlay stops listening.
        if (room != null) {
            // pause, stop and destroy run in lifecycle order; the room goes first, then any screen
            // opened over it, then the API.
            room.pause().stop().destroy();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (api != null) {
            api.stop();
        }
        // money is cleared rather than restored: enter and tapGame set it, and no earlier value is
        // saved.
        UserSession.money = null;
        UserSession.uid = oldUid;
        UserSession.token = oldToken;
        UserSession.nickname = oldNickname;
        UserSession.anchorLevel = oldAnchorLevel;
    }

    /**
     * A fixed anchor 2001 whose credit 120 and rq 45 become the support and popularity texts the
     * watch tests expect.
     */
    private static UserInfo anchor() {
        UserInfo anchor = new UserInfo();
        anchor.setUid("2001");
        anchor.setNickname("主播甲");
        anchor.setAnchorLevel("3");
        anchor.setCreditTotal("120");
        anchor.setRq("45");
        return anchor;
    }

    private LiveInFragment watch(UserInfo anchor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveWatchActivity.class);
        intent.putExtra("userInfo", anchor);
        ActivityController<LiveWatchActivity> controller = Robolectric.buildActivity(LiveWatchActivity.class, intent);
        room = controller;
        FragmentActivity activity = controller.setup().get();
        // LiveWatchActivity puts the overlay into the room 500 ms after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The overlay is found by its tag; the assert fails here if 600 ms were not enough for it
        // to be added.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveInFragment");
        assertNotNull(fragment);
        return (LiveInFragment) fragment;
    }

    /**
     * Text of a TextView in the overlay; the fragment must already have its view.
     */
    private static String text(LiveInFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void watchingShowsTheAnchorAndTheViewerControls() {
        LiveInFragment fragment = watch(anchor());

        assertEquals("主播甲", text(fragment, R.id.name));
        // The support text keeps a fixed suffix of four spaces and a bar after the number.
        assertEquals("声援 120    | ", text(fragment, R.id.tvPrestige));
        assertEquals("人气 45", text(fragment, R.id.tv_live_popularity));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivVideo).getVisibility());
        // iv_live_setting is for the anchor only; the anchor test below expects it visible.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.iv_live_setting).getVisibility());
    }

    @Test
    public void aChatLineFromTheImReachesTheChatList() throws InterruptedException {
        LiveInFragment fragment = watch(anchor());
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lvChatList);

        // One chat packet from uid 300 carrying 2001, the watched anchor's uid.
        fromIm(packet(52, "tinypig", "2001", "300", "{\"nickname\":\"viewer\",\"level\":\"3\"}", "hello"));

        // The chat thread renders each line (the room's notices first) and hands it to the main thread.
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // The count is checked first so lastLine never reads position -1 on an empty list;
                // the line shows the nickname, two spaces, then the text.
                return list.getAdapter().getItemCount() > 0 && lastLine(list).endsWith("viewer  hello");
            }
        });
    }

    @Test
    public void aGiftToTheAnchorFromTheImRaisesSupportAndPopularity() {
        LiveInFragment fragment = watch(anchor());

        fromIm(packet(590, "tinypig", "2001", "{\"cometProtocol\":2,\"uid\":\"300\",\"nickname\":\"viewer\","
                + "\"level\":\"3\",\"gid\":1,\"name\":\"rose\",\"count\":1,\"gets\":30,\"rq\":50,\"dstuid\":\"2001\"}"));

        // Support goes from the anchor's 120 up by the packet's gets of 30 to 150, while
        // popularity shows the packet's rq of 50 rather than 45 plus 50.
        assertEquals("声援 150    | ", text(fragment, R.id.tvPrestige));
        assertEquals("人气 50", text(fragment, R.id.tv_live_popularity));
    }

    @Test
    public void aRedEnvelopeFromTheImEntersTheGiftLane() {
        LiveInFragment fragment = watch(anchor());
        // The lane's cell leaves once its slide-in ends: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);

        fromIm(packet(590, "tinypig", "2001", "{\"cometProtocol\":111,\"type\":1,\"uid\":\"300\",\"nickname\":\"viewer\","
                + "\"level\":\"3\",\"redEnvelopId\":7,\"nick\":\"viewer\",\"bless\":\"hi\"}"));

        // The lane's cell caches the red packet's frames, sized by their bitmaps.
        View lane = fragment.getView().findViewById(R.id.presentView1);
        // The lane cell shows a fixed description, not the packet's bless text.
        assertEquals("一个红包", ((TextView) lane.findViewById(R.id.giftDes)).getText().toString());
    }

    @Test
    public void aLinkInTheRoomsWebPanelOpensTheStoreOverTheRoom() {
        LiveInFragment fragment = watch(anchor());
        LiveWatchActivity activity = (LiveWatchActivity) fragment.getActivity();
        // Tapping tv_silding_soccer brings up the web panel that the next lines look up.
        activity.findViewById(R.id.tv_silding_soccer).performClick();

        WebView panel = (WebView) fragment.getView().findViewById(R.id.wb_live_wheel_game);
        // The WebViewClient is called directly, as the WebView would call it on a link, and the
        // looper is idled so whatever it posts runs before getTopFragment is read.
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, "http://www.liveshare.example?action=PTVItemMall");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getTopFragment() instanceof StoreFragment);
    }

    @Test
    public void aViewerComingInJoinsTheAudienceList() {
        LiveInFragment fragment = watch(anchor());
        RecyclerView audience = (RecyclerView) fragment.getView().findViewById(R.id.guardAudienceRv);
        // The count is taken first because the room may already list viewers of its own.
        int before = audience.getAdapter().getItemCount();

        fromIm(packet(590, "tinypig", "2001", "{\"cometProtocol\":1,\"uid\":\"300\",\"nickname\":\"viewer\",\"level\":\"3\"}"));

        assertEquals(before + 1, audience.getAdapter().getItemCount());
        // tvPlayDuration shows the audience count followed by 人, here 1 for this one viewer.
        assertEquals("1人", text(fragment, R.id.tvPlayDuration));
    }

    @Test
    public void eachShareOfTheRoomIsDoneWithNoFailure() {
        LiveInFragment fragment = watch(anchor());
        // Records the media of each successful ShareRequest; failures show up only through the
        // toast check at the end.
        final List<SHARE_MEDIA> done = new ArrayList<>();
        Object results = new Object() {
            @Subscribe
            public void onShare(ShareRequest request) {
                if (request.getStatus() == ShareRequest.STATUS_SUCCESS) {
                    done.add(request.getMedia());
                }
            }
        };
        ClientHolder.getClient().register(results);
        fragment.getView().findViewById(R.id.btnShare).performClick();
        // The share sheet is a popup window; its content is read once and reused for all five
        // taps.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        for (int target : new int[]{R.id.tvWeChat, R.id.tvTimeLine, R.id.tvSina, R.id.tvQQ, R.id.tvQzone}) {
            sheet.findViewById(target).performClick();
            // Idling after each tap lets that share's result reach the bus before the next tap, so
            // the recorded order matches the tap order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ClientHolder.getClient().unregister(results);

        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE), done);
        for (String platform : new String[]{"微信", "朋友圈", "微博", "QQ", "QQ空间"}) {
            // A platform's failure toast is its name followed by 分享失败; none of the five may have
            // been shown.
            assertFalse(platform, ShadowToast.showedToast(platform + "分享失败"));
        }
    }

    /** A signed-in viewer with this balance enters the Store's room of the anchor, as its card on the hot tab opens it. */
    private LiveInFragment enter(String anchorUid, long money) throws IOException {
        // A test that seeds the Store before entering creates api itself; otherwise a new one is
        // made here.
        api = api == null ? new LocalApi() : api;
        // Viewer 3001 comes from the Store; its uid, token, nickname and balance, plus the stored
        // VIP info, are copied into the static session so the room's requests are made as that
        // viewer.
        viewer = api.store.user("3001", "看客");
        viewer.token = "t3001";
        viewer.money = money;
        UserSession.uid = viewer.uid;
        UserSession.token = viewer.token;
        UserSession.nickname = viewer.nickname;
        UserSession.vipInfo = LocalDataStore.getInstance().getVipInfo();
        UserSession.money = String.valueOf(money);
        // anchorUid must be a user the Store knows, or owner is null and the next line fails.
        Store.User owner = api.store.users.get(anchorUid);
        UserInfo anchor = new UserInfo();
        anchor.setUid(owner.uid);
        anchor.setNickname(owner.nickname);
        LiveInFragment fragment = watch(anchor);
        final TextView popularity = (TextView) fragment.getView().findViewById(R.id.tv_live_popularity);
        // The room has loaded once popularity shows the Store room's enters and the audience list
        // has been requested; tests act only after both.
        LocalApi.await(() -> popularity.getText().toString().equals("人气 " + api.store.rooms.get(anchorUid).enters)
                && api.requests.contains("room/allAudience"));
        return fragment;
    }

    /** The content of the popup window shown last, or of the dialog shown last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View dialog() {
        // The decor view of the dialog shown last, so findViewById reaches every view the dialog
        // set; call it right after the action that shows the dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the screen the room started last. */
    private Activity opened() throws ClassNotFoundException {
        // Loads the class named by the intent the room started and builds that activity, keeping
        // it in screen so tearDown closes it; if nothing was started, the intent is null and this
        // fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        return screen.get();
    }

    /** Opens the chat input in the mode the switch's popup names and sends the text. */
    private static void send(LiveInFragment fragment, int mode, String text) {
        View view = fragment.getView();
        // ivChat opens the input bar and tvChatSwitch its mode popup; mode then picks an entry of
        // that popup before the text is typed and sent.
        view.findViewById(R.id.ivChat).performClick();
        view.findViewById(R.id.tvChatSwitch).performClick();
        popup().findViewById(mode).performClick();
        ((EditText) view.findViewById(R.id.etChat)).setText(text);
        view.findViewById(R.id.btnSend).performClick();
    }

    /** Enters room 1001 where 糖糖 (1003) watches too; the audience list, once it shows both. */
    private RecyclerView enterWithAnotherViewer() throws IOException {
        // A fresh LocalApi is made here so 1003 can be added to room 1001's audience before
        // enter() requests it.
        api = new LocalApi();
        api.store.rooms.get("1001").audience.add("1003");
        RecyclerView audience = (RecyclerView) enter("1001", 0).getView().findViewById(R.id.guardAudienceRv);
        // Two children: the entering viewer and 1003.
        LocalApi.await(() -> audience.getChildCount() == 2);
        return audience;
    }

    @Test
    public void theAudienceListShowsTheRoomsViewersAsRows() throws IOException {
        RecyclerView audience = enterWithAnotherViewer();

        assertEquals(2, audience.getAdapter().getItemCount());
        // The viewer count is read from the room activity's tvPlayDuration.
        assertEquals("2人", ((TextView) room.get().findViewById(R.id.tvPlayDuration)).getText().toString());
    }

    @Test
    public void aDanmakuIsPaidAtTheRoomsPrice() throws IOException {
        // Ten coins, and the wait below ends when the session balance is no longer "10".
        LiveInFragment fragment = enter("1001", 10);

        send(fragment, R.id.tvItemDanmu, "主播好棒");
        LocalApi.await(() -> !"10".equals(UserSession.money));

        // The Store charged exactly its danmakuPrice, and the gift panel opened by ivVideo shows
        // the new balance.
        assertEquals(10 - api.store.danmakuPrice, viewer.money);
        fragment.getView().findViewById(R.id.ivVideo).performClick();
        assertEquals(String.valueOf(viewer.money), ((TextView) popup().findViewById(R.id.liveInMoney)).getText().toString());
    }

    @Test
    public void aHornPresetFromTheRoomsConfIsPaidAtItsPrice() throws IOException {
        LiveInFragment fragment = enter("1001", 150);
        View view = fragment.getView();
        RecyclerView horns = (RecyclerView) view.findViewById(R.id.rl_hornList);
        // The horn presets come from the room's conf, so the list is complete once it has one row
        // per Store horn.
        LocalApi.await(() -> horns.getAdapter().getItemCount() == api.store.horns.size());
        view.findViewById(R.id.ivChat).performClick();
        view.findViewById(R.id.tvChatSwitch).performClick();
        popup().findViewById(R.id.tvItemHorn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // No text is typed: the first preset's tv_horn_easy is tapped and then sent.
        horns.getChildAt(0).findViewById(R.id.tv_horn_easy).performClick();
        view.findViewById(R.id.btnSend).performClick();
        LocalApi.await(() -> !"150".equals(UserSession.money));

        // The Store charged its hornPrice, and the session balance matches the Store's.
        assertEquals(150 - api.store.hornPrice, viewer.money);
        assertEquals(String.valueOf(viewer.money), UserSession.money);
    }

    @Test
    public void aRedEnvelopeUnderTheMinimumIsRefusedAndOneAboveItTakesTheSendersCoins() throws IOException {
        LiveInFragment fragment = enter("1001", 1000);
        fragment.getView().findViewById(R.id.ivVideo).performClick();
        // The gift panel gets 100 ms on the clock before its first gift is tapped and sendGift
        // shows the red envelope dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) popup().findViewById(R.id.chart_face_gv)).getChildAt(0).performClick();
        popup().findViewById(R.id.sendGift).performClick();
        View dialog = dialog();
        // tab_2all is chosen, then 5 parts are asked for 50 coins in all.
        dialog.findViewById(R.id.tab_2all).performClick();
        ((EditText) dialog.findViewById(R.id.et_redbag_count)).setText("5");
        ((EditText) dialog.findViewById(R.id.et_redbag_money)).setText("50");

        dialog.findViewById(R.id.tv_red_send).performClick();
        // 50 is under the 100-coin minimum the toast names, so nothing is sent.
        assertEquals("红包总额不可低于100猪币", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_redbag_money)).setText("200");
        dialog.findViewById(R.id.tv_red_send).performClick();
        LocalApi.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // After 200 coins go out, the balance is 1000 - 200 = 800 in both the Store and the
        // session; the Store keeps the envelope under id 1, split into the 5 parts asked for, in
        // room 1001.
        assertEquals(800, viewer.money);
        assertEquals("800", UserSession.money);
        Store.Envelope sent = api.store.envelopes.get(1);
        assertEquals(5, sent.parts.size());
        assertEquals("1001", sent.room);
    }

    @Test
    public void theSupportRankSumsTheGiftsSentToTheAnchorByDayAndInAll() throws Exception {
        LiveInFragment fragment = enter("1001", 0);
        // Three supporters of anchor 1001: the viewer with 300 and 1003 with 100 now, and 1005
        // with 500 moved back ten days (10 * 24 * 3600 * 1000 = 864000000 ms).
        api.store.support(viewer.uid, "1001", 300);
        api.store.support("1003", "1001", 100);
        api.store.support("1005", "1001", 500).at -= 10 * 24 * 3600 * 1000L;

        fragment.getView().findViewById(R.id.tvPrestige).performClick();
        View rank = opened().getWindow().getDecorView();
        TextView top1 = (TextView) rank.findViewById(R.id.tvTop1NickName);
        // The day list, shown first, holds only recent gifts: the viewer's 300 leads 1003's 100
        // and there is no third place, so areaTop3 is hidden.
        LocalApi.await(() -> "看客".equals(top1.getText().toString()));
        assertEquals("糖糖", ((TextView) rank.findViewById(R.id.tvTop2NickName)).getText().toString());
        assertEquals(View.GONE, rank.findViewById(R.id.areaTop3).getVisibility());

        rank.findViewById(R.id.tvTotalList).performClick();
        // The all-time list counts 1005's old 500, which now leads.
        LocalApi.await(() -> "七七".equals(top1.getText().toString()));
        assertEquals("500", ((TextView) rank.findViewById(R.id.tvTop1Sy)).getText().toString());
    }

    @Test
    public void pullingUpTheSupportRankAddsItsNextPage() throws Exception {
        LiveInFragment fragment = enter("1001", 0);
        for (int i = 0; i < 24; i++) {
            // 24 supporters, uids 5100 to 5123, each a new Store user giving 100 to 123.
            api.store.support(api.store.user(String.valueOf(5100 + i), "粉" + i).uid, "1001", 100 + i);
        }
        fragment.getView().findViewById(R.id.tvPrestige).performClick();
        View rank = opened().getWindow().getDecorView();
        ListView list = ((SwipeListView) rank.findViewById(R.id.supportLv)).getListView();
        // getCount is one more than the supporter rows; the first page lists 17 rows and the next
        // page adds 4, taking it to 21.
        LocalApi.await(() -> list.getCount() == 1 + 17);

        // What the refresh layout calls when the list is pulled up past its end.
        ((SwipeListView) rank.findViewById(R.id.supportLv)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        LocalApi.await(() -> list.getCount() == 1 + 21);
    }

    @Test
    public void aReportFromAViewersCardReachesTheServer() throws IOException {
        // The first audience row is 1003's, so tapping it opens that viewer's card.
        enterWithAnotherViewer().getChildAt(0).performClick();
        // The card comes asynchronously, so the wait ends only when the latest dialog is one that
        // has otherReport.
        LocalApi.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.otherReport) != null);
        dialog().findViewById(R.id.otherReport).performClick();
        dialog().findViewById(R.id.tv_auth_report).performClick();
        dialog().findViewById(R.id.btn_p).performClick();
        LocalApi.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // The Store records a report as reporter then reported uid: the viewer and 1003.
        assertEquals(viewer.uid + " 1003", String.join(" ", api.store.roomReports.get(0)));
    }

    @Test
    public void aGuardBoughtFromTheGiftPanelJoinsTheRoomsGuardsAtItsPrice() throws Exception {
        LiveInFragment fragment = enter("1001", 1000);
        fragment.getView().findViewById(R.id.ivVideo).performClick();
        // iv_gift_watcher starts a new activity, which opened() builds; tv_guard_on on it shows
        // the pay dialog.
        popup().findViewById(R.id.iv_gift_watcher).performClick();
        opened().findViewById(R.id.tv_guard_on).performClick();
        final TextView total = (TextView) dialog().findViewById(R.id.tv_pay_guard_totalPrice);
        // The total is empty until the guard prices arrive, so its first text is awaited before it
        // is compared with the Store's price list.
        LocalApi.await(() -> total.getText().length() > 0);
        assertEquals(api.store.guardPrices.get(45)[1], total.getText().toString());

        dialog().findViewById(R.id.tv_pay_guard_pay).performClick();
        dialog().findViewById(R.id.ok).performClick();
        LocalApi.await(() -> "开通成功".equals(ShadowToast.getTextOfLatestToast()));

        // The balance goes from 1000 to 400 in both the Store and the session, and the viewer is
        // now among room 1001's guards.
        assertEquals(400, viewer.money);
        assertEquals("400", UserSession.money);
        assertTrue(api.store.guards.get("1001").contains(viewer.uid));
    }

    @Test
    public void payingForAGuardBeforeItsPriceHasComeAsksToWait() throws Exception {
        LiveInFragment fragment = enter("1001", 1000);
        fragment.getView().findViewById(R.id.ivVideo).performClick();
        popup().findViewById(R.id.iv_gift_watcher).performClick();
        opened().findViewById(R.id.tv_guard_on).performClick();

        // Pay is tapped at once, before the price request can answer.
        dialog().findViewById(R.id.tv_pay_guard_pay).performClick();

        assertEquals("价格加载中,请稍后再试", ShadowToast.getTextOfLatestToast());
        // The panel is held by DialogManager, which outlives the test.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void enteringARoomInAPkShowsBothSidesAndTheirSupportSinceItBegan() throws IOException {
        api = new LocalApi();
        // The PK began a minute ago for both 1002 and 1004.
        long started = System.currentTimeMillis() - 60_000;
        api.store.pkStarted.put("1002", started);
        api.store.pkStarted.put("1004", started);
        api.store.support("1003", "1002", 300);
        api.store.support("1005", "1004", 100);
        // This 700 is dated 1 ms before the start, so it must not count: 1004's side shows only
        // 100 while 1002's side shows 1003's 300.
        api.store.support("1005", "1004", 700).at = started - 1;

        LiveInFragment fragment = enter("1002", 0);

        // Entering 1002 shows the PK bar with 1004's nickname on the right.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rl_pk_new).getVisibility());
        assertEquals("大熊", text(fragment, R.id.tv_pk_nickname_right));
        assertEquals("300", text(fragment, R.id.tv_pk_t1_count));
        assertEquals("100", text(fragment, R.id.tv_pk_t2_count));
    }

    @Test
    public void aRoomAnsweredWithoutTheAnchorsBlockIsEnteredAndStaysOpen() throws IOException {
        api = new LocalApi();
        // room/enter answers with only a videoStream share URL and no anchor data.
        api.reply("room/enter", "{\"code\":200,\"data\":{\"videoStream\":{\"shareUrl\":\"http://www.live.example/room/2001\"}}}");
        final List<Object> entered = new ArrayList<>();
        Object results = new Object() {
            @Subscribe
            public void onEnter(LiveRequest.EnterRoomRsp rsp) {
                entered.add(rsp);
            }
        };
        ClientHolder.getClient().register(results);

        watch(anchor());
        // The wait ends on either outcome: the enter response reaching the bus, or the room
        // finishing.
        LocalApi.await(() -> !entered.isEmpty() || room.get().isFinishing());
        ClientHolder.getClient().unregister(results);

        assertFalse(room.get().isFinishing());
        assertFalse(ShadowToast.showedToast("进入房间失败"));
    }

    @Test
    public void tapsOnTheRoomAreSentAsLikes() throws IOException {
        LiveInFragment fragment = enter("1001", 0);
        // room here is the overlay's main view and hides the controller field of the same name.
        View room = fragment.getView().findViewById(R.id.liveInMain);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lvChatList);
        // The middle of the room, where no control lies over the video.
        float x = room.getWidth() / 2f;
        float y = room.getHeight() / 2f;

        for (int i = 0; i < 5; i++) {
            room.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            room.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Ten seconds on the clock let any delayed work from the taps run before the Store is
        // checked for room 1001's likes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        LocalApi.await(() -> api.store.likes.containsKey("1001"));

        // The Store's count for 1001 is 5, one per tap.
        assertEquals(5, (int) api.store.likes.get("1001"));
        // The fifth tap puts the viewer's own heart line in the chat.
        LocalApi.await(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (line(list, i).contains("·看客 点亮了爱心")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aKickedViewerWhoOpensNobilityLeavesTheRoom() throws IOException {
        LiveInFragment fragment = enter("1001", 0);
        FragmentActivity watch = fragment.getActivity();

        // KICKED_OUT is posted on the bus directly; idling shows the dialog fragment tagged
        // adminLiveinDialog.
        ClientHolder.getClient().post(new LiveEvent(LiveEvent.KICKED_OUT));
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) watch.getSupportFragmentManager().findFragmentByTag("adminLiveinDialog"))
                .getDialog().findViewById(R.id.rel_open_noble).performClick();
        // Leaving is seen in the Store: room 1001's audience empties once the viewer has left.
        LocalApi.await(() -> api.store.rooms.get("1001").audience.isEmpty());

        assertTrue(watch.isFinishing());
        assertEquals(NobilityAcitvity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShareRewardIsClaimedIntoTheBalance() throws IOException {
        LiveInFragment fragment = enter("1001", 10);
        // A 30-coin share reward waits in the Store; the dialog shows it, claims it, and then
        // shows 0.
        api.store.shareRewards.put(viewer.uid, 30L);
        Dialog dialog = new RedPacketDialog.RedPacketDialogBuilder(fragment.getActivity()).build();
        dialog.show();
        TextView reward = (TextView) dialog.findViewById(R.id.text_support_award_share);
        LocalApi.await(() -> "30".equals(reward.getText().toString()));

        dialog.findViewById(R.id.iv_getreawrd).performClick();
        LocalApi.await(() -> "0".equals(reward.getText().toString()));

        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // 10 + 30 = 40 after the claim.
        assertEquals(40, viewer.money);
    }

    /** Feeds packets to the IM's own receiver as its socket would, then the connection drops. */
    public static void fromIm(byte[] packets) {
        // Once the packets are used up, the second stream throws on read, which ends the
        // receiver's run as a dropped socket would. run executes on the calling thread, and idling
        // the main looper then delivers what it posted.
        InputStream socket = new SequenceInputStream(new ByteArrayInputStream(packets), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("closed");
            }
        });
        new PushReceiver(ImConnection2.getInstance(), new DataInputStream(socket)).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat list's last line as its adapter shows it. */
    private static String lastLine(RecyclerView list) {
        return line(list, list.getAdapter().getItemCount() - 1);
    }

    /**
     * Creates and binds a fresh view holder for any position, so a line can be read whether or not
     * it is on screen; each row is a TextView.
     */
    private static String line(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void aChatLineJoinsTheListAndAPlainLineReplacesThePreviousOne() {
        LiveInFragment fragment = watch(anchor());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lvChatList);
        int before = list.getAdapter().getItemCount();

        // Posted straight on the bus as ChatMessages: a public chat at level 1, then entries at
        // levels 2 and 3.
        ClientHolder.getClient().post(chat(LiveMsg.PUBLIC_CHAT, "1"));
        ClientHolder.getClient().post(chat(LiveMsg.USER_ENTER, "2"));
        // The entry at level 3 takes the place of the one at level 2, so two rows are added, not
        // three.
        ClientHolder.getClient().post(chat(LiveMsg.USER_ENTER, "3"));

        // A level 9 or lower chat line at the tail gives way to the next one.
        assertEquals(before + 2, list.getAdapter().getItemCount());
    }

    /**
     * Builds a chat message of the given type from uid 300 at the given level with vip icon "0";
     * the LiveMsg and the ChatMessage carry the same type.
     */
    private static ChatMessage chat(int msgType, String level) {
        UserInfo speaker = new UserInfo();
        speaker.setUid("300");
        speaker.setNickname("观众");
        speaker.setUserLevel(level);
        VipInfo vip = new VipInfo();
        vip.setVipIcon("0");
        speaker.setVipInfo(vip);
        LiveMsg line = new LiveMsg();
        line.setMsgType(msgType);
        line.setUserInfo(speaker);
        ChatMessage message = new ChatMessage();
        message.setMsgType(msgType);
        message.setLm(line);
        return message;
    }

    @Test
    public void aViewerAboveLevelNineComesInWithABannerInsteadOfAChatLine() {
        LiveInFragment fragment = watch(anchor());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lvChatList);
        int before = list.getAdapter().getItemCount();

        ClientHolder.getClient().post(chat(LiveMsg.USER_ENTER, "12"));

        // Level 12 is above nine: the count stays the same and the entry banner shows the nickname
        // instead.
        assertEquals(before, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_live_in_in).getVisibility());
        assertEquals("观众", text(fragment, R.id.tv_live_in_nickname));
    }

    @Test
    public void theAnchorsFirstPushOpensTheOverlayWithTheAnchorControls() throws InterruptedException {
        // The start screen's location icon pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        // The anchor's own name and level come from the session.
        UserSession.nickname = "我的直播间";
        UserSession.anchorLevel = "5";
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class);
        room = controller;
        LiveRoomActivity activity = controller.setup().get();

        activity.startPushing();
        // The streamer starts on a background task and reports back on the main thread.
        Fragment fragment = null;
        // Polls up to 500 times, each time sleeping 20 ms of real time for the background task and
        // moving the main clock 50 ms, and stops once the overlay is found.
        for (int i = 0; i < 500 && fragment == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveInFragment");
        }
        assertNotNull(fragment);
        View view = fragment.getView();
        // The anchor sees the setting control but no follow button, and the overlay shows the
        // session nickname.
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_live_setting).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnFollow).getVisibility());
        assertEquals("我的直播间", ((TextView) view.findViewById(R.id.name)).getText().toString());
    }

    /**
     * Enters the backend's room of anchor 1001 as the signed-in viewer with these coins, and taps the
     * game in the list that the room pops up with its conf.
     */
    private LiveInFragment tapGame(long coins, String game) {
        // Uid 100 with token "t" matches the session set in setUp, so the Store answers the room's
        // requests as this user; api must already exist.
        Store.User viewer = api.store.user("100", "看客");
        viewer.token = "t";
        viewer.money = coins;
        UserSession.money = String.valueOf(coins);
        UserInfo anchor = new UserInfo();
        anchor.setUid("1001");
        LiveInFragment fragment = watch(anchor);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // The room pops the game list up on its own once its conf arrives, so the wait is
                // for any popup.
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        RecyclerView games = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_content);
        // Rows follow the key order of the Store's games map, so a game's index there is its
        // adapter position; a name not in the map gives -1 and no holder.
        rows(games).findViewHolderForAdapterPosition(new ArrayList<>(api.store.games.keySet()).indexOf(game))
                .itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The list laid out, so that its rows are bound to its adapter's items. */
    private static RecyclerView rows(RecyclerView list) {
        // The exact 1080 by 1920 size lays out and binds every row, so
        // findViewHolderForAdapterPosition finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theRoomsGameListSmashesAnEggForAPrizeOfItsHammer() throws IOException {
        api = new LocalApi();
        tapGame(15, "砸金蛋");
        Dialog egg = ShadowDialog.getLatestDialog();
        final TextView award = (TextView) egg.findViewById(R.id.tv_egg_award);

        egg.findViewById(R.id.iv_egg_one).performClick();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return award.getText().length() > 0;
            }
        });
        String won = award.getText().toString();
        // The award shows until the cracked egg's two seconds are up; then a second egg is too dear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // reset clears earlier toasts so that awaitToast waits for the one the second tap causes.
        ShadowToast.reset();
        egg.findViewById(R.id.iv_egg_one).performClick();
        awaitToast();

        // The gavel's prizes: its top prize, a sports car, and roses.
        assertEquals("头奖:跑车", ((TextView) egg.findViewById(R.id.iv_egg_price_one)).getText().toString());
        assertTrue(won, won.matches("恭喜您获得：\\n(跑车x1|玫瑰x5|玫瑰x1)  "));
        // 15 coins pay for one smash of 10 and leave 5, too few for a second; the prize goes into
        // user 100's bag as its one entry.
        assertEquals(15 - 10, api.store.users.get("100").money);
        assertEquals(1, api.store.bag("100").size());
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomsGameListBuysAFundAndTakesTodaysCoins() throws IOException {
        api = new LocalApi();
        tapGame(500, "基金");
        final Dialog funds = ShadowDialog.getLatestDialog();
        final RecyclerView tiers = (RecyclerView) funds.findViewById(R.id.recycler_founds);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // The funds list shows three tiers.
                return tiers.getAdapter().getItemCount() == 3;
            }
        });

        // Toasts are reset before each action because awaitToast waits for any toast at all.
        ShadowToast.reset();
        rows(tiers).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_operation_founds).performClick();
        awaitToast();
        String bought = ShadowToast.getTextOfLatestToast();
        // The row is looked up again after buying, since rebinding may give position 0 a different
        // view.
        View row = rows(tiers).findViewHolderForAdapterPosition(0).itemView;
        String validity = ((TextView) row.findViewById(R.id.tv_validity_period_founds)).getText().toString();
        String today = ((TextView) row.findViewById(R.id.tv_pick_up_pigcoin)).getText().toString();
        ShadowToast.reset();
        row.findViewById(R.id.rel_pick_up_rewardfound).performClick();
        awaitToast();
        String took = ShadowToast.getTextOfLatestToast();
        // Fetched once more after claiming, so the received mark is read from the row's current
        // view.
        row = rows(tiers).findViewHolderForAdapterPosition(0).itemView;
        // The next tier costs more than is left.
        rows(tiers).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_operation_founds).performClick();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // Tier 1 costs more than is left; the wait ends when a dialog other than the funds
                // dialog is the latest, and that dialog's title is checked below.
                return ShadowDialog.getLatestDialog() != funds;
            }
        });

        assertEquals("购买成功", bought);
        assertEquals("有效期：30天", validity);
        assertEquals("15", today);
        assertEquals("领取成功", took);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_have_receive_found).getVisibility());
        // 500 - 300 for the first tier + 15 claimed today = 215.
        assertEquals(500 - 300 + 15, api.store.users.get("100").money);
        assertEquals("余额不足，请充值",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /**
     * Waits until any toast has been shown since the last ShadowToast.reset.
     */
    private static void awaitToast() {
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
    }

    @Test
    public void theRoomsGameListOpensTheZodiacGameInTheRoom() throws IOException {
        api = new LocalApi();
        LiveInFragment fragment = tapGame(0, "生肖转盘");

        // The zodiac game is started from the room activity, with the Store's room id and server
        // address as extras.
        Intent game = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(api.store.zodiacRoom, game.getStringExtra("roomId"));
        assertEquals(api.store.zodiacAddress(), game.getStringExtra("serverAddress"));
    }

    @Test
    public void theAnchorLeavingTurnsTheRoomsRouletteOff() throws IOException {
        api = new LocalApi();
        // User 100 is the anchor here, with the session's token "t", and its room is in the
        // Store's roulette set.
        api.store.user("100", "主播").token = "t";
        api.store.rouletteRooms.add("100");
        // The start screen's location icon pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class);
        room = controller;

        // Backing out of the anchor screen right after setup must take the room out of the
        // roulette set.
        controller.setup().get().onBackPressed();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return api.store.rouletteRooms.isEmpty();
            }
        });
    }
}
