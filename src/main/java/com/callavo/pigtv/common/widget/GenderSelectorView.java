/*
 * Lets the user pick a gender through two linked radio groups, a male one and a female one, each
 * holding a dark and a light button. The chosen value is kept in the gender field for getGender.
 * Checking certain buttons checks a button in the other group, so the two groups change together;
 * gender starts as female before any change.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callavo.pigtv.R;

public class GenderSelectorView extends LinearLayout {
    /**
     * Returned by getGender; it stays female unless the male light button is checked.
     */
    private Gender gender = Gender.female;

    private RadioButton maleDarkRadio;
    private RadioButton maleLightRadio;
    private RadioButton femaleDarkRadio;
    private RadioButton femaleLightRadio;
    private RadioGroup maleGroup;
    private RadioGroup femaleGroup;

    public GenderSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_gender_selector, this);

        maleDarkRadio = (RadioButton) findViewById(R.id.maleRadioDark);
        maleLightRadio = (RadioButton) findViewById(R.id.maleRadioLight);
        femaleDarkRadio = (RadioButton) findViewById(R.id.femaleRadioDark);
        femaleLightRadio = (RadioButton) findViewById(R.id.femaleRadioLight);
        // The groups are found as the radios' direct parents, so the layout must nest each radio
        // directly inside its RadioGroup.
        maleGroup = (RadioGroup) maleDarkRadio.getParent();
        femaleGroup = (RadioGroup) femaleDarkRadio.getParent();

        maleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int currentId) {
                switch (currentId) {
                    case R.id.maleRadioDark:
                        gender = Gender.female;
                        // Checking the female light button fires the female group's listener,
                        // which checks male dark again. That button is already checked, so no
                        // further change event fires and the chain stops.
                        femaleLightRadio.setChecked(true);
                        break;
                    case R.id.maleRadioLight:
                        gender = Gender.male;
                        break;
                }
            }
        });

        femaleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int currentId) {
                switch (currentId) {
                    case R.id.femaleRadioDark:
                        gender = Gender.female;
                        break;
                    case R.id.femaleRadioLight:
                        gender = Gender.female;
                        maleDarkRadio.setChecked(true);
                        break;
                }
            }
        });

    }

    public GenderSelectorView(Context context) {
        this(context, null);
    }

    public Gender getGender() {
        return gender;
    }

    public enum Gender {
        male, female;
    }
}
