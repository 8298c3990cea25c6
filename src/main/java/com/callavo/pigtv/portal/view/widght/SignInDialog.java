/*
 * Shows the daily sign-in dialog for the SignIn passed to the constructor. The dialog has a grid
 * of per-day rewards, an optional line for the second reward rule, a close icon and a sign-in
 * button. onCreateView reads the SignIn, fills the grid through the inner adapter and wires both
 * clicks. Closing, or a successful sign-in request through TaskRequest, dismisses this dialog and
 * may then open a SysMsgDialog carrying sysMsg. setSysMsg must therefore be called before either
 * click for that follow-up to appear.
 */
package com.callavo.pigtv.portal.view.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.SysMsgBean;
import com.callavo.pigtv.bean.task.SignIn;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.SpaceItemDecoration;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UiUtils;
import com.callavo.pigtv.net.TaskRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the constructor that takes an argument. signIn is only
 * set there, so an instance built through the no-arg constructor, as the system re-creates it, has
 * no SignIn, and onCreateView closes it.
 */
@SuppressLint("ValidFragment")
public class SignInDialog extends DialogFragment {
    private SignIn signIn;
    /**
     * Passed on to SysMsgDialog after close or after a successful sign-in. isStatus() decides
     * whether that dialog is shown; while it is null none is.
     */
    private SysMsgBean sysMsg;
    /**
     * Rebuilt on each onCreateView from signIn's first-rule items and its continuous-day count.
     */
    private SignInRewardAdapter rewardAdapter;

    public SignInDialog(){}

    public SignInDialog(SignIn signIn){
        this.signIn = signIn;
    }

