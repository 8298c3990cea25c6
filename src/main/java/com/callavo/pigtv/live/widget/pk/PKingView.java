/*
 * Shows a vertical list of ongoing PK entries inside a FrameLayout. The one-argument constructor
 * inflates the layout and attaches a LinearLayoutManager and a PkingAdapter backed by the items
 * list. updateList swaps the list's contents in place and notifies the adapter.
 */
package com.callavo.pigtv.live.widget.pk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.pk.PKingBean;
import com.callavo.pigtv.live.adapter.PkingAdapter;

import java.util.ArrayList;
import java.util.List;

public class PKingView extends FrameLayout{

    private RecyclerView recyclerView;
    /**
     * The same list instance given to the adapter, so it must be changed in place rather than
     * reassigned.
     */
    private List<PKingBean.DataBean.ListBean> items;
    private PkingAdapter adapter;

    public PKingView(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.fragment_pking,this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_PKing);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        adapter = new PkingAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    public PKingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.fragment_pking,this);
    }

    /**
     * Copies the entries and keeps no reference to the caller's list. A null argument makes addAll
     * throw.
     */
    public void updateList(List<PKingBean.DataBean.ListBean> pkinglist) {
        items.clear();
        items.addAll(pkinglist);
        adapter.notifyDataSetChanged();
    }
}
