/*
 * Hosts BalanceFragment, started with request code 0 and carrying this activity's Intent extras.
 * onCreate registers the activity with the ClientHolder client and onDestroy unregisters it.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.event.LiveIndex;

import pig.base.LifeCyclePacket;

/**
 * 承载 BalanceFragment 的界面
 */
public class BalanceActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_support_rank;
    }
    @Override
    protected void initPageData(Bundle savedInstanceState) {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startFragmentForCode(BalanceFragment.class,
                getIntent().getExtras(), true, 0);
        ClientHolder.getClient().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 returning result code 1 leads to a LiveIndex event being posted through
        // the client.
        if(requestCode==0 && resultCode == 1){
            ClientHolder.getClient().post(new LiveIndex());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void dispatchPacket(LifeCyclePacket event) {
        super.dispatchPacket(event);
        // Any LifeCyclePacket dispatched here closes the screen once the base class has handled
        // it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the slide-up-in and slide-down-out animation pair as the activity is destroyed.
        overridePendingTransition(R.anim.fragment_silde_up_in,R.anim.fragment_silde_down_out);
        ClientHolder.getClient().unregister(this);
    }

}
