/*
 * Lays out a five-row list by hand, then calls EndlessScrollListener's scroll callbacks directly,
 * as a short downward scroll followed by a drag and a stop. It counts how often onLoadMore and
 * onIdle fire.
 */
package com.callavo.pigtv.common.listener;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list that stops near its end asks for the next page; stopping elsewhere only reports idle. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    @Test
    public void stoppingAtTheEndLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView v = new TextView(parent.getContext());
                // Each row is 100 px high, so the five rows take 500 px of the 1000 px list and
                // the last item is visible.
                v.setHeight(100);
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // The list is not attached to a window, so measure and layout are called by hand to place
        // its children before the listener inspects them.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);

        final int[] counts = new int[2];
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                counts[0]++;
            }

            @Override
            public void onIdle() {
                counts[1]++;
            }
        };
        // dy 10 reports a downward scroll before the state changes; the idle state after dragging
        // is the stop.
        listener.onScrolled(list, 0, 10);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);

        // One stop at the end gives exactly one load request and one idle report.
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);
    }
}
