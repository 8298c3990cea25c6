/*
 * Feeds a list through ListHolderAdapter with two view types, yet renders every row with the same
 * holder. That holder builds a StudioNoticeCellView in createView and passes each Cell to it in
 * bindData, so createView must run first or cellView is still null.
 */
package com.callavo.pigtv.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.ItemRenderer;
import com.callavo.pigtv.common.ListHolderAdapter;
import com.callavo.pigtv.home.widget.StudioNoticeCellView;
import pig.core.Cell;

import java.util.List;

public class DynamicListAdapter extends ListHolderAdapter {

    public DynamicListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 1 is returned only for DynamicSquare entries; null data or an out-of-range position
        // falls back to 0 instead of throwing.
        return (data != null && data.size() > position && data.get(position) instanceof DynamicSquare)
                ? 1 : 0;
    }

    @Override
    public ItemRenderer createHolder(int viewType) {
        return new NoticeCellHolder();
    }

    class NoticeCellHolder implements ItemRenderer {
        private StudioNoticeCellView cellView;

        @Override
        public void bindData(Cell item) {
            cellView.bind(item);
        }

        @Override
        public View createView(LayoutInflater layoutInflater) {
            cellView = new StudioNoticeCellView(layoutInflater.getContext());
            return cellView;
        }
    }
}
