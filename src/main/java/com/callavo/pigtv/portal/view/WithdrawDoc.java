/*
 * Shows the withdrawal explanation page: a fixed layout under a styled title bar titled 提现说明.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;

public class WithdrawDoc extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_doc;
    }

    @Override
    protected void loadData() {
        setMiddleTitle("提现说明");
        applyTitleStyle();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
