package com.callavo.pigtv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.ui.fragment.VIPFragment;
import com.callavo.pigtv.ui.fragment.VipNewFragment;

import pig.base.LifeCyclePacket;

/**
 * 功能描述：VIP界面
 */
public class NobilityAcitvity extends BaseActivity {

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A stored value of exactly 2 selects VipNewFragment. Any other value falls back to
            // VIPFragment. Either one receives the intent extras as its bundle.
            if (ConfigSpHelper.getInstance().getVipOldNew() == 2) {
                startFragmentForCode(VipNewFragment.class, bundle, true, 0);
            } else {
                startFragmentForCode(VIPFragment.class, bundle, true, 0);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled here, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket lifeCyclePacket) {
        // After the base handling, any lifecycle packet closes this screen.
        super.dispatchPacket(lifeCyclePacket);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nobility_acitvity;
    }
}
