package com.callavo.pigtv.umeng.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.live.view.LiveFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live-finish screen shares its screenshot; each share done marks its own button. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static int share(LiveFinishActivity activity, int button) {
        ImageView view = (ImageView) activity.findViewById(button);
        activity.shareTo(view);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachShareButtonReportsItsOwnPlatform() {
        LiveFinishActivity activity = Robolectric.buildActivity(LiveFinishActivity.class).setup().get();
        assertEquals(R.drawable.btn_menu_red_qq, share(activity, R.id.btnQq));
        assertEquals(R.drawable.btn_menu_red_space, share(activity, R.id.btnSpace));
        assertEquals(R.drawable.btn_menu_red_circle, share(activity, R.id.btnCircle));
    }
}
