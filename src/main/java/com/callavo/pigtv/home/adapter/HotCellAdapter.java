/*
 * Shows HotCellBean entries as RecommendCellView rows in a RecyclerView, one view per entry in
 * list order. setData swaps in a new list and refreshes every row. A tap on a row is passed to a
 * single listener, which may be unset, together with the entry, the tapped view and its position.
 */
package com.callavo.pigtv.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.bean.hot.HotCellBean;
import com.callavo.pigtv.home.widget.RecommendCellView;

import java.util.List;

/**
 * 热门列表适配器: one RecommendCellView per HotCellBean; a tap is reported to the cell listener.
 */
public class HotCellAdapter extends RecyclerView.Adapter<HotCellAdapter.CellHolder> {
    /**
     * Held by reference, not copied; a null list counts as empty.
     */
    private List<HotCellBean> cells;
    private OnCellClickListener onCellClickListener;

    public HotCellAdapter(List<HotCellBean> cells) {
        this.cells = cells;
    }

    public void setData(List<HotCellBean> cells) {
        this.cells = cells;
        notifyDataSetChanged();
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        this.onCellClickListener = listener;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecommendCellView cellView = new RecommendCellView(parent.getContext());
        // The cell reads its layout params while binding, before the list would give it any.
        cellView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(cellView);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, final int position) {
        // The click closure captures this entry and position at bind time, so a row bound again
        // after a change gets a new listener with the new values.
        final HotCellBean cell = cells.get(position);
        holder.cellView.bind(cell);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing.
                if (onCellClickListener != null) {
                    onCellClickListener.onCellClick(cell, view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    public interface OnCellClickListener {
        void onCellClick(HotCellBean hotCellBean, View view, int position);
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        RecommendCellView cellView;

        CellHolder(RecommendCellView cellView) {
            super(cellView);
            this.cellView = cellView;
        }
    }
}
