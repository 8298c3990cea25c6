package com.callavo.pigtv.dynamic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post: without a photo nothing is sent and the user is told why. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicFragmentTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        UserSession.token = "t";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.token = null;
    }

    @Test
    public void aPostWithoutAPhotoIsNotSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_dynamic_publish);
        FragmentBindActivity activity = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_publish_content)).setText("今天开播");

        activity.findViewById(R.id.bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("至少要上传一张图片", ShadowToast.getTextOfLatestToast());
        assertNull(api.query("feed/publish"));
    }
}
