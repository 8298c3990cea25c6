/*
 * Hosts a horizontal strip of recommended hosts under a title, with a second title and a container
 * that callers show or hide separately. The constructor inflates the layout, finds the views and
 * attaches a HotRecommendAdapter created with a null list. setCells then passes each new list to
 * the adapter.
 */
package com.callavo.pigtv.home.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.HotRecommendCellBean;
import com.callavo.pigtv.common.adapter.HotRecommendAdapter;
import com.callavo.pigtv.common.util.ScreenUtils;
import com.callavo.pigtv.common.widget.GridInnerSpacingDecoration;

import java.util.List;

public class HotRecommendView extends FrameLayout {
    private RecyclerView recyclerView;
    private HotRecommendAdapter adapter;
    private View firstTitle;
    private View secondTitle;
    private View container;
    private String tag = HotRecommendView.class.getSimpleName();



    /**
     * Shows or hides the first title, the container and the list together. The second title is
     * left alone and is controlled only through setSecondTitleVisible.
     */
    public void setContentVisible(boolean visibility) {
        if (visibility) {
            firstTitle.setVisibility(VISIBLE);
            container.setVisibility(VISIBLE);
            recyclerView.setVisibility(VISIBLE);
        }else{
            firstTitle.setVisibility(GONE);
            container.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
        }
    }

    public void setSecondTitleVisible(boolean status) {
        if (status) {
            secondTitle.setVisibility(VISIBLE);
        }else{
            secondTitle.setVisibility(GONE);
        }

    }

    public HotRecommendView(Context context) {
        this(context, null);
    }


    public HotRecommendView(@NonNull String tag, Context context) {
        this(context, null);
    }

    public HotRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hot_recommend, this);
        firstTitle = findViewById(R.id.tv_hot_recommend_1);
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_recommend);
        secondTitle = findViewById(R.id.tv_hot_recommend_2);
        container = findViewById(R.id.view_hot_recommend);
        // The list is horizontal and not reversed, so cells scroll sideways in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new GridInnerSpacingDecoration(20, 5));
        // The adapter starts with a null list; cells arrive only through setCells.
        adapter = new HotRecommendAdapter(context, null);
        recyclerView.setAdapter(adapter);
        ScreenUtils.init(getContext());
    }

    public void setCells(List<HotRecommendCellBean> cells) {
        adapter.setRecommends(cells);
    }
}
