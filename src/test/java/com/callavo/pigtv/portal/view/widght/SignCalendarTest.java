/*
 * Drives the sign-in calendar view directly: a right fling moves it back one month, then a set of
 * signed and re-signed dates is applied and cells are found by their day number. Marked days show
 * their status, a click on a signed day gives the listener nothing, and a click on a past unsigned
 * day passes its formatted date. The month length the view computes is checked against the Date
 * class's own normalization.
 */
package com.callavo.pigtv.portal.view.widght;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/** The sign-in calendar: signed and re-signed days are marked, a past unsigned day is tapped to re-sign it. */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarTest {

    @Test
    public void pastUnsignedDayReSignsItsDateAndSignedDaysAreMarked() {
        SignCalendar calendar = new SignCalendar(RuntimeEnvironment.getApplication());
        final String[] clicked = new String[1];
        calendar.setSignClicklistener(new SignCalendar.OnSignClickListener() {
            @Override
            public void onSignClick(String date) {
                clicked[0] = date;
            }
        });
        // Flinging to the previous month makes every day of the shown month a past day, which the
        // re-sign click needs.
        flingRight(calendar);
        Date today = new Date();
        // The deprecated Date constructor takes the year as getYear returns it, so the two match;
        // a month of -1 in January rolls back to December of the year before.
        Date first = new Date(today.getYear(), today.getMonth() - 1, 1);
        String day1 = calendar.formatDate(first);
        String day2 = calendar.formatDate(new Date(first.getYear(), first.getMonth(), 2));
        String day3 = calendar.formatDate(new Date(first.getYear(), first.getMonth(), 3));
        // Day 2 is passed in the first list and shows re-signed, day 1 in the third list and shows
        // signed, as the next two assertions check.
        calendar.setSignDates(Collections.singletonList(day2), 0, Arrays.asList(day1), 0);

        assertEquals("已签到", status(cell(calendar, "1")));
        assertEquals("已补签", status(cell(calendar, "2")));
        cell(calendar, "1").performClick();
        // Day 1 is already signed, so the click must not reach the listener.
        assertNull(clicked[0]);
        cell(calendar, "3").performClick();
        assertEquals(day3, clicked[0]);
        // Day 0 of the next month normalizes to the last day of this one, for example 28 or 29 for
        // February, giving the expected month length.
        assertEquals(new Date(first.getYear(), first.getMonth() + 1, 0).getDate(),
                calendar.getDaysOfMonth(first.getYear(), first.getMonth()));
    }

    /** A fling to the right shows the month before. */
    private static void flingRight(View view) {
        long t = SystemClock.uptimeMillis();
        // The pointer moves 290 pixels right with little vertical change over 20 ms, which the
        // view reads as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 52, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 54, 0));
    }

    /**
     * Scans each row's cells and skips those whose content isn't visible, so a hidden cell with
     * the same day number is never returned.
     */
    private static SignViewItem cell(SignCalendar calendar, String day) {
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                SignViewItem item = (SignViewItem) row.getChildAt(c);
                View content = item.findViewById(R.id.ll_content);
                TextView dayText = (TextView) item.findViewById(R.id.tv_day);
                if (content.getVisibility() == View.VISIBLE && day.equals(dayText.getText().toString())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static String status(SignViewItem item) {
        return ((TextView) item.findViewById(R.id.tv_sign_status)).getText().toString();
    }
}
