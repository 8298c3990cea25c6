/*
 * Builds a 6×7 grid of SignViewItem cells once and repaints it through refresh() whenever the
 * month, the reward or the sign lists change. refresh() finds the weekday of the 1st, numbers the
 * cells from there, and chooses each day's state by comparing its "yyyy-MM-dd" text with the sign
 * lists and with today. Only past days found in neither list get their date as a tag, and a click
 * forwards that tag to the listener. Horizontal flings, caught both in intercept and in
 * onTouchEvent, move the calendar one month.
 */
package com.callavo.pigtv.portal.view.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Month grid of sign-in day cells, Sunday first. Past days that are not signed can be tapped to
 * re-sign; flinging left or right changes the month when flinging is on.
 */
public class SignCalendar extends LinearLayout {
    /**
     * Six weeks always fit a month: at most 6 leading cells plus 31 days makes 37 of the 42 cells.
     */
    private static final int WEEKS = 6;
    private static final int DAYS_OF_WEEK = 7;

    public interface OnSignClickListener {
        void onSignClick(String date);
    }

    /**
     * The pattern is zero-padded, so string order equals date order, and refresh() relies on this
     * when it checks for past days.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final List<SignViewItem> cells = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private OnSignClickListener signClickListener;
    private boolean canFling = true;
    /** Shown month in java.util.Date form: years since 1900, months from 0. */
    private int year;
    private int month;
    private int todayReward;
    private List<String> replenishDates = new ArrayList<>();
    private int replenishReward;
    private List<String> signDates = new ArrayList<>();
    private int signReward;

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The calendar starts on the current month.
        Date today = new Date();
        year = today.getYear();
        month = today.getMonth();
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < DAYS_OF_WEEK; d++) {
                final SignViewItem cell = new SignViewItem(context);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only cells that refresh() tagged with a date react to a click; every
                        // other cell has a null tag.
                        Object date = v.getTag();
                        if (date != null && signClickListener != null) {
                            signClickListener.onSignClick((String) date);
                        }
                    }
                });
                // Width 0 with weight 1 makes the seven columns equal in width.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells.add(cell);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings that are more horizontal than vertical count. e1 can be null when
                // the detector never saw the down event.
                if (!canFling || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A left fling (negative velocity) moves forward. The month can reach 12 or -1
                // here, and showMonth() normalizes it.
                showMonth(year, month + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        // The month is drawn before any dates are set, so every past day starts out tappable.
        refresh();
    }

    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }

    public void setSignClicklistener(OnSignClickListener listener) {
        this.signClickListener = listener;
    }

    /**
     * Takes the year and month as java.util.Date gives them: years since 1900, months from 0.
     */
    public int getDaysOfMonth(int year, int month) {
        // Day 0 of the next month is the last day of this one.
        return new Date(year, month + 1, 0).getDate();
    }

    public String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Shown as "+reward" on today's cell once today is signed; 0 shows the plain signed label.
     */
    public void setTodayReward(int reward) {
        this.todayReward = reward;
        refresh();
    }

    /**
     * Marks re-signed and signed days ("yyyy-MM-dd"); a non-zero reward shows "+reward" on each of
     * those days instead of its label.
     */
    public void setSignDates(List<String> replenishDates, int replenishReward, List<String> signDates, int signReward) {
        // Null lists become empty so that refresh() can call contains() without checks; non-null
        // lists are kept by reference.
        this.replenishDates = replenishDates != null ? replenishDates : new ArrayList<String>();
        this.replenishReward = replenishReward;
        this.signDates = signDates != null ? signDates : new ArrayList<String>();
        this.signReward = signReward;
        refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Running the detector during intercept lets a fling that starts on a clickable cell still
        // be seen. Once it returns true, the child receives a cancel and later events come to
        // onTouchEvent.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showMonth(int year, int month) {
        Date first = new Date(year, month, 1);
        // Reading the fields back through Date normalizes overflow: month 12 becomes month 0 of
        // the next year, and month -1 becomes month 11 of the year before.
        this.year = first.getYear();
        this.month = first.getMonth();
        refresh();
    }

    private void refresh() {
        String today = formatDate(new Date());
        // getDay() gives 0 for Sunday, so offset is the number of leading cells before the 1st.
        // For a month starting on a Wednesday, offset is 3 and cell 3 shows day 1.
        int offset = new Date(year, month, 1).getDay();
        int days = getDaysOfMonth(year, month);
        for (int i = 0; i < cells.size(); i++) {
            SignViewItem cell = cells.get(i);
            // Tags are cleared first so that a cell no longer keeps a clickable date from an
            // earlier month.
            cell.setTag(null);
            int day = i - offset + 1;
            if (day < 1) {
                // Leading cells before the 1st get conceal() and trailing cells after the last day
                // get hide(); both skip the label and state set below.
                cell.conceal();
                continue;
            }
            if (day > days) {
                cell.hide();
                continue;
            }
            String date = formatDate(new Date(year, month, day));
            cell.resetState();
            cell.setDay(String.valueOf(day));
            // Signed takes precedence over re-signed, which takes precedence over today, so a date
            // in both lists shows as signed.
            if (signDates.contains(date)) {
                // Today's own reward is used only when it is positive; otherwise today shows
                // signReward like any other signed day.
                int reward = date.equals(today) && todayReward > 0 ? todayReward : signReward;
                showSignedOrReward(cell, reward, false);
            } else if (replenishDates.contains(date)) {
                showSignedOrReward(cell, replenishReward, true);
            } else if (date.equals(today)) {
                cell.showToday();
            } else if (date.compareTo(today) < 0) {
                cell.showReplenish();
                cell.setTag(date);
            } else {
                cell.showUnsigned();
            }
        }
    }

    private void showSignedOrReward(SignViewItem cell, int reward, boolean replenished) {
        // A reward of zero or less falls back to the re-signed or signed label.
        if (reward > 0) {
            cell.setDayReward(reward);
            cell.showReward();
        } else if (replenished) {
            cell.showReplenishSigned();
        } else {
            cell.showSigned();
        }
    }
}
