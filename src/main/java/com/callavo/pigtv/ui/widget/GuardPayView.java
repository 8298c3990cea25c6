/*
 * A FrameLayout panel for buying a guard service for an anchor: the user picks one of two services
 * and one of four durations, the view asks the server for a price quote and shows it, and pay
 * opens either a recharge prompt or a confirmation that sends the purchase. Each selection change
 * goes through setCurTime, which marks the chosen view and calls loadPayInfo, and only a reply
 * matching curService and curTime is stored in prop and drawn by refreshView. The click handlers
 * and request callbacks share prop, curService, curTime, anchorId, source and one dialog field. No
 * quote exists until setAnchor, a selection click or the check button starts a load, and pay only
 * shows a wait toast until one matches.
 */
package com.callavo.pigtv.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.ClickGuard;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.portal.view.BalanceActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class GuardPayView extends FrameLayout {

    private RelativeLayout anchorInfoLayout;
    private LinearLayout whoLayout;
    private CircleImageView avatar;
    private TextView anchorNameText;
    private ImageView knightIcon;
    private ImageView princeIcon;
    private TextView myInfoText;
    private TextView serviceText;
    private TextView oneMonthView;
    private TextView threeMonthView;
    private TextView nineMonthView;
    private TextView twelveMonthView;
    private TextView timeLimitText;

    /**
     * Last quote whose gid and count matched the selection when it arrived; null until then. The
     * pay handler, showConfirmDialog, buyGuard and refreshView all read it.
     */
    private PropBean prop;
    private TextView totalPriceText;
    private TextView payButton;
    private TextView checkButton;
    private TextView origPriceText;
    private EditText anchorIdInput;
    /**
     * The one dialog reference reused by every dialog builder below; each show method closes the
     * previous dialog before replacing it, so the button handlers act on the dialog just built.
     */
    private IdentityDialog dialog;

    /**
     * Starts as the construction time and is recomputed by refreshView from the chosen duration.
     */
    private long timeLimit = System.currentTimeMillis();

    /**
     * Set by setAnchor or by the check button, and null before either runs; every quote request
     * sends it.
     */
    private String anchorId;    // 守护的主播id
    private int source = 0;     // 守护来源

    /**
     * Service codes compared with prop.getGid() and sent as the gid string of each request.
     */
    private final int knightCode = 45;  // 骑士守护
    private final int princeCode = 46;  // 王子守护

    /**
     * Duration codes double as the month count sent to the server and compared with
     * prop.getCount().
     */
    private final int oneMonthCode = 1;      // 一个月
    private final int threeMonthCode = 3;    // 三个月
    private final int nineMonthCode = 9;     // 九个月
    private final int twelveMonthCode = 12;  // 十二个月

    private int curService = knightCode; // 当前选择的服务
    private int curTime = oneMonthCode;    // 当前选择的时间


    public GuardPayView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, binds the child views, shows the session nickname and
     * uid, and preselects the knight service. The month views stay unselected and no quote loads
     * until setAnchor or a click calls setCurTime.
     */
    public GuardPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_guard_pay, this);

        anchorInfoLayout = (RelativeLayout) findViewById(R.id.rl_pay_guard_anchorInfo);
        whoLayout = (LinearLayout) findViewById(R.id.ll_pay_guard_who);
        avatar = (CircleImageView) findViewById(R.id.civ_pay_guard_avatar);
        anchorNameText = (TextView) findViewById(R.id.tv_pay_guard_anchorName);
        knightIcon = (ImageView) findViewById(R.id.iv_pay_guard_knight);
        princeIcon = (ImageView) findViewById(R.id.iv_pay_guard_prince);
        myInfoText = (TextView) findViewById(R.id.tv_pay_guard_myinfo);
        serviceText = (TextView) findViewById(R.id.tv_pay_guard_service);
        oneMonthView = (TextView) findViewById(R.id.tv_pay_guard_1m);
        threeMonthView = (TextView) findViewById(R.id.tv_pay_guard_3m);
        nineMonthView = (TextView) findViewById(R.id.tv_pay_guard_9m);
        twelveMonthView = (TextView) findViewById(R.id.tv_pay_guard_12m);

        timeLimitText = (TextView) findViewById(R.id.tv_pay_guard_time_limit);
        totalPriceText = (TextView) findViewById(R.id.tv_pay_guard_totalPrice);
        payButton = (TextView) findViewById(R.id.tv_pay_guard_pay);
        checkButton = (TextView) findViewById(R.id.tv_pay_guard_check);
        origPriceText = (TextView) findViewById(R.id.tv_pay_guard_orig);
        anchorIdInput = (EditText) findViewById(R.id.et_pay_guard_anchorId);


        myInfoText.setText(UserSession.nickname + "  (" + UserSession.uid + ")");
        // Only the icon is marked here; curService already defaults to knightCode, so the two
        // agree from the start.
        knightIcon.setSelected(true);

        knightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ClickGuard reports as too fast only shows a toast and changes
                // nothing.
                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    // Clicking the service already selected does nothing, so no duplicate quote
                    // request is sent.
                    if (!knightIcon.isSelected()) {
                        setCurService(knightCode);
                    }
                }
            }
        });
        princeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (!princeIcon.isSelected()) {
                        setCurService(princeCode);
                    }
                }
            }
        });
        oneMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (!oneMonthView.isSelected()) {
                        setCurTime(oneMonthCode);
                    }
                }
            }
        });
        threeMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (!threeMonthView.isSelected()) {
                        setCurTime(threeMonthCode);
                    }
                }
            }
        });
        nineMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (!nineMonthView.isSelected()) {
                        setCurTime(nineMonthCode);
                    }
                }
            }
        });
        twelveMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (!twelveMonthView.isSelected()) {
                        setCurTime(twelveMonthCode);
                    }
                }
            }
        });
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickGuard.isFastClick()) {
                    Toast.makeText(getContext(), "点击太快了,点慢点吧", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty anchor id field only shows a prompt; nothing is requested.
                    if (StringUtils.isEmpty(anchorIdInput.getText().toString())) {
                        Toast.makeText(getContext(), "请先输入主播ID", Toast.LENGTH_SHORT).show();
                    } else {
                        // Storing the typed id means later service or duration changes also quote
                        // for this anchor.
                        anchorId = anchorIdInput.getText().toString();
                        // Passing true makes the success callback show the anchor-exists toast
                        // even if the reply no longer matches the selection.
                        loadPayInfo("" + curService, "" + curTime, "1", anchorId, true);
                    }
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the quoted total shown on screen with the session balance, both parsed
                // as integers. A shortfall opens the recharge dialog; otherwise the confirmation
                // dialog opens. Nothing happens until a quote for the current choice has loaded.
                if (prop == null || prop.getGid() != curService || prop.getCount() != curTime) {
                    showToast("价格加载中,请稍后再试");
                    return;
                }
                // Both strings are parsed as integers; for example, a total of 300 against a
                // balance of 250 opens the recharge dialog, while 250 against 250 goes to
                // confirmation.
                if (Integer.valueOf(totalPriceText.getText().toString()) > Integer.valueOf(UserSession.money)) {
                    showRechargeDialog();
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * 余额不足弹框
     */
    private void showRechargeDialog() {
        // Closes a dialog that is still showing before the field is pointed at the new one.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        dialog = new IdentityDialog.Builder(getContext())
                .setMessage("余额不足，请充值")
                .setOkButton("去充值", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent intent = new Intent(
                                getContext(),
                                BalanceActivity.class);
                        Bundle bundle = new Bundle();
                        // The bundle added to the intent is empty, so BalanceActivity gets no
                        // extras from here.
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                })
                .setCancelButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * 购买守护二次确认弹框
     */
    private void showConfirmDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        // Builds an HTML title of colored font runs: for a three-month knight quote the text reads
        // as the anchor's nickname, a purchase phrase, "3个月" in #ff2d55, then the knight suffix in
        // black.
        String service = "";
        service += String.format("<font color=\"%s\">%s</font>",
                "#000000", "您将为播主" + prop.getDstnickname());
        service += String.format("<font color=\"%s\">%s</font>",
                "#000000", "购买");
        service += String.format("<font color=\"%s\">%s</font>",
                "#ff2d55", prop.getCount() + "个月");
        // A service code other than the two known ones adds no suffix to the title.
        switch (curService) {
            case knightCode:
                service += String.format("<font color=\"%s\">%s</font>",
                        "#000000", "的骑士守护");
                break;
            case princeCode:
                service += String.format("<font color=\"%s\">%s</font>",
                        "#000000", "的王子守护");
                break;
            default:
                break;
        }
        dialog = new IdentityDialog.Builder(getContext())
                .setSpannableTitle((Spannable) Html.fromHtml(service))
                .setOkButton("确认购买", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The first purchase attempt always sends charge 0.
                        buyGuard(0);
                    }
                })
                .setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        // Closes any dialog held by DialogManager so only this confirmation remains on screen.
        DialogManager.getInstance().dismiss();
        dialog.show();
    }

    /**
     * 发送守护请求
     */
    private void buyGuard(int charge) {
        // All purchase values come from the stored quote, not from the on-screen text.
        if (prop != null) {
            // source is the value given to setAnchor, or 0 if it was never called; the quote's
            // gid, count, totals, unit price and dstuid are sent as strings or as returned.
            StoreRequest.buySomethingInStore("" + charge, source, "mall/buy/Guard",
                    "" + prop.getGid(),//礼物ID
                    "" + prop.getCount(),//个数
                    prop.getRealpricetotal(),
                    prop.getGprice(), //单价
                    prop.getDstuid(), //anchorId
                    new StoreRequest.CallBack() {
                        @Override
                        public void success(Object o) {
                            // The success payload is cast to String and shown as a toast.
                            showToast((String) o);
                        }

                        @Override
                        public void neterror(int neterror, String desc) {
                            // Code 6505 shows the server's message in a dialog whose confirm
                            // button retries with charge 1; any other network error only shows the
                            // message as a toast.
                            if (neterror == 6505)
                                showErrorDialog(desc);
                            else {
                                Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void error(int error) {

                        }
                    });
        } else {
            // Reached when pay was confirmed without a stored quote.
            showToast("没有检测到用户信息,请重新尝试后再购买!");
        }

    }

    private void showErrorDialog(String error) {
        if (null != dialog || dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        // Confirming here calls buyGuard(1), so the retry differs from the first attempt only in
        // the charge value.
        dialog = new IdentityDialog.Builder(getContext())
                .setMessage(error)
                .setOkButton("确认购买", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        buyGuard(1);
                    }
                })
                .setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置购买守护时间长度
     *
     * @param timeType 时间类型
     */
    private void setCurTime(int timeType) {
        // Selects the view whose code equals timeType and clears the other three; a value outside
        // the four codes leaves all four unselected.
        oneMonthView.setSelected(oneMonthCode == timeType);
        threeMonthView.setSelected(threeMonthCode == timeType);
        nineMonthView.setSelected(nineMonthCode == timeType);
        twelveMonthView.setSelected(twelveMonthCode == timeType);
        this.curTime = timeType;
        // Every duration change reloads the quote with isAlreadyGuard false, so no anchor-exists
        // toast is shown.
        loadPayInfo("" + curService, "" + curTime, "1", anchorId, false);

    }

    /**
     * 设置购买守护服务（骑士/王子）
     *
     * @param serviceType 服务类型
     */
    private void setCurService(int serviceType) {
        knightIcon.setSelected(serviceType == knightCode);
        princeIcon.setSelected(serviceType == princeCode);
        this.curService = serviceType;
        // Switching service always resets the duration to one month, and that call also sends the
        // single quote request for the new service.
        setCurTime(oneMonthCode);
    }

    /**
     * 设置主播信息
     *
     * @param anchor 主播信息
     * @param source 守护来源
     */
    public void setAnchor(UserInfo anchor, int source) {
        this.source = source;
        // With an anchor, its card is shown and whoLayout is hidden; without one, the anchor id
        // becomes the user's own uid and whoLayout is shown.
        if (null != anchor) {
            this.anchorId = anchor.getUid();
            anchorInfoLayout.setVisibility(VISIBLE);
            whoLayout.setVisibility(GONE);
            Picasso.with(getContext()).load(anchor.getHeadimage()).into(avatar);
            anchorNameText.setText(anchor.getNickname());

            // Both branches load the first quote for the current service and one month.
            setCurTime(oneMonthCode);
        } else {
            this.anchorId = UserSession.uid;
            anchorInfoLayout.setVisibility(GONE);
            whoLayout.setVisibility(VISIBLE);
            setCurTime(oneMonthCode);
        }
    }

    /**
     * 加载信息
     */
    private void loadPayInfo(String gid, String count, String source, String anchorId, final boolean isAlreadyGuard) {
        // Replies can arrive after the selection has changed. prop is replaced and the view
        // refreshed only when gid and count match the current choice. This keeps an older reply
        // from replacing the shown price.
        StoreRequest.requestPayInfo(gid, count, source, anchorId, new StoreRequest.CallBack() {
            @Override
            public void success(Object obj) {
                LogUtils.logInfo("GuardPayView", "GuardPayView success obj  :  " + obj.toString());
                if (null != obj) {
                    PropBean bean = (PropBean) obj;
                    // The toast depends only on the flag, not on whether this reply still matches
                    // the selection.
                    if (isAlreadyGuard) {
                        Toast.makeText(getContext(), "该主播存在", Toast.LENGTH_SHORT).show();
                    }
                    if (bean.getGid() == curService
                            && bean.getCount() == curTime) {
                        prop = bean;
                        refreshView();
                    }
                }
            }

            @Override
            public void neterror(int neterror, String desc) {
                Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int error) {
            }
        });
    }


    /**
     * 整体刷新
     */
    private void refreshView() {
        String serviceStr = "";
        // The service line shows the quote's unit price per month; an unknown service code leaves
        // the label empty.
        switch (curService) {
            case knightCode:
                serviceStr = "骑士守护  (" + prop.getGprice() + " 猪币/月)";
                break;
            case princeCode:
                serviceStr = "王子守护  (" + prop.getGprice() + " 猪币/月)";
                break;
            default:
                break;
        }
        serviceText.setText(serviceStr);

        switch (curTime) {
            case oneMonthCode:
                // The day count multiplies the int 86,400,000 ms per day by a long, so 30 days
                // gives 2,592,000,000 ms without int overflow; twelve months use 360 days.
                timeLimit = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 30L;
                break;
            case threeMonthCode:
                timeLimit = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 90L;
                break;
            case nineMonthCode:
                timeLimit = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 270L;
                break;
            case twelveMonthCode:
                timeLimit = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 360L;
                break;
            default:
                break;
        }
        LogUtils.logInfo("GuardPayView", "GuardPayView currentTimeLimit : " + timeLimit + "  selectTime  :  " + curTime);
        // The shown expiry date comes from the quote's end time, converted from seconds to
        // milliseconds, not from timeLimit.
        timeLimitText.setText("有效期至:   " + DateUtils.formatDate(prop.getEndtime() * 1000L, "yyyy年MM月dd日"));
        totalPriceText.setText("" + prop.getRealpricetotal());
        // When the discounted total equals the list total, the original price is hidden with
        // INVISIBLE, which keeps its layout space.
        if (prop.getRealpricetotal().equals(prop.getPricetotal())) {
            origPriceText.setVisibility(INVISIBLE);
        } else {
            origPriceText.setVisibility(VISIBLE);
            origPriceText.setText("原价" + prop.getPricetotal() + "猪币");
            // setFlags replaces every paint flag with just strike-through and anti-alias.
            origPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
