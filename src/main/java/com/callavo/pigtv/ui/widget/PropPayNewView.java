/*
 * Shows a purchase panel for a mall prop: it loads a PropBean, lets the user pick a length of 1,
 * 3, 9 or 12 months and a receiver (self or a typed uid), and shows the yuan total and the
 * pig-coin reward. The pay button opens a confirm dialog, then a payment-channel sheet, and the
 * chosen channel posts an order request to the server. The WeChat path hands the returned payload
 * to the WeChat SDK or to PayPlugin. The Alipay path runs PayTask on a worker thread and reports
 * back through the handler. The receiver, months and propBean fields are shared by every step, and
 * paying does nothing until setData has supplied a non-null PropBean.
 */
package com.callavo.pigtv.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.PropBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.ActionSheet;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.download.DialogManager;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.StoreRequest;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.util.pay.AuthResult;
import com.callavo.pigtv.util.pay.PayResult;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound view that inflates view_prop_pay_new into itself, so all child views exist as soon as
 * the constructor returns.
 */
public class PropPayNewView extends FrameLayout{
    private String logTag = "PropPayView";
    private TextView serviceText;
    private TextView oneMonthView;
    private TextView threeMonthView;
    private TextView nineMonthView;
    private TextView twelveMonthView;
    private TextView timeLimitText;
    private TextView payButton;
    private TextView selfButton;
    private EditText uidInput;
    private ImageView propImage;
    private TextView countText;
    private TextView pigMoneyText;
    /**
     * The month constants double as the values stored in months and sent as the order count;
     * setCurTime compares against the same literals 1, 3, 9 and 12.
     */
    private final int oneMonth = 1;
    private final int threeMonth = 3;
    private final int nineMonth = 9;
    private final int twelveMonth = 12;

    /**
     * Uid that pays or receives the prop; it starts as the session uid and is replaced by whatever
     * is typed into uidInput.
     */
    private String receiver;
    private IdentityDialog confirmDialog;
    /**
     * Goods type sent to requestPayInfo; setType maps "3" and "4" to apiPath and leaves apiPath
     * unchanged for any other value.
     */
    private String type = "3";
    private String apiPath = "mall/buy/props";
    /**
     * Currently chosen month count, used by the price formula, the refresh request and the order
     * parameters.
     */
    private int months = 1;
    private PropBean propBean;
    /**
     * Nickname returned by the pay-info refresh for the current receiver; it is cleared on every
     * edit so the dialog never shows a stale name for a new uid.
     */
    private String receiverNickname;

