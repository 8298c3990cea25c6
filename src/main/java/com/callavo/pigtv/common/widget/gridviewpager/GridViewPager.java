/*
 * Shows a list as pages of rows × columns cells, one GridView per page, inside a ViewPager.
 * setGridViewPagerDataAdapter copies the list and page size from the data adapter and calls
 * populatePages. populatePages slices the list, asks the data adapter for one BaseAdapter per
 * slice, and sends each page's clicks back to it with the page index. Grids are kept between calls
 * and reused.
 */
package com.callavo.pigtv.common.widget.gridviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager {
    private List<GridView> gridViews = new ArrayList<>();
    private List items;
    private GridViewPagerAdapter pagerAdapter;
    private GridViewPagerDataAdapter dataAdapter;

    private int rowsPerPage;
    private int columnsPerPage;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPagerDataAdapter getGridViewPagerDataAdapter() {
        return dataAdapter;
    }

    public void setGridViewPagerDataAdapter(GridViewPagerDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        // With a null or empty list, the earlier items, page size and pages stay as they were;
        // only the stored data adapter changes.
        if(dataAdapter.items != null && dataAdapter.items.size() != 0) {
            this.items = dataAdapter.items;
            this.rowsPerPage = dataAdapter.rowsPerPage;
            this.columnsPerPage = dataAdapter.columnsPerPage;
            populatePages();
        }
    }

    public void populatePages() {
        int rowsPerPage = this.rowsPerPage;
        int columnsPerPage = this.columnsPerPage;
        int itemsPerPage = rowsPerPage * columnsPerPage;
        // Rounds up: 10 items at 2 rows × 3 columns give 10 / 6 = 1, plus 1 for the remainder of
        // 4, so 2 pages.
        int totalPageCount = items.size() / itemsPerPage + ((items.size() % itemsPerPage == 0)?0:1);
        // Drops surplus grids from the end, so the list holds exactly one grid per page.
        if(gridViews.size() > totalPageCount) {
            for(int i=gridViews.size()-1; i>= totalPageCount; i--) {
                gridViews.remove(i);
            }
        }

        for(int i=0; i<totalPageCount; i++) {
            GridView gridView;
            if(i < gridViews.size()) {
                gridView = gridViews.get(i);
            } else {
                gridView = new GridView(getContext());
                gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                gridView.setGravity(Gravity.CENTER);
                gridView.setClickable(true);
                gridView.setFocusable(true);
                gridViews.add(gridView);
            }
            gridView.setNumColumns(columnsPerPage);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            BaseAdapter gridAdapter;

            // The last page is cut at the list end: with 10 items and 6 per page, page 1 covers
            // indices 6 to 9.
            int itemEndIndex = (i+1)*itemsPerPage;
            if(itemEndIndex > items.size()) {
                itemEndIndex = items.size();
            }

            List itemList = items.subList(i*itemsPerPage, itemEndIndex);
            gridAdapter = dataAdapter.createAdapter(itemList, i);
            gridView.setAdapter(gridAdapter);
            // The position passed to onItemClick counts from the start of the page, so the list
            // index is page * itemsPerPage + position.
            final int page = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dataAdapter.onItemClick(parent, view, position, id, page);
                }
            });
        }
        // A fresh GridViewPagerAdapter over the current grid list replaces the previous one on
        // every call.
        pagerAdapter = new GridViewPagerAdapter(getContext(), gridViews);
        setAdapter(pagerAdapter);
    }
}
