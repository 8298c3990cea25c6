/*
 * Builds feed posts from JSON with Gson and checks DynamicSquareAdapter three ways. The first
 * calls getItemViewType, onCreateViewHolder and onBindViewHolder by hand against a detached
 * RecyclerView parent. The second listens for the insert notice that appendSquares sends. The
 * third attaches the adapter to a laid-out RecyclerView and reads the holders it created. When a
 * header is set, adapter positions are one past data indexes, and toDataPosition maps them back.
 */
package com.callavo.pigtv.dynamic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The feed: a header row before the posts, a video row for video posts, the photo grid's columns, a long post's view-all. */
@RunWith(RobolectricTestRunner.class)
public class DynamicSquareAdapterTest {

    /** The grid settles its column count when it is measured. */
    private static void measure(RecyclerView.ViewHolder holder) {
        // Width is fixed at 480 and height left unspecified, so the holder's content decides its
        // height.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void laysOutTheHeaderThePostsAndTheirPhotos() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Post 1 is type 0 with four ';'-separated images, post 2 is type 1 with a video, and post
        // 3 is type 0 with five images and four replies.
        List<DynamicSquare> squares = new Gson().fromJson("["
                + "{\"id\":\"1\",\"uid\":\"7\",\"nickname\":\"小红\",\"type\":0,\"imgs\":\"a;b;c;d\",\"createAt\":1500000000},"
                + "{\"id\":\"2\",\"uid\":\"8\",\"nickname\":\"小明\",\"type\":1,\"video\":\"v\",\"createAt\":1500000000},"
                + "{\"id\":\"3\",\"uid\":\"9\",\"nickname\":\"小刚\",\"type\":0,\"imgs\":\"a;b;c;d;e\",\"replyCount\":4,\"createAt\":1500000000}]",
                new TypeToken<List<DynamicSquare>>() { }.getType());
        DynamicSquareAdapter adapter = new DynamicSquareAdapter(activity, squares);
        adapter.setHeaderView(new FrameLayout(activity));

        // The header takes position 0, so position n shows post n - 1.
        assertEquals(4, adapter.getItemCount());
        assertEquals(DynamicSquareAdapter.VIEW_TYPE_HEADER, adapter.getItemViewType(0));
        // A type 0 post gives the item view type and a type 1 post the video type.
        assertEquals(DynamicSquareAdapter.VIEW_TYPE_ITEM, adapter.getItemViewType(1));
        assertEquals(DynamicSquareAdapter.VIEW_TYPE_VIDEO, adapter.getItemViewType(2));
        // Position 3 maps to data index 2, the third post.
        assertEquals(2, adapter.toDataPosition(3));

        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The holder is created with position 1's type and bound to position 1, which shows the
        // first post.
        RecyclerView.ViewHolder four = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(four, 1);
        // Measuring after the bind lets the grid settle its columns for this post's four photos.
        measure(four);
        DynamicSquareViewHolder fourPhotos = (DynamicSquareViewHolder) four;
        assertEquals("小红", fourPhotos.nickname.getText().toString());
        // Four photos make a 2 x 2 grid, five go in three columns.
        assertEquals(2, fourPhotos.photoGrid.getNumColumns());
        assertEquals(View.VISIBLE, fourPhotos.photoGrid.getVisibility());
        // A count of zero shows the label instead.
        assertEquals("评论", fourPhotos.commentButton.getText().toString());

        // Position 3 is the third post, with five images and a reply count of 4.
        RecyclerView.ViewHolder five = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(five, 3);
        measure(five);
        assertEquals(3, ((DynamicSquareViewHolder) five).photoGrid.getNumColumns());
        assertEquals("4", ((DynamicSquareViewHolder) five).commentButton.getText().toString());

        RecyclerView.ViewHolder video = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // A type 1 post must get the video holder, and binding it must not throw.
        assertTrue(video instanceof DynamicSquareVideoViewHolder);
        adapter.onBindViewHolder(video, 2);
    }

    @Test
    public void aPageAppendedUnderTheHeaderIsAnnouncedAfterTheLastPost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Posts with only an id; every other field keeps its default.
        List<DynamicSquare> squares = new Gson().fromJson("[{\"id\":\"1\"},{\"id\":\"2\"}]",
                new TypeToken<List<DynamicSquare>>() { }.getType());
        DynamicSquareAdapter adapter = new DynamicSquareAdapter(activity, squares);
        adapter.setHeaderView(new FrameLayout(activity));
        final int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        List<DynamicSquare> page = new Gson().fromJson("[{\"id\":\"3\"}]",
                new TypeToken<List<DynamicSquare>>() { }.getType());
        // One post is appended after the two already held.
        adapter.appendSquares(page);

        // Header, two posts, then the new one at position 3.
        assertEquals(3, inserted[0]);
        assertEquals(1, inserted[1]);
        // The announced position maps back to index 2 (3 - 1), which must be the appended post
        // with id "3".
        assertEquals("3", adapter.getSquare(adapter.toDataPosition(inserted[0])).getId());
    }

    @Test
    public void aPostOfMoreThanThreeLinesOffersToViewAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The posts have five, four and one lines; no header is set here, so adapter position
        // equals data index.
        List<DynamicSquare> squares = new Gson().fromJson("["
                + "{\"id\":\"1\",\"uid\":\"7\",\"type\":0,\"content\":\"一\\n二\\n三\\n四\\n五\",\"createAt\":1500000000},"
                + "{\"id\":\"2\",\"uid\":\"8\",\"type\":1,\"content\":\"一\\n二\\n三\\n四\",\"createAt\":1500000000},"
                + "{\"id\":\"3\",\"uid\":\"9\",\"type\":0,\"content\":\"一行\",\"createAt\":1500000000}]",
                new TypeToken<List<DynamicSquare>>() { }.getType());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new DynamicSquareAdapter(activity, squares));
        // A 5000-pixel height leaves room for all three rows, so each gets a holder.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        // Running the main looper's pending work lets layout finish, so holders exist and show
        // their final view-all state.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, ((DynamicSquareViewHolder) list.findViewHolderForAdapterPosition(0)).viewAllButton.getVisibility());
        // A video post of four lines also offers view-all.
        assertEquals(View.VISIBLE, ((DynamicSquareVideoViewHolder) list.findViewHolderForAdapterPosition(1)).viewAllButton.getVisibility());
        // A one-line post hides the button entirely.
        assertEquals(View.GONE, ((DynamicSquareViewHolder) list.findViewHolderForAdapterPosition(2)).viewAllButton.getVisibility());
    }
}
