package com.callavo.pigtv.umeng.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callavo.pigtv.R;
import com.callavo.pigtv.live.view.LiveFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live-finish screen shares its screenshot; with no share client here each share tells the user it failed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static String share(LiveFinishActivity activity, int button) {
        activity.shareTo(activity.findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachShareButtonReportsItsOwnPlatform() {
        LiveFinishActivity activity = Robolectric.buildActivity(LiveFinishActivity.class).setup().get();
        assertEquals("QQ分享失败", share(activity, R.id.btnQq));
        assertEquals("QQ空间分享失败", share(activity, R.id.btnSpace));
        assertEquals("朋友圈分享失败", share(activity, R.id.btnCircle));
    }
}
