package com.callavo.pigtv.umeng.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every share reports its outcome, with the platform, as a ShareRequest on the app's bus. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private final List<ShareRequest> results = new ArrayList<>();

    @Subscribe
    public void onShare(ShareRequest request) {
        results.add(request);
    }

    @After
    public void tearDown() {
        ClientHolder.getClient().unregister(this);
    }

    @Test
    public void eachShareReportsItsPlatform() {
        ClientHolder.getClient().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper helper = ShareHelper.getInstance(activity);
        helper.shareToWeChat(activity, "标题", "内容", "http://example.com/s", null, 1);
        helper.shareToQzone(activity, "", "内容", "http://example.com/s", null, (byte) 0);
        helper.shareBitmap(activity, null, ShareHelper.TARGET_QQ, (byte) 0);
        helper.shareBitmap(activity, null, 3, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, results.size());
        assertEquals(SHARE_MEDIA.WEIXIN, results.get(0).getMedia());
        assertEquals(SHARE_MEDIA.QZONE, results.get(1).getMedia());
        assertEquals(SHARE_MEDIA.QQ, results.get(2).getMedia());
        // no share client on this machine: each ends as failed
        assertEquals(ShareRequest.STATUS_FAILED, results.get(0).getStatus());
    }
}
