/*
 * Screen where the user enters a guild ID and joins that guild. Pressing next hides the keyboard
 * and looks the guild up through GuildRequest.getGuildInfo. The returned AttestationBean is shown
 * in a confirmation dialog, and only after the user confirms does GuildRequest.joinGuild run. A
 * successful join pops this fragment and opens IdentyAuth2Fragment with type 2. Server error
 * messages appear as toasts, and the error-code callbacks do nothing.
 */
package com.callavo.pigtv.portal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.AttestationBean;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.portal.request.GuildRequest;

/**
 * 公会身份认证
 */

public class IdentyAuthGuildFragment extends BaseFragment implements View.OnClickListener, CommonListener {
    private TextView nextButton;
    private EditText editIdentyId;
    private AlertDialog confirmDialog;

    @Override
    protected void loadData() {
        // Only sets up the title bar; no request is made until the user presses next.
        setMiddleTitle("实名认证");
        setTitleStyle(titleStyleGray);
    }

    @Override
    protected void initView(ViewGroup rootView) {
        super.initView(rootView);
        editIdentyId = rootView.findViewById(R.id.edit_guild_identy_id);
        nextButton=rootView.findViewById(R.id.tv_next);
        // The input field gets this listener too, but onClick acts only on tv_next, so tapping the
        // field does nothing extra.
        editIdentyId.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_identy_auth_guild;
    }

    @Override
    public void onEvent(Object event, Object... objects) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Closes the soft keyboard, using the window token of the focused view, before the
                // lookup starts.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                }
                requestGuildInfo();
                break;
        }
    }

    //加入公会
    private void requestGuildInfo() {
        // Trimming makes input of only spaces count as empty: "  " becomes "" and shows the prompt
        // toast instead of sending a request.
        final String guildId = editIdentyId.getText().toString().trim();
        if (TextUtils.isEmpty(guildId)) {
            showToast("请输入你要加入的公会ID");
        } else {
            // On success the result is cast to AttestationBean, so any other non-null type would
            // throw ClassCastException.
            GuildRequest.getGuildInfo(guildId, new GuildRequest.GuildCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        AttestationBean bean = (AttestationBean) object;
                        if (bean != null) {
                            // guildId is the trimmed text captured before the lookup, so the
                            // dialog and the later join use it even if the field is edited
                            // meanwhile.
                            showConfirmDialog(bean, guildId);
                        }
                    }
                }

                @Override
                public void onErrorCode(int code) {

                }

                @Override
                public void onErrorMessage(int code, String message) {
                    // Only message errors reach the user; onErrorCode above leaves the screen
                    // unchanged.
                    showToast(message);
                }
            });
        }
    }

    //展示确认弹窗
    private void showConfirmDialog(AttestationBean bean, final String guildId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is created before its content so the cancel and sure listeners can capture it
        // as a final local and dismiss it.
        final AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guild_identy, null);
        TextView tvGuildName = view.findViewById(R.id.tv_guild_name);
        TextView tvGuilderName = view.findViewById(R.id.tv_guilder_name);
        TextView tv_guilder_id = view.findViewById(R.id.tv_guilder_id);
        TextView tv_settle_accounts = view.findViewById(R.id.tv_settle_accounts);
        TextView tv_settle_accounts_style = view.findViewById(R.id.tv_settle_accounts_style);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvGuildName.setText(bean.getUnionname());
        tv_guilder_id.setText(bean.getOwnerid());
        tvGuilderName.setText(bean.getNickname());
        // Type 1 selects the public, monthly settlement labels; any other value, including 0 or an
        // unexpected code, falls to the private, daily settlement labels.
        if (bean.getType() == 1) {
            tv_settle_accounts.setText("对公结算");
            tv_settle_accounts_style.setText("(月结)");
        } else {
            tv_settle_accounts.setText("对私结算");
            tv_settle_accounts_style.setText("(微信日结)");
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the join request starts, so the dialog is closed whatever the
                // request's outcome.
                dialog.dismiss();
                joinGuild(guildId);
            }
        });
        dialog.setView(view);
        // The button listeners dismiss the dialog they belong to. Each call replaces the field
        // with the newest dialog.
        confirmDialog = dialog;
        confirmDialog.show();
    }

    //请求加入公会数据
    private void joinGuild(String guilderId) {
        GuildRequest.joinGuild(guilderId, new GuildRequest.GuildCallback() {
            @Override
            public void onSuccess(Object object) {
                // Any non-null result counts as success; a null result leaves the screen as it is,
                // with no message.
                if (object != null) {
                    getFragmentManager().popBackStack();
                    Bundle b = new Bundle();
                    // The direct path in IdentyAuthenticationFragment opens the same next step
                    // with type 1 instead of 2.
                    b.putInt("type", 2);
                    navigator.startFragment(IdentyAuth2Fragment.class, b, true);
                }
            }

            @Override
            public void onErrorCode(int code) {

            }

            @Override
            public void onErrorMessage(int code, String message) {
                showToast(message);
            }
        });
    }
}
