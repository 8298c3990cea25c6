/*
 * Wraps a three-item adapter with one header and one footer. It checks the combined count and the
 * view type at each position. Once the wrapper is attached to a two-column GridLayoutManager, it
 * also checks the span each position takes.
 */
package com.callavo.pigtv.common.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Headers come first, footers last, and in a grid both span the whole row. */
@RunWith(RobolectricTestRunner.class)
public class HeadAndFooterWrapperTest {

    @Test
    public void headersAndFootersWrapTheItemsAndFillTheGridRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inner adapter of three plain TextView rows; it keeps the default view type 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        HeadAndFooterWrapper<Object> wrapper = new HeadAndFooterWrapper<>(inner);
        wrapper.addHeaderView(new View(activity));
        wrapper.addFooterView(new View(activity));

        // 1 header + 3 items + 1 footer = 5: position 0 is the header, positions 1 to 3 are the
        // items and position 4 is the footer.
        assertEquals(5, wrapper.getItemCount());
        // Header and footer types are 100000 and 200000, while item positions pass through the
        // inner type 0.
        assertEquals(100000, wrapper.getItemViewType(0));
        assertEquals(0, wrapper.getItemViewType(1));
        assertEquals(200000, wrapper.getItemViewType(4));

        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        list.setLayoutManager(grid);
        // The span lookup is checked only after setAdapter, once the wrapper sits in a list that
        // uses the grid manager.
        list.setAdapter(wrapper);
        // Span count 2: the header and footer take 2, the whole row, and an item takes 1.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(4));
    }
}
