/*
 * Starts a LocalApi with a two-entry reply for the activity-centre path and opens
 * FragmentBindActivity with the resId extra set to R.id.tag_live_act_center. The test checks that
 * the top fragment is ActivityCenterFragment and that its list ends with one row per reply entry.
 * It also checks that back finishes the activity. Each test gets its own server, made in startApi
 * and stopped in stopApi.
 */
package com.callavo.pigtv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.view.ActivityCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens open a page by its FragmentFactory tag; the activity center lists what the API answers. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBindActivityTest {
    private LocalApi api;

    @Before
    public void startApi() throws Exception {
        api = new LocalApi();
        // Two entries are registered here, which is where the expected item count of 2 comes from;
        // the picture and jump URLs point at 127.0.0.1.
        api.reply("main/banners/activity/center", "{\"code\":200,\"data\":{\"list\":["
                + "{\"id\":1,\"picUrl\":\"http://127.0.0.1/a.png\",\"jumpUrl\":\"http://127.0.0.1/a\"},"
                + "{\"id\":2,\"picUrl\":\"http://127.0.0.1/b.png\",\"jumpUrl\":\"http://127.0.0.1/b\"}]}}");
    }

    @After
    public void stopApi() {
        api.stop();
    }

    @Test
    public void opensTheTaggedPageWhichListsTheActivities() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_live_act_center);
        FragmentBindActivity activity = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the top fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTopFragment() instanceof ActivityCenterFragment);

        RecyclerView list = (RecyclerView) activity.getTopFragment().getView().findViewById(R.id.rv_center_list);
        // The count is read only once LocalApi.await has seen an adapter on the list.
        LocalApi.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        // Back from the only page must finish the host activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
