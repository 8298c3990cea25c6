/*
 * Runs view countdowns grouped by tick interval: timers holds one CountDownTimers per interval,
 * and viewTimers binds each view, keyed by ViewKey, to at most one of them. startCountDown finds
 * or creates the timer for the interval, rebinds the view, and removes its entry from any earlier
 * timer before scheduling it on the new one. cancel(View) unbinds a single view, and when no
 * bindings remain it tears everything down, including the singleton. Both maps are created lazily,
 * and reads and updates to them are wrapped in synchronized(this).
 */
package com.callavo.pigtv.common.util;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 倒计时任务
 */
public class CountDownTask {
    private static final String TAG = "CountDownTask";
    /**
     * A synchronized LinkedHashMap keyed by tick interval; it stays null until the first create
     * request and is set back to null by cancel().
     */
    private volatile Map<Long, CountDownTimers> timers;
    private static CountDownTask instance;
    private volatile SparseArray<CountDownTimers> viewTimers;

    /**
     * Builds the shared instance lazily; cancel() sets it back to null, so the next call here
     * builds a new one.
     */
    public static CountDownTask getInstance(){
        if(instance == null){
            instance = new CountDownTask();
        }
        return instance;
    }

    /**
     * Only looks up; returns null when no timer exists for this interval or the map was never
     * created.
     */
    public CountDownTimers getTimer(long tickInterval){
        return getOrCreateTimer(tickInterval, false);
    }

    /**
     * With create false this is a plain lookup; with create true the map is created using a double
     * check, then lookup and insert run under one lock so two callers with the same interval get
     * the same timer.
     */
    protected CountDownTimers getOrCreateTimer(long tickInterval,
                                               boolean create){
        CountDownTimers timer = null;
        if(!create){
            if(timers != null){
                timer = timers.get(tickInterval);
            }
        }else{
            if(timers == null){
                synchronized (this){
                    if(timers == null){
                        timers = Collections.synchronizedMap(new LinkedHashMap<Long,CountDownTimers>());
                    }

                }
            }
            synchronized (this){
                timer = timers.get(tickInterval);
                if(timer == null){
                    timer = new CountDownTimers(tickInterval);
                    timers.put(tickInterval,timer);
                }
            }
        }
        return timer;
    }

    /**
     * Returns null rather than an empty list when the map is missing or empty.
     */
    public List<CountDownTimers> getAllTimers(){
        List<CountDownTimers> list = null;
        if(timers != null){
            synchronized (this){
                for(CountDownTimers item : timers.values()){
                    if(list == null){
                        list = new ArrayList<>();
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Binding happens before scheduling so that this view's entry in any earlier timer is removed
     * first; returns this so calls can be chained.
     */
    public CountDownTask startCountDown(View view, long remaindTime,
                                                   long tickInterval,
                                                   CountDownTimers.CountDownListener listener){

        CountDownTimers timers = getOrCreateTimer(tickInterval,true);
        bindView(view,timers);
        timers.schedule(view,remaindTime,listener);
        return this;
    }

    /**
     * Returns the previous timer for the view, or null; startCountDown ignores this value.
     */
    private CountDownTimers bindView(View view, CountDownTimers timers){
        if(viewTimers == null){
            synchronized (this){
                if(viewTimers == null){
                    viewTimers = new SparseArray<>();
                }

            }
        }

        int key = new ViewKey(view).getKey();
        CountDownTimers prevTimers = null;
        synchronized (this){
            prevTimers = viewTimers.get(key);
            // If the view is already bound to this same timer, the map is left alone and the later
            // schedule call replaces the entry inside that timer.
            if(prevTimers != timers){
                if(prevTimers != null){
                    prevTimers.cancel(view);
                }

                // SparseArray.append replaces the value when the key already exists.
                viewTimers.append(key,timers);
            }
        }

        return prevTimers;
    }



    /**
     * The binding is removed before the size check, so cancelling the last bound view triggers the
     * full teardown.
     */
    public void cancel(View view){
        CountDownTimers timers = removeViewTimer(view);
        boolean isAllViewCombine = false;

        if(viewTimers != null){
            synchronized (this){
                isAllViewCombine = viewTimers.size() == 0;
            }
        }

        //没有绑定的view时全部释放
        if(isAllViewCombine){
            cancel();
        }else {
            if (timers != null) {
                timers.cancel(view);
            }
        }
    }

    private CountDownTimers removeViewTimer(View view){
        int key = new ViewKey(view).getKey();
        CountDownTimers countDownTimers = null;
        if(viewTimers != null){
            synchronized (this){
                countDownTimers = viewTimers.get(key);
                if(countDownTimers != null){
                    viewTimers.remove(key);
                }
            }
        }
        return countDownTimers;
    }

    /**
     * Stops and removes the timer for one interval, but any view bindings that point to it stay in
     * viewTimers.
     */
    protected void cancel(long tickInterval){
        CountDownTimers timers = removeTimer(tickInterval);
        if(timers != null){
            timers.cancel();
        }
    }

    protected CountDownTimers removeTimer(long tickInterval){
        CountDownTimers timers = null;
        if(this.timers != null){
            synchronized (this){
                timers = this.timers.remove(tickInterval);
            }
        }
        return timers;
    }

    /**
     * Stops every timer, clears both maps and drops the singleton, so later calls start from a
     * fresh state.
     */
    public void cancel(){
        if(timers != null){
            synchronized (this){
                for(CountDownTimers item : timers.values()){
                    if(item != null){
                        item.cancel();
                    }
                }
                timers.clear();
            }
        }
        timers = null;

        if(viewTimers != null){
            synchronized (this){
                viewTimers.clear();
            }
        }

        viewTimers = null;
        instance = null;
    }

    /**
     * Uses the monotonic clock since boot, which CountDownTimers also compares end times against.
     */
    public static long elapsedRealtime(){
        return SystemClock.elapsedRealtime();
    }
}
