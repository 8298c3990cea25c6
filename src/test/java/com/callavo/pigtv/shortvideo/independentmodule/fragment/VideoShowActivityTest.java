package com.callavo.pigtv.shortvideo.independentmodule.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.Videos;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Opening a video from a list shows the play page of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class VideoShowActivityTest {

    private static Videos video(int id, String nickname, String title) {
        return new Gson().fromJson("{\"videoid\":" + id + ",\"uid\":" + (100 + id) + ",\"nickname\":\"" + nickname
                + "\",\"video_title\":\"" + title + "\",\"videourl\":\"http://video.example/" + id + ".mp4\"}", Videos.class);
    }

    @Test
    public void theChosenVideoOfTheListIsShown() {
        ArrayList<Videos> videos = new ArrayList<>();
        videos.add(video(1, "first", "one"));
        videos.add(video(2, "second", "two"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class)
                .putExtra("live_show_data", videos)
                .putExtra("id", "1");

        VideoShowActivity activity = Robolectric.buildActivity(VideoShowActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("@second", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("two", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
