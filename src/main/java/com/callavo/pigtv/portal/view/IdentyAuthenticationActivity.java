/*
 * Host activity for identity verification. On start it asks AuthRequest for the current audit
 * status and chooses the first fragment from it. Status 0 opens the application form with the
 * intent's extras. Any other status opens the status screen with that status and the cause. Every
 * lifecycle packet dispatched to it closes the activity, and activity results are passed on to the
 * fragments it hosts.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.AuthRequest;

import java.util.List;

import pig.base.LifeCyclePacket;

public class IdentyAuthenticationActivity extends BaseActivity{
    @Override
    protected void initData() {
        super.initData();
        requestAuthStatus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_support_rank;
    }
    @Override
    protected void initPageData(Bundle extra) {

    }

    @Override
    public void dispatchPacket(LifeCyclePacket packet) {
        // The base class handles the packet first; the screen then closes whatever the packet is.
        super.dispatchPacket(packet);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("QQSSO","-->onActivityResult "+requestCode+" resultCode="+resultCode);
        // Each attached fragment that is not being removed receives the result; null entries in
        // the list are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment != null && !fragment.isRemoving()){
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestAuthStatus() {
        AuthRequest.requestAuthStatus(new AuthRequest.CallBack() {
            @Override
            public void success(Object object) {
                if(object!=null){
                    AuthStatusBean bean=(AuthStatusBean)object;
                    // Status 0 opens the form, and the extras of the launching intent are copied
                    // into its arguments.
                    if(bean.getAuditStatus()==0){
                        Bundle b=new Bundle();
                        b.putAll(getIntent().getExtras());
                        startFragmentForCode(IdentyAuthenticationFragment.class, b, true, 0);
                    }else{
                        Bundle b=new Bundle();
                        // Non-zero statuses go to IdentyStatusFragment, which labels 1, 2 and 3,
                        // together with the server's cause text.
                        b.putInt("auditStatus",bean.getAuditStatus());
                        b.putString("cause",bean.getCause());
                        startFragmentForCode(IdentyStatusFragment.class, b, true, 0);
                    }
                }
            }

            // On a network or server error no fragment is added, so the screen is closed and the
            // user can open it again to retry.
            @Override
            public void neterror(int errorCode, String message){
                Toast.makeText(IdentyAuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void error(int errorCode){
                Toast.makeText(IdentyAuthenticationActivity.this, "获取认证状态失败，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
