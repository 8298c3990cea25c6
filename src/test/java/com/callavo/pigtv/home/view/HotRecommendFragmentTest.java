package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.adapter.HeadAndFooterWrapper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

/** The hot list reloads itself each minute while its page lives, and not after the page is gone. */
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

        host.pause().stop().destroy();
        api.requests.clear();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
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
        host.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        LocalApi.await(() -> api.requests.contains("room/livelist") && api.answered("main/banners") != null);
        for (int i = 0; i < 5; i++) {
            main.poll(100);
            main.idle();
        }

        assertFalse(page.isAdded());
        api.stop();
    }
}
