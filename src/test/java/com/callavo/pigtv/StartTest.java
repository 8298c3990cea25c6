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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.ui.activity.MainTabsActivity;
import com.callavo.pigtv.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ApiServer;

/**
 * The launcher: starts the app the way its users do, in its host (Robolectric). The manifest's
 * launcher activity opens under the manifest's Application, with the app pointed at the loopback
 * stand-in for its backend; the looper runs until the app has moved on as its code decides and its
 * requests are answered. Each screen is printed with its texts, and the last one is saved as a PNG.
 * As the host, it also runs the services the app starts. Its assertions are the start's test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private static final long STEP_MS = 100;

    private ApiServer api;
    private final List<Throwable> thrown = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @After
    public void tearDown() {
        if (api != null) {
            api.stop();
        }
    }

    @Test
    public void startsOnTheMainTabsWithTheServersLiveRooms() throws Exception {
        api = LocalApi.start();
        // A device with its storage mounted; a thread's uncaught exception is the start's failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                thrown.add(e);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> current =
                show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), shown);
        // Runs until the app leaves the splash, then until its requests stop for a second.
        long quietSince = System.currentTimeMillis();
        int answered = 0;
        for (long ms = 0; ms < 30000; ms += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(20);
            runStartedServices(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> left = current;
                current = show(next, shown);
                if (left.get().isFinishing()) {
                    left.pause().stop().destroy();
                }
            }
            if (api.requests.size() != answered) {
                answered = api.requests.size();
                quietSince = System.currentTimeMillis();
            }
            if (!(current.get() instanceof SplashActivity) && System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        String texts = texts(current.get().getWindow().getDecorView(), true);
        System.out.println("   after its requests: " + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog " + dialog.getClass().getName() + ": " + texts(dialog.getWindow().getDecorView(), false));
            }
        }
        File png = screenshot(current.get(), new File(System.getProperty("start.screenshot", "target/start-screen.png")));
        System.out.println("screenshot: " + png);
        System.out.println("requests: " + api.requests);

        assertEquals(SplashActivity.class.getName() + ", " + MainTabsActivity.class.getName(), String.join(", ", shown));
        assertTrue(api.requests.contains("main/baseConf"));
        assertTrue(api.requests.contains("user/tokenWithFlavor"));
        assertTrue(api.requests.contains("config/giftinfo"));
        // The most watched of the server's picks is on the home tab.
        assertTrue(texts, texts.contains(api.store.rooms.get("1001").title));
        assertTrue(String.valueOf(thrown), thrown.isEmpty());
    }

    private ActivityController<? extends Activity> show(Intent intent, List<String> shown) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(type.getName());
        System.out.println("screen " + shown.size() + ": " + type.getName());
        System.out.println("   " + texts(controller.get().getWindow().getDecorView(), true));
        return controller;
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

    private static String texts(View root, boolean onScreen) {
        StringBuilder out = new StringBuilder();
        collect(root, onScreen, out);
        return out.toString().trim();
    }

    /** The texts of the views shown (on the screen: not those of pages scrolled off it). */
    private static void collect(View view, boolean onScreen, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), onScreen, out);
            }
        }
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file = file.getAbsoluteFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
