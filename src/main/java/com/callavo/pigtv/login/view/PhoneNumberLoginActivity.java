/*
 * Opens LoginFragment as its first screen and registers with ClientHolder's client from onCreate
 * until onDestroy. Any lifecycle packet dispatched to it finishes the activity. It also forwards
 * activity results to a login helper, chosen by the source value stored in LocalDataStore.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.os.Bundle;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.umeng.qq.QqShareHelper;

import pig.base.LifeCyclePacket;

/**
 * 手机登陆
 */
public class PhoneNumberLoginActivity extends BaseActivity {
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
        // The intent extras are passed to startFragmentForCode along with LoginFragment. Registration is
        // undone in onDestroy so that events stop once the activity is gone.
        startFragmentForCode(LoginFragment.class, getIntent().getExtras(), true, 0);
        ClientHolder.getClient().register(this);
    }


    @Override
    public void dispatchPacket(LifeCyclePacket lifeCyclePacket) {
        super.dispatchPacket(lifeCyclePacket);
        // Any packet, whatever its content, finishes the activity once the base class has handled
        // it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo(this, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        LocalDataStore.SourceInfo sourceInfo = LocalDataStore.getInstance().getSourceInfo();
        // The stored source picks the receiver: results go to QqShareHelper when the source is qq
        // and to LoginManager when it is sina, and are passed to neither for any other source.
        if (sourceInfo.source.equals("qq")) {
            // only the QQ SDK's own request codes are passed on
            if (requestCode == 11101 || requestCode == 10102) {
                QqShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        } else if (sourceInfo.source.equals("sina")) {
            LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }
}
