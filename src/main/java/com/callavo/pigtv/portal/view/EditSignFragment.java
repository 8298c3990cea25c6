/*
 * Fragment that only supplies the signature-editing layout and loads no data.
 */
package com.callavo.pigtv.portal.view;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

public class EditSignFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_sign;
    }

    @Override
    protected void loadData() {

    }
}
