/*
 * First step of identity verification. The user first picks one of two routes, then must tick the
 * agreement before the continue button becomes active. Two fields hold the state: authType (1 for
 * the direct route, 2 for the guild route) and agreed. Together they set the continue button's
 * look and clickability, and they decide which screen it opens. On each resume, an empty
 * UserSession.pushId raises a dialog that either sends the user to bind a phone or leaves this
 * screen.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.util.CommonListener;

/**
 * 实名认证第一步
 */
public class IdentyAuthenticationFragment extends BaseFragment implements View.OnClickListener, CommonListener {
    private LinearLayout selectLayout;
    private RelativeLayout protocolLayout;
    private WebView webView;
    private ImageView agreeIcon;
    private TextView authTipText;
    private TextView go2Button, goNewButton;
    private boolean agreed = false;
    private IdentityDialog identityDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        return super.onCreateView(inflater, container, extras);
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        // The four clickable views are wired here by ID lookups of their own, separate from the
        // field assignments below.
        bindClickListeners(rootView);
        webView=rootView.findViewById(R.id.webView);
        agreeIcon = rootView.findViewById(R.id.ic_agree_icon);
        authTipText = rootView.findViewById(R.id.tv_auth_tip);
        protocolLayout = rootView.findViewById(R.id.rel_xy);
        go2Button = rootView.findViewById(R.id.tv_auth_go2);
        goNewButton = rootView.findViewById(R.id.tv_auth_gonew);
        selectLayout=rootView.findViewById(R.id.lin_sele);
        // Loads the agreement page into the WebView once per view creation; the address is fixed
        // in code.
        webView.loadUrl("http://www.streaming-app.example/rules/protocol.html");
    }

    @Override
    protected void loadData() {
        setMiddleTitle("身份信息");
        setTitleStyle(titleStyleGray);
        // The screen starts on the route choice with the agreement panel hidden; choosing a route
        // swaps the two.
        protocolLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identy_auth;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onEvent(Object event, Object... objects) {
    }

    /**
     * The chosen route, which the tv_auth_tip case reads: 1 opens the direct next step and 2 opens
     * the guild step; it defaults to 1.
     */
    private int authType = 1;
    private String tag = "IdentyAuthenticationFragment";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth_gonew:
                authType = 2;
                protocolLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                // The continue button's clickability and background are set from agreed, so they
                // match the tick state when the panel appears.
                if (agreed) {
                    authTipText.setClickable(true);
                    authTipText.setBackgroundResource(R.drawable.btn_bg_subject_color_light);
                } else {
                    authTipText.setClickable(false);
                    authTipText.setBackgroundResource(R.color.color_c8c8c8);
                }
                break;
            case R.id.tv_auth_go2:
                authType = 1;
                protocolLayout.setVisibility(View.VISIBLE);
                selectLayout.setVisibility(View.GONE);
                if (agreed) {
                    authTipText.setClickable(true);
                    authTipText.setBackgroundResource(R.drawable.btn_bg_subject_color_light);
                } else {
                    authTipText.setClickable(false);
                    authTipText.setBackgroundResource(R.color.color_c8c8c8);
                }
                break;
            case R.id.ic_agree_icon:
                // Toggles agreed and keeps the icon and the continue button in step: a first tap
                // sets agreed to true, shows the ticked icon and enables the button, and a second
                // tap reverses all three.
                if (agreed) {
                    agreed = false;
                    agreeIcon.setImageResource(R.mipmap.identy_agree_protocol);
                    authTipText.setClickable(false);
                    authTipText.setBackgroundResource(R.color.color_c8c8c8);
                } else {
                    agreed = true;
                    agreeIcon.setImageResource(R.mipmap.identy_agree_yes_protocol);
                    authTipText.setClickable(true);
                    authTipText.setBackgroundResource(R.drawable.btn_bg_subject_color_light);
                }
                break;
            case R.id.tv_auth_tip:
                if (authType == 1) {
                    // Both branches pop this fragment off the back stack before opening the next
                    // step.
                    getFragmentManager().popBackStack();
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    navigator.startFragment( IdentyAuth2Fragment.class,args,true);
                } else {
                    getFragmentManager().popBackStack();
                    navigator.startFragment(IdentyAuthGuildFragment.class,bundle,true);
                }
                break;
            default:
                break;
        }

    }

    private void bindClickListeners(ViewGroup rootView) {
        rootView.findViewById(R.id.tv_auth_go2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_auth_tip).setOnClickListener(this);
        rootView.findViewById(R.id.ic_agree_icon).setOnClickListener(this);
        rootView.findViewById(R.id.tv_auth_gonew).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt appears again each time the fragment resumes while
        // pushId is still empty.
        if (TextUtils.isEmpty(UserSession.pushId)) {
            identityDialog = new IdentityDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("您还未认证过手机号，请先认证手机")
                    .setOkButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm dismisses the dialog and opens BindMobileFragment for a
                            // result, with request code 0 and no arguments.
                            identityDialog.dismiss();
                            navigator.startFragmentForCode(BindMobileFragment.class, null, true, 0);
                        }
                    })
                    .setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel leaves this step by popping the fragment, then dismisses the
                            // dialog.
                            navigator.popFragment();
                            identityDialog.dismiss();
                        }
                    })
                    .build();
            identityDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
