/*
 * Opens CityPickerActivity with one hot city and finds its ListView as the first child of the
 * content frame. The adapter must hold 9 rows, with the S run starting at 上海市, its letter shown,
 * and the letter hidden on the next row. Tapping the name on that next row must finish the picker
 * with RESULT_OK and 深圳市 under KEY_PICKED_CITY.
 */
package com.zaaach.citypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.zaaach.citypicker.adapter.CityListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The nearby list's city picker lists the cities of the app's city database under their index letters and hands back the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Test
    public void citiesAreIndexedByLetterAndTheTappedOneIsReturned() {
        Intent intent = new Intent().putStringArrayListExtra("hotCities", new ArrayList<>(Arrays.asList("成都")));
        CityPickerActivity activity = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        // The ListView is taken as the first child of android.R.id.content, the activity's content
        // frame.
        ListView list = (ListView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        CityListAdapter adapter = (CityListAdapter) list.getAdapter();

        // 北京 成都 广州 杭州 宁波 上海 深圳 after the locate and hot rows
        assertEquals(9, adapter.getCount());
        // This is the position of the first S city; the row after it is the second city with that
        // letter.
        int s = adapter.getPositionForLetter("S");
        assertEquals("上海市", adapter.getCity(s).getName());
        // Rows are built straight from the adapter with a null convertView, so each call makes its
        // own row.
        View first = adapter.getView(s, null, list);
        View second = adapter.getView(s + 1, null, list);
        assertEquals("S", ((TextView) first.findViewById(R.id.tv_item_city_listview_letter)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_item_city_listview_letter).getVisibility());

        // The tapped row is s + 1, so the returned name is that of the second S city, not the
        // first.
        second.findViewById(R.id.tv_item_city_listview_name).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("深圳市", shadowOf(activity).getResultIntent().getStringExtra(CityPickerActivity.KEY_PICKED_CITY));
    }
}
