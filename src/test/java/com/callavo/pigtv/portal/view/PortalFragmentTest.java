/*
 * Drives the user's own pages under Robolectric against a LocalApi whose in-memory Store plays the
 * server. The tests cover the profile's post list with its more-button delete, the header's
 * badges, videos and album with a photo report, paging of posts, and the follows tab of
 * FansSupportFragment. setUp makes user 42 the session's uid, and tearDown restores the earlier
 * value. profile() opens PortalActivity for a uid. header() waits for that user's posts to load
 * and lays the list out so the header's views exist. clickText() taps a dialog row by its text.
 */
package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Store;

/** The user's own pages: his profile's posts (the more button deletes one) and his follows tab. */
@RunWith(RobolectricTestRunner.class)
public class PortalFragmentTest {

    private LocalApi api;
    /**
     * UserSession.uid is static and shared across tests, so its earlier value is kept and put
     * back.
     */
    private String oldUid;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        oldUid = UserSession.uid;
        UserSession.uid = "42";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.uid = oldUid;
    }

    @Test
    public void theMoreButtonOfAnOwnPostDeletesIt() throws Exception {
        // Deleting runs under the session token, which matches the store user's token. It is
        // cleared at the end so later tests start without one.
        api.store.user("42", "我").token = "t";
        UserSession.token = "t";
        api.store.post("42", "早");
        String later = api.store.post("42", "晚").id;
        UserInfo me = new UserInfo();
        me.setUid("42");
        me.setNickname("我");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class);
        intent.putExtra("userInfo", me);
        PortalActivity host = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        // the header, then the posts
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // findViewHolderForAdapterPosition only finds holders of laid-out children. Without this
        // measure and layout, it returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        // Deleting position 1 removes the post created later (see the postById check), so the list
        // shows the newest post first.
        View firstPost = list.findViewHolderForAdapterPosition(1).itemView;

        firstPost.findViewById(R.id.iv_more).performClick();
        // The latest dialog is the menu opened by the more button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // The count drops from 3 to 2: the header plus the one remaining post.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertNull(api.store.postById(later));
        UserSession.token = null;
    }

    @Test
    public void theOwnProfileShowsTheBadgesAndVideosTheServerKeeps() throws Exception {
        Store.User me = api.store.user("42", "我");
        // User 42 follows the anchor of every room the store holds before the profile opens.
        for (Store.Room room : api.store.rooms.values()) {
            me.follows.add(room.anchor.uid);
        }
        // Marked published so it is the one video the header's video row is expected to show.
        api.store.video("42", "我的第一个小视频", "").published = true;
        View header = header(profile("42", "我"), "42");
        RecyclerView badges = (RecyclerView) header.findViewById(R.id.recycler_achievement);
        LocalApi.await(() -> badges.getAdapter().getItemCount() == 4);
        RecyclerView videos = (RecyclerView) header.findViewById(R.id.recyce_pocket_video);
        LocalApi.await(() -> videos.getAdapter().getItemCount() == 1);
        // Both header sections are visible once their lists have data.
        assertEquals(View.VISIBLE, header.findViewById(R.id.rel_myach).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.liner_video).getVisibility());
    }

    @Test
    public void anotherUsersAlbumShowsItsPhotosAndOneIsReported() throws Exception {
        api.store.user("42", "我").token = "t";
        UserSession.token = "t";
        // The file's bytes are stored under the path before photo() registers a photo for it.
        api.store.files.put("album/1001/a.png", new byte[]{1});
        Store.Photo photo = api.store.photo("1001", "album/1001/a.png");
        PortalActivity host = profile("1001", "小鹿");
        View header = header(host, "1001");
        RecyclerView album = (RecyclerView) header.findViewById(R.id.gv_homepage_album);
        LocalApi.await(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == 1);
        // Creating and binding a holder directly gives a clickable cell without laying out the
        // album.
        RecyclerView.ViewHolder cell = album.getAdapter().createViewHolder(album, 0);
        album.getAdapter().bindViewHolder(cell, 0);
        cell.itemView.findViewById(R.id.sdv_photo).performClick();
        // The photo tap starts AlbumBrowerActivity, and the started intent is used to build that
        // activity.
        Intent browse = shadowOf(host).getNextStartedActivity();
        AlbumBrowerActivity browser = Robolectric.buildActivity(AlbumBrowerActivity.class, browse).setup().get();

        browser.findViewById(R.id.tv_report).performClick();
        // The first report cause is chosen. The store keeps the reporter's uid, the photo id and
        // that cause text, in that order.
        String cause = browser.getResources().getStringArray(R.array.report_photo_causes)[0];
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cause);
        LocalApi.await(() -> ShadowToast.showedToast("举报成功"));
        String[] report = api.store.photoReports.get(0);
        assertEquals(Arrays.asList("42", String.valueOf(photo.id), cause), Arrays.asList(report));
        UserSession.token = null;
    }

    @Test
    public void scrollingToTheEndOfTheOwnPostsLoadsTheNextPage() throws Exception {
        api.store.user("42", "我");
        // There are 25 posts. The first page shows 20 of them, so the count is 21 with the header.
        for (int i = 0; i < 25; i++) {
            api.store.post("42", "第" + i + "条");
        }
        RecyclerView list = (RecyclerView) profile("42", "我").findViewById(R.id.recycler_view);
        LocalApi.await(() -> list.getAdapter().getItemCount() == 21);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Scrolling far past the content reaches the list's end, which loads the next page.
        list.scrollBy(0, 100000);
        // the header, then all 25 posts
        LocalApi.await(() -> list.getAdapter().getItemCount() == 26);
    }

    /** The profile page of the user, as a tap on his name opens it. */
    private static PortalActivity profile(String uid, String nickname) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setNickname(nickname);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class);
        intent.putExtra("userInfo", user);
        return Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
    }

    /** The profile's header, laid out once the page shows the user's posts under it. */
    private View header(PortalActivity host, String uid) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        // The expected count is 1 for the header plus this uid's posts in the store, so a user
        // with no posts waits for 1.
        LocalApi.await(() -> list.getAdapter().getItemCount() == 1 + api.store.posts.stream().filter(p -> p.uid.equals(uid)).count());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        // Adapter position 0 is the header.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Walks the whole tree depth-first and clicks every TextView whose text matches. It keeps
     * going after a match, so repeated texts each get a click.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void listsTheFollowsAndOpensTheTappedOne() throws Exception {
        // One on air, one off air.
        api.store.user("42", "我").follows.addAll(Arrays.asList("1001", "1002"));
        // With its room removed, 1002 is off air, while 1001 keeps a room.
        api.store.rooms.remove("1002");
        Intent intent = PageHost.intentFor(RuntimeEnvironment.getApplication(), FansSupportFragment.class)
                .putExtra("uid", "42");
        PageHost host = Robolectric.buildActivity(PageHost.class, intent).setup().get();
        host.findViewById(R.id.tvFollowList).performClick();
        // Runs the work the tab switch posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((SwipeListView) host.findViewById(R.id.mayfollowsLv)).getListView();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // The adapter count includes header and footer views, so two follow rows means
                // headers + footers + 2.
                return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2;
            }
        });
        // The follows request carried the profile's uid as dstuid.
        assertTrue(api.query("user/centerfols").contains("dstuid=42"));

        // The first row after the headers is the on-air follow.
        View live = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小鹿", ((TextView) live.findViewById(R.id.supportName)).getText().toString());
        // The on-air row's live marker animation is running.
        assertTrue(((AnimationDrawable) ((ImageView) live.findViewById(R.id.iv_living)).getDrawable()).isRunning());
        View offAir = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals(View.GONE, offAir.findViewById(R.id.go2LivingRoom).getVisibility());

        // Tapping the off-air row opens that user's profile, carrying his uid in the userInfo
        // extra.
        list.performItemClick(offAir, list.getHeaderViewsCount() + 1, 0);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", ((UserInfo) profile.getParcelableExtra("userInfo")).getUid());
    }
}
