/*
 * share() calls LiveFinishActivity.shareTo with one button, idles the looper and returns the
 * drawable resource the button then shows. The first test expects three buttons each to show their
 * own red drawable after their share. The second test clears ClientHolder's static client by
 * reflection and builds a fresh finish screen. It then registers an Otto subscriber that collects
 * ShareRequest events and checks that one tap on btnWx posts exactly one.
 */
package com.callavo.pigtv.umeng.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.live.view.LiveFinishActivity;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The live-finish screen shares its screenshot; each share done marks its own button. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Returns the resource id the button's drawable was built from, read through its Robolectric
     * shadow, so ids are compared rather than images.
     */
    private static int share(LiveFinishActivity activity, int button) {
        ImageView view = (ImageView) activity.findViewById(button);
        activity.shareTo(view);
        // Lets work posted by shareTo run before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachShareButtonReportsItsOwnPlatform() {
        LiveFinishActivity activity = Robolectric.buildActivity(LiveFinishActivity.class).setup().get();
        // All three shares are made on one screen in turn, and each button is checked right after
        // its own share.
        assertEquals(R.drawable.btn_menu_red_qq, share(activity, R.id.btnQq));
        assertEquals(R.drawable.btn_menu_red_space, share(activity, R.id.btnSpace));
        assertEquals(R.drawable.btn_menu_red_circle, share(activity, R.id.btnCircle));
    }

    @Test
    public void aTapOnAShareButtonSharesTheScreenOnce() throws Exception {
        // The bus is static: a finish screen another test left open would share as well.
        Field bus = ClientHolder.class.getDeclaredField("client");
        bus.setAccessible(true);
        // set(null, null) writes null into the static field, since a static field takes no
        // instance; the getClient calls below run with the field cleared.
        bus.set(null, null);
        ActivityController<LiveFinishActivity> screen = Robolectric.buildActivity(LiveFinishActivity.class).setup();
        final List<ShareRequest> done = new ArrayList<>();
        // An anonymous object with one @Subscribe method is enough for Otto, which finds handlers
        // by the annotation and the parameter type.
        Object shares = new Object() {
            @Subscribe
            public void onShare(ShareRequest request) {
                done.add(request);
            }
        };
        ClientHolder.getClient().register(shares);
        try {
            screen.get().findViewById(R.id.btnWx).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ClientHolder.getClient().unregister(shares);
            screen.destroy();
        }
        // One tap must give exactly one ShareRequest.
        assertEquals(1, done.size());
    }
}
