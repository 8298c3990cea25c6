/*
 * Runs one Android CountDownTimer for one tick interval and passes each tick on to many per-view
 * entries, each with its own end time and listener. schedule stores an entry under the view's
 * ViewKey, notifies it once right away, and restarts the underlying timer only when the new end
 * time is later than any scheduled so far, so that timer runs until the last entry ends. On each
 * tick every entry is checked, and entries within one interval of their end get onCountDownFinish
 * and are removed. When the underlying timer finishes, all remaining entries are finished and the
 * entry array is dropped.
 */
package com.callavo.pigtv.common.util;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时计时器
 */
public class CountDownTimers {
    private static final String TAG = "CountDownTimers";
    /**
     * Stays null until the first schedule, and clearEntries sets it back to null.
     */
    private SparseArray<TimerEntry> entries;
    private final long tickInterval;
    private CountDownTimer timer;
    /**
     * The largest end time scheduled so far; a new entry restarts the timer only if it ends later
     * than this.
     */
    private long latestEndTime;

    CountDownTimers(long tickInterval){
        this.tickInterval = tickInterval;
    }

    public long getLatestEndTime(){
        return latestEndTime;
    }

    public long getTickInterval(){
        return tickInterval;
    }

    protected void schedule(View view, long remainTime, CountDownListener listener){
        ViewKey keykit = new ViewKey(view);
        // endTime is compared with SystemClock.elapsedRealtime(), so remainTime must be a target
        // instant on that clock, not a duration.
        long endTime = computeEndTime(remainTime);
        TimerEntry entry = new TimerEntry(keykit,endTime,listener);

        ensureEntries();
        SparseArray<TimerEntry> current = entries;

        long now = SystemClock.elapsedRealtime();
        int key = keykit.getKey();
        // Checking here notifies the listener at once, either with a first tick or with an
        // immediate finish, before the entry is stored.
        boolean finished = checkEntry(entry,now);
        if(finished){
            current.remove(key);
        }else{
            // Any earlier entry for the same view is replaced, since the key is the same.
            current.append(key,entry);

            long delta = endTime - now;
            // Example: now 10000 and endTime 15999 give a delta of 5999, and the timer restarts
            // only if 15999 is later than latestEndTime.
            if(delta > 0 && endTime > latestEndTime){

                this.latestEndTime = endTime;
                // The old timer is cancelled first so that only one underlying timer runs for this
                // interval.
                cancelTimer();
                timer = new CountDownTimer(delta,tickInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        notifyTick(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        onTimerFinish();
                    }
                }.start();
            }
        }
    }

    private void ensureEntries(){
        if(entries == null){
            entries = new SparseArray<>();
        }
    }

    /**
     * Adds one interval minus 1 ms; with a target of 15000 and an interval of 1000 this gives
     * 15999, so the finish fires once the clock reaches 14999.
     */
    private long computeEndTime(long remainTime){
        return remainTime + tickInterval - 1;
    }

    private void notifyTick(long millisUntilFinished){
        if(entries == null){
            return;
        }

        // Finished entries are collected first and removed after the loop, so removals cannot
        // shift indices while the array is being walked.
        List<TimerEntry> finishes = null;
        long now = SystemClock.elapsedRealtime();
        SparseArray<TimerEntry> current = entries;

        for(int i = 0 ;i < current.size();i++){
            TimerEntry entry = current.valueAt(i);
            boolean finished = checkEntry(entry,now);
            if(finished){
                if(finishes == null){
                    finishes = new ArrayList<>();
                }

                finishes.add(entry);
            }
        }

        if(finishes != null && !finishes.isEmpty()){
            for(TimerEntry entry : finishes){
                int key = entry.viewKey.getKey();
                current.remove(key);
            }
        }

    }

    /**
     * An entry counts as finished once its remaining time is no more than one interval; with
     * endTime 15999, at now 15000 the remainder is 999, so it finishes.
     */
    private boolean checkEntry(TimerEntry entry,long now){
        long endTime = entry.endTime;
        long remainTime = endTime - now;
        boolean finished;

        if(endTime > now && remainTime > tickInterval){
            notifyEntryTick(entry,now);
            finished = false;
        }else{
            notifyEntryFinish(entry);
            finished = true;
        }
        return finished;
    }

    /**
     * Does nothing when ViewKey returns no view or the listener is null.
     */
    private void notifyEntryTick(TimerEntry entry,long now){
        long endTime = entry.endTime;
        CountDownListener listener = entry.listener;
        View view = entry.viewKey.getView();
        if(endTime > now && view != null && listener != null){
            listener.onCountDownTick(view,endTime - now);
        }
    }

    private void notifyEntryFinish(TimerEntry entry){
        ViewKey vkey = entry.viewKey;
        vkey.getKey();
        View view = vkey.getView();
        CountDownListener listener = entry.listener;
        if(view != null && listener != null){
            listener.onCountDownFinish(view);
        }
    }

    /**
     * Every entry still present gets its finish callback, then the array is dropped; latestEndTime
     * is left unchanged.
     */
    private void onTimerFinish(){
        if(entries == null){
            return;
        }

        SparseArray<TimerEntry> current = entries;
        for(int i = 0;i < current.size();i++){
            TimerEntry entry = current.valueAt(i);
            notifyEntryFinish(entry);
        }
        clearEntries();
    }

    /**
     * Removes only this view's entry; the shared timer keeps running for the other views.
     */
    protected void cancel(View view){
        int key = new ViewKey(view).getKey();
        if(entries == null){
            return;
        }
        TimerEntry entry = entries.get(key);
        if(entry != null) {
            entries.remove(key);
        }

    }

    protected void cancel(){
        clearEntries();
        cancelTimer();
    }

    private void clearEntries(){
        if(entries != null){
            entries.clear();
            entries = null;
        }
    }

    private void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public interface CountDownListener{
        /**
         * 倒计时进行中
         * @param view
         * @param millisUntilFinished
         */
        void onCountDownTick(View view, long millisUntilFinished);

        /**
         * 倒计时完成
         * @param view
         */
        void onCountDownFinish(View view);
    }

    /**
     * One view's countdown: its key, its absolute end time on the elapsedRealtime clock, and the
     * listener to call.
     */
    private static class TimerEntry{
        ViewKey viewKey;
        long endTime;
        CountDownListener listener;

        public TimerEntry(ViewKey viewKey,long endTime ,CountDownListener listener){
            this.viewKey = viewKey;
            this.endTime = endTime;
            this.listener = listener;
        }
    }

}