    /**
     * Only read inside the click handlers, so it may be set at any point before the user closes or
     * signs in.
     */
    public void setSysMsg(SysMsgBean sysMsg) {
        this.sysMsg = sysMsg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is already in place when the dialog window
        // is created later in the lifecycle.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("pig_sign_in_dialog", "onCreateView");
        if (signIn == null) {
            dismiss();
            return null;
        }
        View root = inflater.inflate(R.layout.dialog_sign_in, null);
        RecyclerView  rewardView = (RecyclerView) root.findViewById(R.id.rv_sign_in_rewards);
        TextView rewardSTextView = (TextView) root.findViewById(R.id.tv_sign_in_s_reward);
        RelativeLayout signInS = (RelativeLayout) root.findViewById(R.id.rl_sign_in_s);
        Button btnSignIn = (Button) root.findViewById(R.id.btn_sign_in);
        ImageView ivClose = (ImageView) root.findViewById(R.id.iv_close);

        // The second-rule row needs a non-null map with both day and count non-empty; otherwise
        // the whole row is hidden.
        Map<String, String> secondRuleItem = signIn.getSecondRuleItem();
        if(secondRuleItem != null && !StringUtils.isEmpty(secondRuleItem.get("day")) && !StringUtils.isEmpty(secondRuleItem.get("count")) ){
                // The format gets day, count and twice the day number, so day "3" with count "5"
                // passes 3, 5 and 6. day must parse as an integer here, or parseInt throws.
                String rule = String.format(PigTvApp.getAppContext().getString(R.string.task_s_rule),
                        secondRuleItem.get("day"), secondRuleItem.get("count"), Integer.parseInt(secondRuleItem.get("day")) * 2);
                rewardSTextView.setText(rule);
        }else {
            signInS.setVisibility(View.GONE);
        }
        rewardView.setHasFixedSize(true);
        // Four cells per row, so for example seven reward items fill one row of four and a second
        // row of three.
        GridLayoutManager layoutManger = new GridLayoutManager(getContext(), 4);
        layoutManger.setInitialPrefetchItemCount(UiUtils.px2dp(getContext(), 30f));
        rewardView.addItemDecoration(new SpaceItemDecoration(0, 0, UiUtils.px2dp(getContext(), 60f), 0, 4));
        rewardView.setLayoutManager(layoutManger);

        // The continuous-day count sets how many leading cells the adapter marks with the got
        // icon.
        rewardAdapter = new SignInRewardAdapter(getContext(), signIn.getFirstRuleItem(), signIn.getContinuous());
        rewardView.setAdapter(rewardAdapter);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInDialog.this.dismiss();
                SysMsgDialog sysMsgDialog = new SysMsgDialog();
                // The follow-up dialog is built and given sysMsg on every close, but it is shown
                // only when sysMsg is non-null and isStatus() is true.
                Bundle arg = new Bundle();
                arg.putParcelable("sysMsgBean", sysMsg);
                sysMsgDialog.setArguments(arg);
                LogUtils.logInfo("pig_sign_in_dialog", "click close"+ sysMsg);
                // The same tag, SignInDialog, is used for the follow-up here and in the sign-in
                // success path.
                if(sysMsg != null && sysMsg.isStatus())
                sysMsgDialog.show(getActivity().getSupportFragmentManager(), "SignInDialog");
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the guard call returns true, this dialog closes and no request is sent; the
                // sign-in request goes out only when it returns false.
                if (LoginGuard.getInstance().showBindPhoneDialog(SignInDialog.this.getActivity(), 110)) {
                    SignInDialog.this.dismiss();
                } else {
                    TaskRequest.signIn(new TaskRequest.CallBack() {
                        @Override
                        public void success(Object data) {
                            LogUtils.logInfo("pig_sign_in_dialog", "sign in response");
                            // A null payload on success is treated like a failure and shows the
                            // net_error toast.
                            if(data != null){
                                // This local SignIn is the server's reply and shadows the field;
                                // only its ts is read, and the field keeps the SignIn the dialog
                                // was built with.
                                SignIn signIn = (SignIn)data;
                                // Both dates are formatted as yyyy-MM-dd in the device's default
                                // time zone, with ts taken as milliseconds. When the device's day
                                // and the server's day differ, an extra toast is shown before the
                                // success toast. A clock a few minutes off only triggers this if
                                // it crosses midnight.
                                if(!new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(signIn.getTs())))){
                                    Toast.makeText(PigTvApp.getAppContext(), "手机日期与服务器不一致,已自动签到正确日期!", Toast.LENGTH_SHORT).show();
                                }
                                Toast.makeText(PigTvApp.getAppContext(), "签到成功!", Toast.LENGTH_SHORT).show();
                                SignInDialog.this.dismiss();
                                SysMsgDialog sysMsgDialog = new SysMsgDialog();
                                Bundle arg = new Bundle();
                                arg.putParcelable("sysMsgBean", sysMsg);
                                sysMsgDialog.setArguments(arg);

                                // isAdded() guards the show because the reply arrives later, and
                                // getActivity() returns null once the fragment is detached.
                                if(sysMsg != null && sysMsg.isStatus() && isAdded()) {
                                    sysMsgDialog.show(getActivity().getSupportFragmentManager(), "SignInDialog");
                                }
                            }else {
                                Toast.makeText(PigTvApp.getAppContext(), PigTvApp.getAppContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void neterror(int error, String msg) {
                            // The network layer's message is shown as it is, while error() below
                            // has only a code and falls back to the generic net_error string.
                            Toast.makeText(PigTvApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void error(int error) {
                            Toast.makeText(PigTvApp.getAppContext(), PigTvApp.getAppContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                        });
                }
            }
        });
        return root;
    }

    /**
     * Binds the first-rule reward list to grid cells; rewardedCount is the number of leading cells
     * marked as already collected.
     */
    class SignInRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Map<String, String>> rewards;
        private int rewardedCount;
        private LayoutInflater inflater;

        public SignInRewardAdapter(Context context, List<Map<String, String>> rewards, int rewardedCount){
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.rewards = rewards;
            this.rewardedCount = rewardedCount;

        }
        /**
         * Replaces both values and redraws every cell.
         */
        public void updateRewards(List<Map<String, String>> rewards, int rewardedCount) {
            this.rewards = rewards;
            this.rewardedCount = rewardedCount;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
            View view = inflater.inflate(R.layout.item_sign_in_dialog, vg, false);
            return new SignInRewardHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Map<String, String> rewardItem = rewards.get(position);
            SignInRewardHolder h = (SignInRewardHolder)holder;
            if(rewardItem != null) {
                if(StringUtils.isEmpty(rewardItem.get("count"))){
                    h.rewardCount.setVisibility(View.GONE);
                }else {
                    // count stays 0 when parsing fails, so a non-numeric value such as "abc" hides
                    // the label just as "0" does, while "5" shows "+5".
                    int count = 0;
                    try {
                        count = Integer.parseInt(rewardItem.get("count"));
                    } catch (Exception e) {
                        if (AppConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                    if (count > 0) {
                    h.rewardCount.setVisibility(View.VISIBLE);
                    h.rewardCount.setText("+" + rewardItem.get("count"));
                    } else {
                        h.rewardCount.setVisibility(View.GONE);
                    }
                }

                // With no icon key no load is started, so the image view keeps whatever it already
                // holds.
                if(!StringUtils.isEmpty(rewardItem.get("icon"))){
                    Picasso.with(getContext())
                            .load(rewardItem.get("icon"))
                            .placeholder(R.drawable.ic_menu_default)
                            .into(h.rewardIcon);
                }
                h.dayTitle.setText(dayLabel(position));
                // With rewardedCount 3, positions 0 to 2 (Day1 to Day3) show the got icon and
                // every later cell hides it.
                if(position < rewardedCount){
                    h.rewardGotIcon.setVisibility(View.VISIBLE);
                }else {
                    h.rewardGotIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return rewards!=null ? rewards.size() : 0;
        }
        /**
         * Position 0 is Day1 and position 6 is Day7; every position from 7 onward shares the label
         * Day7+.
         */
        private String dayLabel(int position){
            if (position > 6) {
                return "Day7+";
            }else {
                return "Day" + (position+1);
            }
        }
    }

    /**
     * Holds the four views of one item_sign_in_dialog cell, looked up once per inflated cell.
     */
    class SignInRewardHolder extends RecyclerView.ViewHolder{
        public TextView dayTitle;
        public ImageView rewardIcon;
        public ImageView rewardGotIcon;
        public TextView rewardCount;

        public SignInRewardHolder(View view){
            super(view);
            rewardIcon = (ImageView) view.findViewById(R.id.iv_reward);
            rewardGotIcon = (ImageView) view.findViewById(R.id.iv_reward_got);
            dayTitle = (TextView) view.findViewById(R.id.iv_title_day);
            rewardCount = (TextView) view.findViewById(R.id.tv_reward_count);
        }
    }
}
