/*
 * Builds one common widget per test on a fresh activity and drives it as a caller would, then
 * checks what the widget reports back. The drivers are clicks, setters, a measure pass and
 * checking a radio button. Listener results are caught in final arrays, because anonymous classes
 * can only capture effectively final locals. The two SwipeGridView tests read SwipyRefreshLayout's
 * private mListener by reflection and fire top or bottom refreshes on it directly. That ties those
 * tests to the library's field name.
 */
package com.callavo.pigtv.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.widget.SwipyRefresh.PigSwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import pig.list.remote.PagingTrigger;

/** The common widgets inflate their layouts and report what their callers read. */
@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void followButtonShowsFollowedAndReportsTheClick() {
        FollowButtonView button = new FollowButtonView(activity, null);
        // A one-slot array serves as a mutable holder the anonymous listener can write into.
        final Object[] got = new Object[1];
        button.setCommonListener(new CommonListener() {
            @Override
            public void onEvent(Object sender, Object... args) {
                got[0] = sender;
            }
        });
        button.performClick();

        // The listener must receive the button itself as sender.
        assertSame(button, got[0]);
        // After the click the inner R.id.btn text is expected to equal the global_follow string.
        assertEquals(activity.getString(R.string.global_follow),
                ((android.widget.TextView) button.findViewById(R.id.btn)).getText().toString());
    }

    @Test
    public void anExchangeRowReportsItsAmountsWhenTapped() {
        ExChangeLineView row = new ExChangeLineView(activity);
        row.setPigCoin("300");
        // The money text carries a trailing unit character; the row is expected to report it as
        // "30" without it.
        row.setMoney("30元");
        final Object[] got = new Object[3];
        row.setCommonListener(new CommonListener() {
            @Override
            public void onEvent(Object sender, Object... args) {
                got[0] = sender;
                // Arguments arrive in a fixed order: the money amount first, then the coin amount.
                got[1] = args[0];
                got[2] = args[1];
            }
        });
        row.performClick();

        assertSame(row, got[0]);
        assertEquals("30", got[1]);
        assertEquals("300", got[2]);
    }

    @Test
    public void theBannerTakesTheHeightItsParentGivesIt() {
        AdvertisementView banner = new AdvertisementView(activity);
        // Both specs are EXACTLY, so the measured height must be exactly the 200 the parent gives,
        // whatever height the banner would prefer.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, banner.getMeasuredHeight());
    }

    @Test
    public void gridTopPullRefreshesAndBottomPullLoadsMore() throws Exception {
        SwipeGridView grid = new SwipeGridView(activity, null);
        // Slot 0 counts refresh calls, slot 1 counts load-more calls.
        final int[] calls = new int[2];
        grid.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }
        });
        grid.setOnLocadMoreHandler(new pig.core.LoadMoreHandler() {
            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        PigSwipyRefreshLayout layout = (PigSwipyRefreshLayout) grid.findViewById(R.id.swipyRefreshLayout);
        // The field is private to the library; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails before any assertion.
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipyRefreshLayout.OnRefreshListener registered = (SwipyRefreshLayout.OnRefreshListener) f.get(layout);

        // TOP must reach onRefresh and BOTTOM onLoadMore; each count of exactly 1 also shows
        // neither direction triggers both.
        registered.onRefresh(SwipyRefreshLayoutDirection.TOP);
        registered.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void aGridsRefreshStopsWhenItsPageIsLoaded() throws Exception {
        final SwipeGridView grid = new SwipeGridView(activity, null);
        grid.setOnRefreshListener(new PagingTrigger() {
            @Override
            public void onRefresh() {
                // The listener stops the refresh itself, as a finished page load would.
                grid.setRefreshing(false);
            }
        });
        PigSwipyRefreshLayout layout = (PigSwipyRefreshLayout) grid.findViewById(R.id.swipyRefreshLayout);
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The layout starts out refreshing, so the assertion below can show that the listener's
        // call turned it off.
        layout.setRefreshing(true);

        ((SwipyRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void genderSelectorReportsTheCheckedGender() {
        GenderSelectorView selector = new GenderSelectorView(activity, null);
        ((RadioButton) selector.findViewById(R.id.maleRadioLight)).setChecked(true);
        // getGender must reflect the radio button checked just before.
        assertEquals(GenderSelectorView.Gender.male, selector.getGender());
    }
}
