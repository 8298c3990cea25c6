/*
 * A self-inflating panel for buying a VIP tier for a chosen number of months, either for the
 * signed-in user or for another uid typed into the field. Choosing a tier resets the duration to
 * one month, and every duration change re-requests price info; the reply is kept in prop and
 * refreshes the labels only if it still matches the current tier and duration. Pay compares the
 * shown total with the session balance and offers a recharge dialog when it is short. Otherwise it
 * opens a confirmation dialog, fetching fresh info first for a typed uid, and that dialog's OK
 * calls buyVip. A reply code of 6505 opens a dialog that retries with force 1. One dialog field
 * holds whichever dialog is open, and each show method dismisses the previous one before replacing
 * it.
 */
package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;

public class VIPPayView extends FrameLayout {
    /**
     * These service ids are sent as the gid of price and buy requests, and a price reply's
     * getGid() is checked against them.
     */
    public static final int SERVICE_VIP_WHITE   = 43;
    public static final int SERVICE_VIP_DIAMOND = 44;

    private ImageView  whiteVipIcon;
    private ImageView  diamondVipIcon;
    private TextView   serviceText;
    private TextView   oneMonthButton;
    private TextView   threeMonthButton;
    private TextView   nineMonthButton;
    private TextView   twelveMonthButton;
    private TextView   timeLimitText;
    private TextView   totalPriceText;
    private TextView   payButton;
    private TextView   originalPriceText;
    private TextView   selfButton;
    private EditText   uidEditText;
    private IdentityDialog dialog;

    private final int  month1            = 1;
    private final int  month3            = 3;
    private final int  month9            = 9;
    private final int  month12           = 12;
    /**
     * curService and curTime are sent as decimal strings in the price request; curTime starts at
     * one month even though no duration button is selected yet.
     */
    private       int  curService        = SERVICE_VIP_WHITE;
    private       int  curTime           = month1;
    /**
     * Recipient uid: the self button and the constructor set it to the session uid, every edit of
     * the uid field overwrites it, and the pay click copies the field again.
     */
    private       String payUid;
    /**
     * Last successful price reply, shared by updateViewInfo, showConfirmDialog and buyVip. It
     * stays null until a request succeeds, and the constructor makes none, so prices load only
     * after setCurService or a duration click.
     */
    private PropBean prop;

    public VIPPayView(Context context) {
        this(context, null);
    }