    private static final int MSG_AUTH_RESULT = 2;
    /**
     * Created on the constructing thread's looper, so messages sent from the Alipay worker thread
     * are handled on the UI thread where toasts can be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without a result map is ignored before any cast is tried.
            if (msg.obj == null) {
                return;
            }
            switch (msg.what) {
                // MSG_PAY_STATUS equals MSG_ALIPAY (1), so the map posted by the Alipay thread
                // lands here; only resultStatus "9000" gives the success toast.
                case MSG_PAY_STATUS:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        showToast("支付成功");
                    } else {
                        showToast("支付失败");
                    }
                    break;
                case MSG_AUTH_RESULT: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Auth success needs both resultStatus "9000" and resultCode "200"; either
                    // mismatch shows the failure toast with the auth code.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private static final int MSG_ALIPAY = 1;
    private static final int MSG_PAY_STATUS = MSG_ALIPAY;

    public PropPayNewView(Context context) {
        this(context, null);
    }

    public PropPayNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_prop_pay_new, this);
        serviceText = (TextView) findViewById(R.id.tv_pay_prop_service);
        oneMonthView = (TextView) findViewById(R.id.tv_pay_prop_1m);
        threeMonthView = (TextView) findViewById(R.id.tv_pay_prop_3m);
        nineMonthView = (TextView) findViewById(R.id.tv_pay_prop_9m);
        twelveMonthView = (TextView) findViewById(R.id.tv_pay_prop_12m);
        timeLimitText = (TextView) findViewById(R.id.tv_pay_prop_time_limit);
        payButton = (TextView) findViewById(R.id.tv_pay_prop_pay);
        selfButton = (TextView) findViewById(R.id.tv_pay_prop_self);
        uidInput = (EditText) findViewById(R.id.et_pay_prop_uid);
        propImage = (ImageView) findViewById(R.id.iv_pay_prop_pic);
        countText = (TextView) findViewById(R.id.tv_count_text);
        pigMoneyText = (TextView) findViewById(R.id.tv_pay_prop_service_pigmoney);

        // Each month tile reacts only when it is not already selected, so tapping the current
        // choice does not start another pay-info request.
        oneMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!oneMonthView.isSelected()) {
                    setCurTime(oneMonth);
                }
            }
        });

        threeMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!threeMonthView.isSelected()) {
                    setCurTime(threeMonth);
                }
            }
        });

        nineMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nineMonthView.isSelected()) {
                    setCurTime(nineMonth);
                }
            }
        });

        twelveMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!twelveMonthView.isSelected()) {
                    setCurTime(twelveMonth);
                }
            }
        });
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (propBean != null) {
                    // Discount is truncated to int before multiplying by months, e.g. gprice 15,
                    // discount 0.5, months 3 gives (int)7.5 = 7, times 3 = 21, not 22.
                    final int discountPrice = (int)(Integer.parseInt(propBean.getGprice())*Double.parseDouble(propBean.getDiscount())) * months;
                    // Coins are payprice times 10 per month minus the discount, e.g. payprice 10,
                    // months 3, discount 21 gives 300 - 21 = 279.
                    final int price = (Integer.parseInt(propBean.getPayprice())*10)*months-discountPrice;
                    LogUtils.logInfo2("recharge_recharge","======="+propBean.toString());
                    LogUtils.logInfo2("recharge_recharge","金额="+Integer.parseInt(propBean.getPayprice())*months+",猪币数="+price+",月份="+months+",用户="+receiver);
                    // Everything goes to the dialog as strings: the yuan amount, the coin count,
                    // the gid (passed on as paytype), the months and the receiver.
                    showConfirmDialog(getContext(), "" + Integer.parseInt(propBean.getPayprice()) * months, "" + price, "" + propBean.getGid(), "" + months, receiver);
                }
            }
        });
        selfButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing self resets the receiver to the session uid and shows the expiry line,
                // which only describes the buyer's own prop.
                receiver = UserSession.uid;
                timeLimitText.setVisibility(VISIBLE);
                setReceiver(0);
            }
        });
        uidInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the input only hides the expiry line and marks it selected; receiver
                // stays as before until text actually changes.
                timeLimitText.setVisibility(GONE);
                setReceiver(1);
            }
        });
        uidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke replaces the receiver; an empty field leaves receiver as an
                // empty string rather than the session uid.
                receiver = charSequence.toString();
                receiverNickname = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Initial state: self is selected and the receiver is the session uid, matching the
        // default of one month.
        selfButton.setSelected(true);
        receiver = UserSession.uid;
    }

     /**
      * Index 0 selects the self button and index 1 the uid input; they are mutually exclusive
      * selected states used for styling.
      */
     private void setReceiver(int index) {
        selfButton.setSelected(index == 0);
        uidInput.setSelected(index == 1);
    }

