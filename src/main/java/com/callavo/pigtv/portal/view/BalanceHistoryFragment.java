/*
 * Declares a history fragment whose layout id is 0 and whose loadData does nothing.
 */
package com.callavo.pigtv.portal.view;

import com.callavo.pigtv.base.fragment.BaseFragment;

public class BalanceHistoryFragment extends BaseFragment{
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }
}
