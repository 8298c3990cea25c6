/*
 * Collects ActionItem rows in the order they are added; build turns the current list into a new
 * Dialog on each call. Each row is a TextView in a vertical LinearLayout, followed by a Cancel
 * row. The window sits at the bottom at full width. A tap on a row dismisses the dialog and then
 * reports that row's index to its own listener.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：一列选项和一个取消按钮。点选项先关闭菜单再回调该选项在列表中的位置。
 * 选中项（默认项）以粗体显示。
 */
public class ActionSheet {

    /**
     * Colors are ARGB ints with full alpha.
     */
    public enum ActionItemStyle {
        Black(0xFF333333), Red(0xFFE53935), Green(0xFF2E9E44), SkyBlue(0xFF1E9BF0);

        final int color;

        ActionItemStyle(int color) {
            this.color = color;
        }
    }

    public interface ActionSheetItemListener {
        void onItemClick(int position);
    }

    /**
     * This is a non-static inner class, so it is created through an ActionSheet instance, as in
     * sheet.new ActionItem(...).
     */
    public class ActionItem {
        final String text;
        final ActionItemStyle style;
        final ActionSheetItemListener listener;

        public ActionItem(String text, ActionItemStyle style, ActionSheetItemListener listener) {
            this.text = text;
            this.style = style;
            this.listener = listener;
        }
    }

    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();
    /**
     * Compared by reference in build; null means no row is bold.
     */
    private ActionItem selectedItem;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public ActionSheet addItem(ActionItem item) {
        items.add(item);
        return this;
    }

    /**
     * ActionItem does not override equals, so only the same instance is removed. The positions of
     * later rows shift down by one.
     */
    public ActionSheet removeItem(ActionItem item) {
        items.remove(item);
        return this;
    }

    public ActionSheet setSelectedItem(ActionItem item) {
        selectedItem = item;
        return this;
    }

    /**
     * Each call builds a new dialog, so items added or removed afterwards do not change a dialog
     * already built.
     */
    public Dialog build() {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            // The position is the index at build time. With items A, B and C, tapping C reports 2;
            // the Cancel row has no index.
            final int position = i;
            TextView row = createRow(item.text, item.style.color);
            if (item == selectedItem) {
                row.setTypeface(Typeface.DEFAULT_BOLD);
                row.setSelected(true);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. An item with a null
                    // listener only closes the sheet.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onItemClick(position);
                    }
                }
            });
            root.addView(row);
        }
        // Cancel takes the Black style color and has no callback; it only dismisses.
        TextView cancel = createRow(context.getString(R.string.Cancel), ActionItemStyle.Black.color);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, so the gravity and width are applied only when a window
        // exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(context);
        // Converts 48 dp to pixels: at density 3.0 this is 144 px.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setGravity(Gravity.CENTER);
        // With no unit given, setTextSize uses sp.
        row.setTextSize(16);
        row.setTextColor(color);
        row.setText(text);
        return row;
    }
}
