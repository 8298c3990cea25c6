/*
 * Robolectric tests that add HotRecommendFragment to a bare FragmentActivity and answer its list
 * request through a LocalApi that each test creates and stops itself. They drive the paused main
 * looper by hand. One test advances the clock past a minute to catch a reload timer. The tests
 * also poll and then idle a few times so that answers arriving on other threads are delivered
 * before the assertions. Another test checks that a visitor's tap on a room shows a bind phone
 * dialog and starts no activity.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.adapter.HeadAndFooterWrapper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

/** The hot list: a visitor tapping a room, the reload each minute while its page lives, and none after the page is gone. */
@RunWith(RobolectricTestRunner.class)
public class HotRecommendFragmentTest {

    @Test
    public void aClosedPageAsksNoMoreForTheHotList() throws Exception {
        LocalApi api = new LocalApi();
        // The stand-in keeps no list at this address: the test gives one room.
        api.reply("room/livelist", "{\"code\":200,\"data\":{\"list\":[{\"uid\":\"1001\",\"nickname\":\"小鹿\",\"city\":\"深圳\"}]}}");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HotRecommendFragment()).commitNow();
        final RecyclerView list = (RecyclerView) host.get().findViewById(R.id.recycler_view);
        // The rooms are shown below the banner.
        LocalApi.await(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > ((HeadAndFooterWrapper) list.getAdapter()).getHeaderCount());

        // The activity goes all the way through destroy, so the fragment is gone before the clock
        // is advanced.
        host.pause().stop().destroy();
        // Requests made while the page was open are dropped, so only those made after it closed
        // count.
        api.requests.clear();
        // 61 seconds is just past the one-minute reload period, so a reload timer left running
        // would fire here.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Up to ten rounds of a 100 ms poll followed by an idle give a request started off the
        // main thread time to be recorded; the loop stops early if one is.
        for (int i = 0; i < 10 && !api.requests.contains("room/livelist"); i++) {
            main.poll(100);
            main.idle();
        }

        assertFalse(api.requests.contains("room/livelist"));
        api.stop();
    }

    @Test
    public void aPageClosedBeforeItsListAndBannersAnswerStaysClosed() throws Exception {
        LocalApi api = new LocalApi();
        // The hot list fails, the banners come.
        api.reply("room/livelist", null);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HotRecommendFragment page = new HotRecommendFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The page is removed right after it is added, before either request can be answered.
        host.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The wait ends once the list has been requested and the banners have been answered, so
        // both callbacks reach a page that is already removed.
        LocalApi.await(() -> api.requests.contains("room/livelist") && api.answered("main/banners") != null);
        for (int i = 0; i < 5; i++) {
            main.poll(100);
            main.idle();
        }

        // A page that is still not added shows that the late answers neither attached it again nor
        // broke the test.
        assertFalse(page.isAdded());
        api.stop();
    }

    @Test
    public void aVisitorTappingARoomIsAskedToBindAPhoneAndEntersNoRoom() throws Exception {
        LocalApi api = new LocalApi();
        // No token makes the user a visitor.
        UserSession.token = null;
        api.reply("room/livelist", "{\"code\":200,\"data\":{\"list\":[{\"uid\":\"1001\",\"nickname\":\"小鹿\",\"city\":\"深圳\"}]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HotRecommendFragment()).commitNow();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        LocalApi.await(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > ((HeadAndFooterWrapper) list.getAdapter()).getHeaderCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);

        // The first room sits right after the wrapper's header rows, so its adapter position
        // equals the header count.
        list.findViewHolderForAdapterPosition(((HeadAndFooterWrapper) list.getAdapter()).getHeaderCount()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("bindPhoneDialog"));
        // No recorded activity start means no room was entered.
        assertNull(shadowOf(host).getNextStartedActivity());
        api.stop();
    }
}
