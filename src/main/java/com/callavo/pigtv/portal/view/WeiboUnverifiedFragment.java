/*
 * Shows the current user's Weibo verification details (avatar, ID, name, reason) from UserSession
 * and offers a button that removes the verification. The button calls
 * SinaWeiboVerifiedRequest.unVerified(). The outcome comes back as a LiveEvent on the ClientHolder
 * client, which this fragment listens to only between onResume and onPause. On the unbound event
 * it clears the verified flag and reason in UserSession, shows a toast, and pops itself from the
 * navigator.
 */
package com.callavo.pigtv.portal.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.net.SinaWeiboVerifiedRequest;

import de.hdodenhof.circleimageview.CircleImageView;

public class WeiboUnverifiedFragment extends BaseFragment implements View.OnClickListener {

    Button unverifiedButton;

    de.hdodenhof.circleimageview.CircleImageView avatarImage;
    TextView nameText;
    TextView idText;
    TextView reasonText;

    @Override
    protected void initView(ViewGroup contentView) {
        super.initView(contentView);
        unverifiedButton = (Button) contentView.findViewById(R.id.btn_unverified);
        avatarImage = (CircleImageView) contentView.findViewById(R.id.iv_headimage);
        nameText = (TextView) contentView.findViewById(R.id.tv_user_name);
        idText = (TextView) contentView.findViewById(R.id.tv_user_id);
        reasonText = (TextView) contentView.findViewById(R.id.tv_reason);
        bindClickListener(contentView);
    }

    @Override
    protected void loadData() {
        setMiddleTitle(getString(R.string.portal_wbVerified));
        setTitleStyle(titleStyleGray);
        showUserInfo();
    }

    private void showUserInfo() {
        // Picasso loads the avatar asynchronously and shows the default menu icon until the image
        // arrives.
        Picasso.with(getActivity()).load(UserSession.livImage).placeholder(R.drawable.ic_menu_default).into(avatarImage);
        idText.setText("ID:" + UserSession.uid);
        nameText.setText(UserSession.nickname);
        // The reason line is filled only when a reason exists; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(UserSession.verifiedReason)) {
            reasonText.setText(String.format(getString(R.string.label_wb_verified), UserSession.verifiedReason));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindClickListener(ViewGroup contentView) {
        // Finds the same button as unverifiedButton by its id and routes its clicks to onClick.
        contentView.findViewById(R.id.btn_unverified).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unverified:
                // Nothing is returned here; the result arrives later through onWeiboUnbindEvent.
                SinaWeiboVerifiedRequest.unVerified();
                break;
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_unverified;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening starts here and stops in onPause, so an event posted while the fragment is
        // paused is not received.
        ClientHolder.getClient().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClientHolder.getClient().unregister(this);
    }

    @Subscribe
    public void onWeiboUnbindEvent(LiveEvent event) {
        // LiveEvent types other than the two unbind results are ignored.
        if (event.type == LiveEvent.WEIBO_UNBOUND) {
            UserSession.verified = false;
            // With the reason set to empty, showUserInfo skips the reason line the next time it
            // runs.
            UserSession.verifiedReason = "";
            showToast("微博认证解绑成功！");
            navigator.popFragment();
        } else if (event.type == LiveEvent.WEIBO_UNBIND_FAILED) {
            showToast("微博认证解绑失败！");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
