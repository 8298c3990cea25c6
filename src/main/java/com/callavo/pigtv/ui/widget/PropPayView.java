/*
 * Drives the store purchase panel for a time-limited item. setDate supplies the item, and each
 * month choice or pay tap asks StoreRequest.requestPayInfo for a fresh quote using the item id,
 * the selected month count, payType and receiver. Each successful quote replaces propBean, so the
 * price labels, the confirmation text and the final buy request all read the latest server values.
 * A quote fetched by the pay button goes on to a balance check, which opens either a recharge
 * dialog or a purchase confirmation; a quote fetched by a month change only redraws prices. The
 * dialog field holds whichever dialog is current, and setType picks the buy endpoint.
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

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;

/**
 * Describe: 商城购买时候的页面
 */

public class PropPayView extends FrameLayout {

    /**
     * Log tag passed to LogUtils by setDate and the quote callback.
     */
    private String tag = "PropPayView";

    /**
     * These month counts serve both as the ids passed to setCurTime and as the months value sent
     * in the quote request.
     */
    private final int oneMonth = 1;
    private final int threeMonths = 3;
    private final int nineMonths = 9;
    private final int twelveMonths = 12;

    /**
     * Holds the one dialog currently in use. Each show method dismisses the previous dialog before
     * replacing this reference, and the button listeners dismiss through it.
     */
    private IdentityDialog dialog;
    /**
     * Sent as the type in every quote request. The value "3" paired with buyUrl "mall/buy/props"
     * is the default, and setType changes them together.
     */
    private String payType = "3";
    private String buyUrl = "mall/buy/props";

    public PropPayView(Context context) {
        this(context, null);
    }

