/*
 * Tests a post's detail page end to end against LocalApi, an in-process server whose Store the
 * tests seed and then read back. setUp signs in user "42" with 3000 money, leaves one post by
 * "1001" and adds one reply to it by "1002". openFromSquare opens the square in a PageHost and
 * taps the post row's comment button. It then builds the activity that click started and waits
 * until the replies list shows the expected count. Each test acts through views and dialogs and
 * checks both the screen and the Store; tearDown stops the server and resets UserSession.
 */
package com.callavo.pigtv.dynamic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.StartTest;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** A post's page, opened from the square: its replies, a new comment, a reward and a report, all kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class AdmireFragmentTest {

    private LocalApi api;
    private Store.User me;
    private Store.Post post;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so stored posts, replies and reports start over each time.
        api = new LocalApi();
        me = api.signIn("42", "我");
        // Sets the stored user's balance directly; the reward test measures what is taken from
        // these 3000.
        me.money = 3000;
        // Clears the posts first, so the square shows only the post seeded next.
        api.store.posts.clear();
        post = api.store.post("1001", "今天开播");
        // The one seeded reply is by another user, so the signed-in user cannot own it.
        api.store.reply(api.store.replies, post.id, "1002", "", "来了");
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.reset();
    }

    /** The post's page, as its comment button in the square opens it, once it shows the server's replies. */
    private FragmentBindActivity openFromSquare(final int replyCount) {
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_dynamic);
        // Waits until the square's adapter reports two items; the post's row is then taken at
        // position 1.
        LocalApi.await(() -> list.getAdapter().getItemCount() == 2);
        // Without a measure and layout the list creates no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvb_comment).performClick();
        // Takes the intent the click started and builds the detail page from it, as a real start
        // would.
        Intent detail = shadowOf(host).getNextStartedActivity();
        final FragmentBindActivity activity = Robolectric.buildActivity(FragmentBindActivity.class, detail).setup().get();
        final RecyclerView replies = (RecyclerView) activity.findViewById(R.id.rv_dyDetail_comments);
        // The adapter may not exist until the server's data arrives, so it is checked for null
        // before its count.
        LocalApi.await(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == replyCount);
        return activity;
    }

    @Test
    public void aCommentShowsUnderThePostAndTheServerKeepsIt() {
        FragmentBindActivity activity = openFromSquare(1);
        final RecyclerView replies = (RecyclerView) activity.findViewById(R.id.rv_dyDetail_comments);
        assertEquals("今天开播", ((TextView) activity.findViewById(R.id.tv_dynamic_content)).getText().toString());
        assertEquals("评论 1", ((TextView) activity.findViewById(R.id.tv_dyDetail_comment)).getText().toString());

        // Opens the input, then the typed text is sent.
        activity.findViewById(R.id.tvb_comment).performClick();
        ((EditText) activity.findViewById(R.id.sendMsg)).setText("主播加油");
        activity.findViewById(R.id.send).performClick();
        // Two replies: the seeded one plus the new one.
        LocalApi.await(() -> replies.getAdapter().getItemCount() == 2);

        assertEquals("评论 2", ((TextView) activity.findViewById(R.id.tv_dyDetail_comment)).getText().toString());
        // Index 1 is the new reply, after the seeded one in store order.
        Store.Reply kept = api.store.replies.get(1);
        // Joining the three fields into one string makes a mismatch show all of them at once.
        assertEquals(post.id + " " + me.uid + " 主播加油", kept.postId + " " + kept.uid + " " + kept.content);
    }

    @Test
    public void theAuthorOfACommentDeletesIt() {
        // This second reply is by the signed-in user, so the user is its author and may delete it.
        api.store.reply(api.store.replies, post.id, me.uid, "", "删掉我");
        FragmentBindActivity activity = openFromSquare(2);
        final RecyclerView replies = (RecyclerView) activity.findViewById(R.id.rv_dyDetail_comments);
        // Laying out the replies gives position 0 a holder to long-click.
        replies.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 480, 2000);

        // The newest first: the user's own comment.
        replies.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The latest dialog is the one the long click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        LocalApi.await(() -> replies.getAdapter().getItemCount() == 1);

        // Only the seeded reply by the other user remains on the server.
        assertEquals(1, api.store.replies.size());
        assertEquals("来了", api.store.replies.get(0).content);
    }

    @Test
    public void aRewardTakesTheGiftsPriceFromTheSender() throws Exception {
        FragmentBindActivity activity = openFromSquare(1);
        // The price is read from the store, so the assertions below need no fixed number.
        int price = api.store.gifts.get("2").price;

        activity.findViewById(R.id.tvb_admire).performClick();
        // Idling lets the dialog fragment's transaction commit, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdmireDialog");
        // The assertions expect this first option to cost the price of gift "2".
        dialog.getDialog().findViewById(R.id.ll_admire_1).performClick();
        // The dialog drops a second tap within half a second of the first.
        Thread.sleep(510);
        dialog.getDialog().findViewById(R.id.btn_admire_commit).performClick();
        final TextView admired = (TextView) activity.findViewById(R.id.tv_dyDetail_admire);
        LocalApi.await(() -> "赞赏 1".equals(admired.getText().toString()));

        assertEquals("送花成功", ShadowToast.getTextOfLatestToast());
        // With a price p, both the server's balance and UserSession.money must read 3000 - p.
        assertEquals(3000 - price, me.money);
        assertEquals(String.valueOf(3000 - price), UserSession.money);
        // The poster's support total must grow by exactly the gift's price.
        assertEquals(price, api.store.support(post.uid));
    }

    @Test
    public void theRewardDialogStillShowsThePosterAfterTheScreenTurns() {
        // A fresh page from the same intent, kept as a controller so it can be recreated.
        ActivityController<FragmentBindActivity> page = Robolectric.buildActivity(FragmentBindActivity.class,
                openFromSquare(1).getIntent()).setup();
        page.get().findViewById(R.id.tvb_admire).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("AdmireDialog");
        String poster = ((TextView) dialog.getDialog().findViewById(R.id.tv_nickname)).getText().toString();

        // Recreating the activity, as a screen turn does, replaces the dialog with one restored by
        // the fragment manager.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        dialog = (DialogFragment) page.get().getSupportFragmentManager().findFragmentByTag("AdmireDialog");
        // Requiring a non-empty name keeps two blank names from passing the comparison.
        assertFalse(poster.isEmpty());
        assertEquals(poster, ((TextView) dialog.getDialog().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aReportIsKeptWithItsCause() {
        FragmentBindActivity activity = openFromSquare(1);
        // The first cause in the report_photo_causes resource array.
        String cause = activity.getResources().getStringArray(R.array.report_photo_causes)[0];

        activity.findViewById(R.id.iv_more).performClick();
        // The tv_delete entry of the more dialog leads to a list of causes, and the cause is then
        // picked by its text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        StartTest.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cause).performClick();
        LocalApi.await(() -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, api.store.reports.size());
        // A report is stored as the reporter's uid, the post id and the cause, in that order.
        assertEquals(me.uid + " " + post.id + " " + cause, String.join(" ", api.store.reports.get(0)));
        // Reporting must leave the page open and the post still stored.
        assertFalse(activity.isFinishing());
        assertTrue(api.store.posts.contains(post));
    }
}
