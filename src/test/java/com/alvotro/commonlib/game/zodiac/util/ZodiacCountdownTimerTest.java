/*
 * Checks ZodiacCountdownTimer against the main looper's clock. Each test builds a timer through
 * newTimer, with a one-second interval and a listener that appends every onTick value to ticks and
 * counts onFinish calls in finishes. The test then starts, restarts or cancels the timer, lets
 * ShadowLooper advance the clock and compares what the listener recorded.
 */
package com.alvotro.commonlib.game.zodiac.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZodiacCountdownTimerTest {

    /**
     * Each onTick value in arrival order. JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<Long> ticks = new ArrayList<>();
    private int finishes;

    private ZodiacCountdownTimer newTimer(long millis) {
        ZodiacCountdownTimer timer = new ZodiacCountdownTimer(millis, 1000L);
        timer.setListener(new ZodiacCountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finishes++;
            }
        });
        return timer;
    }

    @Test
    public void ticksEverySecondThenFinishes() {
        newTimer(3000).start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The start ticks at once with the full 3000. Each later tick comes 1000 ms on, down to 0,
        // and finish is called once.
        assertEquals(Arrays.asList(3000L, 2000L, 1000L, 0L), ticks);
        assertEquals(1, finishes);
    }

    @Test
    public void finishesAtTheEndOfALengthOffTheInterval() {
        newTimer(2500).start();
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        // 2500 is not a multiple of 1000, so there is no 0 tick: after 500 the finish comes when
        // the remaining 500 ms are up, inside the 2600 ms idled.
        assertEquals(Arrays.asList(2500L, 1500L, 500L), ticks);
        assertEquals(1, finishes);
    }

    @Test
    public void restartCountsDownTheNewLengthOnly() {
        ZodiacCountdownTimer timer = newTimer(10000);
        timer.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drops the first run's ticks, so only the restarted run's ticks are compared.
        ticks.clear();
        timer.restart(2000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(2000L, 1000L, 0L), ticks);
        // The 10-second run could not have ended within the six seconds idled, so the single
        // finish belongs to the 2000 ms run.
        assertEquals(1, finishes);
    }

    @Test
    public void cancelStopsWithoutFinishing() {
        ZodiacCountdownTimer timer = newTimer(3000);
        timer.start();
        // Runs only what is due at the current clock time, which is the start's immediate 3000
        // tick.
        ShadowLooper.idleMainLooper();
        timer.cancel();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(3000L), ticks);
        assertEquals(0, finishes);
    }
}
