/*
 * Activity whose only content is PortalFragment, started with the intent's extras. A new intent
 * pops at most one back-stack entry and starts a fresh PortalFragment with the new extras. Back
 * presses go to handleBackKey on key-up, and dispatchPacket finishes the activity after passing
 * the packet on.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.util.LogUtils;

import pig.base.LifeCyclePacket;

public class PortalActivity extends BaseActivity {
	@Override
	protected void initPageData(Bundle savedInstanceState) {
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_support_rank;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getIntent().getExtras();
		
		startFragmentForCode(PortalFragment.class, data, true, 0);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfo("PortalActivity", "PortalActivity  getBackStackEntryCount  =  " + getSupportFragmentManager().getBackStackEntryCount());
        // Only one entry is popped, even when the back stack holds more.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        startFragmentForCode(PortalFragment.class, intent.getExtras(), true, 0);
    }
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// handleBackKey runs before the default key-up handling below, which still runs.
			handleBackKey();
			break;
		}
	
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void dispatchPacket(LifeCyclePacket packet) {
		super.dispatchPacket(packet);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The slide-up and slide-down animations are set while the activity is destroyed.
		this.overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }
    
}
