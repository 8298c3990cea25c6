/*
 * Builds and runs a dialog for sending a red packet either to one user (TYPE_ONE) or to everyone
 * (TYPE_MANY), paid from the balance held in UserSession. Builder is an inner class, so it is
 * reached through newBuilder() on an existing SendRedBagDialog, and setType and setUserInfo must
 * be called before create(). create() inflates the layout, picks the starting mode and wires the
 * tab, balance and send buttons. Pressing send reads the three inputs with defaults, and send()
 * checks limits locally before calling RedBagRequest. A balance that is too low opens a recharge
 * prompt through the outer instance's showRechargeTip, and on success the balance returned by the
 * request replaces UserSession's money.
 */
package com.callavo.pigtv.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.RedBagManager;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.RedBagRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendRedBagDialog extends Dialog {

    /**
     * Recharge prompt from the latest showRechargeTip call, kept so that a visible one can be
     * closed before a new one opens.
     */
    private IdentityDialog tipDialog;

    private static final int TYPE_ONE = 1;// 对主播

    private static final int TYPE_MANY = 3;// 对大家

    /**
     * Static, so every SendRedBagDialog and Builder shares it and the last setUserInfo call wins.
     * create() reads its head image and nickname, so it must be set before create() runs.
     */
    private static UserInfo userInfo;


    public class Builder {
        private Context context;

        private TextView anchorIdView;

        private CircleImageView anchorIcon;

        private SendRedBagDialog dialog;

        private TextView countTipView;

        private LinearLayout countLayout;

        private LinearLayout tabAll;

        private LinearLayout tabAnchor;

        private boolean cancelable = false;// 默认是否可以取消，默认不可以取消

        private TextView myMoneyView;

        /**
         * A uid string, not a mode. It is compared with UserSession.uid to tell whether the target
         * is the current user, and it is passed as two arguments of sendRedBagRequest.
         */
        private String type = null;

        /**
         * Starts in everyone mode. create() switches it to TYPE_ONE when type differs from the
         * session uid and the anchor red packet is enabled.
         */
        private int mode = TYPE_MANY;

        /**
         * Last values read from the inputs when send was pressed, after the defaults were applied.
         */
        private String money;
        private String say;
        private String count;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            SendRedBagDialog.userInfo = userInfo;
            return this;
        }

        /**
         * Creates the dialog only once per Builder but inflates and wires a new layout on every
         * call, so the view fields always point at the latest layout.
         */
        public SendRedBagDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            if (dialog == null) {
                dialog = new SendRedBagDialog(context, R.style.Dialog);
                dialog.setCancelable(cancelable);
            }

            View layout = inflater.inflate(R.layout.dialog_redbag_send, null);
            ImageView iv_red_close = (ImageView) layout.findViewById(R.id.iv_red_close);
            tabAnchor = (LinearLayout) layout.findViewById(R.id.tab_anchor);
            tabAll = (LinearLayout) layout.findViewById(R.id.tab_2all);
            anchorIcon = (CircleImageView) layout.findViewById(R.id.iv_red_anchor_icon);
            anchorIdView = (TextView) layout.findViewById(R.id.tv_red_anchor_id);
            countLayout = (LinearLayout) layout.findViewById(R.id.ll_redbag_count);

            final EditText countEdit = (EditText) layout.findViewById(R.id.et_redbag_count);
            final EditText moneyEdit = (EditText) layout.findViewById(R.id.et_redbag_money);
            final EditText sayEdit = (EditText) layout.findViewById(R.id.et_redbag_say);

            myMoneyView = (TextView) layout.findViewById(R.id.tv_red_myMoney);
            TextView balanceView = (TextView) layout.findViewById(R.id.tv_red_balance);
            TextView sendView = (TextView) layout.findViewById(R.id.tv_red_send);
            countTipView = (TextView) layout.findViewById(R.id.tv_redbag_counttip);

            iv_red_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // When the target uid is the current user, only everyone mode is offered and the
            // anchor tab is hidden. Otherwise single mode is preselected and both tabs get switch
            // listeners.
            if (UserSession.uid.equals(type)) {
                updateTabs(TYPE_MANY, true);
            } else {
                updateTabs(TYPE_ONE, false);
                mode = TYPE_ONE;

                tabAnchor.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Switching from the other mode clears count and money, so numbers typed
                        // for one mode are not sent in the other. Clicking the tab that is already
                        // selected keeps them.
                        if (mode == TYPE_MANY) {
                            countEdit.setText("");
                            moneyEdit.setText("");
                        }
                        mode = TYPE_ONE;
                        updateTabs(TYPE_ONE, false);
                    }
                });

                tabAll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mode == TYPE_ONE) {
                            countEdit.setText("");
                            moneyEdit.setText("");
                        }
                        mode = TYPE_MANY;
                        updateTabs(TYPE_MANY, false);
                    }
                });
            }

            // Shows the session balance as of create(); it is set again only after a successful
            // send.
            myMoneyView.setText(UserSession.money);
            balanceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Posts a show_balance event to the shared client after closing this dialog.
                    ClientHolder.getClient().post("show_balance");
                }
            });

            // An empty head image URL falls back to the default icon; otherwise the same icon
            // shows while the image loads.
            if (TextUtils.isEmpty(userInfo.getHeadimage())) {
                Picasso.with(context).load(R.drawable.ic_menu_default).into(anchorIcon);
            } else {
                Picasso.with(context).load(userInfo.getHeadimage())
                        .placeholder(R.drawable.ic_menu_default).into(anchorIcon);
            }
            anchorIdView.setText(userInfo.getNickname());

            sendView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Empty inputs take defaults before validation: money becomes "0", which send
                    // rejects as under the minimum, count becomes "1", and the message becomes a
                    // fixed greeting.
                    money = TextUtils.isEmpty(moneyEdit.getText().toString()) ? "0" : moneyEdit
                            .getText().toString();
                    say = TextUtils.isEmpty(sayEdit.getText().toString()) ? "恭喜发财，大吉大利" : sayEdit
                            .getText()
                            .toString();
                    count = TextUtils.isEmpty(countEdit.getText().toString()) ? "1"
                            : countEdit.getText().toString();

                    send(count, money, say);
                }
            });

            // 是否显示发红包
            if(ConfigSpHelper.getInstance().isAnchorRedPacketShow() && !UserSession.uid.equals(type)){
                tabAnchor.setVisibility(View.VISIBLE);
            }else{
                // When the anchor red packet is disabled or the target is the current user, this
                // overrides the choice made above: mode falls back to everyone and the anchor tab
                // stays hidden.
                tabAnchor.setVisibility(View.GONE);
                mode = TYPE_MANY;
                updateTabs(TYPE_MANY, true);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Checks run in a fixed order, and the first failure shows a toast and stops. The order is
         * total above 50000, total below 100, total above the session balance, then, in everyone
         * mode only, count above 20, count below 1 and count above the total. The length checks
         * come first, so an input longer than five digits is rejected before Integer.valueOf runs.
         * Example: money "60000" passes the length check but fails the 50000 limit; money "500"
         * with a balance of "300" opens the recharge prompt.
         */
        private void send(String count, String money, final String say) {
            if(money.length() > 5 || Integer.valueOf(money) > 50000) {
                Toast.makeText(context, "红包总额不可高于50000猪币", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Integer.valueOf(money) < 100) {
                Toast.makeText(context, "红包总额不可低于100猪币", Toast.LENGTH_SHORT).show();
            } else

            if (Integer.valueOf(money) > Integer.valueOf(UserSession.money)) {
                // showRechargeTip belongs to the outer SendRedBagDialog that made this Builder,
                // not to the dialog that create() returned.
                showRechargeTip();
                Toast.makeText(context, "余额不足，请充值", Toast.LENGTH_SHORT).show();
            } else {
                // 多人红包，要进行数据检查
                if (mode == TYPE_MANY) {
                    // Count is validated only in everyone mode; in single mode it is sent as read
                    // from the hidden count field.
                    if(count.length() > 5 || Integer.valueOf(count) > 20) {
                        Toast.makeText(context, "红包数量上限20，请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Integer.valueOf(count) < 1) {
                        Toast.makeText(context, "请输入红包数量", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (Integer.valueOf(money) < Integer.valueOf(count)) {
                        Toast.makeText(context, "红包数不能大于猪币数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // mode is sent as a string, "1" or "3", and type fills two of the request
                // arguments.
                RedBagRequest.sendRedBagRequest( mode +"", count, money, type,
                        type, say, new RedBagRequest.CallBack() {
                            @Override
                            public void success(Object o) {
                                Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                                LogUtils.logInfo("SendRedBagDialog", "SendRedBagDialog sendRedBagRequest obj : " + o.toString());

                                // The success object is the new balance as a string. It replaces
                                // the session balance and the shown balance before the dialog
                                // closes.
                                UserSession.setMoney((String) o);
                                myMoneyView.setText(UserSession.money);

                                dialog.dismiss();
                                // Its own envelope may have come while this dialog was open.
                                RedBagManager.fetchCurrentEnvelop();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                // An empty message is replaced with a generic failure text. Both
                                // failure callbacks close the dialog, so the user must reopen it
                                // to try again.
                                if(StringUtils.isEmpty(msg)) {
                                    msg = "发送失败";
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }

                            @Override
                            public void error(int code) {
                                Toast.makeText(context, "请检查网络状态", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
            }
        }

        /**
         * type here is a mode, not the uid field. The second child of the selected tab is shown
         * and that of the other tab is hidden. Single mode shows the target's icon and nickname
         * and hides the count row, and everyone mode does the reverse. isOneRedTab true hides the
         * anchor tab completely, for the case where everyone is the only mode.
         */
        private void updateTabs(int type, boolean isOneRedTab) {
            if (type == TYPE_ONE) {
                tabAnchor.getChildAt(1).setVisibility(View.VISIBLE);
                tabAll.getChildAt(1).setVisibility(View.INVISIBLE);
                anchorIcon.setVisibility(View.VISIBLE);
                anchorIdView.setVisibility(View.VISIBLE);
                countLayout.setVisibility(View.GONE);
                countTipView.setVisibility(View.GONE);

            } else if (type == TYPE_MANY) {
                anchorIcon.setVisibility(View.GONE);
                anchorIdView.setVisibility(View.GONE);
                if (isOneRedTab) {
                    tabAnchor.setVisibility(View.GONE);
                    tabAll.getChildAt(1).setVisibility(View.INVISIBLE);
                } else {
                    tabAnchor.getChildAt(1).setVisibility(View.INVISIBLE);
                    tabAll.getChildAt(1).setVisibility(View.VISIBLE);
                }
                countLayout.setVisibility(View.VISIBLE);

                countTipView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Both this and dismiss need create() to have run, since dialog stays null until then.
         */
        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

    /**
     * Builder needs an instance of this class as its outer object, and newBuilder passes this
     * dialog's context on to it.
     */
    public SendRedBagDialog(Context context) {
        super(context);
        this.context = context;

        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public SendRedBagDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // 设置window属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Builder newBuilder() {
        return new Builder(context);
    }

    private Context context;

    /**
     * Closes a still-visible earlier prompt first, so repeated sends with too little balance leave
     * only one prompt open. The recharge button opens BalanceActivity with an empty bundle of
     * extras.
     */
    private void showRechargeTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog.cancel();
        }
        tipDialog = new IdentityDialog.Builder(getContext())
                .setMessage("余额不足，请充值").setOkButton("去充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // 跳转去充值

                        Intent intent = new Intent(getContext(), BalanceActivity.class);

                        Bundle bundle = new Bundle();

                        intent.putExtras(bundle);

                        getContext().startActivity(intent);

                    }
                }).setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                }).build();

        tipDialog.show();
    }
}
