/*
 * Opens Good4GuardActivity with a title extra and checks that its top fragment is
 * GuardPrivilegesFragment. The page must show its common title bar with the same text in the
 * middle, and one back press must finish the activity.
 */
package com.callavo.pigtv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.ui.fragment.GuardPrivilegesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A host activity starts its page through SFragmentActivity; popping the last page closes the host. */
@RunWith(RobolectricTestRunner.class)
public class Good4GuardActivityTest {

    @Test
    public void showsTheGuardPageAndClosesWithIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Good4GuardActivity.class);
        // The same string is expected later in the page's middle title, so the extra is what the
        // page shows.
        intent.putExtra("title", "守护特权");
        Good4GuardActivity activity = Robolectric.buildActivity(Good4GuardActivity.class, intent).setup().get();
        // Idles the main looper so work posted during setup has run before the fragment and its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getTopFragment() instanceof GuardPrivilegesFragment);
        View page = activity.getTopFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.common_title).getVisibility());
        assertEquals("守护特权", ((TextView) page.findViewById(R.id.bar_text_middle)).getText().toString());

        // Checked first, so the finish below is known to come from the back press and not from
        // setup.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