    public PropPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_prop_pay, this);

        serviceView = (TextView) findViewById(R.id.tv_pay_prop_service);
        oneMonthView = (TextView) findViewById(R.id.tv_pay_prop_1m);
        threeMonthsView = (TextView) findViewById(R.id.tv_pay_prop_3m);
        nineMonthsView = (TextView) findViewById(R.id.tv_pay_prop_9m);
        twelveMonthsView = (TextView) findViewById(R.id.tv_pay_prop_12m);
        timeLimitView = (TextView) findViewById(R.id.tv_pay_prop_time_limit);
        totalPriceView = (TextView) findViewById(R.id.tv_pay_prop_totalPrice);
        payButton = (TextView) findViewById(R.id.tv_pay_prop_pay);
        selfButton = (TextView) findViewById(R.id.tv_pay_prop_self);
        origPriceView = (TextView) findViewById(R.id.tv_pay_prop_orig);
        uidEdit = (EditText) findViewById(R.id.et_pay_prop_uid);
        picView = (ImageView) findViewById(R.id.iv_pay_prop_pic);
        countTextView = (TextView) findViewById(R.id.tv_count_text);
        moneyUnitView = (TextView) findViewById(R.id.tv_money_dw);

        // Tapping a period that is already selected does nothing, so no duplicate quote request is
        // sent.
        oneMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!oneMonthView.isSelected()) {
                    setCurTime(oneMonth);
                }
            }
        });

        threeMonthsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!threeMonthsView.isSelected()) {
                    setCurTime(threeMonths);
                }
            }
        });

        nineMonthsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nineMonthsView.isSelected()) {
                    setCurTime(nineMonths);
                }
            }
        });

        twelveMonthsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!twelveMonthsView.isSelected()) {
                    setCurTime(twelveMonths);
                }
            }
        });

        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passing true makes the quote callback go on to the balance check instead of only
                // redrawing prices, so the check always uses a freshly fetched total.
                refreshPayInfo(true);
            }
        });

        selfButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Choosing self sets the receiver to the session uid and shows the expiry line
                // that refreshPriceInfo fills.
                receiver = UserSession.uid;
                timeLimitView.setVisibility(VISIBLE);
                setReceiver(0);
            }
        });

        uidEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the uid field only hides the expiry line and marks the field selected;
                // the receiver changes only when the field's text changes.
                timeLimitView.setVisibility(GONE);
                setReceiver(1);
            }
        });

        uidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit overwrites receiver with the typed text, including an empty string
                // when the field is cleared. The next quote and the confirmation wording use this
                // value.
                receiver = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Self is the default receiver until the user taps the uid field or types into it.
        selfButton.setSelected(true);
        receiver = UserSession.uid;
    }

    /**
     * Compares the total shown in totalPriceView, which is the quoted real total, against the
     * session balance; both must parse as integers. For example, a total of 90 with a balance of
     * 50 opens the recharge dialog, while 90 against 90 goes to confirmation, because only a
     * strictly larger total counts as short.
     */
    private void checkBalance() {
        if (Integer.valueOf(totalPriceView.getText().toString()) > Integer.valueOf(UserSession.money)) {
            showRechargeDialog();
        } else {
            showPurchaseConfirm();
        }
    }

    /**
     * 0 marks the self button as selected and 1 marks the uid field; any other value clears both.
     */
    private void setReceiver(int id) {
        selfButton.setSelected(id == 0);
        uidEdit.setSelected(id == 1);
    }

    private void showRechargeDialog() {
        // Dismisses an open dialog so that only one is on screen before the field points to the
        // new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }

        dialog = new IdentityDialog.Builder(getContext())
                .setMessage("余额不足，请充值")
                .setOkButton("去充值", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The recharge screen is opened with an empty extras bundle.
                        Intent intent = new Intent(getContext(), BalanceActivity.class);
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        getContext().startActivity(intent);
                    }
                }).setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    private void showPurchaseConfirm() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        String message = "";
        // The sentence uses the buy wording when the receiver equals the session uid. Otherwise it
        // uses the gift wording and names the destination nickname taken from the quote.
        if (receiver.equals(UserSession.uid)) {
            message += String.format("<font color=\"%s\">%s</font>", "#000000", "您将购买");
        } else {
            message += String.format("<font color=\"%s\">%s</font>", "#000000", "您将赠送" + propBean.getDstnickname());
        }
        // The count and item name come from the last quote. For example, a count of 3 for item X
        // produces a sentence ending in 3个月 and 的X道具, with the month part in its own color.
        message += String.format("<font color=\"%s\">%s</font>", "#ff2d55", propBean.getCount() + "个月");
        message += String.format("<font color=\"%s\">%s</font>", "#000000", "的" + propBean.getGname() + "道具");
        dialog = new IdentityDialog.Builder(getContext())
                .setSpannableTitle((Spannable) Html.fromHtml(message))
                .setOkButton("确认购买", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (propBean == null) {
                            showToast("没有检测到用户信息,请重新尝试后再购买!");
                            return;
                        }
                        // Sends the values from the last quote (id, count, real total, unit price
                        // and destination uid) to the endpoint chosen by setType. On success the
                        // returned object is shown as toast text, network errors show their
                        // reason, and other errors are silent.
                        StoreRequest.buySomethingInStore("0", 0, buyUrl, propBean.getGid() + "", propBean.getCount() + "", propBean.getRealpricetotal(), propBean.getGprice(), propBean.getDstuid(), new StoreRequest.CallBack() {

                            @Override
                            public void success(Object obj) {

                                Toast.makeText(getContext(), (String) obj, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void neterror(int reason_code, String reason) {
                                Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void error(int reason_code) {
                            }
                        });
                    }
                }).setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        // Asks DialogManager to dismiss before this confirmation is shown.
        DialogManager.getInstance().dismiss();
        dialog.show();
    }

    /**
     * Sets the selected state only on the period view whose count equals id and records that
     * count. It then requests a quote without the balance check.
     */
    private void setCurTime(int id) {

        oneMonthView.setSelected(oneMonth == id);

        threeMonthsView.setSelected(threeMonths == id);

        nineMonthsView.setSelected(nineMonths == id);

        twelveMonthsView.setSelected(twelveMonths == id);

        selectedMonths = id;
        refreshPayInfo(false);
    }

    private TextView serviceView;

    private TextView oneMonthView;

    private TextView threeMonthsView;

    private TextView nineMonthsView;

    private TextView twelveMonthsView;

    private TextView timeLimitView;

    private TextView totalPriceView;

    private TextView payButton;

    private TextView selfButton;

    private TextView origPriceView;

    private EditText uidEdit;

    private ImageView picView;
    private TextView countTextView;

    private TextView moneyUnitView;

    /**
     * Replaced by every successful quote, so it starts as the object passed to setDate and
     * afterwards holds server data.
     */
    private PropBean propBean;
    /**
     * Uid sent with each quote and compared against the session uid in the confirmation; it
     * defaults to the session uid.
     */
    private String receiver;
    /**
     * Month count of the current selection. A quote response updates the price labels only when
     * its count matches this value.
     */
    private int selectedMonths = oneMonth;

    /**
     * Ignores null. Otherwise it stores the item, loads its picture with a placeholder, shows the
     * name and unit price, and selects one month, which triggers the first quote.
     */
    public void setDate(PropBean propBean) {
        if (propBean != null) {
            this.propBean = propBean;
            LogUtils.logInfo(tag, "PropPayView setDate propBean : " + propBean.toString());

            Picasso.with(getContext()).load(propBean.getPicUrl()).placeholder(R.mipmap.ic_prop_mengzhucard).into(picView);

            serviceView.setText(propBean.getPropName() + "  (" + propBean.getGprice() + "猪币/月)");
            setCurTime(oneMonth);
        }
    }

    /**
     * Only "3" and "4" change buyUrl. Any other value is still stored as payType, while buyUrl
     * keeps its previous endpoint.
     */
    public void setType(String payType) {
        this.payType = payType;
        switch (payType) {
            case "3"://道具的时候
                this.buyUrl = "mall/buy/props";
                break;
            case "4"://座驾的时候
                this.buyUrl = "mall/buy/car";
                break;
        }
    }

    private void refreshPayInfo(final boolean check) {
        // Requires propBean to have been set by setDate, because the item id is read from it. The
        // success object is cast to PropBean.
        StoreRequest.requestPayInfo(propBean.getGid() + "", selectedMonths + "", payType, receiver, new StoreRequest.CallBack() {
            @Override
            public void success(Object obj) {
                LogUtils.logInfo(tag, "PropPayView success obj  :  " + obj.toString());
                if (obj != null) {
                    propBean = (PropBean) obj;

                    if (check) {
                        checkBalance();
                    } else {
                        // Drops a response whose count no longer matches the current selection so
                        // that stale prices are not shown. For example, a 1-month quote that
                        // arrives after the user switched to 3 months is ignored.
                        if (propBean.getCount() == selectedMonths) {
                            refreshPriceInfo();
                        }
                    }
                }

            }

            @Override
            public void neterror(int reason_code, String reason) {
                Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int error) {

            }
        });
    }

    private void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the name, expiry and price labels from the latest quote.
     */
    private void refreshPriceInfo() {
        String serviceInfo = propBean.getPropName() + "  (" + propBean.getGprice() + " 猪币/月)";
        serviceView.setText(serviceInfo);
        // endtime is in seconds and is multiplied by 1000L, a long, so the product does not
        // overflow int; for example, 86400 becomes 86400000 ms.
        String limitTime = "有效期至:   " + DateUtils.formatDate(propBean.getEndtime() * 1000L, "yyyy年MM月dd日");
        timeLimitView.setText(limitTime);
        totalPriceView.setText("" + propBean.getRealpricetotal());
        // The original price is shown struck through only when the real total differs from the
        // list total. INVISIBLE keeps the label's space so the layout does not shift. For example,
        // a real total of 90 against a list total of 100 shows 原价100猪币.
        if (propBean.getRealpricetotal().equals(propBean.getPricetotal())) {
            origPriceView.setVisibility(INVISIBLE);
        } else {
            origPriceView.setVisibility(VISIBLE);
            origPriceView.setText("原价" + propBean.getPricetotal() + "猪币");
            // setFlags replaces the paint's flags with strike-through plus anti-alias.
            origPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
