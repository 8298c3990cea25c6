/*
 * Gives the pull-to-refresh layout the library's classic default header. The header is both the
 * view shown above the content and a UI handler, so it follows the pull and refresh states.
 */
package com.alvotro.commonlib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 带经典下拉头（ultra-ptr 的 PtrClassicDefaultHeader）和加载更多的下拉刷新布局
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
        // Both constructors add the header, so inflated layouts and layouts built in code get it
        // alike.
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    private void initHeader() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
