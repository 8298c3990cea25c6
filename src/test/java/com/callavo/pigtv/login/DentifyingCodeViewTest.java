/*
 * Drives the send-code button on Robolectric's main looper, whose clock moves only when the test
 * idles it, so each countdown second can be stepped through and checked in turn.
 */
package com.callavo.pigtv.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callavo.pigtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The send-code button locks itself for a 60 second countdown after each tap. */
@RunWith(RobolectricTestRunner.class)
public class DentifyingCodeViewTest {

    @Test
    public void countsDownAfterATapAndUnlocksAtZero() {
        DentifyingCodeView view = new DentifyingCodeView(RuntimeEnvironment.getApplication());
        view.setClickable(true);
        view.performClick();
        // Running the work the tap queued shows 59 seconds left before any virtual time passes.
        ShadowLooper.idleMainLooper();
        assertEquals("重发(59s)", view.getText().toString());
        assertFalse(view.isClickable());

        // Stepping 58 more seconds leaves 59 - 58 = 1 second on the label.
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        assertEquals("重发(1s)", view.getText().toString());
        // The final second reaches zero, which restores the send-code string and clickability.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.global_send_code), view.getText().toString());
        assertTrue(view.isClickable());
    }

    @Test
    public void resetStopsTheCountdown() {
        DentifyingCodeView view = new DentifyingCodeView(RuntimeEnvironment.getApplication());
        view.performClick();
        view.resetWithText("获取验证码");
        // Sixty seconds would end any running countdown, so an unchanged label shows the reset
        // stopped it, while the button stays locked.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", view.getText().toString());
        assertFalse(view.isClickable());
    }
}
