package com.callavo.pigtv.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The shared dialogs show their content and hand the user's choice back. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void actionSheetListsItemsAndReportsThePickedPosition() {
        ActionSheet sheet = new ActionSheet(activity);
        final int[] picked = {-1};
        ActionSheet.ActionSheetItemListener listener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int position) {
                picked[0] = position;
            }
        };
        ActionSheet.ActionItem weChat = sheet.new ActionItem("微信", ActionSheet.ActionItemStyle.Green, listener);
        ActionSheet.ActionItem alipay = sheet.new ActionItem("支付宝", ActionSheet.ActionItemStyle.SkyBlue, listener);
        sheet.addItem(weChat);
        sheet.addItem(alipay);
        sheet.setDefaultItem(alipay);
        Dialog dialog = sheet.build();
        dialog.show();

        android.view.ViewGroup content = (android.view.ViewGroup) dialog.findViewById(android.R.id.content);
        LinearLayout list = (LinearLayout) content.getChildAt(0);
        assertEquals(3, list.getChildCount());
        assertEquals("支付宝", ((TextView) list.getChildAt(1)).getText().toString());
        assertTrue(list.getChildAt(1).isSelected());

        list.getChildAt(1).performClick();
        assertEquals(1, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogReportsConfirm() {
        final boolean[] confirmed = new boolean[1];
        Dialog dialog = DialogUtil.createConfirmDialog(activity, "退出?", true, false, new DialogUtil.OnButtonClickListener() {
            @Override
            public void onConfirm(View view) {
                confirmed[0] = true;
            }

            @Override
            public void onCancel(View view) {
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        Button ok = ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Ensure), ok.getText().toString());
        ok.performClick();

        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
