/*
 * Shows the guard gift page by passing the Intent extras to GuardPrivilegesFragment through the
 * base class's startFragmentForCode. Back key releases go to handleBackKey before the normal key
 * handling. Any lifecycle packet dispatched here finishes the activity once the base class has
 * handled it.
 */
package com.callavo.pigtv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.ui.fragment.GuardPrivilegesFragment;

import pig.base.LifeCyclePacket;

/**
 * 功能描述：守护礼物界面
 */
public class Good4GuardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_good_container;
    }


    @Override
    protected void initPageData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            startFragmentForCode(GuardPrivilegesFragment.class, bundle, true, 0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket lifeCyclePacket) {
        super.dispatchPacket(lifeCyclePacket);
        // finish comes after super, so the base class sees the packet before the activity closes.
        finish();
    }
}
