/*
 * Shows the list of PK candidates to start with, plus an activity image, inside a FrameLayout.
 * Both constructors go through the attribute constructor, which inflates the layout, sets up a
 * vertical list and binds a StartPkAdapter to the items list. updateList replaces the entries, and
 * setClickListener routes taps on the activity image to the caller.
 */
package com.callavo.pigtv.live.widget.pk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.pk.StartPkBean;
import com.callavo.pigtv.live.adapter.StartPkAdapter;

import java.util.ArrayList;
import java.util.List;

public class StartPKView extends FrameLayout{

    private RecyclerView recyclerView;
    private ImageView activityImage;
    private List<StartPkBean.DataBean.ListBean> items;
    private StartPkAdapter adapter;

    public StartPKView(@NonNull Context context) {
        // Delegates with null attributes, so both creation paths build the list and adapter.
        this(context, null);
    }

    public StartPKView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_startpk,this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_startPK);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        activityImage = (ImageView) findViewById(R.id.iv_pk_huodong);
        items = new ArrayList<>();
        adapter = new StartPkAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears and refills the shared list, then refreshes every row. A null argument throws from
     * addAll.
     */
    public void updateList(List<StartPkBean.DataBean.ListBean> startlist) {
        items.clear();
        items.addAll(startlist);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the activity image gets this listener; list rows are not affected.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        activityImage.setOnClickListener(clickListener);
    }
}
