package com.callavo.pigtv.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.ui.factory.FragmentFactory;

import pig.base.LifeCyclePacket;
import pig.base.SFragment;

/**
 * 承载单个 Fragment 的界面：intent 的 "resId" 是 FragmentFactory 的 tag，其余 extras 交给该 Fragment
 */
public class FragmentBindActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_fragment;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Fragment f = FragmentFactory.create(getIntent().getIntExtra("resId", 0));
        if (f instanceof SFragment) {
            startFragmentForCode(f.getClass(), getIntent().getExtras(), false, 0);
        } else if (f != null) {
            f.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(getFragmentContainerId(), f).commit();
        } else {
            // the tags that create no page
            finish();
        }
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        // The page is gone: this screen closes with it.
        super.dispatchPacket(packet);
        finish();
    }
}
