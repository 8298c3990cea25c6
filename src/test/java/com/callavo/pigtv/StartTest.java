package com.callavo.pigtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.live.view.LiveFinishActivity;
import com.callavo.pigtv.live.view.LiveInFragmentTest;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.live.view.ShadowAndroidGraphics;
import com.callavo.pigtv.portal.view.ModifyUserIconFragment;
import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.callavo.pigtv.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    private static final Duration STEP = Duration.ofMillis(100);
    /** Real time a step waits for an answer from a background thread; this many quiet steps end the run. */
    private static final long ANSWER_MS = 100;
    private static final int QUIET_STEPS = 20;

    private final List<Throwable> thrown = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            thrown.add(e);
        });
    }

    @Test
    public void startsOnTheMainTabsWithTheServersLiveRooms() throws Exception {
        LocalApi api = new LocalApi();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        List<String> shown = new ArrayList<>();
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        ActivityController<? extends Activity> current =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        main.idle();
        String texts = texts(current.get().getWindow().getDecorView(), true);
        System.out.println("   " + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), false));
            }
        }
        File png = screenshot(current.get(), main, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png);
        System.out.println("requests: " + api.requests);
        api.stop();

        assertEquals(SplashActivity.class.getName() + ", " + MainTabsActivity.class.getName(), String.join(", ", shown));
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
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        Store.Room room = api.store.rooms.get("1001");
        int enters = room.enters;
        View card = viewWithText(tabs.get().getWindow().getDecorView(), room.title);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }

        card.performClick();
        ActivityController<? extends Activity> watch = run(tabs, null, shown);
        System.out.println("requests: " + api.requests);
        api.stop();

        assertEquals(LiveWatchActivity.class.getName(), shown.get(shown.size() - 1));
        View overlay = ((FragmentActivity) watch.get()).getSupportFragmentManager().findFragmentByTag("LiveInFragment").getView();
        assertEquals(room.anchor.nickname, ((TextView) overlay.findViewById(R.id.name)).getText().toString());
        // Entering the room on the server counts this entry in the popularity it shows.
        assertEquals("人气 " + (enters + 1), ((TextView) overlay.findViewById(R.id.tv_live_popularity)).getText().toString());
        // The screens are closed so that they stop listening and drawing once the test is over.
        watch.pause().stop().destroy();
        tabs.stop().destroy();
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSignedInViewerSendsAGiftFromTheGiftPanel() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        Store.User viewer = api.store.user("2001", "看客");
        viewer.token = "t2001";
        viewer.money = 3000;
        Application app = RuntimeEnvironment.getApplication();
        // Signed in earlier: the session the app has loaded.
        UserSession.uid = viewer.uid;
        UserSession.token = viewer.token;
        UserSession.money = "3000";
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        Store.Room room = api.store.rooms.get("1001");
        View card = viewWithText(tabs.get().getWindow().getDecorView(), room.title);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        ActivityController<? extends Activity> watch = run(tabs, null, shown);
        View overlay = ((FragmentActivity) watch.get()).getSupportFragmentManager().findFragmentByTag("LiveInFragment").getView();

        overlay.findViewById(R.id.ivVideo).performClick();
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.sendGift).performClick();
        final TextView balance = (TextView) panel.findViewById(R.id.liveInMoney);
        LocalApi.await(() -> !"3000".equals(balance.getText().toString()));
        System.out.println("requests: " + api.requests);
        api.stop();
        // The bus outlives the test: the screens are closed so that they stop listening.
        watch.pause().stop().destroy();
        tabs.stop().destroy();
        UserSession.reset();

        // The panel's default pick, at the price of the server's gift list.
        String gid = api.query("room/sendgift").replaceAll(".*(^|&)gid=(\\d+).*", "$2");
        int price = api.store.gifts.get(gid).price;
        assertEquals(String.valueOf(3000 - price), balance.getText().toString());
        assertEquals(price, api.store.support("1001"));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSignedInUserGoesLiveRunsAPkAndAKickAndClosesOnTheFinishPage() throws Exception {
        LocalApi api = new LocalApi();
        GdxNativesLoader.disableNativesLoading = true;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        AppConfig.lastOpenLiveTime = 0;
        Store.User anchor = api.store.user("3001", "新主播");
        anchor.token = "t3001";
        Store.User viewer = api.store.user("2001", "看客");
        viewer.token = "t2001";
        viewer.money = 3000;
        api.store.invitePk("1001", anchor.uid);
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = startSignedIn(anchor, shown);
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());

        // The start screen's location icon pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        viewWithText(tabs.get().getWindow().getDecorView(), app.getString(R.string.common_tab_live)).performClick();
        ActivityController<? extends Activity> room = run(tabs, null, shown);
        // The real-name prompt, then the live convention, whose agree button waits out its countdown.
        shownText("取消").performClick();
        main.idleFor(Duration.ofSeconds(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree).performClick();
        ((TextView) room.get().findViewById(R.id.etLiveTitle)).setText("今晚唱歌");
        room.get().findViewById(R.id.btnStartLive).performClick();
        until(() -> api.store.rooms.containsKey(anchor.uid));
        // Another user comes into the show and sends a gift from their own phone.
        get(api, "room/enter?artistid=3001&token=t2001");
        get(api, "room/sendgift?artistid=3001&gid=2&count=1&token=t2001");
        FragmentManager fragments = ((FragmentActivity) room.get()).getSupportFragmentManager();
        until(() -> fragments.findFragmentByTag("LiveInFragment") != null);
        View overlay = fragments.findFragmentByTag("LiveInFragment").getView();
        // The IM server's notice of that entry (the IM server is not part of stubs/backend yet).
        LiveInFragmentTest.fromIm(LiveInFragmentTest.packet(590, "tinypig", anchor.uid,
                "{\"cometProtocol\":1,\"uid\":\"2001\",\"nickname\":\"看客\",\"level\":\"3\"}"));
        assertTrue(get(api, "room/livelist/homesquare/app?token=t2001").contains("今晚唱歌"));

        // A PK invite from another anchor, accepted from the PK dialog.
        overlay.findViewById(R.id.iv_pk).performClick();
        until(() -> shownText("接受") != null);
        shownText("接受").performClick();
        until(() -> "开始PK".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get(api, "pk/pkanchor?token=t2001").contains("今晚唱歌"));
        ShadowDialog.getLatestDialog().dismiss();

        // The viewer's card from the audience list, its management menu, 踢出房间 and 确定.
        RecyclerView audience = (RecyclerView) overlay.findViewById(R.id.guardAudienceRv);
        until(() -> audience.getChildCount() > 0);
        audience.getChildAt(audience.getChildCount() - 1).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otherReport) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.otherReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth_kick_room).performClick();
        shownText("确定").performClick();
        until(() -> "看客被踢出房间！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.store.rooms.get(anchor.uid).audience.isEmpty());

        // Two hours later the anchor closes the show.
        api.store.rooms.get(anchor.uid).openedAt -= 2 * 3600 * 1000L;
        room.get().findViewById(R.id.btnClose).performClick();
        shownText("确定").performClick();
        Activity finish = run(room, null, shown).get();
        System.out.println("requests: " + api.requests);
        api.stop();
        main.idle();
        finish.finish();
        tabs.stop().destroy();
        LocalDataStore.getInstance().saveUserSession();

        assertEquals(LiveFinishActivity.class.getName(), shown.get(shown.size() - 1));
        assertFalse(api.store.rooms.containsKey(anchor.uid));
        assertEquals("1", ((TextView) finish.findViewById(R.id.viewerCount)).getText().toString());
        assertEquals("1000", ((TextView) finish.findViewById(R.id.tvPrestige)).getText().toString());
        assertEquals("2小时0分钟", ((TextView) finish.findViewById(R.id.liveTime)).getText().toString());
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    @Test
    // In the room tests' sandbox: the gift records of a start last for the sandbox, and the start test checks a first one.
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void goingLiveNeedsAHeadImageThenACamera() throws Exception {
        AppConfig.lastOpenLiveTime = 0;
        LocalApi api = new LocalApi();
        Store.User user = api.store.user("3002", "新人");
        user.token = "t3002";
        ActivityController<? extends Activity> tabs = startSignedIn(user, new ArrayList<>());
        Application app = RuntimeEnvironment.getApplication();
        View live = viewWithText(tabs.get().getWindow().getDecorView(), app.getString(R.string.common_tab_live));

        // A user who has not set a head image (the stand-in's profiles all carry one).
        String head = UserSession.headImage;
        UserSession.headImage = null;
        live.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean askedForHead = ((BaseActivity) tabs.get()).getTopFragment() instanceof ModifyUserIconFragment;
        UserSession.headImage = head;
        live.performClick();
        String refused = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false);
        api.stop();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.pause().stop().destroy();
        // Signed out, as the app does it, so that no later answer brings the session back.
        LocalDataStore.getInstance().saveUserSession();

        assertTrue(askedForHead);
        assertTrue(refused, refused.contains("打开摄像头失败"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSuperManagerWatchingAShowClosesItFromTheAudiencesCards() throws Exception {
        LocalApi api = new LocalApi();
        Store.User admin = api.store.user("2002", "超管");
        admin.token = "t2002";
        api.store.superManagers.add(admin.uid);
        GdxNativesLoader.disableNativesLoading = true;
        api.store.user("2001", "看客").token = "t2001";
        get(api, "room/enter?artistid=1001&token=t2001");
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs = startSignedIn(admin, shown);
        View card = viewWithText(tabs.get().getWindow().getDecorView(), api.store.rooms.get("1001").title);
        for (; !card.hasOnClickListeners(); card = (View) card.getParent()) {
        }
        card.performClick();
        ActivityController<? extends Activity> watch = run(tabs, null, shown);

        RecyclerView audience = (RecyclerView) watch.get().findViewById(R.id.guardAudienceRv);
        until(() -> audience.getChildCount() > 0);
        audience.getChildAt(0).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otherReport) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.otherReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth_close_room).performClick();
        shownText("确定").performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("直播被关闭！"));
        api.stop();
        shadowOf(Looper.getMainLooper()).idle();
        watch.pause().stop().destroy();
        tabs.stop().destroy();
        LocalDataStore.getInstance().saveUserSession();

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

    /** Runs the main looper, its clock moving, until the condition holds. */
    private static void until(LocalApi.Condition condition) throws InterruptedException {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; !condition.done(); i++) {
            assertTrue("not within 400 steps", i < 400);
            Thread.sleep(20);
            main.idleFor(STEP);
        }
    }

    /** The view of the dialog shown last whose text is the given one. */
    private static View shownText(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** A request that another user's app sends to the API. */
    private static String get(LocalApi api, String pathAndQuery) throws Exception {
        try (InputStream in = new URL(api.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first view that shows the text. */
    private static View viewWithText(View view, String text) {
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
        for (int step = 0; step < 600 && quiet < QUIET_STEPS; step++) {
            if (next != null) {
                current = show(current, next, shown);
            }
            runStartedServices(app);
            main.idleFor(STEP);
            // An answer posted from okhttp's or a service's thread wakes the looper at once.
            main.poll(ANSWER_MS);
            next = shadowOf(app).getNextStartedActivity();
            boolean moved = !(current.get() instanceof SplashActivity);
            quiet = moved && main.isIdle() && next == null ? quiet + 1 : 0;
        }
        return current;
    }

    /** Opens the next screen over the current one, which ends when it has finished. */
    private ActivityController<? extends Activity> show(ActivityController<? extends Activity> current, Intent intent,
            List<String> shown) throws Exception {
        if (current != null) {
            System.out.println("   " + texts(current.get().getWindow().getDecorView(), true));
            current.pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (current != null && current.get().isFinishing()) {
            current.stop().destroy();
        }
        shown.add(type.getName());
        System.out.println("screen " + shown.size() + ": " + type.getName());
        return next;
    }

    /** What Android does for startService: creates the service once, then hands it each start. */
    private void runStartedServices(Application app) throws Exception {
        Intent intent;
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
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** The texts of the views shown (on the screen: not those of pages scrolled off it). */
    private static String texts(View view, boolean onScreen) {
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
}