    private void showConfirmDialog(final Context context, final String amount , final String pigCoins ,
                                   final String paytype , final String months , final String receiver) {
        // A dialog that is still showing is closed before a new one is built, so repeated taps
        // leave a single confirm dialog on screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog.cancel();
        }
        String des =  "";
        // Wording compares the field receiver with the session uid: buying for yourself, or
        // gifting to the known nickname, falling back to the raw uid.
        if (this.receiver.equals(UserSession.uid)) {
            des += String.format("<font color=\"%s\">%s</font>", "#000000", "您将购买");
        } else {
            if (TextUtils.isEmpty(receiverNickname)){
                des += String.format("<font color=\"%s\">%s</font>", "#000000", "您将赠送" + this.receiver);
            }else {
                des += String.format("<font color=\"%s\">%s</font>", "#000000", "您将赠送" + receiverNickname);
            }
        }
        // The highlighted month count comes from the months field, while the order later uses the
        // months string captured at tap time.
        des += String.format("<font color=\"%s\">%s</font>", "#ff2d55", this.months + "个月");
        des += String.format("<font color=\"%s\">%s</font>", "#000000", "的" + propBean.getGname()+"道具");
        confirmDialog = new IdentityDialog.Builder(getContext())
                .setSpannableTitle((Spannable) Html.fromHtml(des))
                .setOkButton("确认购买", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        // propBean is checked again on confirm; when it is null a toast is shown
                        // and no payment starts.
                        if (propBean == null) {
                            showToast("没有检测到用户信息,请重新尝试后再购买!");
                        } else {
                            startPay(context , amount , pigCoins , paytype,months,receiver);
                        }
                    }
                }).setCancelButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }).build();
        DialogManager.getInstance().dismiss();
        confirmDialog.show();
    }

    /**
     * Updates tile selection and months first, then, when a prop is loaded, asks the server for
     * the new expiry and re-renders the totals with the same PropBean.
     */
    private void setCurTime(int time) {
        oneMonthView.setSelected(1 == time);
        threeMonthView.setSelected(3 == time);
        nineMonthView.setSelected(9 == time);
        twelveMonthView.setSelected(12 == time);
        months = time;
        if (propBean != null) {
            refreshPayInfo(false);
            setData(propBean, time);
        }
    }

    /**
     * months is always set, but views and totals change only when a non-null bean is passed, which
     * is also what enables the pay button.
     */
    public void setData(PropBean propBean, int monthCount) {
        months = monthCount;
        if (propBean != null) {
            this.propBean = propBean;
            LogUtils.logInfo(logTag, "PropPayView setDate propBean : " + propBean.toString());
            Picasso.with(getContext()).load(propBean.getPicUrl()).error(R.mipmap.ic_prop_mengzhucard).into(propImage);
            serviceText.setText(propBean.getPropName());
            pigMoneyText.setText("("+propBean.getGprice() + "猪币/月)");
            // setFlags replaces every paint flag with strike-through plus anti-aliasing, giving
            // the crossed-out list price look.
            pigMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
            final int discountPrice = (int)(Integer.parseInt(propBean.getGprice())*Double.parseDouble(propBean.getDiscount())) * months;
            final int price = (Integer.parseInt(propBean.getPayprice())*10)*months-discountPrice;
            String str = String.format("<font color=\"%s\">%s</font>", "#000000","合计充值：");
            // Yuan total is payprice times monthCount, e.g. payprice 10 for 3 months shows 30 next
            // to the coin figure from the same formula as the pay button.
            str += String.format("<font color=\"%s\">%s</font>", "#fd2d55" , Integer.parseInt(propBean.getPayprice())*monthCount );
            str += String.format("<font color=\"%s\">%s</font>", "#000000" ,"元，并可获得");
            str += String.format("<font color=\"%s\">%s</font>", "#fd2d55" , price);
            str += String.format("<font color=\"%s\">%s</font>", "#000000" , "猪币");
            countText.setText(Html.fromHtml(str));
        }
    }

    public void setType(String type) {
        this.type = type;
        switch (type) {
            case "3":
                apiPath = "mall/buy/props";
                break;
            case "4":
                apiPath = "mall/buy/car";
                break;
        }
    }

    /**
     * The switchChannel argument is not read in this method; the request uses the current gid,
     * months, type and receiver.
     */
    private void refreshPayInfo(boolean switchChannel) {
        // The receiver is captured so a late response can be matched against the receiver at
        // request time.
        final String requestReceiver = receiver;
        StoreRequest.requestPayInfo("" + propBean.getGid(), "" + months, type, requestReceiver,new StoreRequest.CallBack() {
            @Override
            public void success(Object obj) {
               LogUtils.logInfo(logTag, "PropPayView success obj  :  " + obj.toString());
                if (obj != null) {
                    PropBean propBean = (PropBean) obj;
                    // Expiry text is updated only when the server's count matches the months still
                    // selected, so a reply for an earlier tile choice is not shown.
                    if (propBean.getCount() == months) {
                        timeLimitText.setText("有效期至:   " + DateUtils.formatDate(propBean.getEndtime() * 1000L, "yyyy年MM月dd日"));
                    }
                    // Nickname is stored only if the receiver has not changed since the request,
                    // so a slow reply for an older uid cannot label a newer one.
                    if (TextUtils.equals(requestReceiver, receiver)) {
                        receiverNickname = propBean.getDstnickname();
                    }
                }
            }

            @Override
            public void error(int code) {

            }

            @Override
            public void neterror(int code, String errorMsg) {
                // Network failures show the server message as a toast; plain errors through
                // error(int) are silently dropped.
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showToast(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }


    private void updateEndTime() {
        // getEndtime is treated as seconds and multiplied by 1000L, so the product is computed as
        // a long millisecond value for DateUtils.
        timeLimitText.setText("有效期至:   " + DateUtils.formatDate(propBean.getEndtime() * 1000L, "yyyy年MM月dd日"));
    }


    /**
     * The amount decides preselection: above 2000 or at most 2 yuan, WeChat is preselected
     * (channel 0); e.g. amount "30" passes no channel and nothing is preselected.
     */
    public void startPay(Context context,String amount , String pigCoins , String paytype,final String months,final String receiver) {
        Long paySum = Long.parseLong(amount);
        if (paySum > 2000) {
            showPayChannelDialog(context, amount, pigCoins,paytype,months,receiver,0);
        } else if (paySum <= 2) {
            showPayChannelDialog(context, amount, pigCoins,paytype,months,receiver,0);
        } else {
            showPayChannelDialog(context, amount, pigCoins,paytype,months,receiver);
        }
    }

    /**
     * Only the first element of channels is read: 0 selects WeChat, 1 selects Alipay, any other
     * value or none leaves the sheet without a selection.
     */
    private void showPayChannelDialog(final Context context, final String amount, final String pigCoins , final String paytype, final String months,final String receiver
            ,Integer... channels) {
        LogUtils.logInfo2("recharge_recharge", "金额="+amount+",猪币数="+pigCoins+",月份="+months+",用户="+this.receiver);
        ActionSheet actionSheet = new ActionSheet(getContext());
        ActionSheet.ActionSheetItemListener wxListener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int position) {
                startKuaiWxPay(context, amount, pigCoins,paytype,months,receiver);
            }
        };
        ActionSheet.ActionItem wxAction = actionSheet.new ActionItem(getContext().getString(R.string.we_chat),
                ActionSheet.ActionItemStyle.Green, wxListener);

        ActionSheet.ActionSheetItemListener aliListener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int position) {
                startAliPay(context, amount, pigCoins,paytype,months,receiver);
            }
        };
        ActionSheet.ActionItem aliAction = actionSheet.new ActionItem(getContext().getString(R.string.balance_alipay),
                ActionSheet.ActionItemStyle.SkyBlue, aliListener);
        // 微信支付优先
        actionSheet.addItem(wxAction);
        // WeChat is added before Alipay, so it is listed first in the sheet.
        actionSheet.addItem(aliAction);
        if (channels.length > 0) {
            if (channels[0] == 0) {
                actionSheet.setSelectedItem(wxAction);
            } else if (1 == channels[0]) {
                actionSheet.setSelectedItem(aliAction);
            }
        }
        actionSheet.build().show();
    }

    private void startKuaiWxPay(final Context context, String amount,String pigCoins , String paytype,final String months,final String receiver){
        // Both pay requests send the same fields; only the endpoint, the details suffix and
        // paytype differ, and gid carries the value passed as paytype.
        SimpleRequestHelper.get().url(Api.getBaseURL() +"pay/pig/and/kuaipay/gift")
                .addParams("amount", ""+amount)
                .addParams("details","充值" + pigCoins + "猪币_"+amount+"_kuaiwxpay")
                .addParams("dstuid",receiver)
                .addParams("paytype","kuai_wxpay_app")
                .addParams("gid", paytype)
                .addParams("gifttype", "2")
                .addParams("count", months)
                .build()
                .execute(new StringCallback() {

            @Override
            public void onResponse(Object response) {
                this.handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                NetError.getInstance().handleError(request, e);
            }

            public void handleResponse(String response) {
                LogUtils.logInfo(logTag,"kuai wx pay response : " + response);
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // On code 200 with data, a payInfo object goes straight to the WeChat SDK;
                        // without payInfo, a non-empty tokenId goes through PayPlugin instead.
                        if (200==code) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data!=null) {
                                JSONObject payInfo = data.optJSONObject("payInfo");
                                if (payInfo!=null) {
                                    IWXAPI wxAPi = ShareConfig.getInstance().getWxApi();
                                    // When ShareConfig has no WeChat API instance the request is
                                    // dropped without any toast.
                                    if (wxAPi != null) {
                                        PayReq req = new PayReq();
                                        req.appId = payInfo.optString("appid");
                                        req.partnerId = payInfo.optString("partnerid");
                                        req.prepayId = payInfo.optString("prepayid");
                                        req.packageValue = payInfo.optString("package");
                                        req.nonceStr = payInfo.optString("noncestr");
                                        req.timeStamp = payInfo.optString("timestamp");
                                        req.sign = payInfo.optString("sign");
                                        boolean wxres = wxAPi.sendReq(req);
                                        LogUtils.logInfo(logTag, "kuaiWX res  : "+wxres);
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(data.optString("tokenId"))) {
                                        RequestMsg msg = new RequestMsg();
                                        msg.setTokenId(data.optString("tokenId"));
                                        msg.setTradeType(MainApplication.WX_APP_TYPE);
                                        msg.setAppId("YOUR_WECHAT_APP_ID");
                                        // The context must be an Activity here, since it is cast
                                        // directly for PayPlugin.
                                        PayPlugin.unifiedAppPay((Activity) context, msg);
                                        LogUtils.logInfo(logTag, "WX quick pay res  : "+msg.toString());
                                    } else {
                                        showToast("支付调起失败,请尝试其他支付方式");
                                    }
                                }
                            }
                        } else if (4108 != code) {
                            String message = jsonObject.optString("message");
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //ali发起支付
    private void startAliPay(final Context context,String amount,String pigCoins ,String paytype, final String months, final String receiver){
        LogUtils.logInfo2(logTag, "参数" + amount+pigCoins+paytype+months+receiver);
        SimpleRequestHelper.get().url(Api.getBaseURL() +"pay/pig/and/alipay/gift")
                .addParams("amount", ""+amount)
                .addParams("details","充值" + pigCoins + "猪币_"+amount+"_alipay")
                .addParams("dstuid",receiver)
                .addParams("paytype","alipay_app")
                .addParams("gid", paytype)
                .addParams("gifttype", "2")
                .addParams("count", months)
                .build()
                .execute(new StringCallback() {

            @Override
            public void onResponse(Object response) {
                this.handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                NetError.getInstance().handleError(request, e);
            }

            public void handleResponse(String response) {
                LogUtils.logInfo(logTag,"ali pay response : " + response);
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // On code 200, data holds the order string for the Alipay SDK; an empty
                        // string ends the flow with no toast.
                        if (200==code) {
                            final String orderInfo = jsonObject.optString("data");
                            if (!StringUtils.isEmpty(orderInfo)) {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread and its result map goes back through the handler as
                                // MSG_ALIPAY.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // PayTask needs an Activity, so the context given to
                                        // startPay must be one.
                                        PayTask alipay = new PayTask((Activity) context);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = MSG_ALIPAY;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread thread = new Thread(payRunnable);
                                thread.start();
                            }
                        } else {
                            // Unlike the WeChat path, every non-200 code here shows the server
                            // message.
                            String message = jsonObject.optString("message");
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
