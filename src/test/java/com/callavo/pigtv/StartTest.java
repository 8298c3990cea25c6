/*
 * Drives the whole app under Robolectric against a LocalApi server that each test creates. run()
 * follows the launcher intent and every activity the app starts next, and starts requested
 * services through runStartedServices. It steps the main looper 100 ms of clock at a time, with a
 * short real-time poll for answers from background threads, until the app is past the splash and
 * quiet. Tests script one user's taps with tap, tapOnScreen, shownText and dialogWith, act as
 * other users through HTTP (get) or a raw IM socket (ImMember), and wait with until or
 * LocalApi.await. setUp clears static app state and collects uncaught exceptions into thrown, and
 * each test calls leave before its assertions so the next test starts from a stopped server and a
 * reset session.
 */
package com.callavo.pigtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.alvotro.commonlib.widget.pullloadrecyclerrefresh.PullLoadMoreRecyclerView;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.GiftManager;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.game.zodiac.activity.GameActivity;
import com.callavo.pigtv.common.dialog.UpdateDialog;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.PreferenceHelper;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.home.widget.GuideDialog;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.level.LevelIcons;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.live.view.HuoDongWebViewActivity;
import com.callavo.pigtv.live.view.LiveFinishActivity;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.live.view.ShadowAndroidGraphics;
import com.callavo.pigtv.live.widget.LiveLinkView;
import com.callavo.pigtv.net.LiveRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;
import com.callavo.pigtv.portal.view.ModifyUserIconFragment;
import com.callavo.pigtv.service.DownloadService;
import com.callavo.pigtv.shortvideo.config.RecordConfig;
import com.callavo.pigtv.shortvideo.independentmodule.activity.SVHomeActivity;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SvHomeFragment;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.VideoActivityHotFragment;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.callavo.pigtv.ui.activity.SplashActivity;
import com.callavo.pigtv.ui.widget.TabView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ImServer;
import backend.Store;

