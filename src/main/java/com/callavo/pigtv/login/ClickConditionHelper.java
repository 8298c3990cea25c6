/*
 * Keeps a button clickable and selected only while every registered view's value is 1. Any change
 * to the conditions or to the button reruns update, which does nothing until a button is set.
 */
package com.callavo.pigtv.login;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按钮只在所有条件（输入框各自的值为 1）都满足时可点击并选中。
 */
public class ClickConditionHelper {

    /**
     * An insertion-ordered map from view to value; adding the same view again resets its value to
     * 0.
     */
    private final Map<View, Integer> conditions = new LinkedHashMap<>();
    private View button;

    /**
     * 新条件开始时未满足
     */
    public void addCondition(View condition) {
        conditions.put(condition, 0);
        update();
    }

    public void setButton(View button) {
        this.button = button;
        update();
    }

    /**
     * value 为 1 表示该条件满足，0 表示不满足；没有加入的条件不计
     */
    public void setConditionValue(View condition, int value) {
        if (conditions.containsKey(condition)) {
            conditions.put(condition, value);
            update();
        }
    }

    private void update() {
        if (button == null) {
            return;
        }
        boolean ready = true;
        // With no conditions the loop never runs, so the button becomes enabled.
        for (int value : conditions.values()) {
            if (value != 1) {
                ready = false;
            }
        }
        button.setClickable(ready);
        button.setSelected(ready);
    }
}