    public VIPPayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_vip_pay, this);
        whiteVipIcon = (ImageView) findViewById(R.id.iv_pay_vip_white);
        diamondVipIcon = (ImageView) findViewById(R.id.iv_pay_vip_dimond);
        serviceText = (TextView) findViewById(R.id.tv_pay_vip_service);
        oneMonthButton = (TextView) findViewById(R.id.tv_pay_vip_1m);
        threeMonthButton = (TextView) findViewById(R.id.tv_pay_vip_3m);
        nineMonthButton = (TextView) findViewById(R.id.tv_pay_vip_9m);
        twelveMonthButton = (TextView) findViewById(R.id.tv_pay_vip_12m);
        timeLimitText = (TextView) findViewById(R.id.tv_pay_vip_time_limit);
        totalPriceText = (TextView) findViewById(R.id.tv_pay_vip_totalPrice);
        payButton = (TextView) findViewById(R.id.tv_pay_vip_pay);
        originalPriceText = (TextView) findViewById(R.id.tv_pay_vip_orig);
        selfButton = (TextView) findViewById(R.id.tv_pay_vip_self);
        uidEditText = (EditText) findViewById(R.id.et_pay_vip_uid);

        // Marks the white tier as chosen to match curService's default, without issuing a price
        // request.
        whiteVipIcon.setSelected(true);


        whiteVipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips clicks on the already selected option so that no duplicate price request
                // is sent; the same guard appears on every tier and duration button.
                if (!whiteVipIcon.isSelected()) {
                    setCurService(SERVICE_VIP_WHITE);
                }
            }
        });
        diamondVipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!diamondVipIcon.isSelected()) {
                    setCurService(SERVICE_VIP_DIAMOND);
                }
            }
        });
        oneMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!oneMonthButton.isSelected()) {
                    setCurTime(month1);
                }
            }
        });
        threeMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!threeMonthButton.isSelected()) {
                    setCurTime(month3);
                }
            }
        });
        nineMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nineMonthButton.isSelected()) {
                    setCurTime(month9);
                }
            }
        });
        twelveMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!twelveMonthButton.isSelected()) {
                    setCurTime(month12);
                }
            }
        });
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //余额不足进行充值操作
                int totalPrice = Integer.valueOf(totalPriceText.getText().toString());
                // Both the displayed total and UserSession.money must parse as integers. For
                // example, a total of 300 against a balance of 250 opens the recharge dialog and
                // stops here.
                int balance = Integer.valueOf(UserSession.money);
                if (totalPrice > balance) {
                    showBalanceDialog();
                    return;
                }
                // When buying for oneself, the prop from the last price request is reused. For
                // another uid, a fresh request carrying that uid runs first, and only its success
                // opens the confirmation.
                if (selfButton.isSelected()) {
                    showConfirmDialog();
                } else {
                    payUid = uidEditText.getText().toString();
                    requestPayInfo(true);
                }
            }
        });
        selfButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payUid = UserSession.uid;
                selfButton.setSelected(true);
                timeLimitText.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the uid field switches to gifting and hides the expiry line, whose date was
        // computed for the current request.
        uidEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selfButton.setSelected(false);
                timeLimitText.setVisibility(View.GONE);
            }
        });

        uidEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, whichever option is selected, so typing into the field
                // changes the recipient even while the self button is selected.
                payUid = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Defaults to buying for oneself, mirroring what the self button's click does.
        selfButton.setSelected(true);
        payUid = UserSession.uid;
    }

    /**
     * 请求购买VIP界面相关信息
     */
    private void requestPayInfo(final boolean save) {
        //1.请求购买VIP界面信息
        StoreRequest.requestPayInfo(curService + "", curTime + "", "2", payUid,
                                    new StoreRequest.CallBack() {
                                        @Override
                                        public void success(Object obj) {
                                            // Only a non-null reply is kept; the assignment below
                                            // replaces prop even when the reply is stale.
                                            LogUtils.logInfo("GuardPayView", "GuardPayView success obj  :  " + obj.toString());
                                            if (obj != null) {
                                                prop = (PropBean) obj;
                                                // Discards stale replies from the labels. If the
                                                // user moves from 3 to 12 months before the 3-month
                                                // reply arrives, count 3 no longer equals curTime
                                                // 12, so the labels keep waiting for the newer
                                                // reply.
                                                if (prop.getGid() == curService && prop.getCount() == curTime) {
                                                    updateViewInfo();
                                                }

                                                //2.显示购买确认对话框
                                                if (save) {
                                                    // save is true only on the pay path for another uid;
                                                    // requests triggered by a tier or duration change
                                                    // pass false and just refresh the prices.
                                                    showConfirmDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void neterror(int code, String msg) {
                                            // A network failure leaves prop unchanged and shows
                                            // the server's message.
                                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void error(int code) {

                                        }
                                    }
                                   );
    }

    private void updateViewInfo() {
        String service = "";
        // Any service id other than the two known ones leaves the label empty.
        switch (curService) {
            case SERVICE_VIP_WHITE:
                service = "白金VIP  (" + prop.getGprice() + " 猪币/月)";
                break;
            case SERVICE_VIP_DIAMOND:
                service = "钻石VIP  (" + prop.getGprice() + " 猪币/月)";
                break;
        }
        serviceText.setText(service);
        // The reply's end time is in seconds, so it is multiplied by 1000 to give milliseconds
        // before formatting.
        timeLimitText.setText("有效期至:   " + DateUtils
                .formatDate(prop.getEndtime() * 1000L, "yyyy年MM月dd日"));
        totalPriceText.setText(prop.getRealpricetotal() + "");

        //设置原价
        if (prop.getRealpricetotal().equals(prop.getPricetotal())) {
            originalPriceText.setVisibility(INVISIBLE);
        } else {
            originalPriceText.setVisibility(VISIBLE);
            originalPriceText.setText("原价" + prop.getPricetotal() + "猪币");
            //中划线
            originalPriceText.getPaint()
                    .setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private void showBalanceDialog() {
        // The anonymous listeners read the dialog field when clicked, so dismissing the old dialog
        // before reassigning the field means their dismiss calls target this new dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        String text = "余额不足，请充值";
        dialog = new IdentityDialog.Builder(getContext()).setMessage(text)
                .setOkButton("去充值", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Opens the recharge screen with an empty extras bundle; the panel itself
                        // does nothing further after leaving.
                        Intent i = new Intent(getContext(), BalanceActivity.class);
                        i.putExtras(new Bundle());
                        getContext().startActivity(i);
                    }
                }).setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    private void showConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }

        String confirmText = "";
        // payUid must be non-null here. The equality test decides between buying and gifting, and
        // gifting names the recipient by the nickname in prop.
        if (payUid.equals(UserSession.uid)) {
            //为自己购买
            confirmText +=
                    String.format("<font color=\"%s\">%s</font>", "#000000", "您将购买");
        } else {
            //为别人购买
            confirmText +=
                    String.format("<font color=\"%s\">%s</font>", "#000000",
                                  "您将赠送" + prop.getDstnickname() + ""
                                 );
        }
        // The month count comes from prop, not curTime. For example, buying for oneself 3 months
        // of the white tier gives 您将购买 in black, 3个月 in red and 的白金VIP in black.
        confirmText +=
                String.format("<font color=\"%s\">%s</font>", "#ff2d55", prop.getCount() +
                        "个月");
        switch (curService) {
            case SERVICE_VIP_WHITE:
                confirmText +=
                        String.format("<font color=\"%s\">%s</font>", "#000000", "的白金VIP");
                break;
            case SERVICE_VIP_DIAMOND:
                confirmText +=
                        String.format("<font color=\"%s\">%s</font>", "#000000", "的钻石VIP");
                break;
        }
        dialog = new IdentityDialog.Builder(getContext())
                .setSpannableTitle((Spannable) Html.fromHtml(confirmText))
                .setOkButton("确认购买", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Force 0 is the first attempt; only the error dialog retries with 1.
                        buyVip(0);
                    }
                }).setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        // Also closes whatever the shared DialogManager instance holds before the confirmation
        // appears.
        DialogManager.getInstance().dismiss();
        dialog.show();
    }

    /**
     * Shown only for reply code 6505, carrying the server's message as its text.
     */
    private void showErrorDialog(String text) {
        if (dialog != null || dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        dialog = new IdentityDialog.Builder(getContext()).setMessage(text)
                .setOkButton("确认购买", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Repeats the same purchase from prop with force 1.
                        buyVip(1);
                    }
                }).setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Public entry point: selecting a tier always resets the duration to one month, and that reset
     * issues the price request, so calling this is how an embedding screen loads prices.
     */
    public void setCurService(int service) {
        whiteVipIcon.setSelected(service == SERVICE_VIP_WHITE);
        diamondVipIcon.setSelected(service == SERVICE_VIP_DIAMOND);
        curService = service;
        setCurTime(month1);
    }

    /**
     * Selects exactly the matching duration button and always requests fresh price info, even if
     * the month is unchanged; the click listeners are what filter out repeated clicks.
     */
    private void setCurTime(int month) {
        oneMonthButton.setSelected(month1 == month);
        threeMonthButton.setSelected(month3 == month);
        nineMonthButton.setSelected(month9 == month);
        twelveMonthButton.setSelected(month12 == month);
        curTime = month;
        requestPayInfo(false);
    }


    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 购买接口
     */
    private void buyVip(int force) {
        // Guards against buying before any price reply has arrived.
        if (prop == null) {
            showToast("没有检测到用户信息,请重新尝试后再购买!");
            return;
        }
        // Every purchase field, including the recipient uid via getDstuid, comes from the last
        // price reply rather than from the current buttons or payUid.
        StoreRequest
                .buySomethingInStore("" + force, 0, "mall/buy/VIP", prop.getGid() + "",
                                     prop.getCount() + "", prop.getRealpricetotal(),
                                     prop.getGprice(), prop.getDstuid(), new StoreRequest.CallBack() {
                            @Override
                            public void success(Object obj) {
                                LogUtils.logInfo("VIPPayView", "VIPPayView success");
                                // The success object is cast to String and shown as the
                                // confirmation text through the application context.
                                Toast.makeText(PigTvApp.getAppContext(), (String) obj,
                                               Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int code, String msg) {
                                // Code 6505 opens a dialog offering a forced retry; any other code
                                // just shows the message as a toast.
                                if (code == 6505) {
                                    showErrorDialog(msg);
                                } else {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                            @Override
                            public void error(int code) {

                            }
                        });
    }
}
