package com.callavo.pigtv;

import static org.junit.Assert.assertEquals;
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
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.live.view.ShadowAndroidGraphics;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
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
        current.pause().stop().destroy();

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
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
        watch.pause().stop().destroy();
        tabs.stop().destroy();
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
    public void theMeTabShowsTheServersProfileAndTheUsersLevel() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.store.user("2001", "看客");
        me.token = "t2001";
        me.userLevel = 2;
        api.store.support(me.uid, "1001", 120);
        Application app = RuntimeEnvironment.getApplication();
        UserSession.uid = me.uid;
        UserSession.token = me.token;
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> tabs =
                run(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        View screen = tabs.get().getWindow().getDecorView();

        ((ViewGroup) screen.findViewById(R.id.myTabHost).findViewById(R.id.rootView)).getChildAt(4).performClick();
        run(tabs, null, shown);
        String nickname = ((TextView) screen.findViewById(R.id.tv_me_nickname)).getText().toString();
        screen.findViewById(R.id.ll_me_level).performClick();
        run(tabs, null, shown);
        String toGo = ((TextView) screen.findViewById(R.id.totalSendSupport)).getText().toString();
        System.out.println("requests: " + api.requests);
        api.stop();
        tabs.pause().stop().destroy();
        UserSession.reset();

        assertEquals(me.nickname, nickname);
        // Level 2 of rich_level runs from 50 to 200: 120 coins sent leave 80 to go.
        assertEquals("80", toGo);
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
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
