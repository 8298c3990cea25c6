/*
 * Opens one fragment chosen by the intent's int extra "sign": 1 opens BindMobileFragment and 2
 * opens WelfareCentreFragment, each given the whole extras bundle. The activity closes itself
 * after any lifecycle packet is dispatched.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;

import pig.base.LifeCyclePacket;

public class SignJumpActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_jump;
    }

    @Override
    protected void initPageData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            // Any value other than 1 or 2 opens no fragment.
            int sign = bundle.getInt("sign");
            if (sign == 1){
                startFragmentForCode(BindMobileFragment.class, bundle, true, 0);
            }else if (sign == 2){
                startFragmentForCode(WelfareCentreFragment.class, bundle, true, 0);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pops the top fragment first, then the base class handles the key as usual.
            popFragment();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        super.dispatchPacket(packet);
        // Finishes after every dispatched packet, whatever its contents.
        finish();
    }
}