/**
 * The launcher: starts the app as its users do, in its host. The manifest's launcher activity
 * opens under the manifest's Application, pointed at the loopback stand-in of its backend; the main
 * looper runs on Robolectric's clock until the app has moved on and no answer comes back any more.
 * Each screen is printed with its texts, the last one saved as a PNG. As the host, it starts the
 * activities and services the app asks for. Its assertions are the start's test. The screenshot
 * needs Robolectric's native graphics, which the README's command turns on
 * (-Drobolectric.graphicsMode=NATIVE); the test runs in the default mode, as Robolectric has no
 * native graphics for Linux on Arm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Clock time each step of run and until advances: with their 600-step caps, 600 × 100 ms is
     * one minute of clock.
     */
    private static final Duration STEP = Duration.ofMillis(100);
    /** Real time a step waits for an answer from a background thread; this many quiet steps end the run. */
    private static final long ANSWER_MS = 100;
    /**
     * With 100 ms steps, 20 quiet steps in a row mean two seconds of clock with nothing due and no
     * new activity started.
     */
    private static final int QUIET_STEPS = 20;

    /**
     * Filled by the default uncaught-exception handler that setUp installs. Most tests end by
     * asserting it empty, so a crash on another thread fails them with its stack trace as the
     * message.
     */
    private final List<Throwable> thrown = new ArrayList<>();
    /**
     * Services created by runStartedServices, keyed by class name, so a later startService of the
     * same class reuses the instance instead of creating a second one.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The screens opened, in order. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test is a new install: the event bus, the anchor tags, the config preferences, the gift
        // list and the short video home's tab are static and would hold what the test before left.
        Field bus = ClientHolder.class.getDeclaredField("client");
        // setAccessible lets reflection write the static field whatever its declared access; the
        // same is done for each field below.
        bus.setAccessible(true);
        // Writing null to the static drops the client the previous test built, so it is no longer
        // reachable through this field.
        bus.set(null, null);
        Field gifts = GiftManager.class.getDeclaredField("instance");
        gifts.setAccessible(true);
        gifts.set(null, null);
        AppConfig.anchorTags = null;
        Field config = ConfigSpHelper.class.getDeclaredField("prefs");
        config.setAccessible(true);
        ((PreferenceHelper) config.get(ConfigSpHelper.getInstance())).clearAll();
        Field tab = SvHomeFragment.class.getDeclaredField("currentTab");
        tab.setAccessible(true);
        tab.set(null, null);
        // Reports external storage as mounted, so app code that checks the storage state before
        // writing finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Replaced in every setUp, so an exception from any thread lands in the current test's
        // list, which the lambda captures.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            thrown.add(e);
        });
    }

    /** A test that failed before leave() would leave its server on the port that the app's IM address keeps. */
    @After
    public void tearDown() {
        // RUNNING is a CopyOnWriteArrayList, so leave can run while this loop iterates even though
        // LocalApi.stop removes the server from that list.
        for (LocalApi api : LocalApi.RUNNING) {
            leave(api);
        }
    }

    @Test
    public void startsOnTheMainTabsWithTheServersLiveRooms() throws Exception {
        // Constructing LocalApi points Api's debug base and IM hosts at this server, so every
        // request the app makes below reaches it.
        LocalApi api = new LocalApi();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        List<String> shown = new ArrayList<>();
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The manifest's launcher intent. run builds that activity, then follows whatever it
        // starts, recording each class name in shown.
        ActivityController<? extends Activity> current =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        // Runs whatever run left due at the current clock time before the screen's texts are read.
        main.idle();
        // With onScreen true, only views whose visible rectangle lies on the screen contribute, so
        // pages scrolled away are left out.
        String texts = texts(current.get().getWindow().getDecorView(), true);
        System.out.println("   " + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), false));
            }
        }
        // The file lies under target/ relative to the working directory; screenshot makes the
        // parent directories.
        File png = screenshot(current.get(), main, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png);
        System.out.println("requests: " + api.requests);
        leave(api);

        // Exactly two screens in start order: the splash, then the main tabs, joined with ", ".
        assertEquals(SplashActivity.class.getName() + ", " + MainTabsActivity.class.getName(), String.join(", ", shown));
        // requests holds the paths the server saw. These three must be among them after the start.
        assertTrue(api.requests.contains("main/baseConf"));
        assertTrue(api.requests.contains("user/tokenWithFlavor"));
        assertTrue(api.requests.contains("gift/3.zip"));
        // The most watched of the server's picks is on the home tab.
        assertTrue(texts, texts.contains(api.store.rooms.get("1001").title));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aRoomCardOnTheHotTabOpensThatAnchorsRoom() throws Exception {
        LocalApi api = new LocalApi();
        // The gift effects' GL engine has no native library on the test machine: it is not loaded.
        GdxNativesLoader.disableNativesLoading = true;
        List<String> shown = new ArrayList<>();
        Store.Room room = api.store.rooms.get("1001");
        // Read before entering: the popularity text must show this count plus the one entry made
        // by opening the room.
        int enters = room.enters;
        // openRoom starts from the launcher and taps the room's card on the home tab by its title.
        Activity watch = openRoom(room, shown).get();
        System.out.println("requests: " + api.requests);
        View overlay = overlay(watch);
        int cover = watch.findViewById(R.id.loading_video).getVisibility();
        // The room's main controls lie whole inside the screen, with a size, where a user sees and reaches them.
        String unreachable = "";
        for (View control : new View[] {overlay.findViewById(R.id.ivVideo), overlay.findViewById(R.id.ivChat),
                overlay.findViewById(R.id.btnShare), overlay.findViewById(R.id.btnFollow),
                overlay.findViewById(R.id.lvChatList), watch.findViewById(R.id.btnClose)}) {
            // whole holds only when the view is shown and its visible rectangle has its full width
            // and height, so a control clipped by the screen or a parent fails.
            Rect bounds = new Rect();
            boolean whole = control.isShown() && control.getGlobalVisibleRect(bounds) && !bounds.isEmpty()
                    && bounds.width() == control.getWidth() && bounds.height() == control.getHeight();
            // Each failing control's toString is appended, so the final assertion names the ones
            // that do not lie whole on screen.
            unreachable += whole ? "" : control + " ";
        }
        // The screenshot is taken only when the configuration registry reports native graphics; in
        // the default mode it is skipped.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            System.out.println("screenshot: " + screenshot(watch, (ShadowPausedLooper) shadowOf(Looper.getMainLooper()),
                    new File("target/room-screen.png")));
        }
        leave(api);

        // The last activity started by the tap is the watch screen.
        assertEquals(LiveWatchActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(room.anchor.nickname, ((TextView) overlay.findViewById(R.id.name)).getText().toString());
        // Entering the room on the server counts this entry in the popularity it shows.
        assertEquals("人气 " + (enters + 1), ((TextView) overlay.findViewById(R.id.tv_live_popularity)).getText().toString());
        // The player has reported its first frame: the loading cover is gone.
        assertEquals(View.GONE, cover);
        assertEquals("", unreachable);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSignedInViewerSendsAGiftFromTheGiftPanel() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        // The nickname overload of signIn leaves money unset, so the Store's money and the
        // session's money are both set to 3000 here to agree.
        api.signIn("2001", "看客").money = 3000;
        UserSession.money = "3000";
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = openRoom(api.store.rooms.get("1001"), shown);
        View overlay = overlay(watch.get());
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);
        // In the room on the IM server too: its answer shows the viewer's own entry.
        until(() -> lines(chat).contains("看客 进入直播间"));

        // ivVideo opens the gift panel as a popup window, read through the application shadow's
        // latest popup.
        overlay.findViewById(R.id.ivVideo).performClick();
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        // Sends the panel's default pick; the request goes out on okhttp's threads.
        panel.findViewById(R.id.sendGift).performClick();
        final TextView balance = (TextView) panel.findViewById(R.id.liveInMoney);
        // The balance text changes only once the send's answer is posted back to the main looper,
        // so await runs the looper until then.
        LocalApi.await(() -> !"3000".equals(balance.getText().toString()));
        // The anchor's week-star standing, each gift's count this week and the anchor's place.
        panel.findViewById(R.id.iv_gift_weekstar).performClick();
        // The week-star button opens a dialog; its list is looked up in the latest dialog.
        final RecyclerView weeks = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_starweek_content);
        // Filled once the list has one row for each gift that the Store marks shown.
        LocalApi.await(() -> weeks.getAdapter().getItemCount() == api.store.gifts.values().stream().filter(g -> g.shown).count());
        // Measured and laid out by hand at 600 × 2000 px, so the RecyclerView creates view holders
        // that findViewHolderForAdapterPosition can return below.
        weeks.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        weeks.layout(0, 0, 600, 2000);
        // The room's gift push, which the IM server sends to everyone in the room.
        until(() -> lines(chat).contains("看客 送给"));
        System.out.println("requests: " + api.requests);
        leave(api);

        // The panel's default pick, at the price of the server's gift list.
        String gid = api.query("room/sendgift").replaceAll(".*(^|&)gid=(\\d+).*", "$2");
        Store.Gift gift = api.store.gifts.get(gid);
        // The balance the panel shows is the 3000 start less the chosen gift's price in the Store.
        assertEquals(String.valueOf(3000 - gift.price), balance.getText().toString());
        // The Store's support for room 1001 equals that same price, so the server counted the gift
        // once.
        assertEquals(gift.price, api.store.support("1001"));
        assertTrue(lines(chat), lines(chat).contains("·看客 送给  " + gift.name));
        assertEquals("声援 " + gift.price + "    | ", ((TextView) overlay.findViewById(R.id.tvPrestige)).getText().toString());
        // The week-star row is found at the gid's index among the Store's gift keys, so the check
        // relies on the list following that map's order.
        View week = weeks.findViewHolderForAdapterPosition(new ArrayList<>(api.store.gifts.keySet()).indexOf(gid)).itemView;
        // The gift's count this week and the anchor's place both read 1.
        assertEquals("1", ((TextView) week.findViewById(R.id.tv_starweek_cell_num)).getText().toString());
        assertEquals("1", ((TextView) week.findViewById(R.id.tv_starweek_cell_rank)).getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aGiftGoneFromTheBagLeavesTheGiftPanelsBagWhenOnlyTaskGiftsStay() throws Exception {
        LocalApi api = new LocalApi();
        // The Store's bag for the user is filled before the start reads it: gift id 2 once, id 1
        // three times.
        Store.User me = api.signIn("2001", "看客");
        api.store.bag(me.uid).put("2", 1);
        api.store.bag(me.uid).put("1", 3);
        GdxNativesLoader.disableNativesLoading = true;
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        // Sent from another phone once the start has read the bag.
        api.store.bag(me.uid).remove("2");
        // Taps the room's card by its title, which starts the watch screen.
        tap(tabs.get(), api.store.rooms.get("1001").title);
        // run with a null intent continues from the tabs and picks up the watch activity the tap
        // started.
        View overlay = overlay(run(tabs, null, shown).get());
        overlay.findViewById(R.id.ivVideo).performClick();
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        leave(api);

        // Two bag-list fetches, the second after gift 2 was removed. The panel's empty label
        // showing means only gift 1 stays in what it read.
        assertEquals(2, Collections.frequency(api.requests, "useritem/baglist"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_gift_vp_empty).getVisibility());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void aSignedInUserIsGivenTheGuidesGiftAndTheSystemMessage() throws Exception {
        LocalApi api = new LocalApi();
        Store.User user = api.signIn("2001", "看客");
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        boolean guide = false;
        // Scans every dialog shown so far; |= keeps a true found earlier even if later dialogs are
        // not guides.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            guide |= dialog instanceof GuideDialog && dialog.isShowing();
        }
        // Closing the welfare list shows the system message.
        FragmentManager fragments = ((FragmentActivity) tabs.get()).getSupportFragmentManager();
        // The user has no phone nor today's sign-in: each task is still to do.
        String tasks = texts(fragments.findFragmentByTag("welfareDialog").getView(), false);
        fragments.findFragmentByTag("welfareDialog").getView().findViewById(R.id.ic_close).performClick();
        // Lets the close's posted work run; after it the SignInDialog fragment exists and can be
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) fragments.findFragmentByTag("SignInDialog").getView().findViewById(R.id.tv_text_detail);
        System.out.println("requests: " + api.requests);
        leave(api);

        assertTrue(guide);
        // The guide's gift lands in the user's server-side bag with a count of 1.
        assertEquals(Integer.valueOf(1), api.store.bag(user.uid).get(api.store.guideGift));
        assertEquals(api.store.sysMsg, message.getText().toString());
        for (String[] task : api.store.welfare.values()) {
            // texts() writes each text as "[text] ", so a task's first and third fields shown next
            // to each other appear as "[a] [b]".
            assertTrue(tasks, tasks.contains("[" + task[0] + "] [" + task[2] + "]"));
        }
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void theUpdateDialogDownloadsTheNewRelease() throws Exception {
        LocalApi api = new LocalApi();
        // A release added to the Store. Its name 3.7.3 shows in the download path awaited below.
        api.store.releases.add(new Store.Release("3.7.3", 30703));
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        Dialog update = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last showing UpdateDialog. If none shows, update stays null and the click
            // below throws.
            update = dialog instanceof UpdateDialog && dialog.isShowing() ? dialog : update;
        }
        update.findViewById(R.id.tv_update_upgrade).performClick();
        // The click starts the download service; run hands it to runStartedServices, which creates
        // and starts it.
        run(tabs, null, shown);
        // The download service is served the package of the release that the dialog offered.
        LocalApi.await(() -> api.requests.contains("download/pigtv-3.7.3.apk"));
        System.out.println("requests: " + api.requests);
        leave(api);

        // services is filled only by runStartedServices, so this key shows that startService was
        // called for DownloadService.
        assertTrue(services.containsKey(DownloadService.class.getName()));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void loggingOutAndBackInLeavesTheHomeTabOneSetOfTabs() throws Exception {
        LocalApi api = new LocalApi();
        Store.User viewer = api.signIn("2001", "看客");
        // A phone number on the Store's user, typed into the login screen below. The server stores
        // a code under it.
        viewer.phone = "13800138000";
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        View meTab = viewWithText(tabs.get().getWindow().getDecorView(), app.getString(R.string.common_tab_me));
        // Climbs from the tab's label to the nearest ancestor with a click listener, which takes
        // the tab's tap.
        while (!meTab.hasOnClickListeners()) {
            meTab = (View) meTab.getParent();
        }

        meTab.performClick();
        // Each idle lets the click's posted fragment change run before the next view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.get().findViewById(R.id.ll_me_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.get().findViewById(R.id.exit).performClick();
        // Confirms the logout in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The logout starts the login screen; run opens it over the tabs and returns its
        // controller.
        ActivityController<? extends Activity> code = run(tabs, null, shown);
        Activity login = code.get();
        login.findViewById(R.id.phoneNumberBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) login.findViewById(R.id.phoneNumber)).setText(viewer.phone);
        login.findViewById(R.id.sendBtn).performClick();
        // Waits until the server has stored a code for the phone, then types that code as the user
        // would.
        LocalApi.await(() -> api.store.codes.containsKey(viewer.phone));
        ((TextView) login.findViewById(R.id.confirmationCode)).setText(api.store.codes.get(viewer.phone));
        login.findViewById(R.id.loginBtn).performClick();
        // The login starts the main tabs again; run returns the new tabs screen.
        ActivityController<? extends Activity> again = run(code, null, shown);
        TabLayout titles = (TabLayout) again.get().findViewById(R.id.trackTabView);
        String seen = "";
        for (int i = 0; i < titles.getTabCount(); i++) {
            // Each tab title plus one space, so seen ends with a space that the expected string
            // repeats.
            seen += titles.getTabAt(i).getText() + " ";
        }
        // Read before leave, which resets UserSession.
        String signedIn = UserSession.uid;
        leave(api);

        assertEquals(MainTabsActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(viewer.uid, signedIn);
        // Three fixed tabs, then the Store's tag names in the map's order. A second set of tabs
        // after the new login would repeat the names and fail the check.
        assertEquals("关注 热门 附近 " + String.join(" ", api.store.tags.values()) + " ", seen);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aChatLineInARoomReachesEveryoneInItAndAnEmptyOneIsNotSent() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        api.signIn("2001", "看客");
        api.store.user("2002", "路人");
        // Signs user 2002 into the IM server and room 1001 over a raw socket before the viewer's
        // app opens the room.
        ImMember member = new ImMember(api.store, "2002", "1001");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = openRoom(api.store.rooms.get("1001"), shown);
        View overlay = overlay(watch.get());
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);
        until(() -> lines(chat).contains("看客 进入直播间"));

        overlay.findViewById(R.id.ivChat).performClick();
        // Send with the input still empty. Nothing must reach the IM server, which the member's
        // first packet checks below.
        overlay.findViewById(R.id.btnSend).performClick();
        EditText input = (EditText) overlay.findViewById(R.id.etChat);
        input.setText("大家好");
        overlay.findViewById(R.id.btnSend).performClick();
        until(() -> lines(chat).contains("看客  大家好"));
        // The other member's first line from the room: the empty one was not sent.
        List<String> heard = member.next(52);
        member.send(52, "tinypig", "1001", "2002", "{\"nickname\":\"别人\",\"level\":\"1\"}", "欢迎");
        until(() -> lines(chat).contains("路人  欢迎"));
        // leave knows nothing of this socket, so it is closed here.
        member.socket.close();
        leave(api);

        // The input is empty again after the line was sent.
        assertEquals("", input.getText().toString());
        // The fields follow the member's own send below: a constant, the room, the sender's uid,
        // the sender's JSON, then the text at index 4.
        assertEquals(Arrays.asList("tinypig", "1001", "2001"), heard.subList(0, 3));
        assertEquals("大家好", heard.get(4));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aPrivateMessageShowsInTheOpenConversationOfItsReceiver() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        api.signIn("2001", "看客");
        // The anchor's token lets the raw URL below send messages as user 1001.
        api.store.users.get("1001").token = "t1001";
        String send = api.baseUrl() + "social/sendprivatemsg?token=t1001&dstuid=2001&msg=";
        // Sent before the receiver comes: kept for the message list to fetch.
        new URL(send + URLEncoder.encode("在吗", "UTF-8")).openStream().close();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = openRoom(api.store.rooms.get("1001"), shown);
        View overlay = overlay(watch.get());
        until(() -> lines((RecyclerView) overlay.findViewById(R.id.lvChatList)).contains("看客 进入直播间"));
        overlay.findViewById(R.id.ivPriMsg).performClick();
        // ivPriMsg opens the message list; the sender is then tapped by name to open the
        // conversation.
        ActivityController<? extends Activity> messages = run(watch, null, shown);
        tap(messages.get(), "小鹿");
        ActivityController<? extends Activity> conversation = run(messages, null, shown);
        RecyclerView list = (RecyclerView) conversation.get().findViewById(R.id.rv_chat);
        // One message so far: the one kept on the server before the receiver came.
        assertEquals(1, list.getAdapter().getItemCount());

        // Sent while the conversation is open, this one must arrive as a push and grow the list to
        // two.
        new URL(send + URLEncoder.encode("你好", "UTF-8")).openStream().close();
        until(() -> list.getAdapter().getItemCount() == 2);
        leave(api);

        assertNotNull(viewWithText(list, "你好"));
        // After both messages reached the app, nothing is left in the receiver's server-side
        // inbox.
        assertTrue(api.store.users.get("2001").inbox.isEmpty());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aDanmakuAnotherMemberSendsShowsInTheRoomAndAHornInEveryRoom() throws Exception {
        LocalApi api = new LocalApi();
        // watch signs in 2001, gives 1001 and 2002 tokens and returns once the viewer's entry line
        // shows.
        View overlay = overlay(watch(api, new ArrayList<>()).get());
        Store.User member = api.store.users.get("2002");
        member.money = 200;
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);

        // From the other member's phone: a danmaku in this room, a horn from another room.
        get(api, "room/danmaku?artistid=1001&token=t2002&msg=" + URLEncoder.encode("好看", "UTF-8"));
        // The Store's first horn text, sent as the horn's message and looked for in the chat.
        String horn = api.store.horns.get(0);
        get(api, "room/horn?anchoruid=1002&hornid=1&token=t2002&msg=" + URLEncoder.encode(horn, "UTF-8"));
        // The horn came from room 1002, but it shows in this room's chat too.
        until(() -> lines(chat).contains("世界:路人  " + horn));
        // The horn also scrolls in the room's horn view; its text names the room it came from.
        View slide = overlay.findViewById(R.id.labaView).findViewById(R.id.labaContent);
        leave(api);

        assertTrue(lines(chat), lines(chat).contains("路人  好看"));
        assertEquals(horn + "(来自" + api.store.users.get("1002").nickname + ")",
                ((TextView) slide).getText().toString());
        // The member's 200 coins pay the danmaku's price and the horn's price.
        assertEquals(200 - api.store.danmakuPrice - api.store.hornPrice, member.money);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aViewerGrabsAPartOfAnEnvelopeAnotherMemberSentAndSeesWhoGrabbedWhat() throws Exception {
        LocalApi api = new LocalApi();
        View overlay = overlay(watch(api, new ArrayList<>()).get());
        api.store.users.get("2002").money = 1000;

        get(api, "live/sendenvelope?roomid=1001&type=3&money=200&count=5&token=t2002&reddesc="
                + URLEncoder.encode("恭喜发财", "UTF-8"));
        // dialogWith waits until a dialog holding the grab button shows, then the button is
        // clicked.
        dialogWith(R.id.civ_red_all_fisrt_qiang).findViewById(R.id.civ_red_all_fisrt_qiang).performClick();
        // The grab opens a second dialog with the envelope's totals.
        Dialog grabbed = dialogWith(R.id.tv_red_all_count);
        leave(api);

        // The Store's envelope 1 is read as the one sent above; its grabs map holds the coins each
        // uid took.
        int part = api.store.envelopes.get(1).grabs.get("2001");
        // The viewer's balance equals the part grabbed, which holds when the viewer had no coins
        // before.
        assertEquals(part, api.store.users.get("2001").money);
        assertTrue(lines((RecyclerView) overlay.findViewById(R.id.lvChatList)).contains("路人 发了一个红包"));
        assertEquals(String.valueOf(part),
                ((TextView) grabbed.findViewById(R.id.tv_red_all_money)).getText().toString());
        // "1/5" counts the grabs of the five parts; "part/200" the coins taken of the 200 sent.
        assertEquals("已领取1/5个，共" + part + "/200猪币",
                ((TextView) grabbed.findViewById(R.id.tv_red_all_count)).getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theSenderOfAnEnvelopeFromTheGiftPanelGrabsAPartOfItToo() throws Exception {
        LocalApi api = new LocalApi();
        View overlay = overlay(watch(api, new ArrayList<>()).get());
        api.store.users.get("2001").money = 1000;
        // Server and session both start at 1000 coins.
        UserSession.money = "1000";
        overlay.findViewById(R.id.ivVideo).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's envelope tab is found by its label and climbed to the view that takes the
        // tap.
        View envelopes = viewWithText(panel, "红包");
        while (!envelopes.hasOnClickListeners()) {
            envelopes = (View) envelopes.getParent();
        }
        envelopes.performClick();
        panel.findViewById(R.id.sendGift).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        // tab_2all picks the envelope kind whose count and total are typed next: 5 parts of 200
        // coins.
        send.findViewById(R.id.tab_2all).performClick();
        ((EditText) send.findViewById(R.id.et_redbag_count)).setText("5");
        ((EditText) send.findViewById(R.id.et_redbag_money)).setText("200");
        send.findViewById(R.id.tv_red_send).performClick();

        dialogWith(R.id.civ_red_all_fisrt_qiang).findViewById(R.id.civ_red_all_fisrt_qiang).performClick();
        Dialog grabbed = dialogWith(R.id.tv_red_all_count);
        leave(api);

        int part = api.store.envelopes.get(1).grabs.get("2001");
        // 1000 less the 200 sent leaves 800, plus the part grabbed back: a part of 40 would give
        // 840.
        assertEquals(800 + part, api.store.users.get("2001").money);
        assertEquals("已领取1/5个，共" + part + "/200猪币",
                ((TextView) grabbed.findViewById(R.id.tv_red_all_count)).getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aViewerIsTakenToTheFinishPageWhenTheAnchorClosesTheShow() throws Exception {
        LocalApi api = new LocalApi();
        Store.Room room = api.store.rooms.get("1001");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = watch(api, shown);

        get(api, "live/live?type=close&token=t1001");
        // run picks up the finish screen that the close leads the viewer's app to.
        Activity finish = run(watch, null, shown).get();
        leave(api);

        assertEquals(LiveFinishActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(room.anchor.nickname, ((TextView) finish.findViewById(R.id.tvUserName)).getText().toString());
        // The finish page's viewer count is the number of entries the Store counted for the room.
        assertEquals(String.valueOf(room.enters),
                ((TextView) finish.findViewById(R.id.viewerCount)).getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSilencedViewersChatIsRefusedTillLetSpeakAndAKickedViewerLeavesTheRoom() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.users.get("1001");
        ActivityController<? extends Activity> watch = watch(api, new ArrayList<>());
        View overlay = overlay(watch.get());
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);
        EditText input = (EditText) overlay.findViewById(R.id.etChat);
        overlay.findViewById(R.id.ivChat).performClick();

        // Silenced by the anchor: the room is told, and the IM server refuses the viewer's line.
        get(api, "live/silent?type=on&anchoruid=1001&dstuid=2001&token=t1001");
        until(() -> lines(chat).contains("看客 被 " + anchor.nickname + " 禁言"));
        // Clears earlier toasts, so shownToastCount counts only the refusal that the send below
        // must bring.
        ShadowToast.reset();
        input.setText("大家好");
        overlay.findViewById(R.id.btnSend).performClick();
        until(() -> ShadowToast.shownToastCount() > 0);
        String refused = ShadowToast.getTextOfLatestToast();
        // Let speak again: the chat's hint is the plain one, and a line goes through.
        get(api, "live/silent?type=off&anchoruid=1001&dstuid=2001&token=t1001");
        until(() -> "您已被解除禁言！".equals(ShadowToast.getTextOfLatestToast()));
        // The chat switch opens a popup. Its tvItemChat row chooses plain chat, whose hint is read
        // next.
        overlay.findViewById(R.id.tvChatSwitch).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvItemChat).performClick();
        String hint = input.getHint().toString();
        input.setText("谢谢主播");
        overlay.findViewById(R.id.btnSend).performClick();
        until(() -> lines(chat).contains("看客  谢谢主播"));

        // Kicked: told by whom, the viewer leaves the room.
        get(api, "live/kick?anchoruid=1001&dstuid=2001&token=t1001");
        FragmentManager fragments = ((FragmentActivity) watch.get()).getSupportFragmentManager();
        // The kick arrives as a push. The app shows a dialog fragment under this tag, which is
        // waited for.
        until(() -> fragments.findFragmentByTag("adminLiveinDialog") != null);
        Dialog kicked = ((DialogFragment) fragments.findFragmentByTag("adminLiveinDialog")).getDialog();
        String told = ((TextView) kicked.findViewById(R.id.tv_hint_admin)).getText().toString();
        kicked.findViewById(R.id.iv_close).performClick();
        // Closing the kick dialog makes the app leave the room; the exit request shows that it
        // did.
        until(() -> api.requests.contains("room/exit"));
        leave(api);

        assertEquals("您已被禁言", refused);
        // The refused line never reached the chat.
        assertFalse(lines(chat).contains("看客  大家好"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_say_little), hint);
        assertEquals("您被【" + anchor.nickname + "】踢出了" + anchor.nickname + "的直播间", told);
        // The watch screen finished itself after the kick.
        assertTrue(watch.get().isFinishing());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void theDynamicTabOpensTheShortVideoHomeOverTheSquare() throws Exception {
        LocalApi api = new LocalApi();
        api.signIn("2001", "看客");
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        // The video pages animate without end: frames come only as the clock moves on.
        ShadowChoreographer.setPaused(true);

        ((ViewGroup) tabs.get().findViewById(R.id.rootView)).getChildAt(MainTabsActivity.TAB_RANK).performClick();
        ActivityController<? extends Activity> home = run(tabs, null, shown);
        System.out.println("requests: " + api.requests);
        int videos = ((ViewPager) home.get().findViewById(R.id.vvp_content)).getAdapter().getCount();
        // The fragment tagged "rank" in the tabs activity stays behind the new screen and is read
        // from there.
        View square = ((FragmentActivity) tabs.get()).getSupportFragmentManager().findFragmentByTag("rank").getView();
        int posts = ((RecyclerView) square.findViewById(R.id.rv_dynamic)).getAdapter().getItemCount();
        leave(api);

        assertEquals(SVHomeActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(api.store.videos.size(), videos);
        // Behind it, the square: the recommended anchors over the server's posts.
        assertEquals(1 + api.store.posts.size(), posts);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSignedInUserGoesLiveRunsAPkAndAKickAndClosesOnTheFinishPage() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        Store.User viewer = api.store.user("2001", "看客");
        viewer.token = "t2001";
        viewer.money = 3000;
        // Two PK invites: one to the new anchor from 1001, one from the new anchor to 1003.
        api.store.invitePk("1001", anchor.uid);
        api.store.invitePk(anchor.uid, "1003");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> room = goLive(api, anchor, "今晚唱歌", shown);
        FragmentManager fragments = ((FragmentActivity) room.get()).getSupportFragmentManager();
        View overlay = fragments.findFragmentByTag("LiveInFragment").getView();
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);
        // The show's chat reports the IM connection before the other users act.
        until(() -> lines(chat).contains("聊天服务器连接成功"));
        // Another user comes into the show, sends a gift and asks to link, from their own phone.
        get(api, "room/enter?artistid=3001&token=t2001");
        get(api, "room/sendgift?artistid=3001&gid=2&count=1&token=t2001");
        get(api, "live/liveinvite?dstuid=3001&isCanncel=0&token=t2001");
        // linkUsers is static in LiveLinkView. The link request is in once its first entry is the
        // viewer's uid.
        until(() -> !LiveLinkView.linkUsers.isEmpty() && "2001".equals(LiveLinkView.linkUsers.get(0).getUid()));
        // The home square listing, as the viewer's app would ask for it, now holds the show's
        // title.
        assertTrue(get(api, "room/livelist/homesquare/app?token=t2001").contains("今晚唱歌"));

        // A PK invite from another anchor and the anchor's own to a third, both listed in the PK dialog of the
        // interact menu under the other anchor's name; the first accepted.
        String invites = acceptPk(overlay);
        // Once the PK is accepted, the pk/pkanchor answer holds the show's title.
        assertTrue(get(api, "pk/pkanchor?token=t2001").contains("今晚唱歌"));

        // The viewer's card from the audience list, its management menu, 踢出房间 and 确定.
        RecyclerView audience = (RecyclerView) overlay.findViewById(R.id.guardAudienceRv);
        until(() -> audience.getChildCount() > 0);
        // The audience row's last child is tapped as the viewer's card.
        audience.getChildAt(audience.getChildCount() - 1).performClick();
        dialogWith(R.id.otherReport).findViewById(R.id.otherReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth_kick_room).performClick();
        shownText("确定").performClick();
        until(() -> "看客被踢出房间！".equals(ShadowToast.getTextOfLatestToast()));
        // The kicked viewer is gone from the room's audience in the Store.
        assertTrue(api.store.rooms.get(anchor.uid).audience.isEmpty());

        // Two hours later the anchor closes the show.
        api.store.rooms.get(anchor.uid).openedAt -= 2 * 3600 * 1000L;
        room.get().findViewById(R.id.btnClose).performClick();
        shownText("确定").performClick();
        Activity finish = run(room, null, shown).get();
        System.out.println("requests: " + api.requests);
        leave(api);
        // leave has reset UserSession; saving now stores that signed-out state, so no later start
        // reads this user back.
        LocalDataStore.getInstance().saveUserSession();

        assertEquals(LiveFinishActivity.class.getName(), shown.get(shown.size() - 1));
        assertFalse(api.store.rooms.containsKey(anchor.uid));
        // One viewer counted: the room/enter above.
        assertEquals("1", ((TextView) finish.findViewById(R.id.viewerCount)).getText().toString());
        // The single gift of id 2 sent above accounts for the 1000 of prestige.
        assertEquals("1000", ((TextView) finish.findViewById(R.id.tvPrestige)).getText().toString());
        assertTrue(invites, invites.contains("小鹿") && invites.contains("糖糖"));
        assertEquals("2小时0分钟", ((TextView) finish.findViewById(R.id.liveTime)).getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aPkOfAMinuteRunsOnItsClockAndTheGiftsToEitherAnchorMoveBothRoomsScores() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        Store.User viewer = api.store.user("2001", "看客");
        viewer.token = "t2001";
        viewer.money = 6000;
        // invitePk returns the PK; one minute gives the clock checked below.
        api.store.invitePk("1001", anchor.uid).minutes = 1;
        // 看客 watches 小鹿's room on a phone of their own.
        ImMember other = new ImMember(api.store, viewer.uid, "1001");
        View overlay = overlay(goLive(api, anchor, "今晚唱歌", new ArrayList<>()).get());
        String invite = acceptPk(overlay);
        TextView clock = (TextView) overlay.findViewById(R.id.tv_pk_time);
        until(() -> clock.getText().length() > 0);
        // Read as soon as the clock shows anything, so it reads 01:00 or a little under, as the
        // regex below allows.
        String begun = clock.getText().toString();

        // 2000 to this anchor, 4000 to 小鹿.
        get(api, "room/sendgift?artistid=3001&gid=2&count=2&token=t2001");
        get(api, "room/sendgift?artistid=1001&gid=2&count=4&token=t2001");
        TextView theirs = (TextView) overlay.findViewById(R.id.tv_pk_t2_count);
        // The opponent's score shows 4000 once the second gift's push has arrived.
        until(() -> "4000".equals(theirs.getText().toString()));
        JSONObject told = new JSONObject(other.next(590).get(2));
        // Reads the other room's packets of type 590 until one has cometProtocol 3001 and
        // fromcredit 4000, passing over those that do not match.
        while (told.getInt("cometProtocol") != 3001 || told.getLong("fromcredit") != 4000) {
            told = new JSONObject(other.next(590).get(2));
        }
        // Closed by hand, as leave does not know of the socket.
        other.socket.close();
        leave(api);

        assertTrue(invite, invite.contains("赛制：1"));
        assertTrue(begun, begun.matches("01:00|00:5\\d"));
        assertEquals("2000", ((TextView) overlay.findViewById(R.id.tv_pk_t1_count)).getText().toString());
        // 2000 against 4000: this side's share is 2000 / 6000 = 33.3 %, which the bar shows as 33.
        assertEquals(33, ((ProgressBar) overlay.findViewById(R.id.pb_pk)).getProgress());
        // In the other room's packet, tocredit is this anchor's 2000.
        assertEquals(2000, told.getLong("tocredit"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSecondShowStartsAndStaysAfterTheFirstIsClosedOnTheFinishPage() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> room = goLive(api, anchor, "第一场", shown);
        // show() appends to opened and shown together, so the index of the tabs' name in shown
        // finds the tabs' controller.
        ActivityController<? extends Activity> tabs = opened.get(shown.indexOf(MainTabsActivity.class.getName()));
        room.get().findViewById(R.id.btnClose).performClick();
        shownText("确定").performClick();
        // run picks up the finish page that the close leads to.
        Activity finish = run(room, null, shown).get();
        // Back from the finish page to the tabs, and live again a minute later: past the app's wait between shows,
        // which reads the wall clock.
        finish.findViewById(R.id.btnBack).performClick();
        // The tabs were paused below the other screens; resume brings them back to the resumed
        // state before the second go-live tap.
        tabs.resume();
        ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).idleFor(Duration.ofSeconds(61));
        // Both clocks move 61 s: the looper's above, and the stored time of the last show here.
        AppConfig.lastOpenLiveTime -= 61_000;
        // The five-argument goLive goes live from the existing tabs rather than from a new launch.
        ActivityController<? extends Activity> second = goLive(api, tabs, anchor, "第二场", shown);
        // Past a heartbeat (every 20 s), with the server's answers.
        long later = SystemClock.uptimeMillis() + 25_000;
        // until steps the clock until 25 s have passed on SystemClock, the looper's clock.
        until(() -> SystemClock.uptimeMillis() > later);
        leave(api);
        LocalDataStore.getInstance().saveUserSession();

        // Nothing the first show left behind has finished the second show's screen.
        assertFalse(second.get().isFinishing());
        // The Store's room for the anchor carries the second title.
        assertEquals("第二场", api.store.rooms.get(anchor.uid).title);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    // In the room tests' sandbox: the gift records of a start last for the sandbox, and the start test checks a first one.
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void goingLiveNeedsAHeadImageThenACamera() throws Exception {
        // Zero clears any wait between shows that an earlier test left in this static.
        AppConfig.lastOpenLiveTime = 0;
        LocalApi api = new LocalApi();
        Store.User user = api.store.user("3002", "新人");
        user.token = "t3002";
        // startSignedIn sets the session's uid and token, then launches the app.
        ActivityController<? extends Activity> tabs = startSignedIn(user, new ArrayList<>());
        Application app = RuntimeEnvironment.getApplication();
        // The go-live tab, found by its label.
        View live = viewWithText(tabs.get().getWindow().getDecorView(), app.getString(R.string.common_tab_live));

        // A user who has not set a head image (the stand-in's profiles all carry one).
        String head = UserSession.headImage;
        // The session's head image is saved and cleared, then put back after the first tap.
        UserSession.headImage = null;
        live.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap, with no head image, opens the head-image fragment instead of the live
        // screen.
        boolean askedForHead = ((BaseActivity) tabs.get()).getTopFragment() instanceof ModifyUserIconFragment;
        UserSession.headImage = head;
        live.performClick();
        // Unlike goLive, this test adds no camera to ShadowCamera; the second tap's dialog texts
        // are read for the failure message.
        String refused = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false);
        leave(api);
        // Signed out, as the app does it, so that no later answer brings the session back.
        LocalDataStore.getInstance().saveUserSession();

        assertTrue(askedForHead);
        assertTrue(refused, refused.contains("打开摄像头失败"));
        // No activity is waiting to start: the live screen never opened.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSuperManagerWatchingAShowClosesItFromTheAudiencesCards() throws Exception {
        LocalApi api = new LocalApi();
        Store.User admin = api.store.user("2002", "超管");
        admin.token = "t2002";
        // The admin's uid is listed as a super manager in the Store.
        api.store.superManagers.add(admin.uid);
        GdxNativesLoader.disableNativesLoading = true;
        api.store.user("2001", "看客").token = "t2001";
        get(api, "room/enter?artistid=1001&token=t2001");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = startSignedIn(admin, shown);
        View card = viewWithText(tabs.get().getWindow().getDecorView(), api.store.rooms.get("1001").title);
        // Climbs from the room's title to the card that takes the tap.
        for (; !card.hasOnClickListeners(); card = (View) card.getParent()) {
        }
        card.performClick();
        ActivityController<? extends Activity> watch = run(tabs, null, shown);

        RecyclerView audience = (RecyclerView) watch.get().findViewById(R.id.guardAudienceRv);
        until(() -> audience.getChildCount() > 0);
        // The first audience card opens its dialog; otherReport opens the management menu.
        audience.getChildAt(0).performClick();
        dialogWith(R.id.otherReport).findViewById(R.id.otherReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth_close_room).performClick();
        shownText("确定").performClick();
        // String.valueOf turns a missing toast into "null", so endsWith never meets null.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("直播被关闭！"));
        leave(api);
        LocalDataStore.getInstance().saveUserSession();

        // The closed show's room is gone from the Store.
        assertFalse(api.store.rooms.containsKey("1001"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    /** Starts the app from its launcher, signed in earlier as the user. */
    private ActivityController<? extends Activity> startSignedIn(Store.User user, List<String> shown) throws Exception {
        UserSession.uid = user.uid;
        UserSession.token = user.token;
        Application app = RuntimeEnvironment.getApplication();
        return run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theGameCentresZodiacGameTakesABetAndDrawsTheRound() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        // A short round: the bet goes in within its seconds, then the server draws.
        api.store.zodiacBetSeconds = 8;
        // An outer ring all ox: the ox is drawn.
        Arrays.fill(api.store.zodiacOuter, 2);
        Store.User viewer = api.signIn("2001", "看客");
        viewer.money = 5;
        // Server and session both start at 5 coins.
        UserSession.money = "5";
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        tap(tabs.get(), app.getString(R.string.common_tab_me));
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Lets the tab switch run before the game entry is looked up.
        main.idle();
        tabs.get().findViewById(R.id.ll_me_game).performClick();
        main.idle();
        final ListView games = (ListView) tabs.get().findViewById(R.id.lv_games);
        // Waits for the game list's adapter, then lets a second of clock pass before its first row
        // is clicked.
        LocalApi.await(() -> games.getAdapter() != null);
        main.idleFor(Duration.ofSeconds(1));

        // performItemClick takes the row's view; getChildAt(0) is the first row laid out.
        games.performItemClick(games.getChildAt(0), 0, 0);
        ActivityController<? extends Activity> game = run(tabs, null, shown);
        // The game's view lives in the fragment tagged ZodiacFragment inside the game activity.
        View zodiac = ((FragmentActivity) game.get()).getSupportFragmentManager().findFragmentByTag("ZodiacFragment").getView();
        // 下注 lies clear of the room's chat: the tap at its centre opens the bets.
        tapOnScreen(game.get(), zodiac.findViewById(R.id.iv_zodiac_bet_btn));
        View bets = shadowOf(app).getLatestPopupWindow().getContentView();
        final TextView balance = (TextView) bets.findViewById(R.id.zodiac_bets_money);
        // Two coins on the ox, then ten on the sheep, more than is left.
        bets.findViewById(R.id.cattle_a).performClick();
        // Waits for the first bet's answer to change the balance from 5.
        LocalApi.await(() -> !"5".equals(balance.getText().toString()));
        String left = balance.getText().toString();
        // 5 less the first bet of 2 leaves 3, so the bet of 10 on the sheep is refused with a
        // dialog.
        bets.findViewById(R.id.sheep_b).performClick();
        String refused = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
        // The round's clock runs on: betting closes, the wheel spins, the server's draw stops it.
        TextView winning = (TextView) zodiac.findViewById(R.id.tv_winning);
        // Up to 30 s of real time; each pass adds a second of clock and waits up to 100 ms for the
        // server. If the result never shows, the loop just ends and the assertion on winning
        // fails.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!winning.getText().toString().contains("本轮中奖生肖为") && System.nanoTime() < end) {
            main.idleFor(Duration.ofSeconds(1));
            main.poll(ANSWER_MS);
        }
        // The win's push: the bets show the balance it left.
        until(() -> "5".equals(balance.getText().toString()));
        System.out.println("requests: " + api.requests);
        leave(api);

        assertEquals(GameActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals("3", left);
        assertEquals("余额不足，请充值", refused);
        // The first draw in the Store; its element 1 indexes the names whose entry must appear in
        // the result text.
        long[] draw = api.store.zodiacDraws.get(0);
        assertTrue(winning.getText().toString(), winning.getText().toString().contains(api.store.zodiacNames[(int) draw[1]]));
        // The ox has the outer ring's twelve slots of twelve: drawn, it pays the bet once.
        assertEquals(3 + 2, viewer.money);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theHomeRowsGameEntriesOpenTheEggAndTheZodiacRoom() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        LocalDataStore.getInstance().saveUserSession();
        api.signIn("2001", "看客");
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);

        // Taps the home row's egg entry by its label; it opens a dialog.
        tap(tabs.get(), "砸金蛋");
        Dialog egg = ShadowDialog.getLatestDialog();
        boolean eggShown = egg.isShowing() && egg.findViewById(R.id.iv_egg_egg) != null;
        // The egg dialog is dismissed before the second entry is tapped.
        egg.dismiss();
        tap(tabs.get(), "生肖转盘");
        // The intent that started the game activity carries the server address and room asked for
        // below.
        Intent game = run(tabs, null, shown).get().getIntent();
        leave(api);

        assertTrue(eggShown);
        assertEquals(GameActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(api.store.zodiacAddress(), game.getStringExtra("serverAddress"));
        assertEquals(api.store.zodiacRoom, game.getStringExtra("roomId"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    // In the room tests' sandbox: the gift records of a start last for the sandbox, and the start test checks a first one.
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theWelfareTabsDailySignInSignsInForTheServersStreak() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("2001", "看客");
        // Signed in yesterday: today's is the second day running.
        api.store.of(api.store.signIns, me.uid).add(new SimpleDateFormat("yyyyMMdd")
                .format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)));
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);

        ((ViewGroup) tabs.get().findViewById(R.id.rootView)).getChildAt(MainTabsActivity.TAB_WELFARE).performClick();
        run(tabs, null, shown);
        View welfare = ((FragmentActivity) tabs.get()).getSupportFragmentManager().findFragmentByTag("welfare").getView();
        View row = viewWithText(welfare, "每日签到");
        // Climbs from the daily sign-in label to the row that takes the tap.
        for (; !row.hasOnClickListeners(); row = (View) row.getParent()) {
        }
        row.performClick();
        // String.valueOf keeps startsWith from meeting null before a toast shows.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功"));
        String signedIn = ShadowToast.getTextOfLatestToast();
        System.out.println("requests: " + api.requests);
        leave(api);

        assertEquals(MainTabsActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals("签到成功，已连续签到2天，获得20经验", signedIn);
        // Yesterday's sign-in plus today's.
        assertEquals(2, api.store.signIns.get(me.uid).size());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theGuideInARoomClaimsItsDoneTasksForTheVipTrial() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        Store.User me = api.signIn("2001", "看客");
        // Given the guide's rose before; since then the user sent a gift and followed an anchor.
        api.store.guideGiven.add(me.uid);
        // The Store records support of 1 from the user to room 1001, as if a gift had been sent.
        api.store.support(me.uid, "1001", 1);
        me.follows.add("1001");
        List<String> shown = new ArrayList<>();
        View overlay = overlay(openRoom(api.store.rooms.get("1001"), shown).get());

        overlay.findViewById(R.id.iv_gift_new).performClick();
        // Each claim gives its exp, the phase's last one the VIP too; the two claims answer in either order.
        until(() -> ShadowToast.showedToast("任务完成!\n恭喜您获得20经验3天白金VIP")
                && ShadowToast.showedToast("任务完成!\n恭喜您获得20经验"));
        System.out.println("requests: " + api.requests);
        leave(api);

        // Two claims of 20 exp each: 40.
        assertEquals(Long.valueOf(40), api.store.exp.get(me.uid));

        // Both claims are recorded for the user.
        assertEquals(2, api.store.guideClaimed.get(me.uid).size());
        assertTrue(api.store.owned.get(me.uid).get(43) > System.currentTimeMillis());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void theMeTabShowsTheServersProfileAndTheUsersLevel() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("2001", "看客");
        // Level 2 on the server, with 120 coins of support sent.
        me.userLevel = 2;
        api.store.support(me.uid, "1001", 120);
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = openMeTab(shown);
        View screen = tabs.get().getWindow().getDecorView();
        String nickname = ((TextView) screen.findViewById(R.id.tv_me_nickname)).getText().toString();
        screen.findViewById(R.id.ll_me_level).performClick();
        // Tapping the level row opens a screen within the tabs activity; run lets its answers
        // arrive.
        run(tabs, null, shown);
        String toGo = ((TextView) screen.findViewById(R.id.totalSendSupport)).getText().toString();
        System.out.println("requests: " + api.requests);
        leave(api);

        assertEquals(me.nickname, nickname);
        // Level 2 of rich_level runs from 50 to 200: 120 coins sent leave 80 to go.
        assertEquals("80", toGo);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void aSignedInUserChangesTheHeadImageFromTheEditPage() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("2001", "看客");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = openMeTab(shown);
        View screen = tabs.get().getWindow().getDecorView();
        screen.findViewById(R.id.rl_me_iconArea).performClick();
        // Each tap is followed by run: the head area, then the homepage's edit button, then the
        // edit-icon entry, which starts the edit activity.
        run(tabs, null, shown);
        screen.findViewById(R.id.iv_homepage_edit).performClick();
        run(tabs, null, shown);
        screen.findViewById(R.id.editUserIcon).performClick();
        Activity edit = run(tabs, null, shown).get();

        // The gallery gives a picture, and the crop app writes it where it is asked to.
        edit.findViewById(R.id.getFromAlbum).performClick();
        // An 8 × 8 PNG written to the cache dir is the picture that the gallery's answer points
        // at.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Answers the pick that the app started for a result with RESULT_OK and the file's Uri, as
        // a gallery would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The app then starts a crop for a result with an "output" Uri; the picture is copied
        // there, as a crop app writes its result.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        Files.copy(picture.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload's answer shows a toast, which await runs the looper for.
        LocalApi.await(() -> ShadowToast.showedToast("上传成功"));
        // The server's profile of the user; headimage is the URL of the uploaded file.
        String head = new JSONObject(get(api, "user/userdata/v1?dstuid=" + me.uid)).getJSONObject("data").getString("headimage");
        String session = UserSession.headImage;
        byte[] served;
        // Fetched over HTTP, the URL must serve the bytes stored under the key.
        try (InputStream in = new URL(head).openStream()) {
            served = in.readAllBytes();
        }
        leave(api);

        String key = api.store.portal(me.uid).headKey;
        assertTrue(head, head.endsWith("/files/" + key));
        // The session's head image starts with the server's URL and may carry more after it.
        assertTrue(session, session.startsWith(head));
        assertTrue(served.length > 0);
        assertTrue(Arrays.equals(api.store.files.get(key), served));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void aShortVideosTopicTagOpensTheTopicsPageWithItsHotAndNewestVideos() throws Exception {
        LocalApi api = new LocalApi();
        api.signIn("2001", "看客");
        // The topic's older video is the more liked: hot and newest list its two videos in turn.
        api.store.videos.get(0).likers.add("2001");
        // The topic of the first video: element 0 is the tag's text, element 1 the description
        // checked below.
        String[] topic = api.store.topics.get(api.store.videos.get(0).topicId);
        List<String> shown = new ArrayList<>();
        Activity page = openTopicPage(topic[0], shown).get();
        String lists = "";
        // The hot and newest lists are child fragments of the page's fragments; each
        // VideoActivityHotFragment's "type" argument labels its texts.
        for (Fragment host : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            for (Fragment list : host.getChildFragmentManager().getFragments()) {
                if (list instanceof VideoActivityHotFragment) {
                    lists += list.getArguments().getInt("type") + ": " + texts(list.getView(), false) + "\n";
                }
            }
        }
        String title = ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
        String desc = ((TextView) page.findViewById(R.id.tv_content)).getText().toString();
        System.out.println("requests: " + api.requests);
        leave(api);

        assertEquals(FragmentBindActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(topic[0] + " " + topic[1], title + " " + desc);
        // The topic's picture was fetched from the server.
        assertTrue(api.requests.contains("img/topic/1.png"));
        String older = "[" + api.store.users.get(api.store.videos.get(0).uid).nickname + "] [0人围观] ";
        String newer = "[" + api.store.users.get(api.store.videos.get(1).uid).nickname + "] [0人围观] ";
        // Type 1 lists the liked older video first, type 2 the newer first; each list ends with
        // its loading footer.
        assertEquals("1: " + older + newer + "[加载中…] \n2: " + newer + older + "[加载中…] \n", lists);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aTopicsHotListPulledAgainShowsItsVideosOnce() throws Exception {
        LocalApi api = new LocalApi();
        api.signIn("2001", "看客");
        String[] topic = api.store.topics.get(api.store.videos.get(0).topicId);
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> page = openTopicPage(topic[0], shown);
        View hot = null;
        for (Fragment host : ((FragmentActivity) page.get()).getSupportFragmentManager().getFragments()) {
            for (Fragment list : host.getChildFragmentManager().getFragments()) {
                // The list with type 1 is the hot list.
                if (list instanceof VideoActivityHotFragment && list.getArguments().getInt("type") == 1) {
                    hot = list.getView();
                }
            }
        }
        String before = texts(hot, false);
        ((PullLoadMoreRecyclerView) hot.findViewById(R.id.pullLoadMoreRecyclerView)).refresh();
        run(page, null, shown);
        String after = texts(hot, false);
        leave(api);

        assertTrue(before, before.contains(api.store.users.get(api.store.videos.get(0).uid).nickname));
        // The same texts before and after: the refresh replaced the rows instead of appending a
        // second copy.
        assertEquals(before, after);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theActivityRoomShowsItsQueuesHeadAndItsTitleOpensTheQueueAndBothRanks() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        api.signIn("2001", "看客");
        api.store.user("2002", "路人").token = "t2002";
        api.store.users.get("2002").money = 5000;
        // The queue's head anchor 1005 gets a token, so the raw close below signs in as that
        // anchor.
        api.store.users.get("1005").token = "t1005";
        // Before the viewer comes, another member sent the queue's head a gift in the activity room.
        get(api, "room/sendgift?artistid=1005&anchoruid=1006&gid=2&count=1&token=t2002");
        View overlay = overlay(openRoom(api.store.rooms.get("1006"), new ArrayList<>()).get());
        TextView head = (TextView) overlay.findViewById(R.id.tv_act1_anchor);
        TextView contribution = (TextView) overlay.findViewById(R.id.tv_act1_prestige);
        // Waits until the queue's head name arrives.
        until(() -> "七七".equals(head.getText().toString()));
        String before = contribution.getText().toString();

        overlay.findViewById(R.id.ll_act1_title).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) popup.findViewById(R.id.lv_act1_pop);
        // rows() joins the rows with " | "; the first two queue rows start the list.
        until(() -> rows(list).startsWith("1 七七 关注 | 2 木子 关注"));
        String queue = ((TextView) popup.findViewById(R.id.tv_anchor_queue)).getText().toString();
        popup.findViewById(R.id.ll_act1_rank).performClick();
        // The two rank buttons reuse one list. The senders' rank contains the sender's name and
        // the anchors' rank does not, which tells when each answer has replaced the rows.
        until(() -> rows(list).contains("路人"));
        String senders = rows(list);
        popup.findViewById(R.id.ll_star_rank).performClick();
        until(() -> !rows(list).contains("路人"));
        String anchors = rows(list);
        // Another gift raises the contribution; the head goes off air and the next in turn is shown.
        get(api, "room/sendgift?artistid=1005&anchoruid=1006&gid=1&count=10&token=t2002");
        // 1000 plus ten of gift 1 at 1 coin each: 1010.
        until(() -> contribution.getText().toString().startsWith("1010"));
        get(api, "live/live?type=close&token=t1005");
        // The head's close moves the queue on, so the next name shows.
        until(() -> "木子".equals(head.getText().toString()));
        leave(api);

        assertEquals("1000 贡献值", before);
        assertEquals("麦序(2)", queue);
        assertEquals("路人 1000", senders);
        assertEquals("七七 1000", anchors);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theCornucopiasBarShowsItsFillAndOpensWhoFilledIt() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        api.signIn("2001", "看客");
        api.store.user("2002", "路人").token = "t2002";
        api.store.users.get("2002").money = 500;
        get(api, "room/sendgift?artistid=1003&anchoruid=1003&gid=1&count=300&token=t2002");
        View overlay = overlay(openRoom(api.store.rooms.get("1003"), new ArrayList<>()).get());
        TextView fill = (TextView) overlay.findViewById(R.id.tv_cornucopia);
        until(() -> fill.getText().length() > 0);

        overlay.findViewById(R.id.ll_cornucopia).performClick();
        Dialog rank = ShadowDialog.getLatestDialog();
        RecyclerView log = (RecyclerView) rank.findViewById(R.id.rv_win_log);
        until(() -> log.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand, so the log creates its row and getChildAt(0) finds it.
        log.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        log.layout(0, 0, 600, 600);
        String row = texts(log.getChildAt(0), false);
        leave(api);

        // 300 filled of 1000.
        assertEquals("300/1000", fill.getText().toString());
        assertEquals("已累计300猪币，开出0个宝箱", ((TextView) rank.findViewById(R.id.tv_tongji)).getText().toString());
        assertTrue(row, row.startsWith("[路人] ") && row.endsWith("[300个猪币] "));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void giftsSentAfterEntryMoveTheCornucopiasBarPastItsBoxAndTheLevelBanner() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        api.signIn("2001", "看客");
        api.store.user("2002", "路人").token = "t2002";
        api.store.users.get("2002").money = 5000;
        get(api, "room/sendgift?artistid=1003&anchoruid=1003&gid=1&count=120&token=t2002");
        get(api, "room/sendgift?artistid=1004&anchoruid=1004&gid=1&count=120&token=t2002");
        View overlay = overlay(openRoom(api.store.rooms.get("1003"), new ArrayList<>()).get());
        TextView fill = (TextView) overlay.findViewById(R.id.tv_cornucopia);
        until(() -> "120/1000".equals(fill.getText().toString()));

        get(api, "room/sendgift?artistid=1003&anchoruid=1003&gid=2&count=1&token=t2002");
        get(api, "room/sendgift?artistid=1003&anchoruid=1003&gid=1&count=123&token=t2002");
        // 120 + 1000 + 123 = 1243; past the box at 1000 the bar starts again and shows 243.
        until(() -> "243/1000".equals(fill.getText().toString()));
        // Read before another room is opened.
        int progress = ((ProgressBar) overlay.findViewById(R.id.pb_cornucopia)).getProgress();
        SimpleDraweeView banner = (SimpleDraweeView) overlay(openRoom(api.store.rooms.get("1004"), new ArrayList<>()).get())
                .findViewById(R.id.iv_four_text_activity);
        // The banner's picture for the level that the room's gifts reach, as its controller asks for it.
        until(() -> String.valueOf(banner.getController()).contains("/img/act/levels/1.png"));
        get(api, "room/sendgift?artistid=1004&anchoruid=1004&gid=2&count=1&token=t2002");
        until(() -> String.valueOf(banner.getController()).contains("/img/act/levels/3.png"));
        leave(api);

        // 243 of 1000 is 24.3 %, shown as 24.
        assertEquals(24, progress);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aFullCornucopiaDropsABoxInEveryRoomWhichOpensForItsPrizeOnce() throws Exception {
        LocalApi api = new LocalApi();
        // A three-second lock: the countdown reads from 3s down to 1s.
        api.store.boxLocked = 3;
        View overlay = overlay(watch(api, new ArrayList<>()).get());
        api.store.users.get("2002").money = 1000;
        TextView countdown = (TextView) overlay.findViewById(R.id.tv_count_down_text);
        View box = overlay.findViewById(R.id.iv_box);

        // Another member fills the cornucopia in another room.
        get(api, "room/sendgift?artistid=1003&anchoruid=1003&gid=2&count=1&token=t2002");
        until(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().length() > 0);
        String counting = countdown.getText().toString();
        // The box takes taps once the app has set its listener.
        until(box::hasOnClickListeners);
        // The app counts on the test's clock, the server on the real one.
        Store.Box dropped = api.store.boxes.get(1);
        until(() -> System.currentTimeMillis() - dropped.droppedAt > dropped.durOpen * 1000L);
        box.performClick();
        until(() -> ShadowToast.showedToast("恭喜获得跑车x1"));
        // A second claim of the same prize, as the viewer's app would send it, is refused by the
        // server.
        String again = get(api, "activitiesmode/acceptprize?prize=1&token=t2001");
        leave(api);

        assertTrue(counting, counting.matches("[1-3]s"));
        // The prize lands in the viewer's bag as gift id 2, once.
        assertEquals(Integer.valueOf(1), api.store.bag("2001").get("2"));
        assertTrue(again, again.contains("您已开过这个宝箱了"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aDragonCountsDownAndOpensItsActivitysPage() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        api.signIn("2001", "看客");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = openRoom(api.store.rooms.get("1005"), shown);
        View overlay = overlay(watch.get());
        TextView left = (TextView) overlay.findViewById(R.id.tv_golden_time);
        // Waits until the dragon's countdown shows seconds.
        until(() -> left.getText().toString().endsWith("s"));

        overlay.findViewById(R.id.iv_golden_dragon).performClick();
        Activity page = run(watch, null, shown).get();
        // loaded reads the URL that the page's web view last loaded; read fetches it from the
        // server.
        String url = loaded(page);
        String served = read(url);
        leave(api);

        assertEquals(HuoDongWebViewActivity.class.getName(), shown.get(shown.size() - 1));
        // Three digits then "s": from 500s to 599s left.
        assertTrue(left.getText().toString(), left.getText().toString().matches("5\\d\\ds"));
        // baseUrl ends in api/; replacing that with the act/ path gives the page's address with
        // uid and rid of room 1005.
        assertTrue(url, url.startsWith(api.baseUrl().replace("api/", "act/dragons.html?uid=1005&rid=1005")));
        assertTrue(served, served.contains("<h1>金龙冰龙</h1>"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theRoomMenusActivityCentreListsTheActivitiesAndOpensEachKind() throws Exception {
        LocalApi api = new LocalApi();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = watch(api, shown);
        // A swipe to the left opens the room's sliding menu.
        watch.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 400, 0));
        watch.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        // The open menu lies over the room's close button: the tap at the icon's centre reaches it.
        tapOnScreen(watch.get(), watch.get().findViewById(R.id.iv_sliding_act_center));
        ActivityController<? extends Activity> centre = run(watch, null, shown);
        RecyclerView list = (RecyclerView) centre.get().findViewById(R.id.rv_center_list);
        until(() -> list.getAdapter() != null);
        String names = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Cuts each row's texts at " [" followed by a digit, dropping the bracketed numbers
            // after the name.
            names += texts(item(list, i), false).replaceAll(" \\[\\d.*", "") + " ";
        }

        // Rows 2, 0 and 4 open a web page, a room and the game, each picked up by run from the
        // centre.
        item(list, 2).performClick();
        String page = loaded(run(centre, null, shown).get());
        item(list, 0).performClick();
        Intent room = run(centre, null, shown).get().getIntent();
        item(list, 4).performClick();
        Intent game = run(centre, null, shown).get().getIntent();
        System.out.println("requests: " + api.requests);
        leave(api);

        assertEquals("[主播排麦] [等级冲榜] [幸运聚宝盆] [金龙冰龙] [生肖转盘] ", names);
        assertTrue(page, page.contains("/act/cornucopia.html"));
        assertEquals(LiveWatchActivity.class.getName(), room.getComponent().getClassName());
        // The room opened from the list is 1006, passed in the intent's userInfo.
        assertEquals("1006", ((UserInfo) room.getParcelableExtra("userInfo")).getUid());
        assertEquals(GameActivity.class.getName(), shown.get(shown.size() - 1));
        assertEquals(api.store.zodiacRoom, game.getStringExtra("roomId"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    // In the room tests' sandbox: the gift records of a start last for the sandbox, and the start test checks a first one.
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSearchWithNoMatchShowsTheEmptyPictureOnThePage() throws Exception {
        LocalApi api = new LocalApi();
        api.signIn("2001", "看客");
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        tabs.get().findViewById(R.id.bar_left).performClick();
        // bar_left opens the search page as a fragment on the tabs.
        run(tabs, null, shown);
        View page = ((BaseActivity) tabs.get()).getTopFragment().getView();
        View nothing = page.findViewById(R.id.searchNothing);
        // Read before typing: the empty picture is hidden until a search finds nothing.
        boolean nothingBefore = nothing.isShown();

        ((EditText) page.findViewById(R.id.searchBox)).setText("无此人xyz");
        // Typing starts the search; the empty picture shows once its answer has come back with no
        // match.
        until(() -> nothing.isShown());
        int results = ((SwipeListView) page.findViewById(R.id.swipeListView)).getListView().getAdapter().getCount();
        leave(api);

        assertFalse(nothingBefore);
        assertEquals(0, results);
        // The page's background is the global background colour.
        assertEquals(app.getResources().getColor(R.color.global_bg_color), ((ColorDrawable) page.getBackground()).getColor());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    // In the room tests' sandbox: the gift records of a start last for the sandbox, and the start test checks a first one.
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theMeTabsFollowsAndFansListsShowTheirNames() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("2001", "看客");
        // 2001 follows 1001, and 2002 follows 2001: one row in each list.
        me.follows.add("1001");
        api.store.user("2002", "路人").follows.add(me.uid);
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = openMeTab(shown);
        View screen = tabs.get().getWindow().getDecorView();
        screen.findViewById(R.id.rl_me_iconArea).performClick();
        run(tabs, null, shown);
        screen.findViewById(R.id.tv_homepage_fansSupport).performClick();
        run(tabs, null, shown);
        TabView bar = (TabView) screen.findViewById(R.id.tabView);
        // The first row of each tab's list: its name and level, where they show.
        String seen = "";
        // Tab 1 is the follows list and tab 2 the fans list, each with its own list id.
        for (int tab : new int[]{1, 2}) {
            bar.getItemViews().get(tab).performClick();
            run(tabs, null, shown);
            View row = ((SwipeListView) screen.findViewById(tab == 1 ? R.id.mayfollowsLv : R.id.mayfansLv)).getListView().getChildAt(0);
            TextView name = (TextView) row.findViewById(R.id.supportName);
            // A hidden name adds nothing and a hidden level icon adds " " instead of " LV ", so
            // the expected string shows which were missing.
            seen += (name.isShown() ? name.getText() : "") + (row.findViewById(R.id.iv_user_level).isShown() ? " LV " : " ");
        }
        leave(api);

        assertEquals("小鹿 LV 路人 LV ", seen);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aGiftThatRaisesTheAnchorsLevelShowsTheNewLevelInTheRoom() throws Exception {
        LocalApi api = new LocalApi();
        View overlay = overlay(watch(api, new ArrayList<>()).get());
        ImageView level = (ImageView) overlay.findViewById(R.id.anchorLevel);
        // The resource id the level icon's drawable was made from, read through its shadow.
        int before = shadowOf(level.getDrawable()).getCreatedFromResId();
        api.store.users.get("2002").money = 1000;

        // From the other member's phone: a car, 1000 coins of support, past anchor_level's 900 for level 4.
        get(api, "room/sendgift?artistid=1001&gid=2&count=1&token=t2002");
        // The resource that LevelIcons gives for anchor level 4, which the icon must switch to.
        int raised = LevelIcons.getInstance().getAnchorLevelIcon(4);
        until(() -> shadowOf(level.getDrawable()).getCreatedFromResId() == raised);
        // The sender's profile, as the server gives it, after the gift.
        JSONObject sender = new JSONObject(get(api, "user/userdata/v1?dstuid=2002")).getJSONObject("data");
        leave(api);

        assertEquals(LevelIcons.getInstance().getAnchorLevelIcon(1), before);
        // 1000 coins sent: past rich_level's 800 for level 5.
        assertEquals("5", sender.getString("userLevel"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aGiftAfterTwoEnvelopesToTheAnchorShowsItsBannerOnceTheyLeave() throws Exception {
        LocalApi api = new LocalApi();
        // A rose of the gift list's first kind, shown in the room's two banner channels. Its entry gets a new version,
        // as the gift records of the starts before it last for the room tests' sandbox.
        api.store.gifts.get("1").type = 1;
        api.store.gifts.get("1").version = 2;
        View gifts = overlay(watch(api, new ArrayList<>()).get()).findViewById(R.id.presentView1);
        api.store.users.get("2002").money = 1000;
        List<String> banners = new ArrayList<>();
        // Records every banner added to either channel, in order; removals are ignored.
        ViewGroup.OnHierarchyChangeListener shown = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View channel, View banner) {
                banners.add(texts(banner, false));
            }

            @Override
            public void onChildViewRemoved(View channel, View banner) {
            }
        };
        ((ViewGroup) gifts.findViewById(R.id.channelOne)).setOnHierarchyChangeListener(shown);
        ((ViewGroup) gifts.findViewById(R.id.channelTwo)).setOnHierarchyChangeListener(shown);

        get(api, "live/sendenvelope?roomid=1001&type=1&money=100&token=t2002");
        get(api, "live/sendenvelope?roomid=1001&type=1&money=100&token=t2002");
        get(api, "room/sendgift?artistid=1001&gid=1&count=1&token=t2002");
        // Two envelope banners, then the gift's banner.
        until(() -> banners.size() == 3);
        leave(api);

        // The gift waits for a free channel and takes the first that the envelopes leave.
        assertTrue(String.valueOf(banners), banners.get(0).contains("一个红包") && banners.get(1).contains("一个红包")
                && banners.get(2).contains("路人") && banners.get(2).contains("送玫瑰"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void anAnchorOnAirClaimsThePostsRewardsIntoTheBalanceOnce() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        api.store.user("2002", "路人").token = "t2002";
        api.store.users.get("2002").money = 3000;
        // Two cars for the anchor's post, from another user's phone.
        String post = api.store.post(anchor.uid, "谢谢大家").id;
        get(api, "feed/reward/gift?feedId=" + post + "&gid=2&count=2&token=t2002");
        ActivityController<? extends Activity> room = goLive(api, anchor, "谢谢大家", new ArrayList<>());
        // The live fragment's view on the anchor's own screen.
        View overlay = ((FragmentActivity) room.get()).getSupportFragmentManager().findFragmentByTag("LiveInFragment").getView();

        // The interact menu's red-packet item opens the reward dialog.
        overlay.findViewById(R.id.btnInteract).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_live_red_packet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView reward = (TextView) dialog.findViewById(R.id.text_support_award_share);
        // Two gifts of id 2 at 1000 each: 2000 waiting.
        until(() -> "2000".equals(reward.getText().toString()));
        dialog.findViewById(R.id.iv_getreawrd).performClick();
        // The claim empties the reward shown.
        until(() -> "0".equals(reward.getText().toString()));
        String again = get(api, "feed/getreward?token=t3001");
        leave(api);
        LocalDataStore.getInstance().saveUserSession();

        assertEquals(2000, anchor.money);
        assertTrue(ShadowToast.showedToast("领取成功"));
        assertFalse(dialog.findViewById(R.id.iv_getreawrd).isClickable());
        // A second claim is refused with code 400.
        assertEquals(400, new JSONObject(again).getInt("code"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSlidingMenuItemOpensByItsIcon() throws Exception {
        LocalApi api = new LocalApi();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = watch(api, shown);
        api.store.users.get("2001").money = 3000;
        Activity room = watch.get();
        // A swipe to the left, which the room's views leave to the activity, opens the room's menu.
        long now = SystemClock.uptimeMillis();
        room.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 600, 0));
        room.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // Lets the menu's opening run before its rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View recharge = viewWithText(room.findViewById(R.id.rv_sliding_menu), "充值");
        View icon = ((View) recharge.getParent()).findViewById(R.id.iv_menu_icon);
        Rect shownAt = new Rect();
        // The icon counts as on screen only with a visible rectangle of positive width and height.
        boolean onScreen = icon.getGlobalVisibleRect(shownAt) && shownAt.width() > 0 && shownAt.height() > 0;
        // The tap lands on the icon, at its centre on the screen.
        touch(room, MotionEvent.ACTION_DOWN, shownAt.centerX(), shownAt.centerY());
        touch(room, MotionEvent.ACTION_UP, shownAt.centerX(), shownAt.centerY());
        Activity balance = run(watch, null, shown).get();
        TextView coins = (TextView) balance.findViewById(R.id.tv_mine_remaining_balance_pigCoin);
        leave(api);

        assertTrue(String.valueOf(shownAt), onScreen);
        assertEquals(BalanceActivity.class.getName(), shown.get(shown.size() - 1));
        // The balance screen shows the 3000 coins set on the server.
        assertEquals("3000", coins.getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theGiftPanelsControlsLieInsideItsWindow() throws Exception {
        LocalApi api = new LocalApi();
        View overlay = overlay(watch(api, new ArrayList<>()).get());
        overlay.findViewById(R.id.ivVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The panel's window lies on the screen, and each control inside it, with a size.
        View window = panel.getRootView();
        int[] at = new int[2];
        // The panel window's place on the screen, to be checked against the screen's bounds.
        window.getLocationOnScreen(at);
        Rect screen = new Rect(0, 0, overlay.getRootView().getWidth(), overlay.getRootView().getHeight());
        boolean onScreen = screen.contains(new Rect(at[0], at[1], at[0] + window.getWidth(), at[1] + window.getHeight()));
        // Control positions are taken in window coordinates, so they are checked against the
        // window's own bounds from 0, 0.
        Rect inside = new Rect(0, 0, window.getWidth(), window.getHeight());
        List<String> outside = new ArrayList<>();
        for (int id : new int[] {R.id.iv_giftpanl_switch, R.id.iv_gift_weekstar, R.id.iv_gift_noble,
                R.id.iv_gift_watcher, R.id.emojiViewpager, R.id.liveIn2Balance, R.id.liveInMoney,
                R.id.giftCountPicker, R.id.sendGift}) {
            View control = panel.findViewById(id);
            control.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            if (bounds.isEmpty() || !inside.contains(bounds)) {
                // The control's resource name and bounds go in the failure message.
                outside.add(control.getResources().getResourceEntryName(id) + " " + bounds);
            }
        }
        leave(api);

        assertTrue(onScreen);
        assertTrue(String.valueOf(outside), outside.isEmpty());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    /**
     * Starts the app signed in as the anchor and goes live from the 开播 tab with the title, till the show's chat has
     * joined the IM server; gives the live room's screen.
     */
    private ActivityController<? extends Activity> goLive(LocalApi api, Store.User anchor, String title, List<String> shown)
            throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        // A camera registered with ShadowCamera, so the start screen finds one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Zero clears the wait between shows for the first one.
        AppConfig.lastOpenLiveTime = 0;
        return goLive(api, startSignedIn(anchor, shown), anchor, title, shown);
    }

    /** Goes live from the 开播 tab of the main tabs, as goLive does once the app has started. */
    private ActivityController<? extends Activity> goLive(LocalApi api, ActivityController<? extends Activity> tabs,
            Store.User anchor, String title, List<String> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start screen's location icon pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        viewWithText(tabs.get().getWindow().getDecorView(), app.getString(R.string.common_tab_live)).performClick();
        ActivityController<? extends Activity> room = run(tabs, null, shown);
        // The real-name prompt, then the live convention, whose agree button waits out its countdown.
        shownText("取消").performClick();
        ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).idleFor(Duration.ofSeconds(7));
        dialogWith(R.id.iv_agree).findViewById(R.id.iv_agree).performClick();
        ((TextView) room.get().findViewById(R.id.etLiveTitle)).setText(title);
        room.get().findViewById(R.id.btnStartLive).performClick();
        // Three waits in order: the Store has the room, the live fragment is attached, and its
        // chat reports the IM connection.
        until(() -> api.store.rooms.containsKey(anchor.uid));
        FragmentManager fragments = ((FragmentActivity) room.get()).getSupportFragmentManager();
        until(() -> fragments.findFragmentByTag("LiveInFragment") != null);
        RecyclerView chat = (RecyclerView) overlay(room.get()).findViewById(R.id.lvChatList);
        until(() -> lines(chat).contains("聊天服务器连接成功"));
        return room;
    }

    /** Accepts the first PK invite in the PK dialog of the live room's interact menu; gives the dialog's texts. */
    private static String acceptPk(View overlay) {
        overlay.findViewById(R.id.btnInteract).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_live_pk).performClick();
        // Waits for the PK dialog's invites to load.
        until(() -> shownText("接受") != null);
        // The texts of the dialog holding the start-PK view, read before the accept.
        String invites = texts(dialogWith(R.id.tv_startPK).getWindow().getDecorView(), true);
        shownText("接受").performClick();
        // The accept's toast shows the PK began; the dialog is then dismissed.
        until(() -> "开始PK".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().dismiss();
        return invites;
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theSlidingMenusNoticeOpensTheShowsOfTheAnchorsFollowed() throws Exception {
        LocalApi api = new LocalApi();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = watch(api, shown);
        api.store.users.get("2001").follows.add("1003");
        Activity room = watch.get();

        // A swipe to the left opens the room's sliding menu.
        room.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 600, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 600, 0));
        // Read right after the swipe: the menu must be showing.
        boolean opened = ((SlidingMenu) room.findViewById(R.id.slidingmenu_layout)).isMenuShowing();
        room.findViewById(R.id.tv_silding_notification).performClick();
        Activity notice = run(watch, null, shown).get();
        String texts = texts(notice.getWindow().getDecorView(), true);
        leave(api);

        assertTrue(opened);
        assertEquals(FragmentBindActivity.class.getName(), shown.get(shown.size() - 1));
        // The notice page lists the show of 1003, the anchor followed, and not that of 1001.
        assertTrue(texts, texts.startsWith("[" + notice.getString(R.string.title_studio_notice) + "] [糖糖]"));
        assertFalse(texts, texts.contains("小鹿"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theLockOfAnAnchorInThePkBlackRoomFreesTheRoomOnceTheBalanceIsEnough() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        // Two days in the black room, at 100 coins a day: 150 coins are not enough.
        api.store.pkBans.put(anchor.uid, 2);
        anchor.money = 150;
        View overlay = overlay(goLive(api, anchor, "今晚唱歌", new ArrayList<>()).get());
        View lock = overlay.findViewById(R.id.iv_pk_room_lock);
        until(lock::isShown);

        lock.performClick();
        TextView price = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_key_price);
        // Waits for the key's price to load before saving.
        until(() -> price.getText().length() > 0);
        dialogWith(R.id.tv_save).findViewById(R.id.tv_save).performClick();
        until(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // The low-balance dialog's texts, then it is dismissed.
        String refused = texts(dialogWith(R.id.message).getWindow().getDecorView(), false);
        dialogWith(R.id.message).dismiss();
        // Recharged, the anchor tries again.
        anchor.money = 1000;
        lock.performClick();
        TextView again = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_key_price);
        until(() -> again.getText().length() > 0);
        dialogWith(R.id.tv_save).findViewById(R.id.tv_save).performClick();
        until(() -> "解救成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The room is told: the lock goes, and the chat says who freed the anchor.
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);
        until(() -> !lock.isShown() && lines(chat).contains("新主播 用钥匙把主播救出了PK小黑屋"));
        leave(api);
        LocalDataStore.getInstance().saveUserSession();

        // Two days at 100 each: a key of 200.
        assertEquals("钥匙价格: 200猪币", price.getText().toString());
        assertTrue(refused, refused.contains("去充值"));
        assertFalse(api.store.pkBans.containsKey(anchor.uid));
        // 1000 less the 200 key.
        assertEquals(800, anchor.money);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    public void aVideoRecordedFromMyPostsIsPostedWithItsCoverAndShowsInThem() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("2001", "看客");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = openMeTab(shown);
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        tabs.get().findViewById(R.id.ll_me_dynamic).performClick();
        run(tabs, null, shown);

        // 我的动态's publish button, 短视频, a recorded section joined, then the preview's next.
        ((BaseActivity) tabs.get()).getTopFragment().getView().findViewById(R.id.bar_right).performClick();
        shownText("短视频").performClick();
        ActivityController<? extends Activity> recorder = run(tabs, null, shown);
        recorder.get().findViewById(R.id.record).performClick();
        // Records for RecordConfig.videoMin ms of clock between the start and stop taps.
        main.idleFor(Duration.ofMillis(RecordConfig.videoMin));
        recorder.get().findViewById(R.id.record).performClick();
        recorder.get().findViewById(R.id.concat).performClick();
        Activity preview = run(recorder, null, shown).get();
        RecyclerView frames = (RecyclerView) preview.findViewById(R.id.rv_frame);
        until(() -> frames.getAdapter().getItemCount() > 0);
        String length = ((TextView) preview.findViewById(R.id.tv_duration)).getText().toString();
        preview.findViewById(R.id.tv_next).performClick();
        main.idle();
        ((EditText) preview.findViewById(R.id.et_publish_content)).setText("第一条视频");
        // The button drops a tap within half a second (of the wall clock) of the last one.
        Thread.sleep(510);
        preview.findViewById(R.id.bar_right).performClick();
        // The preview finishes once the publish has been answered.
        until(preview::isFinishing);
        String published = ShadowToast.getTextOfLatestToast();
        // Back on the 我的 tab, 我的动态 again: the post is the first.
        tabs.resume();
        // Back from the recorder's screens, the tabs' back leaves the posts page; the next tap
        // opens it again.
        tabs.get().onBackPressed();
        tabs.get().findViewById(R.id.ll_me_dynamic).performClick();
        run(tabs, null, shown);
        RecyclerView feed = (RecyclerView) ((BaseActivity) tabs.get()).getTopFragment().getView().findViewById(R.id.rv_dynamic);
        DynamicSquare first = ((DynamicSquareAdapter) feed.getAdapter()).getSquare(0);
        leave(api);

        // The preview shows videoMin converted to seconds, as KeyboardUtils formats them.
        assertEquals(KeyboardUtils.formatSeconds(RecordConfig.videoMin / 1000), length);
        assertEquals("发布成功，已进入审核，审核通过显示！", published);
        // The new post is the Store's last.
        Store.Post post = api.store.posts.get(api.store.posts.size() - 1);
        assertEquals(me.uid + " 第一条视频", post.uid + " " + post.content);
        assertEquals(post.id, first.getId());
        assertEquals(DynamicSquare.TYPE_VIDEO, first.getType());
        String cover = first.getVideoCover();
        // The file key is what follows "/files/" in the cover URL; 7 is that prefix's length.
        assertNotNull(api.store.files.get(cover.substring(cover.indexOf("/files/") + 7)));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void anEnvelopeToTheAnchorShowsTheAnchorItsCoinsAndPaysThem() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        Store.User fan = api.store.user("2002", "路人");
        fan.token = "t2002";
        fan.money = 1000;
        goLive(api, anchor, "今晚唱歌", new ArrayList<>());

        // From the fan's phone: an envelope of 300 coins to the anchor.
        get(api, "live/sendenvelope?roomid=3001&type=1&money=300&count=1&token=t2002&reddesc="
                + URLEncoder.encode("主播辛苦了", "UTF-8"));
        // The anchor's screen shows the envelope with its sender and amount.
        Dialog envelope = dialogWith(R.id.tv_red_sender_money);
        // It closes by itself after two seconds.
        until(() -> !envelope.isShowing());
        leave(api);
        LocalDataStore.getInstance().saveUserSession();

        assertEquals("路人", ((TextView) envelope.findViewById(R.id.tv_red_sender_name)).getText().toString());
        assertEquals("300", ((TextView) envelope.findViewById(R.id.tv_red_sender_money)).getText().toString());
        // The anchor receives the 300; the fan keeps 1000 − 300 = 700.
        assertEquals(300, anchor.money);
        assertEquals(700, fan.money);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aViewerSeesTheRoomsFollowKickManagerAndGuardLinesAndIsToldOfALikeOnTheirPost() throws Exception {
        LocalApi api = new LocalApi();
        Activity room = watch(api, new ArrayList<>()).get();
        View overlay = overlay(room);
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);
        // 1002's token lets another room's anchor make 2001 a manager below.
        api.store.users.get("1002").token = "t1002";
        api.store.users.get("2002").money = 2000;
        Store.Post post = api.store.post("2001", "今天来看小鹿");

        overlay.findViewById(R.id.btnFollow).performClick();
        until(() -> lines(chat).contains("看客 关注了主播"));
        // From the other phones: 路人 made the room's manager, then kicked; 看客 made a manager of another room.
        get(api, "live/anchormanage?type=on&dstuid=2002&token=t1001");
        until(() -> lines(chat).contains("路人 成为了房管"));
        get(api, "live/kick?anchoruid=1001&dstuid=2002&token=t1001");
        until(() -> lines(chat).contains("路人 被 小鹿 请出直播间"));
        get(api, "live/anchormanage?type=on&dstuid=2001&token=t1002");
        until(() -> ShadowToast.showedToast("您已被设置为管理员！"));
        // 路人 guards the anchor: the guard line, and the room's guard list is asked for again.
        get(api, "mall/buy/Guard?gid=45&count=1&dstuid=1001&token=t2002");
        until(() -> lines(chat).contains("路人 开通了 骑士守护"));
        until(() -> String.valueOf(api.answered("room/guardAudience/v1")).contains("路人"));
        // Its effect, a gift of the list that the panel doesn't show, is queued to play.
        Fragment live = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("LiveInFragment");
        // giftQueue is read by reflection from the live fragment. This is the fragment's own list,
        // so until sees it fill.
        List<LiveMsg> effects = ReflectionHelpers.getField(live, "giftQueue");
        until(() -> !effects.isEmpty());
        // The first queued effect's gift is named from the GiftManager map by its id.
        String effect = GiftManager.getInstance().getGiftMap().get(effects.get(0).getGift().getId()).getName();
        overlay.findViewById(R.id.ivVideo).performClick();
        View gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel's texts, to check that the effect's gift is not among those it offers.
        String panel = texts(gifts, false);
        // 路人 likes and rewards the viewer's post: kept as messages, the room's message dot shows.
        get(api, "feed/laud?type=1&feedId=" + post.id + "&token=t2002");
        get(api, "feed/reward/gift?gid=2&count=1&fid=" + post.id + "&token=t2002");
        // The DAO's unread count for 2001 under relation "3" reaches 2: the like and the reward.
        until(() -> PigTvApp.getDao().getUnreadCountByRelation("2001", "3").get(0).getUnreadCount() == 2);
        until(() -> overlay.findViewById(R.id.ivPriMsgWarn).getVisibility() == View.VISIBLE);
        leave(api);

        assertEquals("骑士守护", effect);
        assertTrue(panel, panel.contains("玫瑰") && !panel.contains("守护"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void theAuthorReadsALikeACommentAndARewardOnTheirPostFromThePrivateMessagesPostRow() throws Exception {
        LocalApi api = new LocalApi();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = watch(api, shown);
        View overlay = overlay(watch.get());
        api.store.users.get("2002").money = 2000;
        Store.Post post = api.store.post("2001", "今天来看小鹿");
        get(api, "feed/laud?type=1&feedId=" + post.id + "&token=t2002");
        get(api, "feed/reply/add?fid=" + post.id + "&content=" + URLEncoder.encode("好看", "UTF-8") + "&token=t2002");
        get(api, "feed/reward/gift?gid=2&count=1&fid=" + post.id + "&token=t2002");
        // Three unread: the like, the comment and the reward.
        until(() -> PigTvApp.getDao().getUnreadCountByRelation("2001", "3").get(0).getUnreadCount() == 3);

        overlay.findViewById(R.id.ivPriMsg).performClick();
        ActivityController<? extends Activity> messages = run(watch, null, shown);
        RecyclerView list = (RecyclerView) messages.get().findViewById(R.id.lv_msg);
        until(() -> list.getAdapter().getItemCount() == 1);
        // The row's texts, read before the tap opens the conversation.
        String row = texts(item(list, 0), true);
        item(list, 0).performClick();
        RecyclerView chat = (RecyclerView) run(messages, null, shown).get().findViewById(R.id.rv_chat);
        String read = "";
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            read += texts(item(chat, i), true);
        }
        leave(api);

        // The row shows the latest of the three and ends with the count 3.
        assertTrue(row, row.contains("[路人 赞赏了 你的动态 获得1000猪币]") && row.endsWith("[3] "));
        assertEquals("[路人 点赞了 你的动态] [路人 评论了 你的动态] [路人 赞赏了 你的动态 获得1000猪币] ", read);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aViewerSeesTheAnchorAwayAndBackAFollowedShowOpenAPkToItsEndAndLeavesWhenSignedInElsewhere()
            throws Exception {
        LocalApi api = new LocalApi();
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> watch = watch(api, shown);
        View overlay = overlay(watch.get());
        RecyclerView chat = (RecyclerView) overlay.findViewById(R.id.lvChatList);

        // The anchor goes to the phone's home screen and comes back: the player stops, then plays again.
        get(api, "room/switch?type=1&token=t1001");
        until(() -> lines(chat).contains(app.getString(R.string.anchor_leave)));
        // The player shown in the room is taken from PigTvApp.
        boolean stopped = !PigTvApp.getVideoPlayer(false).getVideoView().isPlaying();
        get(api, "room/switch?type=2&token=t1001");
        until(() -> lines(chat).contains(app.getString(R.string.anchor_come)));
        boolean playing = PigTvApp.getVideoPlayer(false).getVideoView().isPlaying();
        // An anchor the viewer follows goes live: the notice.
        api.store.users.get("2001").follows.add(api.store.user("3001", "新主播").uid);
        api.store.users.get("3001").token = "t3001";
        get(api, "live/live?type=open&slogan=hi&token=t3001");
        // One notification is posted for the followed anchor's show.
        until(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);

        // A PK another anchor asked for, accepted by this one: the PK bar, and the other room is told too.
        ImMember other = new ImMember(api.store, "2002", "1003");
        // A PK from 1003 to 1001, which 1001 accepts over HTTP.
        Store.Pk pk = api.store.invitePk("1003", "1001");
        get(api, "pk/accept?pkid=" + pk.id + "&token=t1001");
        until(() -> overlay.findViewById(R.id.ll_pk_right_info).getVisibility() == View.VISIBLE);
        String opponent = ((TextView) overlay.findViewById(R.id.tv_pk_nickname_right)).getText().toString();
        // The other room's first packet of type 590 tells of the PK's start.
        JSONObject begun = new JSONObject(other.next(590).get(2));
        // A gift for this anchor, then the PK's time is up: the server settles it.
        api.store.users.get("2002").money = 1000;
        get(api, "room/sendgift?artistid=1001&gid=2&count=1&token=t2002");
        // Locked on the Store while the start times are moved back, since the server runs on other
        // threads; each moves back PK_SECONDS, so the PK's time is up.
        synchronized (api.store) {
            api.store.pkStarted.replaceAll((uid, at) -> at - Store.PK_SECONDS * 1000);
        }
        // The result dialog shows this side's score of 1000 from the gift.
        Dialog result = dialogWith(R.id.tv_pk_left_count);
        // The PK's new state after the gift, then its end.
        other.next(590);
        JSONObject ended = new JSONObject(other.next(590).get(2));
        boolean pkOver = overlay.findViewById(R.id.ll_pk_right_info).getVisibility() == View.GONE;

        // The same account signs in on another phone: the viewer leaves the room, told why.
        new ImMember(api.store, "2001", "1001");
        until(() -> watch.get().isFinishing());
        // The dialog's texts say why the viewer left.
        String told = texts(dialogWith(R.id.message).getWindow().getDecorView(), false);
        other.socket.close();
        leave(api);

        assertTrue(stopped);
        assertTrue(playing);
        assertEquals("新主播正在直播", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).tickerText.toString());
        assertEquals("糖糖", opponent);
        assertEquals(3001, begun.getInt("cometProtocol"));
        assertEquals(1003, begun.getInt("fromanchoruid"));
        assertEquals("1000", ((TextView) result.findViewById(R.id.tv_pk_left_count)).getText().toString());
        assertEquals(-1, ended.getInt("win"));
        assertTrue(ended.getBoolean("fromisfree"));
        assertTrue(pkOver);
        assertTrue(told, told.contains("当前账号已在其它设备登录"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void anAnchorGoingLiveAwayAndBackIsToldToFansAndTheRoomAndASuperManagerClosesTheShow() throws Exception {
        LocalApi api = new LocalApi();
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        api.store.user("2001", "看客").follows.add(anchor.uid);
        api.store.superManagers.add(api.store.user("2002", "超管").uid);
        api.store.users.get("2002").token = "t2002";
        // The fan is in the new anchor's room on the IM server before the show opens.
        ImMember fan = new ImMember(api.store, "2001", anchor.uid);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> room = goLive(api, anchor, "", new ArrayList<>());
        // The fan's first packet of type 570 tells of the show going live.
        JSONObject live = new JSONObject(fan.next(570).get(1));
        RecyclerView chat = (RecyclerView) overlay(room.get()).findViewById(R.id.lvChatList);
        until(() -> lines(chat).contains("聊天服务器连接成功"));

        // The anchor goes to the phone's home screen and comes back.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The home key's broadcast makes the app tell the server that the anchor is away.
        until(() -> api.requests.contains("room/switch"));
        // The screen is paused and stopped between the two reads, then restarted and resumed.
        room.pause().stop();
        JSONObject away = new JSONObject(fan.next(590).get(2));
        room.restart().resume();
        JSONObject back = new JSONObject(fan.next(590).get(2));
        // A super manager closes the show from their phone.
        get(api, "live/closeliving?anchoruid=3001&token=t2002");
        until(() -> room.get().isFinishing());
        fan.socket.close();
        leave(api);
        LocalDataStore.getInstance().saveUserSession();

        assertEquals(5, live.getInt("cometProtocol"));
        assertEquals(anchor.nickname, live.getString("nickname"));
        assertEquals(Arrays.asList(11, 1, 11, 2), Arrays.asList(away.getInt("cometProtocol"), away.getInt("type"),
                back.getInt("cometProtocol"), back.getInt("type")));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.manager_close_room)));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    /** Opens the app from its launcher and taps the 我的 tab. */
    private ActivityController<? extends Activity> openMeTab(List<String> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        ((ViewGroup) tabs.get().findViewById(R.id.myTabHost).findViewById(R.id.rootView)).getChildAt(4).performClick();
        run(tabs, null, shown);
        return tabs;
    }

    /** Opens the app from the launcher, and the room from the home tab by tapping its card. */
    private ActivityController<? extends Activity> openRoom(Store.Room room, List<String> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        tap(tabs.get(), room.title);
        return run(tabs, null, shown);
    }

    /**
     * Opens room 1001 from the start as 看客 (2001), signed in, once its chat shows the entry that the IM server
     * pushed; its anchor and 路人 (2002) are signed in on phones of their own (tokens t1001 and t2002).
     */
    private ActivityController<? extends Activity> watch(LocalApi api, List<String> shown) throws Exception {
        // The GL gift engine's natives are not loaded in any room opened from here.
        GdxNativesLoader.disableNativesLoading = true;
        api.store.users.get("1001").token = "t1001";
        api.store.user("2002", "路人").token = "t2002";
        api.signIn("2001", "看客");
        ActivityController<? extends Activity> watch = openRoom(api.store.rooms.get("1001"), shown);
        RecyclerView chat = (RecyclerView) overlay(watch.get()).findViewById(R.id.lvChatList);
        until(() -> lines(chat).contains("看客 进入直播间"));
        return watch;
    }

    /** The live room's overlay on the watch screen. */
    private static View overlay(Activity watch) {
        // The live overlay is the view of the fragment tagged LiveInFragment.
        return ((FragmentActivity) watch).getSupportFragmentManager().findFragmentByTag("LiveInFragment").getView();
    }

    /** Taps the view that shows the text, or the view around it that takes the tap. */
    private static void tap(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        // Climbs from the text's view to the nearest ancestor with a click listener. If
        // viewWithText found nothing, view is null and the loop throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** From the launcher to the short videos' home, its newest page, and the topic page of the tag named topic. */
    private ActivityController<? extends Activity> openTopicPage(String topic, List<String> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        // Frames are paused, as on the short-video home.
        ShadowChoreographer.setPaused(true);
        ((ViewGroup) tabs.get().findViewById(R.id.rootView)).getChildAt(MainTabsActivity.TAB_RANK).performClick();
        ActivityController<? extends Activity> home = run(tabs, null, shown);
        home.get().findViewById(R.id.tv_tt_new).performClick();
        run(home, null, shown);
        // The newest list is the home's second page; a video with a topic shows there as the topic's tag.
        View tag = viewWithText(((ViewGroup) home.get().findViewById(R.id.fl_content)).getChildAt(1), topic);
        while (!tag.hasOnClickListeners()) {
            tag = (View) tag.getParent();
        }
        tag.performClick();
        return run(home, null, shown);
    }

    /**
     * Stops the server, and closes the screens, the IM connection and the session, which outlive the test; the IM
     * connection forgets its last sign-on, or the next test's would wait ten seconds and miss the pushes meanwhile.
     * A show sent to the home screen leaves LiveRequest's 90-second timer, which would close a later test's show.
     */
    private void leave(LocalApi api) {
        api.stop();
        if (LiveRequest.mTimer != null) {
            LiveRequest.mTimer.cancel();
        }
        // Closed newest first, in the reverse of the order opened.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        ImConnection2.getInstance().disconnect();
        // Set by reflection; the reason is given above.
        ReflectionHelpers.setField(ImConnection2.getInstance(), "lastAuthTime", 0L);
        UserSession.reset();
        UserSession.phone = null;
    }

    /** Runs the main looper on the clock, a step at a time, until done() holds. */
    private static void until(LocalApi.Condition done) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // 600 steps of 100 ms are a minute of clock. Each step also waits up to 100 ms of real
        // time, so the real wait can be a minute more.
        for (int step = 0; !done.done(); step++) {
            if (step == 600) {
                throw new AssertionError("not done within a minute on the clock");
            }
            main.idleFor(STEP);
            main.poll(ANSWER_MS);
        }
    }

    /** The lines of a room's chat list as its adapter shows them. */
    private static String lines(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds each item into a fresh view holder instead of reading the laid-out children,
            // so lines off screen count too. Each item view must be a TextView, or the cast
            // throws.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            lines.append(((TextView) holder.itemView).getText()).append('\n');
        }
        return lines.toString();
    }

    /** The texts of a list's rows as its adapter shows them, a row a line, " | " between them. */
    private static String rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Gives an empty string when there is no adapter or the list is not visible; the brackets
        // that texts() adds are stripped.
        for (int i = 0; list.getAdapter() != null && list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list), false).replaceAll("[\\[\\]]", "").trim());
        }
        return String.join(" | ", rows);
    }

    /** The view of the list's row at the position, scrolled to. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Lets the scroll lay out the row before its holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The address the screen's web page last loaded. */
    private static String loaded(Activity screen) {
        ViewGroup x5 = (ViewGroup) screen.findViewById(R.id.webView);
        // The web view container's first child is cast to android.webkit.WebView, whose shadow
        // keeps the last URL loaded.
        return shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl();
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // The page's bytes are decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another member of a room: a plain socket speaking the IM protocol, signed on with the user's IM credentials. */
    private static final class ImMember {
        final Socket socket;
        private final DataInputStream in;

        ImMember(Store store, String uid, String room) throws IOException {
            socket = new Socket(store.imHost, store.imPort);
            // A ten-second read timeout, so next throws instead of waiting for ever.
            socket.setSoTimeout(10_000);
            in = new DataInputStream(socket.getInputStream());
            // Signs on, then enters the room; each send is followed by reading the answer of the
            // same type before going on.
            send(0, "tinypig", uid + "#member", store.cometToken(uid));
            next(0);
            send(50, "tinypig", room, uid, "");
            next(50);
        }

        void send(int protocol, String... fields) throws IOException {
            socket.getOutputStream().write(ImServer.packet(protocol, fields));
        }

        /** The fields of the next packet of the protocol; packets of others are passed over. */
        List<String> next(int protocol) throws IOException {
            while (true) {
                // Each frame is an unsigned 16-bit length, a 4-byte type, then the body, so the
                // body is the length less 4: a length of 20 gives a 16-byte body.
                byte[] body = new byte[in.readUnsignedShort() - 4];
                boolean wanted = in.readInt() == protocol;
                in.readFully(body);
                List<String> fields = new ArrayList<>();
                DataInputStream reader = new DataInputStream(new ByteArrayInputStream(body));
                // Fields are each an unsigned 16-bit length followed by UTF-8 bytes. A body of an
                // unwanted type is read whole and dropped.
                while (wanted && reader.available() > 0) {
                    byte[] field = new byte[reader.readUnsignedShort()];
                    reader.readFully(field);
                    fields.add(new String(field, StandardCharsets.UTF_8));
                }
                if (wanted) {
                    return fields;
                }
            }
        }
    }

    /** The view of the dialog shown last whose text is the given one, of those showing it. */
    private static View shownText(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched from the last shown dialog back. findViewsWithText also finds views that merely
        // contain the text, so the whole text must match.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            dialogs.get(i).getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (dialogs.get(i).isShowing() && ((TextView) view).getText().toString().equals(text)) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The dialog shown last of those that show the view, once one does: an answer that came late may show another. */
    private static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Each pass keeps the last showing dialog that has the view, so a later one wins.
                found[0] = dialog.isShowing() && dialog.findViewById(id) != null ? dialog : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A request that another user's app sends to the API. */
    private static String get(LocalApi api, String pathAndQuery) throws Exception {
        // The URL is the server's base address followed by the path and query.
        try (InputStream in = new URL(api.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first view that shows the text. */
    public static View viewWithText(View view, String text) {
        // contains, not equals: the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens next and the screens it asks for, until the app has left the splash and no more answers come. */
    private ActivityController<? extends Activity> run(ActivityController<? extends Activity> current, Intent next,
            List<String> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // At most 600 steps, a minute of clock; it ends sooner after 20 quiet steps in a row.
        for (int step = 0; step < 600 && quiet < QUIET_STEPS; step++) {
            // next is the given intent on the first pass, then whatever activity the app started
            // in the step before.
            if (next != null) {
                current = show(current, next, shown);
            }
            runStartedServices(app);
            main.idleFor(STEP);
            // An answer posted from okhttp's or a service's thread wakes the looper at once.
            main.poll(ANSWER_MS);
            next = shadowOf(app).getNextStartedActivity();
            boolean moved = !(current.get() instanceof SplashActivity);
            // A step counts as quiet only past the splash, with nothing due on the looper and no
            // new activity; any other step resets the count.
            quiet = moved && main.isIdle() && next == null ? quiet + 1 : 0;
        }
        return current;
    }

    /** Opens the next screen over the current one, which ends when it has finished. */
    private ActivityController<? extends Activity> show(ActivityController<? extends Activity> current, Intent intent,
            List<String> shown) throws Exception {
        if (current != null) {
            System.out.println("   " + texts(current.get().getWindow().getDecorView(), true));
            // The current screen is paused before the next is built, as Android pauses the one
            // below.
            current.pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        // The old screen is stopped and destroyed only if it finished itself; otherwise it stays
        // paused below.
        if (current != null && current.get().isFinishing()) {
            current.stop().destroy();
        }
        shown.add(type.getName());
        opened.add(next);
        System.out.println("screen " + shown.size() + ": " + type.getName());
        return next;
    }

    /** What Android does for startService: creates the service once, then hands it each start. */
    private void runStartedServices(Application app) throws Exception {
        Intent intent;
        // Drains every pending startService before the clock moves on.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
                System.out.println("service: " + name);
            }
            // Each start goes to the one service instance; services.size() is passed as the start
            // id.
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** The texts of the views shown (on the screen: not those of pages scrolled off it). */
    private static String texts(View view, boolean onScreen) {
        // An invisible view, or with onScreen a view with no visible rectangle, adds nothing for
        // itself or its children.
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        String out = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out = "[" + ((TextView) view).getText() + "] ";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i), onScreen);
        }
        return out;
    }

    /** Draws the screen twice, a second apart on the clock, so that the fades its first frame starts have ended. */
    private static File screenshot(Activity activity, ShadowPausedLooper main, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's layout; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        main.idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        file = file.getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger's tap at the centre of the view's place on the screen. */
    private static void tapOnScreen(Activity activity, View view) {
        // Lets pending layout run, so the view's place on the screen is current.
        shadowOf(Looper.getMainLooper()).idle();
        Rect shownAt = new Rect();
        view.getGlobalVisibleRect(shownAt);
        touch(activity, MotionEvent.ACTION_DOWN, shownAt.centerX(), shownAt.centerY());
        touch(activity, MotionEvent.ACTION_UP, shownAt.centerX(), shownAt.centerY());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's touch on the screen at x, y, as the window hands it to the activity. */
    private static void touch(Activity activity, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up each carry one timestamp for both times; the event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
