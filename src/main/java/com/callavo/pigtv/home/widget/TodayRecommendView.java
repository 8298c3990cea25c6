/*
 * Shows a titled, horizontally scrolling strip of today's recommendations. The constructor
 * inflates the layout and attaches a horizontal LinearLayoutManager and a TodayRecommendAdapter
 * that starts with a null list. Callers pass data through setItems. setContentVisible shows or
 * hides the title, divider and list together.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.TodayRecommendCellBean;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.home.adapter.TodayRecommendAdapter;

import java.util.List;

public class TodayRecommendView extends FrameLayout {


    private View hotRecommendTitle;
    private View hotRecommendDivider;
    private RecyclerView recyclerView;
    private TodayRecommendAdapter adapter;

    private String TAG = TodayRecommendView.class.getSimpleName();

    public TodayRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_today_recommend, this);
        hotRecommendTitle = findViewById(R.id.tv_hot_recommend_1);
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_recommend);
        hotRecommendDivider = findViewById(R.id.view_hot_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with no cells; setItems passes the list to updateCells later.
        adapter = new TodayRecommendAdapter(context, null);
        recyclerView.setAdapter(adapter);
        ScreenUtils.getGridWidth(getContext());
    }

    /**
     * GONE, not INVISIBLE, so the hidden strip takes no space.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            hotRecommendTitle.setVisibility(View.VISIBLE);
            hotRecommendDivider.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            hotRecommendTitle.setVisibility(View.GONE);
            hotRecommendDivider.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

        }
    }


    public TodayRecommendView(Context context) {
        this(context, null);
    }

    public void setItems(List<TodayRecommendCellBean> items) {
        adapter.updateCells(items);
    }
}
