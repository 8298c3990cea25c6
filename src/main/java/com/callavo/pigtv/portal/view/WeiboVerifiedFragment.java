/*
 * Runs Weibo authorization and sends the resulting uid and token to the server to check whether
 * the account is Weibo-verified. A click disables the button, starts LoginManager.login, and
 * installs a callback. Each callback path (success, neterror, error, cancel) turns the button back
 * on. onActivityResult passes results to LoginManager so the authorization can finish. On a
 * verified answer it stores the flag and reason in UserSession, posts WEIBO_VERIFIED, and opens
 * WeiboUnverifiedFragment, which reads those same session fields.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvotro.commonlib.client.ClientHolder;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.WeiboVerified;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.login.manager.LoginManager;
import com.callavo.pigtv.net.SinaWeiboVerifiedRequest;

public class WeiboVerifiedFragment extends BaseFragment implements View.OnClickListener {

    Button verifyButton;

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);
        verifyButton = (Button) contentView.findViewById(R.id.btn_verified);
        verifyButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        setMiddleTitle(getString(R.string.portal_wbVerified));
        setTitleStyle(titleStyleGray);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verified:
                // Disabling the button blocks a second authorization while one is still running.
                verifyButton.setClickable(false);
                verifyWeibo();
                break;
        }
    }

    private void verifyWeibo() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.login(getActivity());
        loginManager.setAuthCallback(new LoginManager.WeiboAuthCallback() {
            @Override
            public void onComplete(Oauth2AccessToken accessToken) {
                // The uid and token both come from the Weibo access token returned by the
                // authorization.
                SinaWeiboVerifiedRequest.verified(accessToken.getUid(), accessToken.getToken(), new SinaWeiboVerifiedRequest.CallBack() {
                    @Override
                    public void success(Object object) {
                        // A null result and a result that is not verified both end with the same
                        // failure toast.
                        if (object != null) {
                            // The cast assumes the request passes a WeiboVerified object to
                            // success.
                            WeiboVerified verified = (WeiboVerified) object;
                            if (verified.isVerified()) {
                                // Session state is updated and LiveEvent(WEIBO_VERIFIED) is posted
                                // before navigating away.
                                UserSession.verified = true;
                                UserSession.verifiedReason = verified.getVerified_reason();
                                ClientHolder.getClient().post(new LiveEvent(LiveEvent.WEIBO_VERIFIED));
                                showToast("微博认证成功！");
                                // WeiboUnverifiedFragment shows the session fields set just above,
                                // so they must be written before it opens.
                                navigator.startFragment(WeiboUnverifiedFragment.class, null, true);
                            } else {
                                showToast("微博认证失败！");
                            }
                        } else {
                            showToast("微博认证失败！");
                        }
                        // Runs after both the success and failure branches, so the button is
                        // enabled again even after navigating away.
                        verifyButton.setClickable(true);
                    }

                    @Override
                    public void neterror(int resultCode, String message) {
                        // The neterror path says the account is not a verified Weibo user, while
                        // the error path below reports a network connection failure.
                        verifyButton.setClickable(true);
                        showToast("微博认证失败！您不是微博V认证用户！");
                    }

                    @Override
                    public void error(int resultCode) {
                        verifyButton.setClickable(true);
                        showToast("微博认证网络连接错误！");
                    }
                });
            }

            @Override
            public void cancel() {
                // Cancelling the authorization only turns the button back on; no request is sent.
                verifyButton.setClickable(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to LoginManager before the base class, so the authorization started in
        // verifyWeibo receives the activity result.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_verified;
    }
}
