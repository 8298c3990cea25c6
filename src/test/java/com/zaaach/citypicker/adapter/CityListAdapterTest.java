/*
 * adapter() builds a CityListAdapter over three cities, 北京 and 保定 under B and 长沙 under C. Its
 * listener records picked names and counts locate retries, and row() builds one row with a fresh
 * FrameLayout parent. The tests cover the letter index, the letter shown only at a run's first
 * row, the locate row before any state, with state 666 and with state 888, and the hot-city grid
 * when no hot cities are given.
 */
package com.zaaach.citypicker.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.zaaach.citypicker.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city picker's list: a locate row, a hot-city grid, then the cities with a letter at each run's start. */
@RunWith(RobolectricTestRunner.class)
public class CityListAdapterTest {

    /**
     * Names the listener receives, in order, from any row.
     */
    private final List<String> picked = new ArrayList<>();
    /**
     * Counts the calls to onLocateRetry.
     */
    private int retries;

    private CityListAdapter adapter() {
        // The positions follow from these three cities: 0 is the locate row, 1 the hot row, then 2
        // is 北京, 3 is 保定 and 4 is 长沙.
        List<City> cities = new ArrayList<>(Arrays.asList(
                new City("北京", "beijing"), new City("保定", "baoding"), new City("长沙", "changsha")));
        CityListAdapter adapter = new CityListAdapter(RuntimeEnvironment.getApplication(), cities);
        adapter.setListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                picked.add(name);
            }

            @Override
            public void onLocateRetry() {
                retries++;
            }
        });
        return adapter;
    }

    private View row(CityListAdapter adapter, int position) {
        // A real parent is passed so the row is built against a layout, and a null convertView
        // makes each call build a new row.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void indexesEachLetterWhereItsRunStarts() {
        CityListAdapter adapter = adapter();
        // Three cities plus the two fixed rows make 5.
        assertEquals(5, adapter.getCount());
        // B starts at position 2 (北京) and C at 4 (长沙); a letter with no city gives -1.
        assertEquals(2, adapter.getPositionForLetter("B"));
        assertEquals(4, adapter.getPositionForLetter("C"));
        assertEquals(-1, adapter.getPositionForLetter("Z"));
    }

    @Test
    public void cityRowsShowTheLetterOnlyAtARunStartAndReportTheTappedName() {
        CityListAdapter adapter = adapter();
        // Positions 2 and 3 both hold B cities, so only the first of them shows the letter.
        View first = row(adapter, 2);
        View second = row(adapter, 3);
        TextView letter = (TextView) first.findViewById(R.id.tv_item_city_listview_letter);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("B", letter.getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_item_city_listview_letter).getVisibility());

        second.findViewById(R.id.tv_item_city_listview_name).performClick();
        // The tap on row 3 reports 保定, the city at that position.
        assertEquals(Arrays.asList("保定"), picked);
    }

    @Test
    public void locateRowRetriesAfterAFailureAndReturnsTheLocatedCity() {
        CityListAdapter adapter = adapter();
        // Before any state is set, a tap on the locate row must not ask for a retry.
        row(adapter, 0).findViewById(R.id.layout_locate).performClick();
        assertEquals(0, retries);

        // State 666 with no city makes the row show the failed text, and its tap asks for one
        // retry.
        adapter.setLocateState(666, null);
        View failed = row(adapter, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cp_located_failed),
                ((TextView) failed.findViewById(R.id.tv_located_city)).getText().toString());
        failed.findViewById(R.id.layout_locate).performClick();
        assertEquals(1, retries);

        // State 888 with a city makes the tap report that city as picked.
        adapter.setLocateState(888, "杭州");
        row(adapter, 0).findViewById(R.id.layout_locate).performClick();
        assertEquals(Arrays.asList("杭州"), picked);
    }

    @Test
    public void hotRowFallsBackToNineCitiesAndReportsTheTappedOne() {
        // No hot cities were given, yet the grid holds 9 cities, the fallback list's size.
        GridView grid = (GridView) row(adapter(), 1).findViewById(R.id.gridview_hot_city);
        assertEquals(9, grid.getAdapter().getCount());
        // A click on position 0 reports 北京, the fallback list's first city.
        grid.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("北京"), picked);
    }
}
