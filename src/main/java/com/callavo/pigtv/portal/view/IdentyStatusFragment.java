/*
 * Shows the audit status of an identity application. loadData sets the status label from the
 * bundle's auditStatus. initView also requests a fresh status from AuthRequest, and on success
 * that request overwrites the label, shows the guild name and loads an image with Picasso. When
 * the bundle flag afterClosed is set, the host activity closes two seconds after loading. The know
 * button pops to the root and then pops one more fragment.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AuthStatusBean;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.net.AuthRequest;

/**
 * 实名认证审核状态
 */

public class IdentyStatusFragment extends BaseFragment implements View.OnClickListener, CommonListener {
    private ImageView infoImage;
    private TextView statusText,knowButton,guildNameText;
    private LinearLayout guildLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(ViewGroup rootView){
        super.initView(rootView);
        guildLayout=rootView.findViewById(R.id.lin_guild);
        guildNameText=rootView.findViewById(R.id.tv_guild_name);
        infoImage=rootView.findViewById(R.id.iv_info);
        statusText=rootView.findViewById(R.id.iv_status);
        knowButton=rootView.findViewById(R.id.tv_know);
        bindClickListeners(rootView);
        // The request starts during view setup, and its callback writes to the views assigned just
        // above, so those lookups must come first.
        requestAuthStatus();
    }

    @Override
    protected void loadData(){
        setMiddleTitle("身份信息");
        setTitleStyle(titleStyleGray);
        int auditStatus=bundle.getInt("auditStatus");
        String cause=bundle.getString("cause");
        // Defaults to false when the key is absent; IdentyAuthenticationActivity sets only
        // auditStatus and cause.
        boolean afterClosed=bundle.getBoolean("afterClosed",false);
        if(afterClosed){
            // The Handler uses the calling thread's looper, so finish runs there after 2 * 1000 =
            // 2000 ms.
            Handler mHandler=new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().finish();
                }
            },2*1000);
        }
        // Status 1, 2 and 3 map to in review, rejected and approved; any other value leaves the
        // label as laid out, including 0, which getInt returns for a missing key.
        if(auditStatus==1){
            statusText.setText("审核中");
        }else if(auditStatus==2){
            statusText.setText("已拒绝");
        }else if(auditStatus==3){
            statusText.setText("已通过");
        }
    }

    private void bindClickListeners(ViewGroup rootView) {
        rootView.findViewById(R.id.tv_know).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                // Pops back to the root fragment, then pops once more.
                navigator.popToRoot();
                navigator.popFragment();
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identy_status;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onEvent(Object event, Object... objects) {
    }

    private void requestAuthStatus() {
        AuthRequest.requestAuthStatus(new AuthRequest.CallBack() {
            @Override
            public void success(Object object) {
                if(object!=null){
                    AuthStatusBean bean=(AuthStatusBean)object;
                    int auditStatus =bean.getAuditStatus();
                    String name=bean.getUnionname();
                    String url=bean.getPolicy();
                    // An empty or null guild name hides the row with INVISIBLE, which keeps its
                    // space in the layout.
                    if(TextUtils.isEmpty(name)){
                        guildLayout.setVisibility(View.INVISIBLE);
                    }else{
                        guildLayout.setVisibility(View.VISIBLE);
                        guildNameText.setText(name);
                    }
                    // The image is loaded only when a policy URL is present and the fragment is
                    // still attached to an activity.
                    if(!TextUtils.isEmpty(url) && getActivity()!=null){
                        Picasso.with(getActivity()).load(url).into(infoImage);
                    }
                    // Overwrites the label that loadData set from the bundle with the server's
                    // current status, using the same mapping.
                    if(auditStatus==1){
                        statusText.setText("审核中");
                    }else if(auditStatus==2){
                        statusText.setText("已拒绝");
                    }else if(auditStatus==3){
                        statusText.setText("已通过");
                    }
                }
            }
            @Override
            public void neterror(int errorCode, String message){
            }
            @Override
            public void error(int errorCode){
            }
        });
    }
}
