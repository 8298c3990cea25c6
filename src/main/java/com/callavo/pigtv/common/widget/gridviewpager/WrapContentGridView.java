/*
 * A GridView subclass that only passes the three standard view constructors through to GridView
 * and adds no behaviour of its own.
 */
package com.callavo.pigtv.common.widget.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {

    public WrapContentGridView(Context context) {
         super(context);
     }

     public WrapContentGridView(Context context, AttributeSet attrs) {
         super(context, attrs);
     }

     public WrapContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
     }
}
