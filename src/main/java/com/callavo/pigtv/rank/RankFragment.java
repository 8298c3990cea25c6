/*
 * Supplies the fragment_rank layout to BaseFragment; loadData is empty, so nothing is fetched or
 * shown.
 */
package com.callavo.pigtv.rank;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

public class RankFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void loadData() {

    }
}
