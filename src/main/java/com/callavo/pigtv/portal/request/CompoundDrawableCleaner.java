package com.callavo.pigtv.portal.request;

import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.portal.callback.TextViewHolder;

/**
 * Holds the given TextViewHolder and strips all four compound drawables from its TextView on
 * demand.
 */
public class CompoundDrawableCleaner implements CommonListener{

    private TextViewHolder view;
    public CompoundDrawableCleaner(TextViewHolder view){
        this.view = view;
    }

    public void clearDrawables(){
        view.getTextView().setCompoundDrawables(null,null,null,null);
    }

    @Override
    public void onEvent(Object action, Object... args) {
    }
}
