/*
 * Opens ReportCauseDialog's cause menu on a bare activity, finds the list of rows inside the
 * latest dialog, and clicks one. The cause string must then reach the listener, and the dialog
 * must close.
 */
package com.callavo.pigtv.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The report menu lists the causes in a bottom sheet and hands the picked cause back. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    @Test
    public void reportCausesListTheCausesAndReportThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-slot array, so the anonymous listener can store the pick through a final local.
        final String[] picked = new String[1];
        new ReportCauseDialog().showReportCauses(activity, new ReportCauseDialog.CauseSelectListener() {
            @Override
            public void onCauseSelected(String cause) {
                picked[0] = cause;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();

        String[] causes = activity.getResources().getStringArray(R.array.report_photo_causes);
        // The rows are read as the first child of the dialog's content view.
        LinearLayout list = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The list has one more child than there are causes, and child 1 is expected to show
        // causes[1].
        assertEquals(causes.length + 1, list.getChildCount());
        assertEquals(causes[1], ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        assertEquals(causes[1], picked[0]);
        assertFalse(dialog.isShowing());
    }
}
