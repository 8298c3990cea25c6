/*
 * Shows the login menu as a fragment. WeChat, QQ and Sina buttons are handed to
 * ThirdPartyLoginManager with the host activity. Phone-number and account-ID buttons open their
 * login fragments, the visitor button opens the main tabs, and the license button opens a web
 * view. onClick cleans up the navigator before it branches on the view id. loadData shows or hides
 * the three third-party buttons according to AppConfig. The LoginFormView methods give no input:
 * both getters return null and resetForm does nothing.
 */
package com.callavo.pigtv.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.fragment.WebViewFragment;
import com.callavo.pigtv.login.ThirdPartyLoginManager;
import com.callavo.pigtv.login.view2.LoginFormView;
import com.callavo.pigtv.net.VisitorRequest;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

public class LoginFragment extends BaseFragment implements
        View.OnClickListener,
        ViewTreeObserver.OnGlobalFocusChangeListener, LoginFormView {
    private static boolean firstLoad = true;
    /**
     * 微信登陆
     */
    private RelativeLayout weiXinBtn;
    /**
     * 微博登陆
     */
    private RelativeLayout sinaBtn;
    /**
     * QQ登陆
     */
    private RelativeLayout qqBtn;
    /**
     * 手机号登陆
     */
    private RelativeLayout phoneNumberBtn;
    /**
     * 小猪号登陆
     */
    private RelativeLayout idBtn;
    //小猪协议
    private TextView aboutAppLicense;
    //游客
    private RelativeLayout touristsBtn;
    /**
     * Loaded in loadData, which runs after the views are looked up.
     */
    Drawable closeIcon = null;

    /**
     * All seven views must exist in fragment_login_new, since each one gets a click listener here
     * and a missing id would fail on null.
     */
    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);

        weiXinBtn = (RelativeLayout) contentView.findViewById(R.id.weiXinBtn);
        sinaBtn = (RelativeLayout) contentView.findViewById(R.id.sinaBtn);
        qqBtn = (RelativeLayout) contentView.findViewById(R.id.qqBtn);
        phoneNumberBtn = (RelativeLayout) contentView.findViewById(R.id.phoneNumberBtn);
        idBtn = (RelativeLayout) contentView.findViewById(R.id.IDBtn);
        aboutAppLicense = (TextView) contentView.findViewById(R.id.aboutAppLicense);
        touristsBtn = (RelativeLayout) contentView.findViewById(R.id.touristsBtn);
        aboutAppLicense.setOnClickListener(this);
        weiXinBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        phoneNumberBtn.setOnClickListener(this);
        idBtn.setOnClickListener(this);
        touristsBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        closeIcon = getResources().getDrawable(R.drawable.close_cut);
        // One flag controls all three third-party buttons together, and the else branch makes them
        // visible again.
        if (!AppConfig.thirdPartyLoginEnabled) {
            weiXinBtn.setVisibility(View.GONE);
            qqBtn.setVisibility(View.GONE);
            sinaBtn.setVisibility(View.GONE);
        } else {
            weiXinBtn.setVisibility(View.VISIBLE);
            qqBtn.setVisibility(View.VISIBLE);
            sinaBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void resetForm() {

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, even ids that fall to default.
        navigator.cleanUp();
        switch (v.getId()) {
            case R.id.register: //小猪号注册
                navigator.startFragment(RegisterFragment.class, null, true);
                break;
            case R.id.forgetPassword: //忘记密码
                openForgetPassword();
                break;
            case R.id.confirmationLogin: //确定
                navigator.startFragment(PhoneNumberLoginFragment.class, null, true);
                break;
            case R.id.weiXinBtn: //微信登录
                ThirdPartyLoginManager.getInstance()
                        .loginWechat(getBaseActivity());
                break;
            case R.id.qqBtn: //QQ登录
                ThirdPartyLoginManager.getInstance().loginQq(getBaseActivity());
                break;
            case R.id.sinaBtn://新浪微博登录
                ThirdPartyLoginManager.getInstance().loginSina(
                        getBaseActivity());
                break;
            case R.id.aboutAppLicense://小猪协议
                // Opens the web view with an empty address argument.
                WebViewFragment.newInstance(getBaseActivity(),"");
                break;
            case R.id.phoneNumberBtn://手机号登录
                navigator.startFragment(PhoneNumberLoginFragment.class, null, true);
                break;
            case R.id.touristsBtn://游客登录
                // The visitor path starts MainTabsActivity and requests visitor dialog info, but
                // this fragment and its activity stay open.
                this.startActivity(new Intent(getActivity(), MainTabsActivity.class));
                VisitorRequest.requestOtherDialogInfo();
                break;
            case R.id.IDBtn://小猪号登录
                // The account-ID button opens PhoneNumberNewLoginFragment. The phone button above
                // uses PhoneNumberLoginFragment.
                navigator.startFragment(PhoneNumberNewLoginFragment.class, null, true);
                break;
            default:
                break;
        }
    }

    /**
     * 开启忘记密码页面
     */
    private void openForgetPassword() {
        navigator.startFragment(ForgetPassWordFragment.class, null, true);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same manager check runs in LoginActivity.onDestroy.
        ThirdPartyLoginManager.getInstance().checkActivity();
    }

    //登录后页面跳转处理
    private void navigateAfterLogin(boolean isNewUser) {
        // New users open EditUserInfoFragment and the first-login flag is cleared. Returning users
        // start MainTabsActivity and finish the host activity.
        LocalDataStore local = LocalDataStore.getInstance();
        local.isFirstLogin();
        if (isNewUser) {
            navigator.startFragment(EditUserInfoFragment.class, null, true);
            local.saveFirstLogin(false);
        } else {
            startActivity(new Intent(getBaseActivity(), MainTabsActivity.class));
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_new;
    }
}
