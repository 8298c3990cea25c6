/*
 * Shows a recharge screen where the user either picks a preset tier from a grid or types a custom
 * amount, each currency unit buying ten pig coins, and then chooses a payment channel from an
 * action sheet. loadData wires the title bar, event-bus registration, the notice hint, the cached
 * balance and the tier grid, falling back to six built-in tiers when the server list is empty or
 * the request fails. Typing a non-blank amount clears any grid selection and choosing a tile
 * clears the typed amount, so selectedRecharge and selectedPigCoin hold either one preset or
 * nothing. submitRecharge or a PayLineView event ends in showPayDialog, whose items request a
 * server order and then start Alipay on a worker thread, or WeChat through the WeChat SDK or
 * PayPlugin. The Alipay result comes back through payHandler as a toast, and every onResume
 * refreshes the shown balance from a user-info request.
 */
package com.callavo.pigtv.portal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.base.fragment.BaseFragment;
import com.callavo.pigtv.bean.MainGuideBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.balance.ReturnPigCoinBean;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.dialog.ActionSheet;
import com.callavo.pigtv.common.listener.ActionCallback;
import com.callavo.pigtv.common.util.Base64;
import com.callavo.pigtv.common.util.CommonListener;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.WeakHandler;
import com.callavo.pigtv.common.widget.NoScrollGridView;
import com.callavo.pigtv.common.widget.PayLineView;
import com.callavo.pigtv.event.LiveIndex;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.NetError;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.net.UserInfoRequest;
import com.callavo.pigtv.portal.request.PigCoinRequest;
import com.callavo.pigtv.portal.transform.KeyboardUtil;
import com.callavo.pigtv.portal.view.adapter.ReturnPigCoinAdapter;
import com.callavo.pigtv.umeng.share.ShareConfig;
import com.callavo.pigtv.util.pay.AuthResult;
import com.callavo.pigtv.util.pay.PayResult;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pig.base.SFragmentActivity;
import qiu.niorgai.StatusBarCompat;

/**
 * Serves as click listener, action callback, WeakHandler listener, common event listener and
 * user-info callback at once, so all those sources call back into methods of this one fragment.
 */
