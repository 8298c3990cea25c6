/*
 * Offers a single RadioGroup of female and male buttons from view_gender_selector_with_single_row
 * and records the checked one for getGender.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.callavo.pigtv.R;

public class GenderSelectorWithSingleRow extends FrameLayout{
    private RadioGroup genderGroup;

    /**
     * Null until a check change happens after the listener is attached, so any button checked by
     * the layout itself is not recorded.
     */
    private Gender gender;

    public GenderSelectorWithSingleRow(Context context) {
        this(context, null);
    }

    public GenderSelectorWithSingleRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_gender_selector_with_single_row, this);
        genderGroup = (RadioGroup) findViewById(R.id.genderContainer);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int currentId) {
                // Any other button id leaves the current value unchanged.
                switch (currentId) {
                    case R.id.female:
                        gender = Gender.female;
                        break;
                    case R.id.male:
                        gender = Gender.male;
                        break;
                }
            }
        });
    }

    public Gender getGender() {
        // May return null; see the field.
        return this.gender;
    }

    public enum Gender{
        male, female;
    }
}
