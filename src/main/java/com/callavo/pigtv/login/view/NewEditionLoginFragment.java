/*
 * Shows a full-screen chooser with four login icons. The phone icon opens LoginFragment through
 * the navigator, and the other three pass the host activity to ThirdPartyLoginManager's
 * loginWechat, loginQq and loginSina. initView binds the icons and registers this fragment as
 * their click listener, and loadData does nothing.
 */
package com.callavo.pigtv.login.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.login.ThirdPartyLoginManager;

public class NewEditionLoginFragment extends BaseFragment implements View.OnClickListener {

    private ImageView phoneLoginIcon;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView mirIcon;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_edition_login;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        phoneLoginIcon = (ImageView) rootView.findViewById(R.id.iv_phonenumber_newlogin);
        wechatIcon = (ImageView) rootView.findViewById(R.id.iv_vx_newlogin);
        qqIcon = (ImageView) rootView.findViewById(R.id.iv_qq_newlogin);
        mirIcon = (ImageView) rootView.findViewById(R.id.iv_mir_newlogin);

        phoneLoginIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        mirIcon.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the host activity's window before the base onCreate runs;
        // getActivity() is non-null here because a fragment is already attached when onCreate is
        // called.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_phonenumber_newlogin:
                // navigator and bundle are inherited from BaseFragment; this fragment adds nothing
                // to the bundle before passing it on.
                navigator.startFragmentForCode(LoginFragment.class, bundle, true, 0);
                break;
            case R.id.iv_vx_newlogin:
                ThirdPartyLoginManager.getInstance().loginWechat(getBaseActivity());
                break;
            case R.id.iv_qq_newlogin:
                ThirdPartyLoginManager.getInstance().loginQq(getBaseActivity());
                break;
            case R.id.iv_mir_newlogin:
                ThirdPartyLoginManager.getInstance().loginSina(getBaseActivity());
                break;
        }
    }
}
