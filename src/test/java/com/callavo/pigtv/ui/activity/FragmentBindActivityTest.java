package com.callavo.pigtv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.view.ActivityCenterFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Screens open a page by its FragmentFactory tag; the activity center lists what the API answers. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBindActivityTest {
    private HttpServer server;

    @Before
    public void startApi() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/main/banners/activity/center", ex -> {
            byte[] body = ("{\"code\":200,\"data\":{\"list\":["
                    + "{\"id\":1,\"picUrl\":\"http://127.0.0.1/a.png\",\"jumpUrl\":\"http://127.0.0.1/a\"},"
                    + "{\"id\":2,\"picUrl\":\"http://127.0.0.1/b.png\",\"jumpUrl\":\"http://127.0.0.1/b\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void stopApi() {
        server.stop(0);
    }

    @Test
    public void opensTheTaggedPageWhichListsTheActivities() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_live_act_center);
        FragmentBindActivity activity = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTopFragment() instanceof ActivityCenterFragment);

        RecyclerView list = (RecyclerView) activity.getTopFragment().getView().findViewById(R.id.rv_center_list);
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
