/*
 * Confirms a withdrawal: it shows the user's avatar, nickname and the amount passed in, then sends
 * the request when the confirm button is tapped. The amount is read from the fragment's bundle in
 * loadData and stored in money, which the click handler sends. A progress indicator covers the
 * request. Success shows the server's message and leaves this screen; a network error shows its
 * text.
 */
package com.callavo.pigtv.portal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.net.UserRequest;
import com.callavo.pigtv.portal.transform.RoundedCornerTransformation;

import de.hdodenhof.circleimageview.CircleImageView;

public class WithdrawConfirmFragment extends BaseFragment implements View.OnClickListener {

    CircleImageView avatarView;

    TextView nickText;

    TextView moneyText;

    Button confirmButton;

    /**
     * Null when the bundle has no "money" entry, and in that case the amount text is left
     * unchanged.
     */
    private String money;//提现的金额

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_withdraw;
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        avatarView = (CircleImageView) container.findViewById(R.id.confirmIcon);
        nickText = (TextView) container.findViewById(R.id.confirmWithdrawNick);
        moneyText = (TextView) container.findViewById(R.id.confirmMoney);
        confirmButton = (Button) container.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        setMiddleTitle("确认提现");
        applyTitleStyle();
        // The avatar is loaded from UserSession.headImage with a placeholder, and cropped by
        // RoundedCornerTransformation with a radius of 90.
        Picasso.with(getActivity())
                .load(UserSession.headImage)
                .placeholder(R.drawable.ic_menu_default)
                .transform(new RoundedCornerTransformation(90))
                .into(avatarView);
        confirmButton.setSelected(false);
        // A null nickname is shown as an empty string.
        nickText.setText(UserSession.nickname == null ? "" : UserSession.nickname);
        // bundle is the argument bundle that the base fragment holds.
        money = bundle.getString("money");
        if (money != null) {
            moneyText.setText(money);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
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
            case R.id.confirmBtn:
                showProgress(-1);
                // Sends the withdrawal with the literal channel "weixin" and the amount from the
                // bundle.
                UserRequest.requestWithdraw("weixin", money, new UserRequest.CallBack() {
                    @Override
                    public void success(Object obj) {
                        dismissProgress();
                        showToast((String) obj);
                        // After a successful withdrawal the fragment is popped, returning to the
                        // previous screen.
                        navigator.popFragment();
                    }

                    @Override
                    public void neterror(int errorcode, String err) {
                        dismissProgress();
                        showToast(err);

                    }

                    @Override
                    public void error(int errorcode) {
                        // An error with only a code dismisses the progress and shows no message.
                        dismissProgress();

                    }
                });
                break;
        }


    }
}
