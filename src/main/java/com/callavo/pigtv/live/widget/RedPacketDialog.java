/*
 * Shows the share-reward popup and keeps its reward button in step with the server. The builder's
 * build registers the builder with the shared client, starts a reward-info request, inflates the
 * layout at full width and two thirds of the screen height, and wires the close and reward
 * buttons. Dismissing the dialog unregisters the builder. Both server replies are JSON with a code
 * field, and only code 200 updates the amount and button. The info reply fills the rules and the
 * claimable amount; the claim reply toasts success and updates the amount. Parse failures are
 * swallowed.
 */
package com.callavo.pigtv.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvotro.commonlib.client.ClientHolder;
import com.squareup.okhttp.Request;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.net.SimpleRequestHelper;
import com.callavo.pigtv.common.util.DensityUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Share-reward dialog, built and wired by RedPacketDialogBuilder.build.
 */
public class RedPacketDialog extends Dialog {

    private static String logTag = "RedPacDialog";

    private static ArrayList<String> seenRedPacketIds = new ArrayList<>();
    public RedPacketDialog(Context context) {
        super(context);
    }

    public RedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Holds the views of the dialog it last built. Each call to build replaces these fields, and
     * the request callbacks write to whichever fields are current.
     */
    public static class RedPacketDialogBuilder {
        private TextView rulesText;
        private TextView supportText;
        private ImageView closeView;
        private ImageView rewardView;
        private RedPacketDialog dialog;
        private Context context;

        public RedPacketDialogBuilder(Context context) {
            this.context = context;
        }

        public RedPacketDialog build() {
            // This registration is paired with the unregister in the dismiss listener below, so
            // the builder stays registered until the dialog is dismissed.
            ClientHolder.getClient().register(this);
            // The request starts before the views below are looked up. Its handler writes to
            // rulesText, rewardView and supportText, which build assigns before it returns.
            loadRewardInfo();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new RedPacketDialog(this.context, R.style.Dialog);
            // Touching outside the dialog does not close it; the close image or the back key does.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_share_award_layout, null);
            int width = DensityUtil.getScreenWidth(this.context);
            // The height is the screen height minus a third of it; for example, 1920 - 640 = 1280
            // px.
            int height = DensityUtil.getScreenHeight(this.context) - DensityUtil.getScreenHeight(this.context)/3;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
            layout.setLayoutParams(params);
            dialog.addContentView(layout, params);

            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClientHolder.getClient().unregister(RedPacketDialogBuilder.this);
                }
            });

            rulesText = (TextView) layout.findViewById(R.id.text_rules_award_share);
            supportText = (TextView) layout.findViewById(R.id.text_support_award_share);
            rewardView = (ImageView) layout.findViewById(R.id.iv_getreawrd);
            closeView = (ImageView) layout.findViewById(R.id.iv_close_redpac);
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                      // Each tap sends a claim request. The button becomes unclickable only when a
                      // reply reports an amount of "0".
                      claimReward();
                }
            });
            return dialog;
        }

        /**
         * Requests the reward info. On code 200 it shows the rule text and the claimable amount
         * and sets the reward button to match. Other codes leave the view unchanged, and network
         * errors are only logged.
         */
        private void loadRewardInfo() {
            String url = Api.getBaseURL() + "feed/rewardinfo";
            SimpleRequestHelper.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onResponse(Object o) {
                    parseRewardInfo((String)o);
                }

                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.logInfo2(logTag,"onError: -->>infoMyRed" + e.getMessage());
                }

                public void parseRewardInfo(String rewardInfoString) {
                    LogUtils.logInfo2(logTag, "onResponse: -->>infoMyRed" + rewardInfoString);
                    boolean isEmpty = TextUtils.isEmpty(rewardInfoString);
                    try {
                        if (!isEmpty && rewardInfoString != null) {
                            JSONObject stringObject = new JSONObject(rewardInfoString);
                            int code = stringObject.optInt("code");
                            if (code == 200) {
                                JSONObject jsonObject = stringObject.getJSONObject("data");
                                String rewardShare = jsonObject.optString("rewardShare");
                                String givenRule = jsonObject.optString("rule");
                                String rewardCanStr = jsonObject.optString("rewardUserPay");
                                rulesText.setText(givenRule);
                                // Prepending "" turns a null into "null". Only the exact string
                                // "0" greys the button and disables clicks, so a missing field,
                                // which optString returns as "", leaves it clickable. Example: "0"
                                // gives the normal icon, while "5" gives the active icon and a
                                // clickable button.
                                if ("0".equals("" + rewardCanStr)) {
                                    rewardView.setImageResource(R.mipmap.icon_share_award_redpacket_normal);
                                    rewardView.setClickable(false);
                                } else {
                                    rewardView.setImageResource(R.mipmap.icon_share_award_redpacket);
                                    rewardView.setClickable(true);
                                }
                                supportText.setText(rewardCanStr);
                            }

                        }
                    } catch (Exception e) {
                        //do nothing.
                    }
                }
            });
        }

        /**
         * Requests the claim endpoint. On code 200 it toasts success and applies the returned
         * amount the same way the info reply does; otherwise it toasts the server's message field.
         */
        private void claimReward() {
            String url = Api.getBaseURL() + "feed/getreward";
            SimpleRequestHelper.get().url(url).build().execute(new StringCallback() {
                @Override
                public void onResponse(Object o) {
                    parseClaimResult((String)o);
                }

                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.logInfo2(logTag, "onError: -->>getMyRed" + e.getMessage());
                }

                public void parseClaimResult(String getMyRedPackString) {
                    LogUtils.logInfo2(logTag, "onResponse: -->>getMyRed" + getMyRedPackString);
                    boolean isEmpty = TextUtils.isEmpty(getMyRedPackString);
                    try {
                        if (!isEmpty && getMyRedPackString != null) {
                            JSONObject stringObject = new JSONObject(getMyRedPackString);
                            int code = stringObject.optInt("code");
                            if (code == 200) {
                                String message = "领取成功";
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                // The success toast is shown before data is read. A reply without
                                // data therefore still shows success, getJSONObject throws into
                                // the swallowed catch, and the amount stays unchanged.
                                JSONObject jsonObject = stringObject.getJSONObject("data");
                                String rewardNumber = jsonObject.optString("rewardUserPay");
                                String rewardCanStr = rewardNumber;
                                if ("0".equals("" + rewardCanStr)) {
                                    rewardView.setImageResource(R.mipmap.icon_share_award_redpacket_normal);
                                    rewardView.setClickable(false);
                                } else {
                                    rewardView.setImageResource(R.mipmap.icon_share_award_redpacket);
                                    rewardView.setClickable(true);
                                }
                                supportText.setText(rewardNumber);
                            } else {
                                String message = stringObject.optString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        //do nothing.
                    }
                }
            });
        }
    }
}
