/*
 * Drives ZodiacView on the main looper. A listener counts onFinish calls, reset starts the spin,
 * and setTargets gives the inner and outer slots to stop on. The selected state of the slot
 * ImageViews is then checked.
 */
package com.alvotro.commonlib.game.zodiac.view;

import android.widget.ImageView;

import com.callavo.pigtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The zodiac wheel spins until the draw result is set, then slows down and stops on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZodiacViewTest {

    private int finishes;

    @Test
    public void stopsOnTheDrawnSlotsAndReportsOnce() {
        ZodiacView view = new ZodiacView(RuntimeEnvironment.getApplication());
        view.setZodiacFinish(new ZodiacView.ZodiacFinishListener() {
            @Override
            public void onFinish() {
                finishes++;
            }
        });
        view.reset();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With no targets set, three seconds of spinning must not report a finish.
        assertEquals(0, finishes);

        view.setTargets(2, 7);
        // Sixty seconds of clock leave room for the slowdown. The count must be exactly one, not
        // one per frame or per ring.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, finishes);
        // outer slot 7 is R.id.o, inner slot 2 is R.id.k
        assertTrue(((ImageView) view.findViewById(R.id.o)).isSelected());
        assertFalse(((ImageView) view.findViewById(R.id.a)).isSelected());
        assertTrue(((ImageView) view.findViewById(R.id.k)).isSelected());
        assertFalse(((ImageView) view.findViewById(R.id.f)).isSelected());
    }
}
