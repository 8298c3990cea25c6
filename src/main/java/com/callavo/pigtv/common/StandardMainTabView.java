/*
 * LinearLayout that fills itself with the standard main-tab layout when created from XML.
 */
package com.callavo.pigtv.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.callavo.pigtv.R;

public class StandardMainTabView extends LinearLayout {

    public StandardMainTabView(Context context) {
        super(context);
    }

    /**
     * Only this XML constructor inflates the layout; the code-only constructor leaves the view
     * empty.
     */
    public StandardMainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_tab_main_standard, this);

    }

}
