/*
 * Supplies paged grid data: it holds the full list and page size that GridViewPager copies, builds
 * one BaseAdapter per page slice, and receives clicks tagged with their page.
 */
package com.callavo.pigtv.common.widget.gridviewpager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GridViewPagerDataAdapter<T> {
    public List items;
    public int rowsPerPage;
    public int columnsPerPage;

    public GridViewPagerDataAdapter(List<T> items, int rowsPerPage, int columnsPerPage) {
        this.items = items;
        this.rowsPerPage = rowsPerPage;
        this.columnsPerPage = columnsPerPage;
    }

    /**
     * item is the slice for one page, not the whole list.
     */
    public abstract BaseAdapter createAdapter(List<T> item, int page);

    public abstract void onItemClick(AdapterView<?> adapterView, View view, int position, long id, int page);
}
