package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvotro.commonlib.widget.VerticalViewPager;
import com.alvotro.commonlib.widget.pullloadrecyclerrefresh.PullLoadMoreRecyclerView;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SvAttentionFragment;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SvNewstFragment;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.VideoShowActivity;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.service.DownLoadVideoService;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.Store;

/**
 * The short video home: its tabs list the server's videos, recommended, newest and of the users followed; a
 * video recorded and published from it is uploaded, listed as the newest and played from that list.
 */
@RunWith(RobolectricTestRunner.class)
public class SVHomeActivityTest {

    private LocalApi api;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        // The video pages animate without end: frames come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        api = new LocalApi();
        me = api.signIn("42", "我");
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.reset();
    }

    /** Moves the clock on by ms, a frame at a time as the screen draws. */
    private static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the condition with the clock moving on, as the screens only take answers between frames. */
    private static void await(final LocalApi.Condition condition) {
        LocalApi.await(() -> {
            step(20);
            return condition.done();
        });
    }

    /** The list of the tab's page in the home. */
    private static RecyclerView list(SVHomeActivity home, Class<? extends Fragment> page) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // The pull layout holds its list inside its refresh layout.
                ViewGroup refresh = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(0);
                for (int i = 0; ; i++) {
                    if (refresh.getChildAt(i) instanceof RecyclerView) {
                        return (RecyclerView) refresh.getChildAt(i);
                    }
                }
            }
        }
        throw new AssertionError(page);
    }

    /** The home on its newest list, once that shows the server's videos. */
    private static SVHomeActivity newest(final int count) {
        SVHomeActivity home = Robolectric.buildActivity(SVHomeActivity.class).setup().get();
        home.findViewById(R.id.tv_tt_new).performClick();
        step(100);
        final RecyclerView newest = list(home, SvNewstFragment.class);
        await(() -> newest.getAdapter().getItemCount() == count + 1);
        return home;
    }

    /** Opens the video at the position of the newest list, as a tap does, once its page shows the server's likes. */
    private static View play(SVHomeActivity home, int position, final Store.Video video) {
        RecyclerView newest = list(home, SvNewstFragment.class);
        newest.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        newest.layout(0, 0, 720, 5000);
        newest.findViewHolderForAdapterPosition(position).itemView.performClick();
        final VideoShowActivity show = Robolectric.buildActivity(VideoShowActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> {
            Fragment page = show.getSupportFragmentManager().findFragmentByTag(VideoShowActivity.ROOM_FRAGMENT_TAG);
            return page != null && page.getView() != null && video.views > 0 && String.valueOf(video.likers.size())
                    .equals(((TextView) page.getView().findViewById(R.id.tv_video_hearts)).getText().toString());
        });
        return show.getSupportFragmentManager().findFragmentByTag(VideoShowActivity.ROOM_FRAGMENT_TAG).getView();
    }

    @Test
    public void theTabsListTheServersVideos() {
        me.follows.add("1002");
        final SVHomeActivity home = Robolectric.buildActivity(SVHomeActivity.class).setup().get();
        final VerticalViewPager recommended = (VerticalViewPager) home.findViewById(R.id.vvp_content);
        await(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 3);

        home.findViewById(R.id.tv_tt_new).performClick();
        step(100);
        final RecyclerView newest = list(home, SvNewstFragment.class);
        await(() -> newest.getAdapter().getItemCount() == 3 + 1);
        home.findViewById(R.id.tv_tt_fllow).performClick();
        step(100);
        final RecyclerView followed = list(home, SvAttentionFragment.class);
        await(() -> followed.getAdapter().getItemCount() == 1 + 1);

        // The music types, kept for the music library, and the share icon of the video pages.
        assertEquals("1,2,", VideoCachePrefs.getMusicTypeIndex());
        assertTrue(VideoCachePrefs.getShareIconUrl().endsWith("/img/sv/share.png"));
        assertEquals(View.VISIBLE, followed.getVisibility());
    }

    @Test
    public void aRecordedVideoIsPublishedThenPlayedFromTheNewestList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SVHomeActivity home = Robolectric.buildActivity(SVHomeActivity.class).setup().get();
        home.findViewById(R.id.main_tab_live).performClick();
        TXUGCVideoRecordActivity recorder = Robolectric.buildActivity(TXUGCVideoRecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        long now = SystemClock.uptimeMillis();
        recorder.findViewById(R.id.record_star).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        step(11000);
        recorder.findViewById(R.id.record_ok).performClick();
        step(1000);
        TXUGCVideoEditActivity editor = Robolectric.buildActivity(TXUGCVideoEditActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup().get();
        step(2000);
        ((EditText) editor.findViewById(R.id.ed_title)).setText("我的第一条小视频");

        // The page drops a tap within half a second (of the wall clock) of the last.
        Thread.sleep(510);
        editor.findViewById(R.id.ll_send).performClick();
        await(editor::isFinishing);

        assertTrue(ShadowToast.showedToast("短视频上传成功!"));
        assertTrue(recorder.isFinishing());
        Store.Video video = api.store.videos.get(api.store.videos.size() - 1);
        assertEquals(me.uid + " 我的第一条小视频 true", video.uid + " " + video.desc + " " + video.published);
        byte[] uploaded = api.store.files.get(video.videoKey);
        assertTrue(uploaded.length > 0);
        // Back on the home, the newest list pulled again has it first, and it plays from there.
        home.findViewById(R.id.tv_tt_new).performClick();
        step(100);
        final RecyclerView newest = list(home, SvNewstFragment.class);
        ((PullLoadMoreRecyclerView) ((View) newest.getParent().getParent())).refresh();
        await(() -> newest.getAdapter().getItemCount() == 4 + 1);
        video.likers.add("1001");
        View page = play(home, 0, video);

        assertEquals("我的第一条小视频", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, video.views);
    }

    @Test
    public void aVideoPlayedFromTheListIsLikedAndCommentedOn() throws Exception {
        Store.Video video = api.store.videos.get(2);
        video.likers.add("1002");
        final View page = play(newest(3), 0, video);
        final TextView hearts = (TextView) page.findViewById(R.id.tv_video_hearts);

        Thread.sleep(510);
        page.findViewById(R.id.iv_like).performClick();
        await(() -> "2".equals(hearts.getText().toString()));
        Thread.sleep(510);
        ((EditText) page.findViewById(R.id.et_input)).setText("拍得真好");
        page.findViewById(R.id.bt_mb_liveroom_input_send).performClick();
        final TextView comments = (TextView) page.findViewById(R.id.tv_video_comments);
        await(() -> "1".equals(comments.getText().toString()));

        assertTrue(ShadowToast.showedToast("评论成功"));
        assertTrue(video.likers.contains(me.uid));
        assertEquals(me.uid + " 拍得真好", video.comments.get(0).uid + " " + video.comments.get(0).content);
    }

    @Test
    public void aPlayedVideoIsSavedToTheDevice() throws Exception {
        Store.Video video = api.store.videos.get(2);
        View page = play(newest(3), 0, video);

        Thread.sleep(510);
        page.findViewById(R.id.iv_more).performClick();
        // The host starts the service the page asks for.
        Robolectric.buildService(DownLoadVideoService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> ShadowToast.showedToast("下载成功!已保存到SD卡mediaBox/Download目录下!"));

        assertArrayEquals(api.store.files.get(video.videoKey),
                Files.readAllBytes(new File(RecordPaths.videoDir, video.videoKey.substring(video.videoKey.lastIndexOf('/') + 1)).toPath()));
    }
}
