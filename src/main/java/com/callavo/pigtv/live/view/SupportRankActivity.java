/*
 * Hosts the support ranking fragment with a title bar, forwards the launch intent's extras to it,
 * and closes itself when a packet comes back through dispatchPacket.
 */
package com.callavo.pigtv.live.view;

import android.os.Bundle;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.portal.view.SupportRankFragmentV2;

import pig.base.LifeCyclePacket;

/**
 * Support ranking
 *
 */
public class SupportRankActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_support_rank;
    }

    @Override
    protected void initPageData(Bundle arguments) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // The extras go to SupportRankFragmentV2 with hasTitle set to true, and the fragment
        // starts with request code 0.
        bundle.putBoolean("hasTitle",true);
        startFragmentForCode(SupportRankFragmentV2.class, bundle, true, 0);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        super.dispatchPacket(packet);
        // Any packet delivered here finishes the activity after the base class handles it.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.fragment_silde_up_in, R.anim.fragment_silde_down_out);
    }
}
