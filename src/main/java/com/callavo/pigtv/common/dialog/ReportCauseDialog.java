/*
 * Shows an action sheet with one item for each string in report_photo_causes. Selecting an item
 * hands that cause's text to the caller's listener, and the item index passed by the sheet is
 * ignored.
 */
package com.callavo.pigtv.common.dialog;

import android.content.Context;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;

public class ReportCauseDialog {

    public void showReportCauses(Context context, final CauseSelectListener l) {
        ActionSheet actionSheet = new ActionSheet(context);
        final String[] items = PigTvApp.getAppContext().getResources().getStringArray(R.array.report_photo_causes);
        for (int i = 0; i < items.length; i++) {
            // Each listener captures its own string, so the selection reports the text of the item
            // that was tapped.
            final String cause = items[i];
            ActionSheet.ActionSheetItemListener itemListener = new ActionSheet.ActionSheetItemListener() {
                @Override
                public void onItemClick(int item) {
                    // With a null listener, tapping an item does nothing.
                    if (l != null) {
                        l.onCauseSelected(cause);
                    }
                }
            };
            actionSheet.addItem(actionSheet.new ActionItem(items[i], ActionSheet.ActionItemStyle.SkyBlue, itemListener));
        }
        actionSheet.build().show();
    }


    public interface CauseSelectListener {
        void onCauseSelected(String cause);
    }
}
