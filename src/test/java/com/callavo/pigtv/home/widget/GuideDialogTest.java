/*
 * Shows GuideDialog on a bare activity with a canned task/listNewpub reply, then walks from its
 * introduction view to its task view and checks the task list's first row. Both views sit in turn
 * as the child of frame_view, so the test reads that child before and after the start tap.
 */
package com.callavo.pigtv.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new user's guide: an introduction, then the first tasks (sign in, enter a room) for the rose. */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void startsWithTheIntroductionThenListsTheFirstTasks() throws Exception {
        // The reply carries only the pics block, with picture lists for rose, vip and car.
        api.reply("task/listNewpub", "{\"code\":200,\"data\":{\"pics\":{"
                + "\"rose\":[\"http://127.0.0.1/r0\"],\"vip\":[\"a\",\"b\",\"http://127.0.0.1/v2\"],\"car\":[\"a\",\"b\",\"http://127.0.0.1/c2\"]}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuideDialog dialog = new GuideDialog.Builder(activity).build();
        dialog.show();
        // Idling the main looper runs the work the dialog posted while showing, so its first view
        // is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.frame_view);
        assertTrue(container.getChildAt(0) instanceof GuideView);
        container.getChildAt(0).findViewById(R.id.tv_guide_start).performClick();
        assertTrue(container.getChildAt(0) instanceof GuideTaskView);

        final RecyclerView tasks = (RecyclerView) dialog.findViewById(R.id.rv_guide_task);
        // The task list fills from the reply asynchronously, so its count of two is awaited.
        LocalApi.await(() -> tasks.getAdapter().getItemCount() == 2);
        assertEquals("完成以下任务获得幸运玫瑰", ((TextView) dialog.findViewById(R.id.tv_guide_gift)).getText().toString());
        // Laying the list out binds its rows, so findViewHolderForAdapterPosition(0) returns a
        // holder instead of null.
        tasks.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tasks.layout(0, 0, 600, 2000);
        View signIn = tasks.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("完成登录", ((TextView) signIn.findViewById(R.id.tv_task_name)).getText().toString());
        // A task still to do offers its button instead of the done mark.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.tv_guide_start).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.iv_guide_done).getVisibility());
    }
}
