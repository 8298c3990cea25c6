/*
 * Wraps a two-column vertical grid of square cells inflated from a layout. The constructor wires
 * in a HotGridAdapter that starts with an empty list, and setCells hands each later list to that
 * adapter. setContentVisible shows the grid or removes it from layout, while the rest of the frame
 * stays as inflated.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.home.adapter.HotGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeSquareCellView extends FrameLayout {

    private HotGridAdapter adapter;
    private RecyclerView recyclerView;
    private String tag = HotRecommendView.class.getSimpleName();

    public HomeSquareCellView(Context context) {
        this(context, null);
    }

    public HomeSquareCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_home_square_cell, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_recommend);
        // The grid has a span count of 2, orientation 1 (vertical) and no reverse layout, so cells
        // fill left then right, row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, 1, false));
        adapter = new HotGridAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        ScreenUtils.init(getContext());
    }

    public void setCells(List<HomeSqureCellBean> cells) {
        adapter.setRecommends(cells);
    }

    public void setContentVisible(boolean visibility) {
        if (visibility) {
            recyclerView.setVisibility(VISIBLE);
        }else{
            recyclerView.setVisibility(GONE);
        }
    }

    public void setEmptyVisible(boolean visible) {
    }
}
