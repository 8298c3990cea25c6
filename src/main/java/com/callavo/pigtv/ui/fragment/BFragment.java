/*
 * Fragment that inflates fragment_record_layout and adds nothing else, because its view-ready and
 * data-loading hooks are both empty.
 */
package com.callavo.pigtv.ui.fragment;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

/**
 * 布局文件:fragment_record_layout.xml
 */

public class BFragment extends BaseFragment {

    @Override
    public void onViewReady() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_layout;
    }
}
