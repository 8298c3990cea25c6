/*
 * Shows why an official authentication request was rejected and lets the user start a new one. A
 * reason from the "reason" argument is shown first. loadData also requests the authentication
 * info, and the AuthStatusBean that arrives on the bus overwrites the text with its cause. Tapping
 * re-auth pops this page and opens OfficialAuthenticationFragment.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.net.UserRequest;

public class OfficialAuthFailedFragment extends BaseFragment implements View.OnClickListener{
    private TextView reasonText;
    private View reAuthButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        reasonText=(TextView)rootView.findViewById(R.id.tvRejectReason);
        reAuthButton=rootView.findViewById(R.id.tvReAuth);
        reAuthButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("官方认证");
        setTitleStyle(titleStyleGray);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // The empty default leaves the text blank when the argument is absent.
            reasonText.setText(bundle.getString("reason",""));
        }
        UserRequest.getXzAuthInfo();
    }

    @Subscribe
    public void onAuthStatus(AuthStatusBean authStatus){
        // Replaces whatever the arguments showed, so the latest status from the bus wins.
        reasonText.setText(authStatus.getCause());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_official_auth_failed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvReAuth:
                // This page is popped before the authentication form is started, so it does not
                // stay on the back stack beneath the form.
                getFragmentManager().popBackStack();
                navigator.startFragment(OfficialAuthenticationFragment.class,null,true);
                break;
        }
    }
}