public class BalanceFragment extends BaseFragment implements View.OnClickListener, ActionCallback,
        WeakHandler.MessageListener, CommonListener, UserInfoRequest.CallBack {
    private static final String TAG = BalanceFragment.class.getSimpleName();
    private static final int MSG_WX_RESULT = 1;
    /**
     * MSG_ALIPAY_RESULT and MSG_WX_RESULT are both 1, so an Alipay result sent to payHandler is
     * handled by the MSG_WX_RESULT case.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_AUTH_RESULT = 2;
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_FORBIDDEN = 403;
    private TextView noticeView;
    private EditText amountInput;
    private TextView pigCoinBalanceView;
    private TextView agreeIcon;
    private TextView userAgreementView;
    private TextView prepaidPhoneButton;
    private TextView exchangeView;
    private NoScrollGridView giftGridView;
    private ReturnPigCoinAdapter rechargeAdapter;
    private String orderParamsFormat = "transid=%s&appid=%s";
    /**
     * Empty strings mean no preset tier is chosen; selectRechargeItem sets both together, e.g.
     * gear 98 gives "98" and "980", and non-blank typing clears both.
     */
    private String selectedRecharge = "";
    private String selectedPigCoin = "";
    /**
     * Flipped by the agreement icon in onClick, with the icon drawable switched in step.
     */
    private boolean agreed = false;
    /**
     * Tier list behind the grid adapter; a server response replaces this reference, while the
     * built-in tiers are appended to whatever it already holds.
     */
    private ArrayList<ReturnPigCoinBean> rechargeItems = new ArrayList<>();
    RelativeLayout titleBar;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg.obj)
                return;
            switch (msg.what) {
                // Any resultStatus other than 9000, including a missing one, gives the failure
                // toast; Alipay results arrive here because their what value is also 1.
                case MSG_WX_RESULT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        showToast("支付成功");
                    } else {
                        showToast("支付失败");
                    }
                    break;
                // Success needs both the status and the result code to match; the auth code is
                // appended to the toast whether or not it succeeded.
                case MSG_AUTH_RESULT:
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built with this fragment as its listener, which is why handleMessage(Message) is implemented
     * below.
     */
    private WeakHandler helper = new WeakHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance_new;
    }

    @Override
    protected void initView(ViewGroup container) {
        super.initView(container);
        titleBar = (RelativeLayout) container.findViewById(R.id.common_title);

        noticeView = (TextView) container.findViewById(R.id.tv_notice);
        pigCoinBalanceView = (TextView) container.findViewById(R.id.tv_mine_remaining_balance_pigCoin);
        amountInput = (EditText) container.findViewById(R.id.edit_custom_input_amount_pigCoin);
        exchangeView = (TextView) container.findViewById(R.id.edit_custom_input_amount_zhuanhuan);
        // Taps on the field itself go to onClick, which clears the grid highlight.
        amountInput.setOnClickListener(this);

        agreeIcon = (TextView) container.findViewById(R.id.tv_agree_or_not_img);
        userAgreementView = (TextView) container.findViewById(R.id.tv_user_agreement);
        prepaidPhoneButton = (TextView) container.findViewById(R.id.tv_prepaid_phone_immediately);

        agreeIcon.setOnClickListener(this);
        prepaidPhoneButton.setOnClickListener(this);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-blank text drops any preset choice and unhighlights the grid; this
                // dereferences rechargeAdapter, so it relies on loadData having already created
                // it.
                if (!amountInput.getText().toString().trim().equals("")) {
                    selectedRecharge = "";
                    selectedPigCoin = "";
                    rechargeAdapter.setSelectedPosition(-1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the coin equivalent by appending a zero to the raw text, e.g. "25" becomes
                // "250" and empty text becomes "0".
                exchangeView.setText(amountInput.getText().toString() + "0");
            }
        });

        LinearLayout ll = (LinearLayout) container.findViewById(R.id.scrollView);
        // Tapping the background of the scroll container hides the soft keyboard.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideKeyboard(getActivity(), amountInput);
            }
        });

        amountInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter on key-down hides the keyboard; returning false still lets the EditText
                // handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        giftGridView = (NoScrollGridView) container.findViewById(R.id.grid_view_balancefragment);
    }

    /**
     * Appends six fixed gears to rechargeItems rather than replacing the list, then refreshes the
     * adapter; the second constructor argument is 0 for each of them.
     */
    private void loadDefaultRechargeItems() {
        int[] defaultGears = {6, 30, 98, 298, 588, 1498};
        ArrayList<ReturnPigCoinBean> list = new ArrayList<>();
        for (int i = 0; i < defaultGears.length; i++) {
            list.add(new ReturnPigCoinBean(defaultGears[i], 0));
        }

        rechargeItems.addAll(list);
        rechargeAdapter.setItems(rechargeItems);
        rechargeAdapter.notifyDataSetChanged();
    }

    private void loadRechargeItems() {
        // Whatever the outcome, the grid ends up filled: a non-empty server list is shown, while
        // an empty list or any error falls back to the built-in gears, and errors also show a
        // toast.
        PigCoinRequest.fetchPigCoinOptions("", new PigCoinRequest.PigCoinCallback() {
            @Override
            public void onSuccess(Object result) {
                PigCoinRequest.PigCoinResponse resp = (PigCoinRequest.PigCoinResponse) result;
                // An empty server list keeps the built-in tiers; otherwise it replaces rechargeItems.
                if (null == resp.getList() || resp.getList().size() == 0) {
                    loadDefaultRechargeItems();
                    return;
                }
                // The server list object itself becomes rechargeItems, so later grid positions
                // passed to selectRechargeItem index into it.
                rechargeItems = resp.getList();
                rechargeAdapter.setItems(rechargeItems);
                rechargeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorMessage(int code, String originMsg) {
                loadDefaultRechargeItems();
                // Uses the application context, so the toast does not depend on the fragment's
                // activity.
                Toast.makeText(PigTvApp.getAppContext(), originMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorCode(int code) {
                loadDefaultRechargeItems();
                Toast.makeText(PigTvApp.getAppContext(), "网络不可用，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void loadData() {
        MobclickAgent.onEvent(getBaseActivity(),"rechargePage");
        // Paired with unregister in onDestroy.
        ClientHolder.getClient().register(this);
        setMiddleTitle("充值");
        setTitleStyle(titleStyleGray);

        // The right nav button opens the recharge history screen.
        setNavBarButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.startFragment(RechargeHistoryFragment.class, null, true);
            }
        }, 0, NavBarButtonType.NavBarButtonTypeRight, R.string.recharge_history);

        // Registers this as the click callback and, when the host is an SFragmentActivity, as its
        // callback too; onAction itself does nothing.
        setClickCallback(this);
        if (getActivity() instanceof SFragmentActivity) {
            ((SFragmentActivity) getActivity()).registerCallback(this);
        }

        // Posting an empty message defers the status bar colour change to a later pass of the main
        // message loop, after the rest of loadData has returned.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#50c0cf"));
            }
        }.sendEmptyMessage(0);


        // Shows the cached balance immediately, with "0" when none is known; the request made in
        // onResume later overwrites it.
        pigCoinBalanceView.setText(UserSession.money == null ? "0" : UserSession.money);
        // Fetches the guide notice; only a code of 200 with a non-empty notice changes the hint,
        // and request errors are ignored.
        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "main/guide")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleGuide((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    public void handleGuide(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            MainGuideBean bean = gson.fromJson(result, MainGuideBean.class);
                            if (200 == bean.getCode()) {
                                String notice = bean.getData().getNotice();
                                if (!TextUtils.isEmpty(notice))
                                    noticeView.setHint(notice);
                            }
                        }
                    }
                });

        rechargeAdapter = new ReturnPigCoinAdapter(getBaseActivity(), rechargeItems);
        giftGridView.setAdapter(rechargeAdapter);
        loadRechargeItems();
        giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard if it is showing, then highlights the tapped tile and stores
                // its tier.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(), 0);
                }


                rechargeAdapter.setSelectedPosition(position);
                selectRechargeItem(position);
            }
        });
    }

    /**
     * Clearing the custom amount fires the text watcher with empty text, which leaves the
     * selection alone, so the tier stored next is kept; e.g. gear 30 gives selectedRecharge "30"
     * and selectedPigCoin "300".
     */
    private void selectRechargeItem(int position) {
        amountInput.setText("");
        exchangeView.setText("0");
        selectedRecharge = rechargeItems.get(position).getGear() + "";
        selectedPigCoin = rechargeItems.get(position).getGear() + "0";
    }

    @Override
    public void onEvent(Object data, Object... params) {
        if (data instanceof PayLineView) {
            Long payAmount = Long.parseLong((String) params[0]);
            if (payAmount > 2000) {
                showPayDialog((String) params[0], (String) params[1], new Integer[]{0});
            } else if (payAmount <= 2) {
                showPayDialog((String) params[0], (String) params[1], new Integer[]{0});
            } else {
                showPayDialog((String) params[0], (String) params[1]);
            }
        }
    }

    /**
     * Builds a sheet with WeChat first and Alipay second; an optional first param of 0 removes
     * WeChat, 1 removes Alipay, and no param or any other value keeps both. Each item starts its
     * own server order with the same amount and coin strings.
     */
    private void showPayDialog(final String amount, final String pigCoin, Integer... params) {
        LogUtils.logInfo("recharge_recharge", amount + "===" + pigCoin);
        ActionSheet sheet = new ActionSheet(getBaseActivity());
        ActionSheet.ActionSheetItemListener weChatListener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int i) {
                payByWeChatQuick(amount,pigCoin);
            }
        };
        ActionSheet.ActionItem weChat = sheet.new ActionItem(
                getBaseActivity().getString(R.string.we_chat),
                ActionSheet.ActionItemStyle.Green, weChatListener);
        ActionSheet.ActionSheetItemListener alipayListener = new ActionSheet.ActionSheetItemListener() {
            @Override
            public void onItemClick(int i) {
                payByAlipay(amount, pigCoin);
            }
        };

        ActionSheet.ActionItem alipay = sheet.new ActionItem(
                getBaseActivity().getString(R.string.balance_alipay), ActionSheet.ActionItemStyle.SkyBlue,
                alipayListener);

        sheet.addItem(weChat);
        sheet.addItem(alipay);

        if (params.length > 0) {
            if (params[0] == 0) {
                sheet.removeItem(weChat);
            } else if (1 == params[0]) {
                sheet.removeItem(alipay);
            }
        }
        sheet.build().show();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * WeakHandler callback; only what 1 is acted on, logging the payload and posting a LiveIndex
     * event on the shared client.
     */
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_WX_RESULT:
                LogUtils.logInfo(this, msg.obj + "");
                ClientHolder.getClient().post(new LiveIndex());
                break;
        }
    }

    /**
     * Returns null for null or empty input instead of encoding it.
     */
    private static String safeBuildSignedPayload(String origin) {
        return !TextUtils.isEmpty(origin) ? buildSignedPayload(origin) : null;
    }

    /**
     * Base64-encodes the input, keeps the first 10 characters and everything from index 22, so
     * characters 10 through 21 are dropped, and Base64-encodes the joined result. The first
     * encoding must be at least 22 characters long or substring(22) throws.
     */
    public static String buildSignedPayload(String origin) {
        String encoded = Base64.encode(origin);
        String start = encoded.substring(0, 10);
        LogUtils.logInfo("sym", "start: " + start);

        String end = encoded.substring(22);
        LogUtils.logInfo("sym", "end: " + end);

        String secondEncoded = start + end;
        LogUtils.logInfo("sym", "第二次拼接： " + secondEncoded);

        return Base64.encode(secondEncoded);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_custom_input_amount_pigCoin:
                // Tapping into an empty field clears any preset choice; the grid highlight is
                // cleared in every case.
                if (amountInput.getText().toString().trim().equals("")) {
                    selectedRecharge = "";
                    selectedPigCoin = "";
                }

                rechargeAdapter.setSelectedPosition(-1);
                break;

            // Toggles agreed and swaps the icon drawable to match its new value.
            case R.id.tv_agree_or_not_img:
                if (agreed) {
                    agreeIcon.setBackgroundResource(R.drawable.ic_menu_balance_changtai);
                    agreed = false;
                } else {
                    agreeIcon.setBackgroundResource(R.drawable.ic_menu_balance_zuanzhong);
                    agreed = true;
                }
                break;
            case R.id.tv_prepaid_phone_immediately:
                submitRecharge();
                break;
        }
    }

    /**
     * A chosen preset wins over typed text, and with neither nothing happens. A typed amount must
     * lie from 10 to 999999, e.g. 5 shows the minimum warning while 25 continues to stringToLong.
     */
    private void submitRecharge() {

        String str = amountInput.getText().toString().trim();
        if (!selectedRecharge.equals("") && !selectedPigCoin.equals("")) {
            stringToLong(selectedRecharge);
        } else if (!str.equals("")) {
            if (TextUtils.isEmpty(str)) {
                str = "0";
            }
            Long payAmount = Long.parseLong(str);

            if (payAmount < 10) {
                showToast(getResources().getString(R.string.recharge_awake));
            } else if (payAmount > 999999) {
                showToast(getResources().getString(R.string.recharge_awake_max));
            } else {
                stringToLong(str);
            }
        }
    }

    /**
     * Parses the amount and derives coins as ten times it, e.g. "30" gives "300", then applies the
     * same channel rule as onEvent: above 2000 or at most 2 offers only Alipay.
     */
    public void stringToLong(String str){
        Long payAmount = Long.parseLong(str);
        String pigCoin = String.valueOf(payAmount * 10);
        if (payAmount > 2000) {
            showPayDialog(str, pigCoin, new Integer[]{0});
        } else if (payAmount <= 2) {
            showPayDialog(str, pigCoin, new Integer[]{0});
        } else {
            showPayDialog(str, pigCoin);
        }
    }

    /**
     * Reads the tier and coin from two parallel string arrays at the same index, which must be
     * valid for both arrays.
     */
    private void selectRechargeByIndex(int index) {
        String[] pigCoins = getBaseActivity().getResources().getStringArray(R.array.balance_pig_coin_new);
        selectedRecharge = getBaseActivity().getResources().getStringArray(R.array.balance_pig_recharge_new)[index];
        selectedPigCoin = pigCoins[index];
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in loadData.
        ClientHolder.getClient().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests user info on every resume; success updates the balance view.
        UserInfoRequest.requestUserInfo(UserSession.uid, this);
    }

    @Override
    public void success(Object result) {
        // Null results are ignored; the info is saved first and the balance is then read back from
        // UserSession.money, with null shown as "0".
        if (null != result) {
            LocalDataStore.getInstance().saveUserInfo((UserInfo) result);
            // Guards against the view not having been looked up yet.
            if (pigCoinBalanceView != null) {
                pigCoinBalanceView.setText(UserSession.money == null ? "0" : UserSession.money);
            }
        }
    }

    @Override
    public void neterror(int code, String errmessage) {

    }

    @Override
    public void error(int code) {

    }

    @Override
    public void onAction() {

    }

    /**
     * Requests an order with the amount, a details string such as 充值300猪币_30_alipay for amount 30,
     * the user id and the alipay_app pay type.
     */
    private void payByAlipay(String amount, String pigCoin) {
        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "pay/pig/and/alipay")
                .addParams("amount", ("" + amount))
                .addParams("details", "充值" + pigCoin + "猪币_" + amount + "_alipay")
                .addParams("dstuid", UserSession.uid)
                .addParams("paytype", "alipay_app")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request, e);
                    }

                    public void handleResponse(final String response) {
                        LogUtils.logInfo(TAG, "ali pay response : " + response);
                        if (null != response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code 200 with a non-empty data string starts payment; other
                                // codes show the server's message, and 200 with empty data does
                                // nothing.
                                if (200 == jsonObject.optInt("code")) {
                                    final String payInfo = jsonObject.optString("data");
                                    if (!StringUtils.isEmpty(payInfo)) {
                                        // payV2 blocks until the user leaves the payment screen,
                                        // so it runs on a new thread and hands its result map back
                                        // to payHandler.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(getActivity());
                                                Map<String, String> result = alipay.payV2(payInfo, true);
                                                Message msg = new Message();
                                                msg.what = MSG_ALIPAY_RESULT;
                                                msg.obj = result;
                                                payHandler.sendMessage(msg);
                                            }
                                        };

                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }
                                } else {
                                    String message = jsonObject.optString("message");
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed, and the user sees no toast.
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

    /**
     * Requests an order with the kuai_wxpay_app pay type, sending the same amount, details pattern
     * and user id as the Alipay path.
     */
    private void payByWeChatQuick(String amount, String pigCoin) {
        SimpleRequestHelper
                .get()
                .url(Api.getBaseURL() + "pay/pig/and/kuaipay")
                .addParams("amount", amount + "")
                .addParams("details", "充值" + pigCoin + "猪币_" + amount + "_kuaiwxpay")
                .addParams("dstuid", UserSession.uid)
                .addParams("paytype", "kuai_wxpay_app")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        NetError.getInstance().handleError(request, e);
                    }

                    public void handleResponse(final String response) {
                        LogUtils.logInfo(TAG, "kuai wx pay response : " + response);
                        if (null != response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                // A 200 response carries data holding either a payInfo object for
                                // the WeChat SDK or a tokenId for PayPlugin; 4108 asks the user to
                                // retry later and any other code shows the server's message.
                                if (200 == code) {
                                    JSONObject json = jsonObject.optJSONObject("data");
                                    if (null != json) {
                                        JSONObject payInfo = json.optJSONObject("payInfo");
                                        if(payInfo!=null){
                                            //传到微信
                                            IWXAPI wxApi = ShareConfig.getInstance().getWxApi();
                                            // Without a WeChat API instance nothing is sent and
                                            // nothing is shown.
                                            if (wxApi != null) {
                                                // Copies each payInfo field by its key into PayReq;
                                                // missing keys become empty strings through
                                                // optString.
                                                PayReq request = new PayReq();
                                                request.appId = payInfo.optString("appid");
                                                request.partnerId = payInfo.optString("partnerid");
                                                request.prepayId = payInfo.optString("prepayid");
                                                request.packageValue = payInfo.optString("package");
                                                request.nonceStr = payInfo.optString("noncestr");
                                                request.timeStamp = payInfo.optString("timestamp");
                                                request.sign = payInfo.optString("sign");
                                                // The returned flag only says whether the request
                                                // was handed off, not whether payment succeeded, and
                                                // it is only logged.
                                                boolean b = wxApi.sendReq(request);
                                                LogUtils.logInfo(TAG, "kuaiWX res  : " + b);
                                            }
                                        }else{
                                            // With no payInfo, a missing or empty tokenId leaves
                                            // no way to start payment, so the user is told to try
                                            // another method.
                                            if (StringUtils.isEmpty(json.optString("tokenId"))) {
                                                showToast("支付调起失败,请尝试其他支付方式");
                                            } else {
                                                // Hands the token to PayPlugin with the WeChat app
                                                // trade type.
                                                RequestMsg msg = new RequestMsg();
                                                msg.setTokenId(json.optString("tokenId"));
                                                // 微信支付
                                                msg.setTradeType(MainApplication.WX_APP_TYPE);
                                                msg.setAppId("YOUR_WECHAT_APP_ID");
                                                PayPlugin.unifiedAppPay(getActivity(), msg);
                                                LogUtils.logInfo(TAG, "WX quick pay res  : " + msg.toString());

                                            }

                                        }

                                    }

                                } else if (4108 == code) {
                                    showToast("请稍后重试");
                                } else {
                                    String message = jsonObject.optString("message");
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed, with no feedback to the user.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }






}
