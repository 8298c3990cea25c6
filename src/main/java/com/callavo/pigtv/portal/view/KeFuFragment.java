/*
 * Online customer-service page that opens a QQ chat with a support account when its button is
 * tapped. The chat link is built from a string resource, and the page shows a toast instead when
 * the QQ client is not installed. It registers with the shared client only while it is resumed.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.util.QqChatUtil;
import com.callavo.pigtv.umeng.qq.QqShareHelper;

public class KeFuFragment extends BaseFragment implements View.OnClickListener {

    private String qqLink;
    @Override
    protected int getLayoutId(){
        return R.layout.fragment_online_kefu;
    }

    @Override
    protected void loadData(){
        setMiddleTitle("在线客服");
        setTitleStyle(titleStyleGray);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, so the button can only be wired after super returns.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView.findViewById(R.id.kefu1).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kefu1:
                // The link is rebuilt on every tap from the support QQ number in resources.
                qqLink = QqChatUtil.buildQqChatUrl(PigTvApp.getAppContext().getString(R.string.on_line_custom_service_qq));
                // Without QQ installed the chat link could not be opened, so the user gets a toast
                // and no intent is sent.
                if(!QqShareHelper.getInstance().isQqInstalled(getBaseActivity())){
                    showToast("请先安装QQ客户端！");
                    return ;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqLink)));
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered only between resume and pause, so no posts reach this page while it is not in
        // the foreground.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }
}
