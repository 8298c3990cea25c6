/*
 * Bottom popup with one or two NumberPicker wheels and an OK button. setPicker() loads the first
 * column and, for row 0, the second column's list. Turning the first wheel refills the second
 * wheel from items2 at the new row. OK dismisses the popup and reports the first wheel's index,
 * the second wheel's index (0 when there is no second list) and a fixed 0 as the third. A wheel
 * with no items is set to GONE.
 */
package com.callavo.pigtv.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项选择器：一列或两列（第二列随第一列变化），点"确定"回调选中的下标
 */
public class OptionsPicker extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final TextView titleView;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<String> items1 = new ArrayList<>();
    /**
     * Indexed by the first column's row: it must hold a list for every row of items1, because it
     * is read with the first wheel's value.
     */
    private List<? extends List<String>> items2;
    private OnOptionsSelectListener listener;

    public OptionsPicker(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(24, 0, 0, 0);
        // Width 0 with weight 1 gives the title all the space the OK button leaves, which keeps
        // the button at the right end.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The third index is always 0, since this picker has no third column.
                    listener.onOptionsSelect(wheel1.getValue(), items2 == null ? 0 : wheel2.getValue(), 0);
                }
            }
        });
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The refill selects index 0, so the second column's choice does not carry over
                // when the first column moves.
                fill(wheel2, items2 == null || items2.isEmpty() ? null : items2.get(newVal), 0);
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the background drawable set next, lets the back key or a
        // tap outside dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static void fill(NumberPicker wheel, List<String> items, int selected) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        // The old displayed values are cleared before the range changes, because NumberPicker
        // checks and indexes its displayed values against the range, and the old array may be
        // shorter than the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.size() - 1);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        // selected is clamped to the last index: with 3 items, a request for 5 selects 2.
        wheel.setValue(Math.min(selected, items.size() - 1));
    }

    public void setPicker(List<String> options1) {
        setPicker(options1, null);
    }

    /**
     * options2.get(i) holds the choices of the second column while row i of the first is chosen.
     */
    public void setPicker(List<String> options1, List<? extends List<String>> options2) {
        // The lists are kept by reference, not copied, so later changes to them appear at the next
        // wheel refill.
        items1 = options1;
        items2 = options2;
        fill(wheel1, items1, 0);
        fill(wheel2, items2 == null || items2.isEmpty() ? null : items2.get(0), 0);
    }

    public void setSelectOptions(int option1, int option2) {
        if (items1 == null || items1.isEmpty()) {
            return;
        }
        // This does nothing until setPicker() has loaded a non-empty first column. option1 is
        // clamped to the last row here, and option2 is clamped inside fill() against that row's
        // list.
        wheel1.setValue(Math.min(option1, items1.size() - 1));
        if (items2 != null && !items2.isEmpty()) {
            // A programmatic setValue() does not fire the value-change listener, so the second
            // column is refilled here for the row just chosen.
            fill(wheel2, items2.get(wheel1.getValue()), option2);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
