/*
 * Shows an anchor level as a background image, chosen by setAchorLevel from 31 drawables numbered
 * 0 to 30. Nothing level-specific is shown until setAchorLevel is called, and each call replaces
 * the previous background.
 */
package com.callavo.pigtv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.callavo.pigtv.R;

/**
 * 
 *主播等级自定义View 
 */

public class AchorLevelView extends ImageView{
    private ImageView levelImage;

    /**
     * Constructor used when the view is inflated from XML; the one-argument form reaches it with
     * null attributes.
     */
    public AchorLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AchorLevelView(Context context) {
        this(context, null);
    }
    
    /**
     * Maps the level straight to the drawable with the same number, so level 7 shows
     * ic_achor_level_7. The image is set as the view background rather than the ImageView source,
     * so it is drawn to the view's bounds.
     */
    public void setAchorLevel(int level) {
        // Starts at -1 and keeps that value for any level outside 0 to 30, since no case matches
        // it.
        int resource = -1;
        switch (level) {
            case 0:
                resource = R.drawable.ic_achor_level_0;
                break;
            case 1:
                resource = R.drawable.ic_achor_level_1;
                break;
            case 2:
                resource = R.drawable.ic_achor_level_2;
                break;
            case 3:
                resource = R.drawable.ic_achor_level_3;
                break;
            case 4:
                resource = R.drawable.ic_achor_level_4;
                break;
            case 5:
                resource = R.drawable.ic_achor_level_5;
                break;
            case 6:
                resource = R.drawable.ic_achor_level_6;
                break;
            case 7:
                resource = R.drawable.ic_achor_level_7;
                break;
            case 8:
                resource = R.drawable.ic_achor_level_8;
                break;
            case 9:
                resource = R.drawable.ic_achor_level_9;
                break;
            case 10:
                resource = R.drawable.ic_achor_level_10;
                break;
            case 11:
                resource = R.drawable.ic_achor_level_11;
                break;
            case 12:
                resource = R.drawable.ic_achor_level_12;
                break;
            case 13:
                resource = R.drawable.ic_achor_level_13;
                break;
            case 14:
                resource = R.drawable.ic_achor_level_14;
                break;
            case 15:
                resource = R.drawable.ic_achor_level_15;
                break;
            case 16:
                resource = R.drawable.ic_achor_level_16;
                break;
            case 17:
                resource = R.drawable.ic_achor_level_17;
                break;
            case 18:
                resource = R.drawable.ic_achor_level_18;
                break;
            case 19:
                resource = R.drawable.ic_achor_level_19;
                break;
            case 20:
                resource = R.drawable.ic_achor_level_20;
                break;
            case 21:
                resource = R.drawable.ic_achor_level_21;
                break;
            case 22:
                resource = R.drawable.ic_achor_level_22;
                break;
            case 23:
                resource = R.drawable.ic_achor_level_23;
                break;
            case 24:
                resource = R.drawable.ic_achor_level_24;
                break;
            case 25:
                resource = R.drawable.ic_achor_level_25;
                break;
            case 26:
                resource = R.drawable.ic_achor_level_26;
                break;
            case 27:
                resource = R.drawable.ic_achor_level_27;
                break;
            case 28:
                resource = R.drawable.ic_achor_level_28;
                break;
            case 29:
                resource = R.drawable.ic_achor_level_29;
                break;
            case 30:
                resource = R.drawable.ic_achor_level_30;
                break;
        }

        // Applied on every call, so the most recent level always replaces the earlier one.
        this.setBackgroundResource(resource);
    }
}
